/*
 * Adapts an OkHttp Callback to the server's JSON envelope. A transport failure becomes onError
 * with code 0. A response body is parsed as a JSON object whose code field decides the outcome. On
 * code 0 the payload goes to parse as the result JSONObject, or else the list JSONArray, or else
 * result as text; any other code goes to onError with the msg field. With enqueue, these callbacks
 * run on an OkHttp worker thread, not the main thread.
 */
package com.jalvivan.wallpaper.netUtil;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetCallback implements Callback {

    private String TAG = "NetCallback";

    /**
     * 实现这个方法去处理Call返回的错误，将数据返回给UI
     *
     * @param code
     *         错误码，若是网络错误，则值为0
     * @param error
     *         错误描述
     */
    public abstract void onError(int code, String error);

    /**
     * 实现这个方法去处理Call返回的数据，将数据返回给UI
     *
     * @param result
     *         要解析的数据，可能是JSONObject、JSONArray或String
     */
    public abstract void parse(Object result);


    /**
     * 发生网络错误时调用这个函数
     */
    @Override
    public void onFailure(Call call, IOException e) {
        onError(0, "网络错误：" + e.getMessage());
        Log.d(TAG, call.request().url().toString() + "：" + e.getMessage());
    }


    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            onError(response.code(), "没有数据");
            return;
        }

        // string() reads the whole body into memory and can be called only once per response.
        String responseString = body.string();
        JSONObject responseJson = null;

        try {
            responseJson = new JSONObject(responseString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A body that is not a JSON object, such as an empty body or a bare array, ends here with
        // the HTTP status code.
        if (responseJson == null) {
            onError(response.code(), "数据格式错误");
            return;
        }

        // optInt returns 0 when code is missing, so a JSON object without a code field is treated
        // as success.
        int code = responseJson.optInt("code");
        String msg = responseJson.optString("msg");

        //请求成功后的逻辑，parse(result)
        if (code == 0) {

            JSONObject result = responseJson.optJSONObject("result");
            if (result != null) {
                parse(result);
                return;
            }

            JSONArray list = responseJson.optJSONArray("list");
            if (list != null) {
                parse(list);
                return;
            }


            String resultText = responseJson.optString("result");
            if (resultText != "") {
                parse(resultText);
                return;
            }

            parse("");
            return;
        }

        // A non-zero code, e.g. {"code":401,"msg":"x"}, reaches onError(401, "x") whatever the
        // HTTP status was.
        onError(code, msg);
    }

}
