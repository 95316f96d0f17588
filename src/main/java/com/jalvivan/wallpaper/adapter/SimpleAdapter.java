/*
 * Fixes BaseAdapter's holder type, so subclasses give only the item type, layout and data.
 */
package com.jalvivan.wallpaper.adapter;

import android.content.Context;

import java.util.List;

/**
 * BaseAdapter with the project's own BaseViewHolder.
 */
public abstract class SimpleAdapter<T> extends BaseAdapter<T, BaseViewHolder> {
    public SimpleAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }
}
