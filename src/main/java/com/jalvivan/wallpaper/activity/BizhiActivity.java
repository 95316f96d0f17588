/*
 * Shows a paged, three-column staggered grid of wallpaper or avatar items for a tag chosen by the
 * caller's intent extras. initView finds the views, installs the pull-to-refresh and load-more
 * listeners, then starts a refresh, which calls getBizhi. getBizhi posts a JSON query built from
 * the four tag codes and mPage. Its callback either shows the empty-state layout or turns the JSON
 * array into Tag objects for showBizhi. showBizhi builds the adapter once, chosen by the first tag
 * code, and afterwards replaces or appends data; mPage is shared by these steps and handed to the
 * preview screen on a tap.
 */
package com.jalvivan.wallpaper.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class BizhiActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SmartRefreshLayout mSmartRefresh;
    private SimpleAdapter<Tag> simpleAdapter;
    private String TAG;
    /**
     * Extra keys are read from this screen's intent and written again onto the preview intent, so
     * the next screen can query the same tags.
     */
    public static String FIRST_TAG_CODE = "firstTagCode";
    public static String SECOND_TAG_CODE = "secondTagCode";
    public static String THIRD_TAG_CODE = "thirdTagCode";
    public static String FOURTH_TAG_CODE = "fourthTagCode";
    public static String FOURTH_TAG_NAME = "fourthTagName";
    private String firstTagCode;
    public static String PAGE = "page";
    /**
     * Next page number to request: pull-to-refresh resets it to 1, and each non-empty response
     * advances it by one.
     */
    private int mPage = 1;
    /**
     * Action codes passed to getBizhi and compared in its callback: 0 replaces the list, 1 appends
     * a page.
     */
    private int mRefreshAction = 0;
    private int mLoadMoreAction = 1;
    private String bizhiKey = "bizhi";
    private LinearLayout llHaveNoWallpaper;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bizhi;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initView() {
        TAG = this.getLocalClassName();
        String fourthTagName = getIntent().getStringExtra(FOURTH_TAG_NAME);

        ((TextView) findViewById(R.id.tv_title)).setText(fourthTagName);
        llHaveNoWallpaper = findViewById(R.id.ll_have_no_wallpaper);
        recyclerView = findViewById(R.id.recycler_view);

        mSmartRefresh = findViewById(R.id.smartRefresh);

        initRefresh();
        // The listeners are set by initRefresh just above, so the refresh started here reaches
        // onRefresh and loads page 1.
        mSmartRefresh.autoRefresh();


    }

    private void initRefresh() {
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                getBizhi(mRefreshAction);
            }
        });

        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No reset here: mPage already points past the last page received.
                getBizhi(mLoadMoreAction);
            }
        });
    }

    private void getBizhi(int action) {
        // Re-read on every request; showBizhi later uses this field to pick the adapter.
        firstTagCode = getIntent().getStringExtra(FIRST_TAG_CODE);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            // The body is
            // {"param":{"type","sndType","thdType","fthType"},"pageSize":50,"pageNum":mPage}; an
            // absent extra gives null, and org.json's put with a null value leaves that key out.
            param.put("type", firstTagCode)
                    .put("sndType", getIntent().getStringExtra(SECOND_TAG_CODE))
                    .put("thdType", getIntent().getStringExtra(THIRD_TAG_CODE))
                    .put("fthType", getIntent().getStringExtra(FOURTH_TAG_CODE))
            ;
            jsonObject.put("param", param);

            jsonObject.put("pageSize", 50);
            jsonObject.put("pageNum", mPage);
        } catch (JSONException e) {
            // If building fails, the request below is still sent with whatever was added so far.
            e.printStackTrace();
        }
        Log.d(TAG, "getBizhi，jsonObject=" + jsonObject);
        // Each view change inside these callbacks is posted through runOnUiThread, except the
        // finish calls after parsing an array.
        NetUtils.post(Constants.BASE_URL + "wallpaper/list", jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "code,message=" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BizhiActivity.this, code + message, Toast.LENGTH_SHORT).show();
                        // The spinner of the pull or load-more that asked stops, marked failed.
                        mSmartRefresh.finishRefresh(false);
                        mSmartRefresh.finishLoadMore(false);
                    }
                });
            }

            @Override
            public void parse(Object data) {
                Log.d(TAG, "getBizhi,parse,data=" + data);
                // 返回字符串表示没有数据
                if (data instanceof String) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A string reply to the first page of a refresh means the tag has no
                            // items, so the empty layout replaces the grid. Any other string reply
                            // ends a load-more without advancing mPage. For example, with pages 1
                            // to 3 loaded, mPage is 4 and stays 4.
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
                    return;
                }
                // Any non-string data is treated as an array; optString gives an empty string for
                // a missing name, url, id or type.
                JSONArray jsonArray = (JSONArray) data;
                ArrayList<Tag> tagList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    Tag tag = new Tag();
                    tag.setName(item.optString("name"));
                    tag.setUrl(item.optString("url"));
                    tag.setId(item.optString("id"));
                    tag.setFirstLevelTagCode(item.optString("type"));
                    tagList.add(tag);
                }


                // After a refresh mPage becomes 1, then 2 below, so the next load-more asks for
                // page 2. A load-more that arrives with mPage 2 leaves it at 3.
                if (action == mRefreshAction) {
                    mPage = 1;
                    mSmartRefresh.finishRefresh();
                } else {

                    mSmartRefresh.finishLoadMore();
                }
                mPage++;
                // The action is passed on so showBizhi knows whether to replace or append.
                showBizhi(tagList, action);
            }
        });
    }

    private void showBizhi(ArrayList<Tag> tagList, int action) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llHaveNoWallpaper.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                Log.d(TAG, "firstTagCode=" + firstTagCode);

                // The adapter is built only on the first data. A first tag code outside the listed
                // cases leaves simpleAdapter null, so no click listener is set and the next
                // response enters this branch again.
                if (simpleAdapter == null) {
                    switch (firstTagCode) {
                        case "1BZ":
                        case "动态壁纸":
                        case "1DTBZ":
                        case "聊天背景":

                            simpleAdapter = new BizhiAdapter2(BizhiActivity.this, R.layout.layout_bizhi1, tagList);

                            break;
                        case "个性头像":
                        case "表情包":
                            simpleAdapter = new GexingTouxiangAdapter(BizhiActivity.this, R.layout.layout_gexing_touxiang, tagList);

                            break;
                    }
                    // Only the two dynamic-wallpaper codes turn on the sun icon, and only when the
                    // wallpaper adapter was chosen.
                    if ((firstTagCode.equals("1DTBZ") || firstTagCode.equals("动态壁纸")) && simpleAdapter instanceof BizhiAdapter2) {
                        ((BizhiAdapter2) simpleAdapter).setShowSunIcon(true);
                    }

                    recyclerView.setAdapter(simpleAdapter);
                    // This cast requires the RecyclerView to already hold a
                    // StaggeredGridLayoutManager.
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();


                    staggeredGridLayoutManager.setSpanCount(3);//设置为瀑布流3列

                    // With GAP_HANDLING_NONE the manager does not move items between columns to
                    // close gaps left by differing heights.
                    staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

                    if (simpleAdapter != null) {
                        simpleAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(BizhiActivity.this, BizhiYulanActivity.class);

                                // The preview screen gets the list the grid shows now, all pages
                                // loaded, and the tapped position, passed as a String. It also gets
                                // the same tag codes and mPage, the next page to request, so it can
                                // page on its own.
                                intent.putParcelableArrayListExtra(BizhiYulanActivity.bizhiKeyList, new ArrayList<>(simpleAdapter.getData()));
                                // The position goes over as a String, so the receiver must read it
                                // with getStringExtra.
                                intent.putExtra(BizhiYulanActivity.bizhiKeyIndex, "" + position);
                                intent.putExtra(FIRST_TAG_CODE, firstTagCode);
                                intent.putExtra(SECOND_TAG_CODE, getIntent().getStringExtra(SECOND_TAG_CODE));
                                intent.putExtra(THIRD_TAG_CODE, getIntent().getStringExtra(THIRD_TAG_CODE));
                                intent.putExtra(FOURTH_TAG_CODE, getIntent().getStringExtra(FOURTH_TAG_CODE));
                                intent.putExtra(PAGE, mPage);
                                startActivity(intent);

                            }
                        });
                    }
                } else {
                    // A refresh hands the new list to refreshData. A load-more appends the page
                    // with addData and then notifies the whole grid.
                    if (action == mRefreshAction) {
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
     * Any view click routed here closes the screen and returns to the caller.
     */
    public void onViewClick(View view) {
        finish();
    }
}
