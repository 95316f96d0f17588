/*
 * Loads each Tag's url with Glide into the row's iv_bizhi view and makes iv_sun visible while
 * showSunIcon is true. The layout passed in must provide both ids, since findView looks them up by
 * id.
 */
package com.jalvivan.wallpaper.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;

import java.util.List;

public class BizhiAdapter2 extends SimpleAdapter<Tag> {

    public BizhiAdapter2(Context context, int layoutResId, List<Tag> data) {
        super(context, layoutResId, data);
    }

    private boolean showSunIcon;

    @Override
    protected void bindData(BaseViewHolder holder, Tag tag) {
        Glide.with(context).load(tag.getUrl()).into((ImageView) holder.findView(R.id.iv_bizhi));
        if (showSunIcon) {
            holder.findView(R.id.iv_sun).setVisibility(View.VISIBLE);
        }
    }

    public void setShowSunIcon(boolean showSunIcon) {
        this.showSunIcon = showSunIcon;
    }

}
