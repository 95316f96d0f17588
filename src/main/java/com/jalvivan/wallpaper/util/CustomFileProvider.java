package com.jalvivan.wallpaper.util;

import androidx.core.content.FileProvider;

/**
 * 壁纸文件的 FileProvider，authority 为 com.jalvivan.wallpaper.util.CustomFileProvider
 */
public class CustomFileProvider extends FileProvider {
}
