/*
 * Holds one display-text constant, in Chinese, for the dynamic wallpaper type.
 */
package com.jalvivan.wallpaper.constant;

public class ConstType {
    public static final String Dynamic_Wallpaper = "动态壁纸";
}
