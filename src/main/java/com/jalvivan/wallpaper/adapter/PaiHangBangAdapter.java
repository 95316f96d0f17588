/*
 * Shows a list of Tag images and can mark the first three entries with medal images and entries
 * whose code contains "1DTBZ" with a sun icon. Both switches are plain fields read at bind time,
 * so rows already shown change only when rebound.
 */
package com.jalvivan.wallpaper.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;

import java.util.List;

public class PaiHangBangAdapter extends SimpleAdapter<Tag> {

    public PaiHangBangAdapter(Context context, int layoutResId, List<Tag> data) {
        super(context, layoutResId, data);
    }

    private boolean showJiangPai;
    private boolean showSun;

    @Override
    protected void bindData(BaseViewHolder holder, Tag tag) {
        ImageView iv_image = holder.findView(R.id.iv_image);
        Glide.with(context).load(tag.getUrl()).into(iv_image);
        if (showJiangPai) {
            ImageView iv_jiang_pai = holder.findView(R.id.iv_jiang_pai);
            // Rank comes from the tag's index in data, meaning the first equal element, not from
            // the holder's position; indexes 0, 1 and 2 get jinpai, yinpai and tongpai.
            if (data.indexOf(tag) == 0) {
                iv_jiang_pai.setImageResource(R.mipmap.jinpai);
            } else if (data.indexOf(tag) == 1) {
                iv_jiang_pai.setImageResource(R.mipmap.yinpai);
            } else if (data.indexOf(tag) == 2) {
                iv_jiang_pai.setImageResource(R.mipmap.tongpai);
            } else {
                // A recycled holder may still show the medal of an earlier entry.
                iv_jiang_pai.setImageDrawable(null);
            }
        }
        // Both branches set visibility, so a recycled row does not keep an old sun. The code is
        // read only when showSun is true, and it must then be non-null.
        if (showSun && tag.getFirstLevelTagCode().contains("1DTBZ")) {
            holder.findView(R.id.iv_sun).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.iv_sun).setVisibility(View.GONE);
        }
    }

    public void setShowJiangPai(boolean showJiangPai) {
        this.showJiangPai = showJiangPai;
    }


    public void setShowSun(boolean showSun) {
        this.showSun = showSun;
    }
}
