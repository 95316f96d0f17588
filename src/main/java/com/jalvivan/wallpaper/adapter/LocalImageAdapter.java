/*
 * Shows Tag images in layout_bizhi rows using the BaseQuickAdapter library instead of the
 * project's BaseAdapter. convert loads each item's url into iv_image with Glide. Items are given
 * through the library's data methods, since the constructor takes none.
 */
package com.jalvivan.wallpaper.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;

public class LocalImageAdapter extends BaseQuickAdapter<Tag, com.chad.library.adapter.base.viewholder.BaseViewHolder> {
    public LocalImageAdapter() {
        super(R.layout.layout_bizhi);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.viewholder.BaseViewHolder holder, Tag item) {
        ImageView iv_image = holder.findView(R.id.iv_image);
        Glide.with(getContext()).load(item.getUrl()).into(iv_image);
    }
}
