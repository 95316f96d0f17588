/*
 * Loads each Tag's url with Glide into iv_image of whatever layout the caller passes, so that
 * layout must contain iv_image.
 */
package com.jalvivan.wallpaper.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;

import java.util.List;

public class GexingTouxiangAdapter extends SimpleAdapter<Tag> {
    public GexingTouxiangAdapter(Context context, int layoutResId, List<Tag> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindData(BaseViewHolder holder, Tag tag) {
        Glide.with(context).load(tag.getUrl()).into((ImageView) holder.findView(R.id.iv_image));
    }
}
