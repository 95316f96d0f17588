/*
 * Receives the wallpaper engine's result broadcast and passes the video file and state to
 * VideoUtils.notifyResp, which calls the listeners registered there; OnVideoWallpaperRespListener
 * is the callback type those listeners implement.
 */
package com.jalvivan.wallpaper.widget.wallpaper.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvivan.wallpaper.widget.wallpaper.util.VideoUtils;

import java.io.File;

/**
 * 接收动态壁纸服务的设置结果，转给 VideoUtils 登记的监听
 */
public class VideoRespReceive extends BroadcastReceiver {
    public static final String ACTION_VIDEO_WALLPAPER_RESP = "com.jalvivan.wallpaper.VIDEO_WALLPAPER_RESP";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_STATE = "state";
    // 设置结果
    public static final int STATE_SUCCESS = 1, STATE_FAILED = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra(EXTRA_PATH);
        // A missing path becomes a null File and a missing state counts as STATE_FAILED.
        VideoUtils.notifyResp(path == null ? null : new File(path), intent.getIntExtra(EXTRA_STATE, STATE_FAILED));
    }

    public interface OnVideoWallpaperRespListener {
        /**
         * state is STATE_SUCCESS or STATE_FAILED; videoFile is null when no video path was stored.
         */
        void onVideoWallpaperResp(File videoFile, int state);
    }
}
