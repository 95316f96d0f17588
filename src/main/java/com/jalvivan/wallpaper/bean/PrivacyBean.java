/*
 * Read-only holder: only getters exist, so values can arrive only from a deserializer that writes
 * the private fields directly. getResult is null until result is set, and each maker's getter in
 * Result reads null when that field was never filled.
 */
package com.jalvivan.wallpaper.bean;

/**
 * Reply of GET app/appid/{appId}: the privacy policy HTML for each phone maker.
 */
public class PrivacyBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String huawei;
        private String vivo;
        private String oppo;
        private String millet;
        private String tencent;
        private String samsung;

        public String getHuawei() {
            return huawei;
        }

        public String getVivo() {
            return vivo;
        }

        public String getOppo() {
            return oppo;
        }

        public String getMillet() {
            return millet;
        }

        public String getTencent() {
            return tencent;
        }

        public String getSamsung() {
            return samsung;
        }
    }
}
