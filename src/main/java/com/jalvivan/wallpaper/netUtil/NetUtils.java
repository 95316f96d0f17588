/*
 * Sends the app's HTTP requests asynchronously through one shared OkHttpClient and delivers the
 * results to a NetCallback. get, post and upload attach the stored user token as the Authorization
 * header when one exists, while postForLogin sends without it. A null body means GET, otherwise
 * POST. When the server answers 401, the client's authenticator retries with Basic credentials
 * from system properties, or gives up if no user is set.
 */
package com.jalvivan.wallpaper.netUtil;

import android.text.TextUtils;
import android.util.Log;

import com.jalvivan.wallpaper.bean.User;

import java.io.File;
import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

public class NetUtils {


    //创建一个OkHttpClient对象
    private static OkHttpClient client = new OkHttpClient.Builder()
            .authenticator(new Authenticator() {
                @Override
                public Request authenticate(Route route, Response response) throws IOException {


                    //生成身份凭证
                    // The account comes from the settings "wallpaper.api.user" and "wallpaper.api.password",
                    // not from the code; with none set there is none to offer.
                    String user = System.getProperty("wallpaper.api.user");
                    // Returning null tells OkHttp not to retry, so the 401 response reaches
                    // NetCallback.onResponse.
                    if (user == null) {
                        return null;
                    }
                    // The password falls back to empty when only the user property is set.
                    String credential = Credentials.basic(user, System.getProperty("wallpaper.api.password", ""));

                    //验证并返回新的请求
                    return response.request().newBuilder()
                            .header("Authorization", credential)
                            .build();
                }
            })
            .build();
    //定义一个媒体类型为json
    private static MediaType mediaType = MediaType.parse("application/json;charset=utf-8");

    private static String TAG = "NetUtils";


    /**
     * 上传文件
     */
    public static void upload(File file, NetCallback callback, String imsType, String imeiNo) {
        // A null or missing file returns without invoking the callback, so the caller gets neither
        // onError nor parse.
        if (null == file || !file.exists()) {
            return;
        }

        //上传文件用multipart/form-data
        MediaType media = MediaType.parse("multipart/form-data;charset=utf-8");
        // Creating the body from a File sends the file's contents as the file part.
        RequestBody fileBody = RequestBody.create(media, file);

        //RequestBody内部提供了多个create方法，根据自我需求选择
        RequestBody multiBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("appType", "ydapp")
                .addFormDataPart("file", file.getName(), fileBody)
                .addFormDataPart("imsType", imsType)
                .addFormDataPart("imeiNO", imeiNo)
                .build();

        // The upload goes through generateRequest, so it carries the user token when one is
        // present.
        client.newCall(generateRequest(Constants.fileUpload, multiBody)).enqueue(callback);
    }

    /**
     * 生成Request对象，若不为登录上传Token
     *
     * @param url
     *         接口地址
     * @param body
     *         请求体，用于POST请求，若RequestBody为null则进行GET请求
     */
    private static Request generateRequest(String url, RequestBody body) {
        Request.Builder builder = new Request.Builder().url(url);

        // The token is read on every request, so a token stored after login applies to all later
        // calls.
        String token = User.getInstance().getToken();
        Log.d(TAG, "generateRequest,url=" + url);
        // Logs only whether a token exists, never its value.
        Log.d(TAG, "generateRequest,hasToken=" + !TextUtils.isEmpty(token));
        if (!TextUtils.isEmpty(token)) {
            // The token is sent as the raw header value, with no scheme prefix.
            builder.addHeader("Authorization", token);
        }

        if (body == null) {
            builder.get();
        } else {
            builder.post(body);
        }

        return builder.build();
    }

    /**
     * 生成登录用的Request对象，不携带Token
     *
     * @param url
     *         接口地址
     * @param body
     *         请求体，用于POST请求，若RequestBody为null则进行GET请求
     */
    private static Request generateRequestForLogin(String url, RequestBody body) {
        Request.Builder builder = new Request.Builder().url(url);

        if (body == null) {
            builder.get();
        } else {
            builder.post(body);
        }

        return builder.build();
    }

    /**
     * 将数据请求到统一调用这个函数
     */
    public static void get(String url, NetCallback callback) {
        client.newCall(generateRequest(url, null)).enqueue(callback);
    }

    /**
     * 将数据请求到统一调用这个函数
     */
    public static void post(String url, String json, NetCallback callback) {
        // mediaType marks the body as UTF-8 JSON; the json string is sent as given, without
        // validation.
        RequestBody body = RequestBody.create(mediaType, json);
        client.newCall(generateRequest(url, body)).enqueue(callback);
    }
    /**
     * 将数据请求到统一调用这个函数
     */
    public static void postForLogin(String url, String json, NetCallback callback) {
        RequestBody body = RequestBody.create(mediaType, json);
        // Unlike post, this skips the token header.
        client.newCall(generateRequestForLogin(url, body)).enqueue(callback);
    }

}
