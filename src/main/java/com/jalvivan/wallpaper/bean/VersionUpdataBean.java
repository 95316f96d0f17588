/*
 * Request wrapper whose single field, param, nests the app id and version name. VersionUpdataInfo
 * takes both in its constructor and has no setters, so they stay fixed once built;
 * SplashPresenter.selectSplash sends the wrapper unchanged.
 */
package com.jalvivan.wallpaper.bean;

/**
 * Body of app-v/check: {"param":{"appId","versionName"}}.
 */
public class VersionUpdataBean {
    private VersionUpdataInfo param;

    public VersionUpdataInfo getParam() {
        return param;
    }

    public void setParam(VersionUpdataInfo param) {
        this.param = param;
    }

    public static class VersionUpdataInfo {
        private String appId;
        private String versionName;

        public VersionUpdataInfo(String appId, String versionName) {
            this.appId = appId;
            this.versionName = versionName;
        }

        public String getAppId() {
            return appId;
        }

        public String getVersionName() {
            return versionName;
        }
    }
}
