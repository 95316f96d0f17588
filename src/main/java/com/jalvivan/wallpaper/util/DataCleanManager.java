/*
 * Recursive cache helpers. getFolderSize adds up file lengths under a directory, getFormatSize
 * turns a byte count into a short label, and deleteDir removes a tree from the bottom up.
 */
package com.jalvivan.wallpaper.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的计算与清除
 */
public class DataCleanManager {
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        // listFiles returns null for a non-directory or an I/O error, which counts as size 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // Scale 0 for bytes, 2 otherwise: 512 gives 512B, and 1536 becomes 1.5 after one division,
        // so 1.50KB.
        return new BigDecimal(size).setScale(i == 0 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }

    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    deleteDir(new File(dir, child));
                }
            }
        }
        // Children's delete results are ignored; the return says only whether dir itself went,
        // which fails while any child remains.
        return dir != null && dir.delete();
    }
}
