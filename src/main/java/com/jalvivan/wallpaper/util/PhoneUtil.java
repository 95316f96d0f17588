/*
 * Reads Settings.Secure.ANDROID_ID through the given context's content resolver and returns it as
 * is, with nothing cached.
 */
package com.jalvivan.wallpaper.util;

import android.content.Context;
import android.provider.Settings;

public class PhoneUtil {
    /**
     * 设备唯一标识：游客登录时作为 unionInfo
     */
    public static String getUniqueID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
