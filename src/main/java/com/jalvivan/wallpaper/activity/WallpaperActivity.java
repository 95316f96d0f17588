/*
 * Shows a paged three-column staggered grid of images for a tag chosen earlier; its four tag codes
 * and title arrive as intent extras. initView wires the pull-to-refresh and load-more listeners,
 * then triggers an automatic refresh. Both paths call getBizhi, which posts a JSON page request
 * with the four codes and the current page number. The callback turns the returned array into Tag
 * items for showBizhi, which picks and installs an adapter on the first batch and afterwards
 * replaces or appends the data. mPage is shared by these callbacks and by the item click, which
 * opens the vertical viewer with every loaded item.
 */
package com.jalvivan.wallpaper.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.adapter.BaseAdapter;
import com.jalvivan.wallpaper.adapter.BizhiAdapter2;
import com.jalvivan.wallpaper.adapter.GexingTouxiangAdapter;
import com.jalvivan.wallpaper.adapter.SimpleAdapter;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SimpleAdapter<Tag> simpleAdapter;
    private String firstTagCode;
    private SmartRefreshLayout mSmartRefresh;
    /**
     * Next page number to request; it starts at 1 and advances only after a page arrives as an
     * array.
     */
    private int mPage = 1;
    /**
     * mRefreshAction and mLoadMoreAction tag each request, so the callback knows whether to
     * replace the list and end the refresh, or append and end the load-more.
     */
    private int mRefreshAction = 0;
    private int mLoadMoreAction = 1;
    /**
     * The tag-code keys are read from this activity's intent, and together with PAGE they name the
     * extras written into the intent that opens WallPaperVerticalScrollActivity.
     */
    public static String PAGE = "page";
    private LinearLayout llHaveNoWallpaper;
    public static String FIRST_TAG_CODE = "firstTagCode"; //一级分类
    public static String SECOND_TAG_CODE = "secondTagCode"; //二级分类
    public static String THIRD_TAG_CODE = "thirdTagCode";  //三级分类
    public static String FOURTH_TAG_CODE = "fourthTagCode"; //四级分类
    public static String FOURTH_TAG_NAME = "fourthTagName";
    private String bizhiKey = "bizhi";

    private String TAG;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bizhi;
    }


    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initView() {
        // TAG is taken from the class name at runtime, so it stays null until initView runs.
        TAG = this.getLocalClassName();
        TextView textView = findViewById(R.id.tv_title);
        String fourthTagName = getIntent().getStringExtra(FOURTH_TAG_NAME);
        // A missing FOURTH_TAG_NAME extra passes null, which TextView shows as an empty title.
        textView.setText(fourthTagName);
        llHaveNoWallpaper = findViewById(R.id.ll_have_no_wallpaper);
        recyclerView = findViewById(R.id.recycler_view);
        mSmartRefresh = findViewById(R.id.smartRefresh);
        initRefresh();
        // autoRefresh fires the refresh listener, so the first page loads through the same path as
        // a manual pull.
        mSmartRefresh.autoRefresh();
    }

    private void initRefresh(){
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before the request so that every pull asks for page 1 again.
                mPage = 1;
                getBizhi(mRefreshAction);
            }
        });
        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more sends mPage unchanged, since it was already advanced past the last
                // page received.
                getBizhi(mLoadMoreAction);
            }
        });
    }

    private void getBizhi(int action) {

        // Tag codes are read from the intent on every request; firstTagCode is also kept in a
        // field because showBizhi and the click handler use it.
        firstTagCode = getIntent().getStringExtra(FIRST_TAG_CODE);
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonParamObject = new JSONObject();
        try {
            jsonParamObject.put("type", firstTagCode);
            jsonParamObject.put("sndType", getIntent().getStringExtra(SECOND_TAG_CODE));
            jsonParamObject.put("thdType", getIntent().getStringExtra(THIRD_TAG_CODE));
            jsonParamObject.put("fthType", getIntent().getStringExtra(FOURTH_TAG_CODE));
            jsonObject.put("param", jsonParamObject);
            // Fixed page size of 50 with a 1-based pageNum, so with mPage 3 the server is asked
            // for items 101 to 150.
            jsonObject.put("pageSize", 50);
            jsonObject.put("pageNum", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getBizhi，jsonObject=" + jsonObject);
        NetUtils.post(Constants.get_wallpager, jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(final int code, final String message) {
                Log.d(TAG, "code,message=" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WallpaperActivity.this, code + message
                                , Toast.LENGTH_SHORT).show();
                        // The spinner of the pull or load-more that asked stops, marked failed.
                        mSmartRefresh.finishRefresh(false);
                        mSmartRefresh.finishLoadMore(false);
                    }
                });
            }

            @Override
            public void parse(Object result) {
                Log.d(TAG, "getBizhi,parse,data=" + result);
                // A String result means no items. On the first page of a refresh it shows the
                // empty view; otherwise it keeps the grid and ends the load-more. mPage is left
                // unchanged, so the next load-more asks for the same page again.
                if (result instanceof String) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mPage is 1 for any refresh because onRefresh resets it, so this
                            // branch covers every refresh that gets no array back.
                            if (action == mRefreshAction && mPage == 1) {

                                llHaveNoWallpaper.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                mSmartRefresh.finishRefresh();
                            } else {

                                llHaveNoWallpaper.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                mSmartRefresh.finishLoadMore();
                            }
                        }
                    });
                } else {

                    // Any other result is taken as a JSONArray whose items are copied into Tags by
                    // their name, url, id and type fields; optString yields an empty string for a
                    // missing field.
                    JSONArray jsonArray = (JSONArray) result;
                    final ArrayList<Tag> tagList = new ArrayList<>();
                    Tag tag = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.optJSONObject(i);
                        tag = new Tag();
                        tag.setName(jsonItem.optString("name"));
                        tag.setUrl(jsonItem.optString("url"));
                        tag.setId(jsonItem.optString("id"));
                        tag.setFirstLevelTagCode(jsonItem.optString("type"));
                        tagList.add(tag);
                    }
                    // Trace: a refresh receives page 1, sets mPage to 1 and then to 2; the next
                    // load-more requests page 2 and leaves mPage at 3.
                    if (action == mRefreshAction) {
                        mPage = 1;
                        mSmartRefresh.finishRefresh();
                    } else {
                        mSmartRefresh.finishLoadMore();
                    }
                    mPage += 1;
                    // The action is passed on so that showBizhi knows whether to replace or
                    // append.
                    showBizhi(tagList,action);
                }
            }
        });

    }


    private void showBizhi( final ArrayList<Tag> tagList,int action) {
        // All view and adapter changes are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llHaveNoWallpaper.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                Log.d(TAG, "firstTagCode=" + firstTagCode);
                // An adapter is chosen and attached only for the first batch; later batches reuse
                // it.
                if(simpleAdapter == null) {
                    // Which labels firstTagCode is matched against depends on whether BASE_URL
                    // equals Constants.release. Both switches lead to the same two choices:
                    // BizhiAdapter2 with layout_bizhi1, or GexingTouxiangAdapter with
                    // layout_gexing_touxiang.
                    if (Constants.BASE_URL.equals(Constants.release)) {
                        switch (firstTagCode) {
                            case "1BZ":
                            case "动态壁纸":
                            case "1DTBZ":
                            case "聊天背景":
                                simpleAdapter = new BizhiAdapter2(
                                        WallpaperActivity.this,
                                        R.layout.layout_bizhi1,
                                        tagList
                                );
                                break;
                            case "个性头像":
                            case "表情包":
                                simpleAdapter = new GexingTouxiangAdapter(
                                        WallpaperActivity.this,
                                        R.layout.layout_gexing_touxiang,
                                        tagList
                                );
                                break;
                        }
                    } else {

                        switch (firstTagCode) {
                            case "1BZ":
                            case "1DTBZ":
                            case "1LTBJ":
                                simpleAdapter = new BizhiAdapter2(
                                        WallpaperActivity.this,
                                        R.layout.layout_bizhi1,
                                        tagList
                                );
                                break;
                            case "1GXTX":
                            case "1BQDQ":
                                simpleAdapter = new GexingTouxiangAdapter(
                                        WallpaperActivity.this,
                                        R.layout.layout_gexing_touxiang,
                                        tagList
                                );
                                break;
                            default:
                                break;
                        }

                    }
                    //动态壁纸需要在右上角显示：播放搜索的图标
                    if (firstTagCode.equals("1DTBZ") || firstTagCode.equals("动态壁纸")){
                        ((BizhiAdapter2)simpleAdapter).setShowSunIcon(true);
                    }
                    recyclerView.setAdapter(simpleAdapter);
                    // The layout manager must already be a StaggeredGridLayoutManager, since it is
                    // cast here. It is set to three columns, with gap handling off so it does not
                    // move items to fill gaps.
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    staggeredGridLayoutManager.setSpanCount(3);
                    staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

                    // A first-level code matching no case leaves simpleAdapter null, and then no
                    // click listener is set.
                    if (simpleAdapter != null) {
                        simpleAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View v, int pos) {
                                // PAGE carries mPage, which is the next page to request, not the
                                // page holding the tapped item.
                                Intent intent = new Intent(WallpaperActivity.this, WallPaperVerticalScrollActivity.class);
                                // The list the grid shows now, all pages loaded. The index is
                                // sent as a String.
                                intent.putParcelableArrayListExtra(WallPaperVerticalScrollActivity.bizhiKeyList, new ArrayList<>(simpleAdapter.getData()));
                                intent.putExtra(WallPaperVerticalScrollActivity.bizhiKeyIndex, pos + "");
                                intent.putExtra(FIRST_TAG_CODE,firstTagCode);
                                intent.putExtra(SECOND_TAG_CODE,getIntent().getStringExtra(SECOND_TAG_CODE));
                                intent.putExtra(THIRD_TAG_CODE,getIntent().getStringExtra(THIRD_TAG_CODE));
                                intent.putExtra(FOURTH_TAG_CODE,getIntent().getStringExtra(FOURTH_TAG_CODE));
                                intent.putExtra(PAGE, mPage);

                                startActivity(intent);
                            }
                        });
                    }
                }else{
                    //不是第一次展示，则改变数据
                    if (action == mRefreshAction) {
                        // A refresh replaces the data through refreshData; a load-more appends and
                        // then reports the whole list as changed.
                        simpleAdapter.refreshData(tagList);
                    } else {
                        simpleAdapter.addData(tagList);
                        simpleAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Closes the screen for whichever view invokes it; the view argument is not read.
     */
    public void onViewClick(View view) {
        finish();
    }
}
