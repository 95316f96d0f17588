/*
 * On each bind it sets the third-level tag's name, then builds a fresh CoverAdapter over that
 * tag's list and installs it on the nested RecyclerView. Clicks inside the nested grid go to the
 * one OnFourthTagClickListener together with the clicked Tag.
 */
package com.jalvivan.wallpaper.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.bean.ThirdLevelTag;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per third-level tag: its name and a grid of its fourth-level tags (cover and name).
 */
public class ThirdLevelTagAdapter extends SimpleAdapter<ThirdLevelTag> {
    private OnFourthTagClickListener onFourthTagClickListener;

    public ThirdLevelTagAdapter(Context context, List<ThirdLevelTag> data) {
        super(context, R.layout.layout_third_tag, data);
    }

    @Override
    protected void bindData(BaseViewHolder holder, ThirdLevelTag thirdLevelTag) {
        TextView tv_third_tag_name = holder.findView(R.id.tv_third_tag_name);
        tv_third_tag_name.setText(thirdLevelTag.getThirdTagName());
        // A null list becomes an empty one, so neither CoverAdapter nor the click lookup sees
        // null; the lambda captures this final local.
        final List<Tag> tagList = thirdLevelTag.getTagList() == null ? new ArrayList<Tag>() : thirdLevelTag.getTagList();
        CoverAdapter coverAdapter = new CoverAdapter(context, tagList);
        coverAdapter.setOnItemClickListener((view, position) -> {
            // The listener is read when the click happens, so setting it after binding still takes
            // effect.
            if (onFourthTagClickListener != null) {
                onFourthTagClickListener.onTagClick(tagList.get(position));
            }
        });
        RecyclerView rv_fourth_tag = holder.findView(R.id.rv_fourth_tag);
        rv_fourth_tag.setAdapter(coverAdapter);
    }

    public void setOnFourthTagClickListener(OnFourthTagClickListener onFourthTagClickListener) {
        this.onFourthTagClickListener = onFourthTagClickListener;
    }

    public interface OnFourthTagClickListener {
        void onTagClick(Tag tag);
    }
}
