/*
 * Shows one PreViewWallPaper per PreviewBean using the BaseQuickAdapter library with its load-more
 * module. Each item caches its PreViewWallPaper view. convert reuses that view or creates it, then
 * moves it into the row's preView_root. upDataItem releases every cached view except the one at
 * the given index, so only that item keeps a view and a video.
 */
package com.jalvivan.wallpaper.adapter;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.activity.BaseActivity;
import com.jalvivan.wallpaper.bean.PreviewBean;
import com.jalvivan.wallpaper.widget.wallpaper.PreViewWallPaper;

public class PreViewWallPaperAdapter extends BaseQuickAdapter<PreviewBean, com.chad.library.adapter.base.viewholder.BaseViewHolder> implements LoadMoreModule {

    private BaseActivity mActivity;

    public PreViewWallPaperAdapter(BaseActivity activity) {
        super(R.layout.item_bizhi_yulan);
        this.mActivity = activity;
    }

    @Override
    protected void convert(com.chad.library.adapter.base.viewholder.BaseViewHolder helper, PreviewBean item) {
        FrameLayout previewRoot = helper.findView(R.id.preView_root);
        PreViewWallPaper preViewWallPaper = null;
        if (item.getPreViewWallPaper() != null) {
            preViewWallPaper = item.getPreViewWallPaper();
            item.setPreViewWallPaper(preViewWallPaper);
        } else {
            preViewWallPaper = new PreViewWallPaper(mActivity);
            item.setPreViewWallPaper(preViewWallPaper);
        }
        previewRoot.removeAllViews();

        if (previewRoot.getChildCount() == 0) {
            if (preViewWallPaper != null) {
                // A view can have only one parent, and addView on a view that is still attached
                // throws IllegalStateException, so a view held by another recycled row is detached
                // first.
                ViewGroup parent = (ViewGroup) preViewWallPaper.getParent();
                if (parent != null) {
                    parent.removeView(preViewWallPaper);
                }
            }
            previewRoot.addView(preViewWallPaper);
            preViewWallPaper.setData(item.getTag(), mActivity);
        }
    }

    public void upDataItem(int index) {
        // For example, index 2 of five items stops and drops the views of items 0, 1, 3 and 4;
        // their next convert builds fresh ones, and notifyDataSetChanged triggers that rebind.
        for (int i = 0; i < getData().size(); i++) {
            if (index != i && getData().get(i).getPreViewWallPaper() != null) {
                getData().get(i).getPreViewWallPaper().stopVideo();
                getData().get(i).getPreViewWallPaper().removeAllViews();
                getData().get(i).setPreViewWallPaper(null);
            }
        }
        notifyDataSetChanged();
    }


}
