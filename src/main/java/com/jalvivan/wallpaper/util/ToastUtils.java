/*
 * Shows a short toast by posting it to the main looper, so it may be called from any thread; the
 * toast appears once the main thread runs the post.
 */
package com.jalvivan.wallpaper.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    public static void shortShowStr(Context context, String text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
