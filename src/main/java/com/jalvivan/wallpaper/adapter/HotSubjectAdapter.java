package com.jalvivan.wallpaper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;

import java.util.List;

/**
 * The layout is chosen per item from its first-level tag code, so the base class's layout id (0)
 * is not used.
 */
public class HotSubjectAdapter extends SimpleAdapter<Tag> {
    public HotSubjectAdapter(Context context, List<Tag> data) {
        super(context, 0, data);
    }

    private final String type1 = "1BZ";//壁纸
    private final String type2 = "1DTBZ";//动图壁纸
    private final String type3 = "1LTBJ";
    private final String type4 = "1GXTX";//个性头像
    private final String type5 = "1BQDQ";//搞笑表情


    private String TAG = "HotSubjectAdapter";

    @Override
    public int getItemViewType(int position) {
        // A null tag code throws here, because a String switch calls hashCode on it.
        String firstLevelTagCode = data.get(position).getFirstLevelTagCode();
        int type;
        switch (firstLevelTagCode) {
            case type1:
                type = 0;
                break;
            case type2:
                type = 1;
                break;
            case type3:
                type = 2;
                break;
            case type4:
                type = 3;
                break;
            case type5:
                type = 4;
                break;
            default:
                type = -1;
                break;
        }
        // type4 and type5 codes map to view type 2 (layout_gexing_touxiang). Every other code,
        // including unknown ones, maps to 1 (layout_bizhi).
        return type == 3 || type == 4 ? 2 : 1;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {
            view = inflater.inflate(R.layout.layout_bizhi, parent, false);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.layout_gexing_touxiang, parent, false);
        }
        // Both layouts must contain iv_image, since bindData looks it up for either view type.
        return new BaseViewHolder(view, listener);
    }

    @Override
    protected void bindData(BaseViewHolder holder, Tag tag) {
        ImageView iv_image = holder.findView(R.id.iv_image);
        Glide.with(context).load(tag.getCoverImgUrl()).into(iv_image);
    }
}
