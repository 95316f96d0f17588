/*
 * Loads a list of hot subjects from the server and shows them as a three-column staggered grid;
 * tapping one opens HotTopicsWallpaperActivity for that subject. initView binds the list and
 * starts getHotSubject, whose callback maps each JSON entry to a Tag carrying name, cover URL and
 * the type, sndType, thdType and code that identify the subject's items. showHotSubject then
 * builds the adapter on the UI thread and attaches the click handler that passes the chosen Tag as
 * the "fourthLevelTag" extra.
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
import com.jalvivan.wallpaper.adapter.HotSubjectAdapter;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门专题
 */
public class HotSubjectActivity extends BaseActivity {

    private String TAG;
    private RecyclerView recyclerView;

    @Override
    protected void initView() {
        // The log tag is taken from the activity's class name at runtime.
        TAG = getLocalClassName();
        recyclerView = findViewById(R.id.recycler_view);
        getHotSubject();//加载热门专题
    }

    public void onViewClick(View view) {
        finish();
    }

    private void getHotSubject() {
        JSONObject object = new JSONObject();
        try {
            // Only pageSize 10 is sent, with no page number or "param" wrapper.
            object.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.get_hot_subject, object.toString(), new NetCallback() {
            @Override
            public void onError(final int code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HotSubjectActivity.this, "initHotSubject,onError" + code + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object data) {
                Log.d(TAG, "initHotSubject,parse,data=" + data);
                // A String result is taken to mean no list came back, so the grid keeps whatever
                // it showed before (nothing on first load).
                if (data instanceof String) {
                    return;
                }
                JSONArray jsonArray = (JSONArray) data;
                List<Tag> hotSubjectList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    Tag tag = new Tag(jsonObject.optString("name"),
                            jsonObject.optString("coverImgUrl"));
                    //保存专题的大、中、小级类别，用来查这个专题下的壁纸或者表情
                    tag.setFirstLevelTagCode(jsonObject.optString("type"));
                    // sndType, thdType and code are kept so the next screen can send them back as
                    // its query.
                    tag.setSndType(jsonObject.optString("sndType"));
                    tag.setThdType(jsonObject.optString("thdType"));
                    tag.setCode(jsonObject.optString("code"));
                    hotSubjectList.add(tag);
                }
                // showHotSubject moves to the UI thread itself, so it can be called from this
                // callback directly.
                showHotSubject(hotSubjectList);
            }
        });
    }

    private void showHotSubject(final List<Tag> tagList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HotSubjectAdapter hotSubjectAdapter = new HotSubjectAdapter(HotSubjectActivity.this, tagList);
                recyclerView.setAdapter(hotSubjectAdapter);
                // The cast expects recycler_view to already carry a StaggeredGridLayoutManager;
                // only its span count and gap strategy are set here.
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                layoutManager.setSpanCount(3);
                // GAP_HANDLING_NONE stops the manager from moving items between columns to fill
                // gaps.
                layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                // One Intent is built per list and reused; each click overwrites the
                // "fourthLevelTag" extra before starting, so the tapped subject is always the one
                // sent.
                final Intent intent = new Intent(HotSubjectActivity.this, HotTopicsWallpaperActivity.class);
                hotSubjectAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Tag must be Parcelable, because the receiver reads it with
                        // getParcelableExtra.
                        intent.putExtra("fourthLevelTag", tagList.get(position));
                        // HotTopicsWallpaperActivity reads this extra back under the same key in
                        // its initView.
                        startActivity(intent);
                    }
                });
            };
        });
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_subject;
    }
}
