/*
 * Cuts a bitmap into a circle by painting an anti-aliased circle, filled from the source through a
 * clamped BitmapShader, onto a new square ARGB_8888 bitmap.
 */
package com.jalvivan.wallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class RoundCornerUtil {
    /**
     * 把图片裁成圆形（头像）
     */
    public static Bitmap getOvalBitmap(Bitmap bitmap, Context context) {
        // The side is the shorter edge and the shader is not shifted, so the top-left square of
        // the source is used: a 200×300 image gives a 200×200 output with a circle of radius 100
        // centred at (100, 100) over its top 200 rows.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
