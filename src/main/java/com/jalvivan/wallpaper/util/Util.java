/*
 * Small stateless helpers: the distribution channel derived from the build flavor, whether a
 * package is installed, and loading a network image into an ImageView with Glide.
 */
package com.jalvivan.wallpaper.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvivan.wallpaper.BuildConfig;
import com.jalvivan.wallpaper.constant.ConstChannel;

public class Util {
    /**
     * 渠道：HW、XM、OPPO、VIVO（见 ConstChannel），取自构建的 flavor
     */
    public static String getChannel(Context context) {
        // Two flavors map to ConstChannel constants; any other flavor name is returned upper-cased
        // with the default locale of toUpperCase().
        switch (BuildConfig.FLAVOR) {
            case "huawei":
                return ConstChannel.huawei;
            case "xiaomi":
                return ConstChannel.xiaomi;
            default:
                return BuildConfig.FLAVOR.toUpperCase();
        }
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeiXinAvaliable(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package data; only whether the lookup throws
            // NameNotFoundException matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 加载网络图片，加载不到时显示 placeholder
     */
    public static void displayBlendImgView(Context context, ImageView imageView, String url, int placeholder) {
        // The same placeholder shows while loading and stays when loading fails;
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
