package com.jalvivan.wallpaper.util;

/**
 * 标题栏工具（网页隐私页面只声明了字段，未调用任何方法）
 */
public class TitleBarUtils {
}
