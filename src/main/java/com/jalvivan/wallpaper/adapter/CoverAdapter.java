/*
 * Shows each Tag's cover image and name in a layout_cover row, with the image loaded from
 * getCoverImgUrl by Glide.
 */
package com.jalvivan.wallpaper.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;

import java.util.List;

public class CoverAdapter extends SimpleAdapter<Tag> {
    public CoverAdapter(Context context, List<Tag> data) {
        super(context, R.layout.layout_cover, data);
    }



    @Override
    protected void bindData(BaseViewHolder holder, Tag tag) {
        ImageView iv_cover = holder.findView(R.id.iv_cover);
        Glide.with(context).load(tag.getCoverImgUrl()).into(iv_cover);

        TextView tv_cover_name = holder.findView(R.id.tv_cover_name);
        tv_cover_name.setText(tag.getName());

    }

    /**
     * Every position reports the same layout id as its view type, so all rows share one recycling
     * pool.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.layout_cover;
    }
}
