/*
 * Short string codes for four phone-maker channels, one constant per maker.
 */
package com.jalvivan.wallpaper.constant;

public class ConstChannel {
    public static final String huawei = "HW";
    public static final String xiaomi = "XM";
    public static final String oppo = "OPPO";
    public static final String vivo = "VIVO";
}
