/*
 * Holds the server endpoints as static strings built by appending a path to BASE_URL, along with
 * placeholder third-party IDs and the cache directory setting. BASE_URL is read from the
 * wallpaper.api.base system property at class initialization, with a fallback default. Every
 * endpoint string is concatenated once at that point, so assigning BASE_URL later does not change
 * them. JALVIVAN_CACHE_DIR gets its real value only when getCachePath runs.
 */
package com.jalvivan.wallpaper.netUtil;

import android.content.Context;
import android.os.Environment;

public class Constants {
    // The system property "wallpaper.api.base" points the app at another server (the stand-in).
    public static String BASE_URL = System.getProperty("wallpaper.api.base", "http://app.backend.example/api/");
    /**
     * Takes the base URL's value at class initialization; it does not follow later changes to
     * BASE_URL.
     */
    public static String release = BASE_URL;
    //上传文件
    public static String fileUpload = BASE_URL + "/alioss/static/upload/oss";
    //登录
    public static String login = BASE_URL + "/user/login";
    //提交用户反馈
    public static String COMMIT_USER_COMMENT_FEEDBACK = BASE_URL + "/feedback/";
    //获取兴趣分类
    public static String GET_INTEREST_CATEGORY = BASE_URL + "/wallpaper-tags/list";
    //添加用户偏好标签
    public static String ADD_MY_INTEREST_TAG = BASE_URL + "/wallpaper-fav/me/";
    //获取排行榜数据
    public static String GET_PAI_HANG_BANG = BASE_URL + "/wallpaper/sort/list";
    //获取热门主题数据
    public static String get_hot_subject = BASE_URL + "/wallpaper-tags/top/list";
    //获取应用推荐的数据
    public static String getTuiJian = BASE_URL + "/wallpaper/fav/list";
    //获取壁纸列表
    public static String get_wallpager = BASE_URL + "/wallpaper/list";
    //收藏壁纸
    public static String shoucang_bizhi = BASE_URL + "/wallpaper-star/";
    //获取壁纸详情
    public static String get_bizhi_info = BASE_URL + "/wallpaper/";
    //获取收藏的壁纸列表
    public static String get_shoucang_bizhi = BASE_URL + "/wallpaper-star/list";
    //微信appid
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    //获取已选的标签
    public static String get_chosen_tag = BASE_URL + "/wallpaper-fav/me/list";
    //添加用户下载记录
    public static String ADD_USER_DOWNLOAD_RECORD = BASE_URL + "/wallpaper/me/";
    //最近下载的列表图片
    public static String GET_USER_DOWNLOAD_RECORD = BASE_URL + "/wallpaper/me/list";
    //获取用户信息
    public static String GET_USER_INFO = BASE_URL + "/user/me/";
    //升级
    public static String GET_VERSION_UPDATE = BASE_URL + "/app-v/check";
    //CSJ相关信息
    public static final String CSJ_APP_ID = "YOUR_CSJ_APP_ID";
    //CSJ相关信息
    public static final String CSJ_CODE_ID = "YOUR_CSJ_CODE_ID";
    //CSJ相关信息
    public static String CSJ_CODE_ID_Message_Stream = "YOUR_CSJ_MESSAGE_STREAM_CODE_ID";
    //CSJ相关信息
    public static String CSJ_CODE_ID_Launch = "";
    //缓存文件地址
    public static String JALVIVAN_CACHE_DIR = "";
    //缓存文件路径
    public static String CACHE_FILE = "/OfficeFamilyCache/";

    /**
     * Message text for a missing network connection.
     */
    public static String NET_ERROR = "请连接您的网络";
    /**
     * Must be called with a Context before JALVIVAN_CACHE_DIR is read; until then the field keeps
     * its initial value.
     */
    public static void getCachePath(Context context) {
        // Prefers the app-specific external cache directory when external storage is mounted, and
        // otherwise uses the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            JALVIVAN_CACHE_DIR = context.getExternalCacheDir().getAbsolutePath();
        } else {
            JALVIVAN_CACHE_DIR = context.getCacheDir().getPath();
        }
    }
}
