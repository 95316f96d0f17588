/*
 * Keeps the signed-in user's details in one process-wide instance and saves part of them in the
 * private SharedPreferences file "user_info". readCache loads the saved values into the shared
 * instance, writeCache stores them, and reset clears both the fields and the file. Token, userId,
 * appId and account are never written to the file, so they last only as long as the process.
 */
package com.jalvivan.wallpaper.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class User {
    /**
     * The single shared instance, created on first use by getInstance and reused by readCache.
     */
    private static User user;
    private String token;
    private String userId;
    private int loginType;
    private String nickname;
    private String headImgUrl;
    private String appId;
    private String unionInfo;
    private boolean haveCaoZuo;
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Creates the instance lazily, with a second null check inside the class lock so that two
     * threads racing on first use do not build two instances.
     */
    public static User getInstance() {
        if (user == null) {
            synchronized (User.class) {
                if (user == null) {
                    user = new User();
                }
            }
        }
        return user;
    }

    /**
     * True only when loginType is 3 or 4. A fresh instance has 0, and readCache on an empty file
     * gives -1; both return false.
     */
    public boolean getLoginState() {
        return getLoginType() == 3 || getLoginType() == 4;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUnionInfo() {
        return unionInfo;
    }

    public boolean isHaveCaoZuo() {
        return haveCaoZuo;
    }

    public void setHaveCaoZuo(boolean haveCaoZuo) {
        this.haveCaoZuo = haveCaoZuo;
    }

    public void setUnionInfo(String unionInfo) {
        this.unionInfo = unionInfo;
    }

    /**
     * Loads the saved values into the shared instance and returns it. Missing keys give -1 for the
     * type and "-1" for the strings, while reset leaves "" in memory, so callers may meet either
     * value for "no data". The keys here must match the ones used in writeCache, including
     * "nickName".
     */
    public static User readCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        user = User.getInstance();
        user.setHaveCaoZuo(sp.getBoolean("haveCaoZuo", false));
        user.setLoginType(sp.getInt("type", -1));
        user.setUnionInfo(sp.getString("unionInfo", "-1"));
        user.setHeadImgUrl(sp.getString("headImgUrl", "-1"));
        user.setNickname(sp.getString("nickName", "-1"));
        user.setHaveCaoZuo(sp.getBoolean("haveCaoZuo", false));
        return user;
    }

    /**
     * Saves the login type, the flag and three profile strings. apply writes to disk in the
     * background, so a crash right after the call may lose the data.
     */
    public void writeCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        sp.edit().putBoolean("haveCaoZuo", haveCaoZuo)
                .putInt("type", loginType)
                .putString("unionInfo", unionInfo)
                .putString("nickName", nickname)
                .putString("headImgUrl", headImgUrl)
                .apply();

    }


    /**
     * Blanks the in-memory fields and wipes the whole preferences file. commit runs synchronously,
     * so the file is empty by the time the method returns.
     */
    public void reset(Context context) {
        unionInfo = "";
        appId = "";
        headImgUrl = "";
        nickname = "";
        token = "";
        userId = "";
        loginType = -1;
        haveCaoZuo = false;
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Override
    public String toString() {
        return "User{" +
                "token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", loginType=" + loginType +
                ", nickname='" + nickname + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", appId='" + appId + '\'' +
                ", unionInfo='" + unionInfo + '\'' +
                ", haveCaoZuo=" + haveCaoZuo +
                '}';
    }
}
