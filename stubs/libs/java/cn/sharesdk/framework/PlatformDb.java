// Stand-in for the ShareSDK sign-in service (not served on Maven Central; signs in a local account): the signed-in account of a platform.
package cn.sharesdk.framework;

public class PlatformDb {

    String mUserId;
    String mUserName;
    String mUserIcon;

    PlatformDb() {
    }

    /** The local account has no gender. */
    public String getUserGender() {
        return "";
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    /** Null while signed out. */
    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }
}
