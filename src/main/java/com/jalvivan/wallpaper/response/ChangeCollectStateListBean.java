package com.jalvivan.wallpaper.response;

/**
 * Body of res/star/batch; no caller sets a field.
 */
public class ChangeCollectStateListBean {
}
