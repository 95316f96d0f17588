package com.jalvivan.wallpaper.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;

import java.util.List;

/**
 * The row of chosen interest tags: each shows its name, a click removes it.
 */
public class TagNameAdapter extends SimpleAdapter<Tag> {
    public TagNameAdapter(Context context, List<Tag> data) {
        super(context, R.layout.layout_tag_name, data);
    }

    @Override
    protected void bindData(BaseViewHolder holder, Tag tag) {
        TextView tv_tag_name = holder.findView(R.id.tv_tag_name);
        tv_tag_name.setText(tag.getName());
    }
}
