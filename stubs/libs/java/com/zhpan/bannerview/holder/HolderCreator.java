// Stand-in for the BannerViewPager library (not served on Maven Central): makes a holder per page.
package com.zhpan.bannerview.holder;

public interface HolderCreator<VH> {

    VH createViewHolder();
}
