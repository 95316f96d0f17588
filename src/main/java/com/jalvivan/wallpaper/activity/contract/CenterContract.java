/*
 * Links a collection screen's presenter to its view. The presenter changes collect states in bulk
 * and fetches a collect list. The view receives errors and responses through httpCallback
 * overloads, one per response type.
 */
package com.jalvivan.wallpaper.activity.contract;

import com.jalvivan.wallpaper.base.BaseMvpCallback;
import com.jalvivan.wallpaper.bean.GetStarCookBookListBean;
import com.jalvivan.wallpaper.response.ChangeCollectStateListBean;
import com.jalvivan.wallpaper.response.ResourceResponse;
import com.jalvivan.wallpaper.response.StarListResponse;

public interface CenterContract {

    interface Presenter {
        //修改资源收藏状态
        void changeCollectStateList(ChangeCollectStateListBean data);

        //获取资源列表
        void getCollectList(GetStarCookBookListBean data);
    }

    /**
     * httpCallback(Object) matches only when no more specific overload fits. A StarListResponse or
     * ResourceResponse typed as such goes to its own method.
     */
    interface View extends BaseMvpCallback {
        //接口错误回调
        void httpError(String msg);

        //修改资源收藏状态接口回调
        void httpCallback(Object o);

        //获取收藏资源列表接口回调
        void httpCallback(StarListResponse response);

        //获取资源列表接口回调
        void httpCallback(ResourceResponse response);

    }
}
