// Stand-in for the BannerViewPager library (not served on Maven Central): a FrameLayout around an androidx ViewPager.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;

import java.util.List;

/**
 * Each page inflates the holder's layout and binds data.get(position). Pages only move by swiping.
 */
public class BannerViewPager<T, VH extends ViewHolder<T>> extends FrameLayout {

    private final ViewPager mViewPager;
    private HolderCreator<VH> mHolderCreator;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager<T, VH> setHolderCreator(HolderCreator<VH> holderCreator) {
        mHolderCreator = holderCreator;
        return this;
    }

    public void create(final List<T> data) {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // getCount is the list size, so swiping stops at the last page, whereas the
                // library loops the pages by default.
                return data.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                VH holder = mHolderCreator.createViewHolder();
                View itemView = LayoutInflater.from(container.getContext()).inflate(holder.getLayoutId(), container, false);
                holder.onBind(itemView, data.get(position), position, data.size());
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
    }

    /**
     * This stand-in draws no indicator, so there is nothing to show or hide.
     */
    public BannerViewPager<T, VH> showIndicator(boolean showIndicator) {
        return this;
    }
}
