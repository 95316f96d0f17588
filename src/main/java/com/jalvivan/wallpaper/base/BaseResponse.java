package com.jalvivan.wallpaper.base;

/**
 * Common envelope of the server's answers; code 0 means success, as NetCallback reads it.
 */
public class BaseResponse {
    private int code;

    public boolean isSuccess() {
        return code == 0;
    }
}
