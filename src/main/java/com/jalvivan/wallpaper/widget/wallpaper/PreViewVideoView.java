/*
 * A VideoView that ignores the video's aspect ratio when measuring and takes the size its parent
 * offers, so the preview fills its layout.
 */
package com.jalvivan.wallpaper.widget.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 预览动态壁纸的 VideoView，铺满父布局
 */
public class PreViewVideoView extends VideoView {
    public PreViewVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) returns the spec size for EXACTLY or AT_MOST and 0 for
        // UNSPECIFIED, so in an unbounded parent the view measures to zero.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
