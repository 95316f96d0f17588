/*
 * Shows the user's favourite wallpapers in a staggered grid, fed page by page from a POST request,
 * with pull-to-refresh and load-more driven by a SmartRefreshLayout. initView wires the listeners
 * and calls autoRefresh, so the first page arrives through the refresh path. getShoucangBizhi
 * builds the request. Its callback either shows the empty state or turns each JSON item into a Tag
 * and hands the list to showBizhi, which updates the adapter on the UI thread. mPage is shared by
 * these steps: a refresh resets it to 1 and each list result advances it by one. Tapping an item
 * opens the vertical viewer with every loaded item.
 */
package com.jalvivan.wallpaper.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.adapter.BaseAdapter;
import com.jalvivan.wallpaper.adapter.BizhiAdapter;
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

/**
 * 收藏壁纸页面
 */
public class ShouCangActivity extends BaseActivity {
    /**
     * Next page to request. A refresh sets it to 1 and each list result adds one, so after a
     * refresh and one load-more it is 3.
     */
    private int mPage = 1;
    private int mSinglePageCount = 50;
    /**
     * Action codes carried by each request into its callbacks. The callbacks use them to pick
     * which spinner to stop and whether to replace or append the list.
     */
    private int mRefreshAction = 0;
    private int mLoadMoreAction = 1;
    private String TAG;
    private BizhiAdapter shoucangBizhiAdapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shou_cang;
    }
    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initView() {
        TAG = this.getLocalClassName();

        recyclerView = findViewById(R.id.recycler_view);
        mSmartRefreshLayout = findViewById(R.id.smartRefresh);

        // Listeners go in before autoRefresh, since autoRefresh fires onRefresh, which sends the
        // first request.
        initRefresh();

        mSmartRefreshLayout.autoRefresh();
    }

    private void initRefresh() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before the request so a refresh fetches page 1 again.
                mPage = 1;
                getShoucangBizhi(mRefreshAction);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more fetches the current mPage unchanged; only a list result advances it.
                getShoucangBizhi(mLoadMoreAction);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts one page request; action is captured by both callbacks below.
     */
    private void getShoucangBizhi(final int action) {
        JSONObject body = new JSONObject();
        try {
            // Sends e.g. {"pageNum":1,"param":{"starType":2},"pageSize":50}, the page size the preview
            // pages the same list with.
            body.put("pageNum", mPage).put("param", new JSONObject().put("starType", 2)).put("pageSize", mSinglePageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.get_shoucang_bizhi, body.toString(), new NetCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                // Toast and spinner calls go through runOnUiThread, as do the result handlers
                // below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code and message are joined with no separator, e.g. 500 and "timeout"
                        // read "500timeout".
                        Toast.makeText(ShouCangActivity.this, errorCode + msg, Toast.LENGTH_SHORT).show();
                        if (mRefreshAction == action) {
                            mSmartRefreshLayout.finishRefresh();
                        } else {
                            mSmartRefreshLayout.finishLoadMore();
                        }
                    }
                });
            }

            @Override
            public void parse(Object result) {
                Log.d(TAG, "getShoucangBizhi,parse,data=" + result);
                // A String payload means there are no favourites. On refresh the empty-state views
                // replace the list; either way the spinner stops. mPage is not advanced in either
                // case.
                if (result instanceof String) {
                    //暂无收藏壁纸
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRefreshAction == action) {
                                findViewById(R.id.iv_have_no_wallpaper).setVisibility(View.VISIBLE);
                                findViewById(R.id.tv_zanwu_data).setVisibility(View.VISIBLE);
                                findViewById(R.id.tv_qu_guangguang).setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                mSmartRefreshLayout.finishRefresh();
                            } else {
                                mSmartRefreshLayout.finishLoadMore();
                            }
                        }
                    });
                } else {
                    ArrayList<Tag> shoucanglist = new ArrayList<>();
                    // Any result that is not a String is cast to JSONArray. An empty array still
                    // goes to showBizhi, and on refresh that gives an empty grid rather than the
                    // empty-state views.
                    JSONArray data = (JSONArray) result;
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.optJSONObject(i);
                        // optString returns "" for missing keys. "type" becomes the first-level
                        // tag code, which is later sent to the detail page as FIRST_TAG_CODE.
                        Tag item = new Tag(jsonObject.optString("name"), null);
                        item.setUrl(jsonObject.optString("url"));
                        item.setFirstLevelTagCode(jsonObject.optString("type"));
                        item.setId(jsonObject.optString("id"));
                        shoucanglist.add(item);
                    }
                    showBizhi(shoucanglist, action);
                }
            }

        });

    }

    private void showBizhi(ArrayList<Tag> bizhi, int action) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is built on the first result and reused after; later results only
                // change its data.
                if (shoucangBizhiAdapter == null) {
                    shoucangBizhiAdapter = new BizhiAdapter(ShouCangActivity.this, R.layout.layout_bizhi, bizhi);
                    recyclerView.setAdapter(shoucangBizhiAdapter);

                    // The layout manager is not set here, so it must come from the layout file as
                    // a StaggeredGridLayoutManager for this cast to work.
                    StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    //设置这个属性值是防止item跳动
                    gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

                }

                if (action == mRefreshAction) {
                    //刷新
                    mPage = 1;
                    mSmartRefreshLayout.finishRefresh();
                    // The list comes back in place of the empty state an earlier refresh showed.
                    findViewById(R.id.iv_have_no_wallpaper).setVisibility(View.GONE);
                    findViewById(R.id.tv_zanwu_data).setVisibility(View.GONE);
                    findViewById(R.id.tv_qu_guangguang).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Refresh replaces the whole list; load-more below appends to it.
                    shoucangBizhiAdapter.clearData();
                    shoucangBizhiAdapter.addData(bizhi);
                } else {
                    shoucangBizhiAdapter.addData(bizhi);
                    mSmartRefreshLayout.finishLoadMore();
                }
                // Runs for both actions, so each list result moves on to the following page.
                mPage++;

                // The listener is replaced on every result; it opens the whole grid, since positions
                // count every page loaded so far.
                shoucangBizhiAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Copies the adapter's current items, every page loaded so far, into the
                        // list passed to the viewer.
                        ArrayList<Tag> bizhi = new ArrayList<>(shoucangBizhiAdapter.getData());
                        //启动具体壁纸页面
                        Intent intent = new Intent(ShouCangActivity.this, WallPaperVerticalScrollActivity.class);
                        intent.putParcelableArrayListExtra(WallPaperVerticalScrollActivity.bizhiKeyList, bizhi);
                        // The index travels as a String, e.g. position 7 becomes "7".
                        intent.putExtra(WallPaperVerticalScrollActivity.bizhiKeyIndex, "" + position);
                        intent.putExtra(WallpaperActivity.FIRST_TAG_CODE, bizhi.get(position).getFirstLevelTagCode());
                        // Passes the next page to request, e.g. 3 once two pages are shown.
                        intent.putExtra(WallpaperActivity.PAGE, mPage);

                        // The viewer receives the caller's simple class name, "ShouCangActivity".
                        intent.putExtra(WallPaperVerticalScrollActivity.ACTIVITY_TYPE, ShouCangActivity.class.getSimpleName());

                        startActivity(intent);
                    }
                });

            }
        });
    }
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            // tv_qu_guangguang, one of the empty-state views, closes this page with RESULT_OK for
            // the caller to handle.
            case R.id.tv_qu_guangguang:
                setResult(RESULT_OK);
                finish();
                break;

        }

    }
}
