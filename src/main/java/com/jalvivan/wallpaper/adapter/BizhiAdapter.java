/*
 * Loads each Tag's url into the row's iv_image with Glide, and makes iv_sun visible on every row
 * bound while showSun is true.
 */
package com.jalvivan.wallpaper.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;

import java.util.List;

public class BizhiAdapter extends SimpleAdapter<Tag> {
    public BizhiAdapter(Context context, int layoutResId, List<Tag> data) {
        super(context, layoutResId, data);
    }

    private boolean showSun;

    /**
     * Takes effect only for rows bound after the call; rows already on screen keep their state
     * until they are rebound.
     */
    public void setShowSun(boolean showSun) {
        this.showSun = showSun;
    }

    @Override
    protected void bindData(BaseViewHolder holder, Tag tag) {
        ImageView iv_image = holder.findView(R.id.iv_image);
        Glide.with(context).load(tag.getUrl()).into(iv_image);
        if (showSun) {
            holder.findView(R.id.iv_sun).setVisibility(View.VISIBLE);
        }
    }
}
