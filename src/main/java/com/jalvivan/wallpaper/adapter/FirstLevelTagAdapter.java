/*
 * Binds each Tag into a layout_first_tag row: Glide loads the cover image URL into iv_tag_image,
 * and the name goes into tv_tag_name.
 */
package com.jalvivan.wallpaper.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;

import java.util.List;

public class FirstLevelTagAdapter extends SimpleAdapter<Tag> {
    public FirstLevelTagAdapter(Context context, List<Tag> data) {
        super(context, R.layout.layout_first_tag, data);
    }

    @Override
    protected void bindData(BaseViewHolder holder, Tag tag) {
        ImageView iv_tag_image = holder.findView(R.id.iv_tag_image);
        Glide.with(context).load(tag.getCoverImgUrl()).into(iv_tag_image);

        TextView tv_tag_name = holder.findView(R.id.tv_tag_name);
        tv_tag_name.setText(tag.getName());


    }
}
