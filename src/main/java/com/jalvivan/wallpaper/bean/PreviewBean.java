package com.jalvivan.wallpaper.bean;

import com.jalvivan.wallpaper.widget.wallpaper.PreViewWallPaper;

/**
 * One page of the preview pager: the wallpaper and the view that shows it.
 */
public class PreviewBean {
    private Tag tag;
    private PreViewWallPaper preViewWallPaper;

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public PreViewWallPaper getPreViewWallPaper() {
        return preViewWallPaper;
    }

    public void setPreViewWallPaper(PreViewWallPaper preViewWallPaper) {
        this.preViewWallPaper = preViewWallPaper;
    }
}
