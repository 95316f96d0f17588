/*
 * Shows a mixed list of tags and picks each row's layout from its first-level tag code.
 * getItemViewType maps the code to a view type, and onCreateViewHolder inflates the matching
 * layout. bindData then loads the tag's cover image into iv_image, which both layouts must
 * contain.
 */
package com.jalvivan.wallpaper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;

import java.util.List;

public class HotSubjectAdapter extends SimpleAdapter<Tag> {
    public HotSubjectAdapter(Context context, List<Tag> data) {
        // Layout id 0 is never inflated, because onCreateViewHolder is overridden to choose the
        // layout by view type.
        super(context, 0, data);
    }

    /**
     * These are compile-time String constants, which the switch needs for its case labels.
     */
    private final String wallpaperCode = "1BZ";//壁纸
    private final String liveWallpaperCode = "1DTBZ";//动图壁纸
    private final String chatBackgroundCode = "1LTBJ";
    private final String avatarCode = "1GXTX";//个性头像
    private final String emojiCode = "1BQDQ";//搞笑表情


    private String TAG = "HotSubjectAdapter";

    @Override
    public int getItemViewType(int position) {
        // The code must be non-null, since a switch on a null String throws NullPointerException;
        // for example "1LTBJ" gives type 2 and so view type 1.
        String firstLevelTagCode = data.get(position).getFirstLevelTagCode();
        int type;
        switch (firstLevelTagCode) {
            case wallpaperCode:
                type = 0;
                break;
            case liveWallpaperCode:
                type = 1;
                break;
            case chatBackgroundCode:
                type = 2;
                break;
            case avatarCode:
                type = 3;
                break;
            case emojiCode:
                type = 4;
                break;
            default:
                type = -1;
                break;
        }
        // avatarCode and emojiCode map to view type 2 (layout_gexing_touxiang). Every other code,
        // including unknown ones, maps to 1 (layout_bizhi).
        return type == 3 || type == 4 ? 2 : 1;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // getItemViewType returns only 1 or 2, so one of these branches always inflates a view.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.layout_bizhi, parent, false);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.layout_gexing_touxiang, parent, false);
        }
        return new BaseViewHolder(view, listener);
    }

    @Override
    protected void bindData(BaseViewHolder holder, Tag tag) {
        ImageView iv_image = holder.findView(R.id.iv_image);
        Glide.with(context).load(tag.getCoverImgUrl()).into(iv_image);
    }
}
