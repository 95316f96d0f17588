/*
 * Tells the phone maker apart by comparing fixed names, ignoring case, with Build.MANUFACTURER or
 * Build.BRAND; a match on either field is enough.
 */
package com.jalvivan.wallpaper.util;

import android.os.Build;

/**
 * 判断手机厂商的系统
 */
public class RomUtil {
    public static boolean isEmui() {
        return is("HUAWEI") || is("HONOR");
    }

    public static boolean isMiui() {
        return is("XIAOMI") || is("REDMI");
    }

    public static boolean isOppo() {
        return is("OPPO");
    }

    public static boolean isVivo() {
        return is("VIVO");
    }

    /**
     * maker is always a non-null literal here, so equalsIgnoreCase is called on it and a null
     * Build field just compares false.
     */
    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }
}
