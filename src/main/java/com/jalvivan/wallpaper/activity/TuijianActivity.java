/*
 * Loads a recommended wallpaper list from the server when the view is set up and shows it in a
 * three-column staggered grid. getTuijianBizhi posts a request with a page size of 10. Its parse
 * callback maps each JSON entry to a Tag and hands the list to showBizhi, which switches to the UI
 * thread before touching views. Tapping an item opens WallPaperVerticalScrollActivity with the
 * full list and the tapped position.
 */
package com.jalvivan.wallpaper.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.adapter.BaseAdapter;
import com.jalvivan.wallpaper.adapter.PaiHangBangAdapter;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuijianActivity extends BaseActivity {
    private static String bizhiKey = "bizhi";
    private String TAG;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tuijian;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initView() {
        // Log tag taken from the class name; the parse callback logs under it, so it is set before
        // the request starts.
        TAG = getLocalClassName();
        getTuijianBizhi();
    }

    /**
     * Closes the screen whichever view is passed in.
     */
    public void onViewClick(View view) {
        finish();
    }

    private void getTuijianBizhi() {
        JSONObject jsonObject = null;
        try {
            // The request body is just {"pageSize":10}; no page number is sent.
            jsonObject = new JSONObject().put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
            // parse treats the reply as a JSONArray, while onError only shows a toast and leaves
            // the grid empty.
            NetUtils.post(Constants.getTuiJian, jsonObject.toString(), new NetCallback() {
                @Override
                public void onError(int code, String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code and message are joined with no separator, e.g. code 500 and
                            // message "fail" show as "getTuijianBizhi,onError=500fail".
                            Toast.makeText(TuijianActivity.this, "getTuijianBizhi,onError=" + code + message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void parse(Object data) {
                    Log.d(TAG, "getTuijianBizhi,parse,data=" + data);
                    JSONArray dataArray = (JSONArray) data;
                    ArrayList<Tag> list = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.optJSONObject(i);
                        // Only type, sndType, url and id are copied; optString turns a missing key
                        // into an empty string rather than null.
                        Tag tag = new Tag();
                        tag.setFirstLevelTagCode(obj.optString("type"));
                        tag.setSndType(obj.optString("sndType"));
                        tag.setUrl(obj.optString("url"));
                        tag.setId(obj.optString("id"));
                        list.add(tag);
                    }
                    showBizhi(list);
                }
            });

    }
    private void showBizhi(final ArrayList<Tag> bizhiList) {
        // runOnUiThread is needed because showBizhi is called from the network parse callback, and
        // views may only be changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new adapter over bizhiList, replacing whatever the
                // RecyclerView showed before.
                PaiHangBangAdapter adapter = new PaiHangBangAdapter(TuijianActivity.this, R.layout.layout_pai_hang_bang, bizhiList);
                RecyclerView recyclerView = findViewById(R.id.recycler_view);
                recyclerView.setAdapter(adapter);
                adapter.setShowSun(true);
                // The cast requires recycler_view to already carry a StaggeredGridLayoutManager
                // from the layout; no manager is created here.
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                layoutManager.setSpanCount(3);
                // Three columns, and GAP_HANDLING_NONE keeps the manager from moving items to fill
                // gaps left by uneven item heights.
                layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(TuijianActivity.this, WallPaperVerticalScrollActivity.class);
                        // Passes the whole list, plus the tapped position as a String. The preview
                        // screen reads it with Integer.parseInt, and FIRST_TAG_CODE carries the tapped
                        // item's type.
                        intent.putParcelableArrayListExtra(WallPaperVerticalScrollActivity.bizhiKeyList, bizhiList);
                        intent.putExtra(WallPaperVerticalScrollActivity.bizhiKeyIndex, position + "");
                        intent.putExtra(WallpaperActivity.FIRST_TAG_CODE, bizhiList.get(position).getFirstLevelTagCode());
                        startActivity(intent);
                    }
                });
            }
        });


    }


}
