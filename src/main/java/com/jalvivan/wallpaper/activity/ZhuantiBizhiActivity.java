/*
 * Shows the wallpapers for one fourth-level tag, passed in as the "fourthLevelTag" parcelable, in
 * a three-column staggered grid titled with the tag name. It requests one page of 10 from
 * wallpaper/list, using the tag's four level codes, and picks a grid adapter by matching the
 * first-level code against the category codes. Tapping an item opens BizhiYulanActivity with the
 * whole loaded list and the tapped position, so the preview pager starts there.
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

public class ZhuantiBizhiActivity extends BaseActivity {
    private String TAG;
    private FrameLayout flHaveNoWallpaper;
    private RecyclerView recyclerView;
    /**
     * Required: initView reads its name for the title and its codes for the request, and showBizhi
     * checks its first-level code.
     */
    private Tag fourthLevelTag;
    private final String wallpaperCode = "1BZ";
    private final String liveWallpaperCode = "1DTBZ";
    private final String chatBackgroundCode = "1LTBJ";
    private final String avatarCode = "1GXTX";
    private final String emojiCode = "1BQDQ";
    /**
     * Set in getBizhi before the request is sent, then read in showBizhi to choose the adapter.
     */
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhuanti_bizhi;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initView() {
        TAG = getLocalClassName();
        fourthLevelTag = getIntent().getParcelableExtra("fourthLevelTag");
        flHaveNoWallpaper = findViewById(R.id.fl_have_no_wallpaper);
        recyclerView = findViewById(R.id.recycler_view);
        TextView textView = findViewById(R.id.tv_title);
        // The title is the tag name with the 专题 suffix appended.
        textView.setText(fourthLevelTag.getName() + "专题");
        getBizhi(fourthLevelTag);
    }

    private String bizhiKey = "bizhi";

    /**
     * 获取壁纸
     */
    private void getBizhi(Tag tag) {
        JSONObject jsonObject = new JSONObject();
        type = tag.getFirstLevelTagCode();
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("type", tag.getFirstLevelTagCode())
                    .put("sndType", tag.getSndType())
                    .put("thdType", tag.getThdType())
                    .put("fthType", tag.getCode());
            jsonObject.put("param", jsonParam);
            // Only pageSize is sent, with no pageNum, so the grid shows a single page of up to 10
            // items.
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.BASE_URL + "wallpaper/list", jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error code and message are not shown; only a fixed text is
                        // displayed.
                        Toast.makeText(ZhuantiBizhiActivity.this, "getBizhi,onError=", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object object) {
                //返回字符串说明当前没有数据
                if (object instanceof String) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no data the grid is hidden; the empty-state frame is not
                            // touched here.
                            recyclerView.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                JSONArray jsonArray = (JSONArray) object;
                ArrayList<Tag> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    Tag tag = new Tag();
                    tag.setName(jsonObject.optString("name"));
                    tag.setUrl(jsonObject.optString("url"));
                    tag.setId(jsonObject.optString("id"));
                    tag.setFirstLevelTagCode(jsonObject.optString("type"));
                    list.add(tag);
                }
                // The callback may run off the main thread, so showBizhi moves all view work onto
                // it with runOnUiThread.
                showBizhi(list);
            }
        });
    }

    private void showBizhi(ArrayList<Tag> bizhiList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.VISIBLE);
                SimpleAdapter adapter = null;
                // Codes are matched with contains, so a type that embeds one of them also matches.
                // A type containing none leaves adapter null, and the list stays empty.
                if (type.contains(wallpaperCode) || type.contains(liveWallpaperCode) || type.contains(chatBackgroundCode)) {
                    adapter = new BizhiAdapter(ZhuantiBizhiActivity.this, R.layout.layout_bizhi, bizhiList);
                } else if (type.contains(avatarCode) || type.contains(emojiCode)) {
                    adapter = new GexingTouxiangAdapter(ZhuantiBizhiActivity.this, R.layout.layout_gexing_touxiang, bizhiList);
                }
                recyclerView.setAdapter(adapter);
                // The cast holds because an exact match on liveWallpaperCode also passes the contains check
                // that chose BizhiAdapter.
                if (fourthLevelTag.getFirstLevelTagCode().equals(liveWallpaperCode)) {
                    ((BizhiAdapter) adapter).setShowSun(true);
                }
                // The cast relies on the layout XML giving the RecyclerView a
                // StaggeredGridLayoutManager.
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                layoutManager.setSpanCount(3);
                layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                // The grid is configured before this check, so an unmatched type still leaves a
                // three-column manager with no adapter.
                if (adapter == null) {
                    return;
                }
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(ZhuantiBizhiActivity.this, BizhiYulanActivity.class);
                        // The index is sent as a String because BizhiYulanActivity parses it with
                        // Integer.parseInt. No ACTIVITY_TYPE or page extra is added, so the
                        // preview loads further pages through getBizhi, starting at page 1.
                        intent.putParcelableArrayListExtra(BizhiYulanActivity.bizhiKeyList, bizhiList);
                        intent.putExtra(BizhiYulanActivity.bizhiKeyIndex, position + "");
                        startActivity(intent);
                    }
                });
            }
        });

    }

    /**
     * Closes the screen for any view that invokes it.
     */
    public void onViewClick(View view) {
        finish();
    }
}
