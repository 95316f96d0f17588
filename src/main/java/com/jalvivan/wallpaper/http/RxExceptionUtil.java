package com.jalvivan.wallpaper.http;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns a request failure into the message handed to BaseObserver.onFailure.
 */
public class RxExceptionUtil {
    public static String exceptionHandler(Throwable e) {
        if (e instanceof HttpException) {
            return "网络错误：" + ((HttpException) e).code();
        }
        if (e instanceof IOException) {
            return "网络连接失败";
        }
        return "未知错误";
    }
}
