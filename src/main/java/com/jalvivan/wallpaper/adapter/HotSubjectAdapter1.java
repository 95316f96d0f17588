/*
 * Loads each Tag's cover image URL, not its url, into iv_image with Glide, using the layout the
 * caller supplies.
 */
package com.jalvivan.wallpaper.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;

import java.util.List;

public class HotSubjectAdapter1 extends SimpleAdapter<Tag> {
    public HotSubjectAdapter1(Context context, int layoutResId, List<Tag> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindData(BaseViewHolder holder, Tag tag) {
        ImageView iv_image = holder.findView(R.id.iv_image);
        Glide.with(context).load(tag.getCoverImgUrl()).into(iv_image);
    }
}
