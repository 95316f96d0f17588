// Stand-in for the ShareSDK sign-in service (not served on Maven Central; signs in a local account): looks up platforms by name.
package cn.sharesdk.framework;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    private ShareSDK() {
    }

    /** The same Platform for a name every time, so its sign-in state lasts. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    /** The local sign-in shows no screen, so it needs no activity. */
    public static void setActivity(Activity activity) {
    }
}
