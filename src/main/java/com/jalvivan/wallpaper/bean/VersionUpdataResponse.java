/*
 * Getter and setter holder for phone-maker texts (huawei, oppo, millet, vivo), the app config
 * string and startAdFlag. It is a different type from response.VersionUpdataResponse, which
 * SplashPresenter receives; that one nests similar fields under result and carries adType,
 * adImgUrl and adResUrl instead of startAdFlag.
 */
package com.jalvivan.wallpaper.bean;

/**
 * The result object of app-v/check: a policy text per channel and the app config as a JSON string.
 */
public class VersionUpdataResponse {
    private String huawei;
    private String oppo;
    private String millet;
    private String vivo;
    private String appConfig;
    private String startAdFlag;

    public String getHuawei() {
        return huawei;
    }

    public void setHuawei(String huawei) {
        this.huawei = huawei;
    }

    public String getOppo() {
        return oppo;
    }

    public void setOppo(String oppo) {
        this.oppo = oppo;
    }

    public String getMillet() {
        return millet;
    }

    public void setMillet(String millet) {
        this.millet = millet;
    }

    public String getVivo() {
        return vivo;
    }

    public void setVivo(String vivo) {
        this.vivo = vivo;
    }

    public String getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(String appConfig) {
        this.appConfig = appConfig;
    }

    public String getStartAdFlag() {
        return startAdFlag;
    }

    public void setStartAdFlag(String startAdFlag) {
        this.startAdFlag = startAdFlag;
    }
}
