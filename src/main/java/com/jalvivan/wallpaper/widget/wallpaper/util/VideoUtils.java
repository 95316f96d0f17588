/*
 * Sets a video as the live wallpaper and relays the outcome to listeners. setVideoWallpaper first
 * stores the path through VideoWallpaperService.saveVideo, then either tells this app's running
 * engine to reload after sSendTime milliseconds or opens the system live-wallpaper chooser preset
 * to the service. The engine's result broadcast reaches VideoRespReceive, which calls notifyResp;
 * listeners stay in a static list until removed.
 */
package com.jalvivan.wallpaper.widget.wallpaper.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalvivan.wallpaper.widget.wallpaper.VideoWallpaperService;
import com.jalvivan.wallpaper.widget.wallpaper.receive.VideoRespReceive;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置视频动态壁纸：记下视频后，动态壁纸已是本应用的就通知服务换视频，否则打开系统的动态壁纸设置页
 */
public class VideoUtils {
    // 动态壁纸启动时间（毫秒）：过了这段时间再通知服务
    public static long sSendTime;
    /**
     * Static, so each listener is kept alive until removeOnVideoWallpaperRespListener is called
     * for it.
     */
    private static final List<VideoRespReceive.OnVideoWallpaperRespListener> sListeners = new ArrayList<>();

    public static void setVideoWallpaper(Context context, File videoFile, boolean forLockWallpaper, boolean silent) {
        // The application context is used for stored state and broadcasts, while the chooser is
        // started from the caller's context.
        Context app = context.getApplicationContext();
        VideoWallpaperService.saveVideo(app, videoFile.getPath(), silent);
        WallpaperInfo info = WallpaperManager.getInstance(app).getWallpaperInfo();
        ComponentName service = new ComponentName(app, VideoWallpaperService.class);
        // getWallpaperInfo() is null when the wallpaper is not a live one, so the chooser branch
        // is taken then.
        if (info != null && service.equals(info.getComponent())) {
            // Posted with a delay of sSendTime milliseconds; at 0 it goes out on the next
            // main-loop turn. setPackage keeps the broadcast inside this app.
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    app.sendBroadcast(new Intent(VideoWallpaperService.ACTION_CHANGE_VIDEO).setPackage(app.getPackageName())), sSendTime);
        } else {
            // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when context is not an Activity.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, service)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void addOnVideoWallpaperRespListener(VideoRespReceive.OnVideoWallpaperRespListener listener) {
        // Listeners equal to one already held are skipped, so adding one twice still gives one
        // call per result.
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeOnVideoWallpaperRespListener(VideoRespReceive.OnVideoWallpaperRespListener listener) {
        sListeners.remove(listener);
    }

    public static void notifyResp(File videoFile, int state) {
        // Iterates over a copy so a listener may add or remove listeners inside its callback
        // without ConcurrentModificationException.
        for (VideoRespReceive.OnVideoWallpaperRespListener listener : new ArrayList<>(sListeners)) {
            listener.onVideoWallpaperResp(videoFile, state);
        }
    }
}
