package com.jalvivan.wallpaper.dragger.bean;

/**
 * Body of user/login; no caller sets a field.
 */
public class User {
}
