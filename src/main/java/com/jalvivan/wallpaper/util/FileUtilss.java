package com.jalvivan.wallpaper.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 壁纸缓存目录
 */
public class FileUtilss {
    private static final FileUtilss INSTANCE = new FileUtilss();

    public static FileUtilss getInstance() {
        return INSTANCE;
    }

    /**
     * 检查是否安装扩充存储
     */
    public boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; read-only media falls back to internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 获取手机缓存文件夹
     */
    public File getCacheDir(String name, Context context) {
        File file = null;
        if (this.isExternalStorageMounted()) {
            file = new File(context.getExternalCacheDir(), name);
        } else {
            file = new File(context.getCacheDir(), name);
        }
        file = mkdirs(file);
        if (file == null) {
            return null;
        }
        return file;
    }

    /**
     * Returns the file unchanged when it is null or already exists, even if it is not a directory.
     * Returns the file once mkdirs succeeds, otherwise null. Exceptions are swallowed.
     */
    public static File mkdirs(File file) {
        if (file == null || file.exists()) {
            return file;
        }
        try {
            if (file.mkdirs()) {
                return file;
            }
        } catch (Exception e) {

        }
        return null;
    }
}
