/*
 * Live wallpaper service that loops one video file on the wallpaper surface. saveVideo stores the
 * path and a silent flag in private preferences; each engine registers for ACTION_CHANGE_VIDEO,
 * and play reads those preferences when the surface is created and on every such broadcast, so the
 * path must be saved before either happens. After each attempt play sends an explicit broadcast to
 * VideoRespReceive with the path and a success or failure state. Each engine holds at most one
 * MediaPlayer, released before it is replaced and when its surface or engine goes away.
 */
package com.jalvivan.wallpaper.widget.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.jalvivan.wallpaper.widget.wallpaper.receive.VideoRespReceive;


/**
 * 动态壁纸服务：循环播放 VideoUtils 选定的 mp4，并把结果发给 VideoRespReceive
 */
public class VideoWallpaperService extends WallpaperService {
    /**
     * Action the engines listen for; each registered engine reloads the stored video when a
     * broadcast with it arrives.
     */
    public static final String ACTION_CHANGE_VIDEO = "com.jalvivan.wallpaper.CHANGE_VIDEO_WALLPAPER";
    /**
     * Preferences file shared by saveVideo and play, with keys "path" and "silent".
     */
    private static final String PREFS = "video_wallpaper";

    public static void saveVideo(Context context, String path, boolean silent) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putString("path", path).putBoolean("silent", silent).apply();
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /**
     * Per-engine playback; mediaPlayer is null before the first play, after a failed play and
     * after release.
     */
    class VideoEngine extends Engine {
        private MediaPlayer mediaPlayer;
        /**
         * The intent's contents are ignored; only its arrival triggers a reload from the stored
         * preferences.
         */
        private final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                play(getSurfaceHolder());
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Registered on the service context and removed again in onDestroy.
            registerReceiver(changeReceiver, new IntentFilter(ACTION_CHANGE_VIDEO));
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // setSurface needs this surface, so playback first starts here.
            play(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Until a play succeeds there is no player and visibility changes are ignored.
            if (mediaPlayer != null) {
                if (visible) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Released before super because the surface the player draws into is going away.
            release();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            // Undoes the registration from onCreate; release then frees any player still held.
            unregisterReceiver(changeReceiver);
            release();
            super.onDestroy();
        }

        void play(SurfaceHolder holder) {
            // The earlier player is dropped first, so a change broadcast replaces the playing
            // video instead of adding a second player.
            release();
            SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
            String path = prefs.getString("path", null);
            // Failure is the default and stays so when no path is stored or any setup step throws.
            int state = VideoRespReceive.STATE_FAILED;
            if (path != null) {
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setSurface(holder.getSurface());
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.setLooping(true);
                    // A missing "silent" key counts as silent, so sound plays only when saveVideo
                    // stored false.
                    if (prefs.getBoolean("silent", true)) {
                        mediaPlayer.setVolume(0, 0);
                    }
                    // prepare() is synchronous and blocks the calling thread until the file is
                    // ready to play.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    state = VideoRespReceive.STATE_SUCCESS;
                } catch (Exception e) {
                    // The half-built player is released and nulled, leaving state at STATE_FAILED.
                    release();
                }
            }
            // Sent after every attempt, including the no-path case where EXTRA_PATH is null;
            // setClass makes it explicit so VideoRespReceive is its target.
            sendBroadcast(new Intent(VideoRespReceive.ACTION_VIDEO_WALLPAPER_RESP).setClass(VideoWallpaperService.this, VideoRespReceive.class)
                    .putExtra(VideoRespReceive.EXTRA_PATH, path).putExtra(VideoRespReceive.EXTRA_STATE, state));
        }

        private void release() {
            // The null check lets release run any number of times.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
