package com.jalvivan.wallpaper.base;

/**
 * Marker for the view side of every contract; the contracts declare the callbacks themselves.
 */
public interface BaseMvpCallback {
}
