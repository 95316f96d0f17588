/*
 * Shows the wallpapers or images that belong to one hot subject. initView reads the subject Tag
 * passed as "fourthLevelTag", titles the screen with its name plus "专题", and calls getBizhi, which
 * posts the subject's four category codes and stores its top-level type in the field type. The
 * callback turns each returned item into a Tag and hands the list to showBizhi, which on the UI
 * thread picks an adapter and item layout by matching type against category codes and names, and
 * opens WallPaperVerticalScrollActivity at the tapped position with the whole list.
 */
package com.jalvivan.wallpaper.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.adapter.BaseAdapter;
import com.jalvivan.wallpaper.adapter.BizhiAdapter;
import com.jalvivan.wallpaper.adapter.BizhiAdapter2;
import com.jalvivan.wallpaper.adapter.GexingTouxiangAdapter;
import com.jalvivan.wallpaper.adapter.SimpleAdapter;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门专题下的壁纸列表
 */
public class HotTopicsWallpaperActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private String TAG;
    private FrameLayout flHaveNoWallpaper;

    /**
     * Set once in initView from the intent and dereferenced there at once, so the screen needs
     * this extra to be present.
     */
    private Tag fourthLevelTag;
    /**
     * Written in getBizhi before the request goes out and read in showBizhi, so it holds the type
     * of the subject being shown.
     */
    private String type;//大级类别

    /**
     * These codes are matched with contains in showBizhi, so a type only has to include one of
     * them.
     */
    private final String wallpaperCode = "1BZ";//风景壁纸
    private final String liveWallpaperCode = "1DTBZ";//动态壁纸
    private final String chatBackgroundCode = "1LTBJ";//炫酷来电
    private final String avatarCode = "1GXTX";//个性头像
    private final String emojiCode = "1BQDQ";//表情斗图

    private String bizhiKey = "bizhi";

    @Override
    protected void initView() {
        TAG = getLocalClassName();
        // The extra is read as a Parcelable under the same key HotSubjectActivity writes.
        fourthLevelTag = getIntent().getParcelableExtra("fourthLevelTag");
        flHaveNoWallpaper = findViewById(R.id.fl_have_no_wallpaper);
        recyclerView = findViewById(R.id.recycler_view);
        TextView tvTitle = findViewById(R.id.tv_title);
        // A subject named "风景" is titled "风景专题".
        tvTitle.setText(fourthLevelTag.getName() + "专题");
        getBizhi(fourthLevelTag);//加载壁纸
    }

    public void onViewClick(View view) {
        finish();
    }

    private void getBizhi(Tag fourthLevelTag) {
        JSONObject object = new JSONObject();
        //大级类别
        type = fourthLevelTag.getFirstLevelTagCode();
        try {
            JSONObject param = new JSONObject();
            param.put("type", fourthLevelTag.getFirstLevelTagCode());
            param.put("sndType", fourthLevelTag.getSndType());
            param.put("thdType", fourthLevelTag.getThdType());
            param.put("fthType", fourthLevelTag.getCode());
            // The body has the shape
            // {"param":{"type":…,"sndType":…,"thdType":…,"fthType":…},"pageSize":10}, with fthType
            // carrying the subject's own code.
            object.put("param", param).put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.get_wallpager, object.toString(), new NetCallback() {
            @Override
            public void onError(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error code and message are not included in this toast.
                        Toast.makeText(HotTopicsWallpaperActivity.this, "getBizhi,onError=", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object data) {
                // A String result is taken to mean no items, and the list is hidden; showBizhi
                // makes it visible again when items arrive.
                if (data instanceof String) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                // Each item keeps name, url, id and its own type for the viewer screen.
                JSONArray bizhiJsonArray = (JSONArray) data;
                ArrayList<Tag> bizhiList = new ArrayList<>();
                for (int i = 0; i < bizhiJsonArray.length(); i++) {
                    JSONObject jsonObject = bizhiJsonArray.optJSONObject(i);
                    Tag tag = new Tag();
                    tag.setName(jsonObject.optString("name"));
                    tag.setUrl(jsonObject.optString("url"));
                    tag.setId(jsonObject.optString("id"));
                    tag.setFirstLevelTagCode(jsonObject.optString("type"));
                    bizhiList.add(tag);
                }
                showBizhi(bizhiList);
            }
        });
    }

    /**
     * 根据壁纸类型加载不同的布局
     */
    private void showBizhi(final ArrayList<Tag> bizhiList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.VISIBLE);
                SimpleAdapter adapter = null;
                // The code checks run first, so a type containing "1DTBZ" or "1LTBJ" gets
                // BizhiAdapter here; the later name checks for "动态壁纸" or "聊天背景" only apply when
                // none of the first three codes is present. Because contains is used, a type such
                // as "1BZ01" still takes this branch.
                if (type.contains(wallpaperCode) || type.contains(liveWallpaperCode) || type.contains(chatBackgroundCode)) {
                    //加载风景壁纸、动态壁纸、炫酷来电
                    adapter = new BizhiAdapter(HotTopicsWallpaperActivity.this, R.layout.layout_bizhi, bizhiList);
                } else if (type.contains(avatarCode) || type.contains(emojiCode) || type.contains("个性头像") || type.contains("表情包")) {
                    //加载个性头像、表情斗图
                    adapter = new GexingTouxiangAdapter(HotTopicsWallpaperActivity.this, R.layout.layout_gexing_touxiang, bizhiList);
                } else if (type.contains("动态壁纸") || type.contains("聊天背景")) {
                    //加载动态壁纸
                    adapter = new BizhiAdapter2(HotTopicsWallpaperActivity.this, R.layout.layout_bizhi1, bizhiList);
                }
                // A null adapter here leaves the list empty.
                recyclerView.setAdapter(adapter);
                //如果是动态壁纸
                if (fourthLevelTag.getFirstLevelTagCode().equals(liveWallpaperCode)) {
                    ((BizhiAdapter) adapter).setShowSun(true);
                }
                // The cast expects recycler_view to already carry a StaggeredGridLayoutManager;
                // the grid is set to 3 columns with no gap rebalancing.
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                layoutManager.setSpanCount(3);
                layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                // A type that none of the branches above knows gets no adapter, so the list stays
                // empty and has nothing to click.
                if (adapter == null) {
                    return;
                }
                // Every adapter built above opens the same vertical viewer on click.
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        Intent intent = new Intent(HotTopicsWallpaperActivity.this, WallPaperVerticalScrollActivity.class);
                        // The full list is passed along so the viewer can scroll through all
                        // items, not only the tapped one.
                        intent.putParcelableArrayListExtra(WallPaperVerticalScrollActivity.bizhiKeyList, bizhiList);
                        // The index is sent as a String, e.g. position 4 becomes "4".
                        intent.putExtra(WallPaperVerticalScrollActivity.bizhiKeyIndex, position + "");
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhuanti_bizhi;
    }
}
