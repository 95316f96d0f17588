/*
 * Carries one boolean flag, false until setTs changes it.
 */
package com.jalvivan.wallpaper.bean;

public class CloseLoginMessage {
    private boolean ts = false;

    public boolean isLogin() {
        return ts;
    }

    public void setTs(boolean ts) {
        this.ts = ts;
    }
}
