// Stand-in for the ShareSDK sign-in service (not served on Maven Central; signs in a local account): one sign-in platform.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * showUser signs in the account named by the system properties "standin.sharesdk.userId",
 * "standin.sharesdk.userName" and "standin.sharesdk.userIcon", then reports onComplete with
 * ACTION_USER_INFOR on a background thread, as the real service does.
 */
public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public boolean isAuthValid() {
        return mDb.mUserId != null;
    }

    public void removeAccount(boolean removeCookie) {
        mDb.mUserId = null;
        mDb.mUserName = null;
        mDb.mUserIcon = null;
    }

    /** There is no client app to hand the sign-in to, so this changes nothing. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void showUser(String account) {
        new Thread(() -> {
            mDb.mUserId = System.getProperty("standin.sharesdk.userId", "local-" + mName.toLowerCase() + "-user");
            mDb.mUserName = System.getProperty("standin.sharesdk.userName", "Local User");
            // without a setting, the avatar is a plain picture of the stand-in API server, if one runs
            mDb.mUserIcon = System.getProperty("standin.sharesdk.userIcon",
                    System.getProperty("wallpaper.api.base", "").replace("/api/", "/media/tag/avatar.png"));
            mListener.onComplete(this, ACTION_USER_INFOR, new HashMap<>());
        }).start();
    }
}
