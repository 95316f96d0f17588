/*
 * Carries a single boolean flag, false until setWxPay sets it.
 */
package com.jalvivan.wallpaper.bean;

public class WxPayMessageBean {
    private boolean wxPay = false;

    public boolean isWxPay() {
        return wxPay;
    }

    public void setWxPay(boolean wxPay) {
        this.wxPay = wxPay;
    }
}
