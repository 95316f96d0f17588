/*
 * Adds a result object to the BaseResponse envelope, and SplashPresenter hands the whole object to
 * the view. The nested VersionUpdataInfo has only getters, so its phone-maker texts, app config
 * string, ad type and image and resource URLs come from parsing alone.
 */
package com.jalvivan.wallpaper.response;

import com.jalvivan.wallpaper.base.BaseResponse;

/**
 * Answer of app-v/check as Retrofit parses it: the envelope plus the result object.
 */
public class VersionUpdataResponse extends BaseResponse {
    /**
     * Stays null if the reply has no result key, so check it before reading fields; inner keys
     * that are absent also read as null.
     */
    private VersionUpdataInfo result;

    public VersionUpdataInfo getResult() {
        return result;
    }

    public static class VersionUpdataInfo {
        private String huawei;
        private String millet;
        private String oppo;
        private String vivo;
        private String appConfig;
        private String adType;
        private String adImgUrl;
        private String adResUrl;

        public String getHuawei() {
            return huawei;
        }

        public String getMillet() {
            return millet;
        }

        public String getOppo() {
            return oppo;
        }

        public String getVivo() {
            return vivo;
        }

        public String getAppConfig() {
            return appConfig;
        }

        public String getAdType() {
            return adType;
        }

        public String getAdImgUrl() {
            return adImgUrl;
        }

        public String getAdResUrl() {
            return adResUrl;
        }
    }
}
