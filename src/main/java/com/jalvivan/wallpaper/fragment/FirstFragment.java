/*
 * Shows a paged, pull-to-refresh grid of items for one first-level tag code. The tag code and a
 * data type come from getInstance. Pulling to refresh or scrolling to load more calls getBizhi,
 * which posts a page request to the endpoint picked by the data type and turns the returned JSON
 * array into Tag objects. It then hands them to showBizhi on the UI thread. The adapter is built
 * once, on the first array result, with its kind chosen from the tag code; later results replace
 * or extend its data. mPage is shared by all these steps and holds the next page to fetch.
 */
package com.jalvivan.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.activity.WallPaperVerticalScrollActivity;
import com.jalvivan.wallpaper.activity.WallpaperActivity;
import com.jalvivan.wallpaper.adapter.BaseAdapter;
import com.jalvivan.wallpaper.adapter.BizhiAdapter;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstFragment extends Fragment {
    /**
     * Bundle key for the tag code, also reused as the intent extra key when an item is opened.
     */
    public static String firstTagCodeKey = "firstTagCode";
    private View contentView;
    private String firstTagCode;
    private static String dataTypeKey = "dataType";
    private static String bizhiKey = "bizhi";
    /**
     * In getBizhi, 1 selects the ranking endpoint and 2 the wallpaper endpoint; it stays -1 until
     * onCreate reads the arguments.
     */
    private int dataType = -1;
    private RecyclerView rvBizhi;
    private SimpleAdapter<Tag> simpleAdapter;
    private FrameLayout flHaveNoWallpaper;//如果没有壁纸，则显示没有壁纸
    /**
     * Both fields are overwritten for each item of every parsed page, so after parsing they hold
     * the last item only.
     */
    private JSONObject itemJson;
    private Tag tag;
    /**
     * These five codes are used only in the non-release branch of showBizhi, where a tag code
     * matches if it contains one of them.
     */
    private final String wallpaperCode = "1BZ";//壁纸
    private final String liveWallpaperCode = "1DTBZ";//动态壁纸
    private final String chatBackgroundCode = "1LTBJ";//聊天背景
    private final String avatarCode = "1GXTX";//个性头像
    private final String emojiCode = "1BQDQ";//表情包


    private SmartRefreshLayout mSmartRefresh;
    /**
     * Next page number to request. It is reset to 1 on refresh and incremented after each array
     * result, so after a refreshed first page it is 2.
     */
    private int mPage = 1;
    /**
     * These two values tell the callbacks whether to finish the refresh or the load-more
     * animation, and whether to replace or append data.
     */
    private int mRefreshAction = 0;//刷新动作
    private int mLoadMoreAction = 1;//加载更多动作

    private String TAG = "FirstFragment";

    /**
     * The fragment should be created through this method so that onCreate finds both arguments in
     * its bundle.
     */
    public static FirstFragment getInstance(String firstTagCode, int dataType) {
        Bundle args = new Bundle();
        args.putString(firstTagCodeKey, firstTagCode);
        args.putInt(dataTypeKey, dataType);
        FirstFragment fragment = new FirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() holds these values only when the fragment came from getInstance.
        firstTagCode = getArguments().getString(firstTagCodeKey);
        dataType = getArguments().getInt(dataTypeKey);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_first, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are looked up here, so initRefresh and every later callback depend on
        // onViewCreated having run.
        rvBizhi = contentView.findViewById(R.id.recycler_view);
        flHaveNoWallpaper = contentView.findViewById(R.id.fl_have_no_wallpaper);
        mSmartRefresh = contentView.findViewById(R.id.smartRefresh);
        initRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Showing the fragment again starts a refresh, which runs the refresh listener and
            // reloads page 1.
            mSmartRefresh.autoRefresh();
        }
    }

    private void initRefresh() {
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The page is reset before the request so that the request body asks for page 1.
                mPage = 1;
                getBizhi(mRefreshAction);
            }
        });
        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more sends the current mPage, which the last array result left pointing at
                // the next page.
                getBizhi(mLoadMoreAction);
            }
        });
    }

    /**
     * Page name reported to the analytics agent in onResume and onPause.
     */
    private static String fragmentName = "人气排行、中壁纸标签fragment";

    private void getBizhi(int action) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject param = new JSONObject().put("type", firstTagCode);
            // The request body is {"pageSize":12,"param":{"type":<tag code>},"pageNum":<mPage>}.
            jsonObject.put("pageSize", 12).put("param", param).put("pageNum", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postUrl = null;
        if (dataType == 1) {
            //人气排行
            postUrl = Constants.GET_PAI_HANG_BANG;
        } else if (dataType == 2) {
            postUrl = Constants.get_wallpager;
        }
        NetUtils.post(postUrl, jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int code, String msg) {
                // The screen may have been left before the answer came.
                if (getActivity() == null) {
                    return;
                }
                // The toast and the refresh layout calls are posted to the UI thread, and the
                // activity is checked again once the runnable runs.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // The code and message are joined without a separator, so 500 and "error"
                        // show as "500error".
                        Toast.makeText(getContext(), code + msg, Toast.LENGTH_SHORT).show();
                        if (action == mRefreshAction) {
                            mSmartRefresh.finishRefresh();
                        } else {
                            mSmartRefresh.finishLoadMore();
                        }
                    }
                });
            }

            @Override
            public void parse(Object result) {
                if (getActivity() == null) {
                    return;
                }
                // A String result means there are no items; any other result is parsed as an array
                // below.
                if (result instanceof String) {
                    //没有数据
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty first page shows the empty view. An empty later page keeps
                            // the current list and hides the empty view.
                            if (mPage == 1) {
                                flHaveNoWallpaper.setVisibility(View.VISIBLE);//第一页没有数据，
                                mSmartRefresh.finishRefresh();
                            } else {
                                //加载更多时，不显示没有壁纸
                                flHaveNoWallpaper.setVisibility(View.GONE);
                                mSmartRefresh.finishLoadMore();
                            }
                        }
                    });
                    return;
                }
                ArrayList<Tag> tagList = new ArrayList<>();
                // Any result that is not a String is cast to a JSONArray of item objects.
                JSONArray jsonArray = (JSONArray) result;
                for (int i = 0; i < jsonArray.length(); i++) {
                    itemJson = jsonArray.optJSONObject(i);
                    // Each item maps name, url, type and id into a Tag; optString gives an empty
                    // string for a missing key.
                    tag = new Tag(itemJson.optString("name"), null);
                    tag.setUrl(itemJson.optString("url"));
                    tag.setFirstLevelTagCode(itemJson.optString("type"));
                    tag.setId(itemJson.optString("id"));
                    tagList.add(tag);
                }
                if (action == mRefreshAction) {//刷新
                    // Refresh sets the page back to 1, so the increment below makes the next
                    // load-more request ask for page 2.
                    mPage = 1;
                    mSmartRefresh.finishRefresh();
                } else {//加载更多
                    mSmartRefresh.finishLoadMore();
                }
                // The page is incremented for every array result, even an empty one.
                mPage++;
                // showBizhi receives the action so it can replace the data on refresh and append
                // it on load more.
                showBizhi(tagList, action);
            }
        });
    }

    private void showBizhi(ArrayList<Tag> tagList, int action) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // Any array result hides the empty view, even one with no items.
                flHaveNoWallpaper.setVisibility(View.GONE);
                // The adapter and its click listener are set up only on the first result; later
                // results go to the else branch.
                if (simpleAdapter == null) {
                    Log.d(TAG, "showBizhi,firstTagCode=" + firstTagCode);
                    // With the release base URL, codes are matched exactly. Otherwise they are
                    // matched by substring against wallpaperCode to emojiCode.
                    if (Constants.BASE_URL.equals(Constants.release)) {
                        switch (firstTagCode) {
                            // Cases with no statements fall through, so the first three codes
                            // share BizhiAdapter2 and the next two share GexingTouxiangAdapter.
                            case "动态壁纸":
                                //动态壁纸
                            case "1BZ":
                                //壁纸
                            case "聊天背景":
                                //聊天背景
                                simpleAdapter = new BizhiAdapter2(getActivity(), R.layout.layout_bizhi1, tagList);
                                break;
                            case "表情包":
                                //表情包
                            case "个性头像":
                                //个性头像
                                simpleAdapter = new GexingTouxiangAdapter(getActivity(), R.layout.layout_gexing_touxiang, tagList);
                                break;
                        }
                    } else {
                        // Codes containing liveWallpaperCode also get a BizhiAdapter here, which the cast
                        // below relies on.
                        if (firstTagCode.contains(wallpaperCode) || firstTagCode.contains(liveWallpaperCode) || firstTagCode.contains(chatBackgroundCode)) {
                            simpleAdapter = new BizhiAdapter(getContext(), R.layout.layout_bizhi, tagList);
                        } else if (firstTagCode.contains(avatarCode) || firstTagCode.contains(emojiCode)) {
                            simpleAdapter = new GexingTouxiangAdapter(getContext(), R.layout.layout_gexing_touxiang, tagList);
                        }
                        //动态壁纸
                        if (firstTagCode.contains(liveWallpaperCode)) {
                            ((BizhiAdapter) simpleAdapter).setShowSun(true);
                        }
                    }
                    rvBizhi.setAdapter(simpleAdapter);
                    // The cast needs the RecyclerView's layout manager to already be a
                    // StaggeredGridLayoutManager; here it is set to three columns.
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) rvBizhi.getLayoutManager();
                    layoutManager.setSpanCount(3);
                    // GAP_HANDLING_NONE stops the staggered grid from moving items between columns
                    // to fill gaps.
                    layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                    // A code that none of the branches above knows gets no adapter, so the grid
                    // stays empty.
                    if (simpleAdapter == null) {
                        return;
                    }
                    simpleAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(getContext(), WallPaperVerticalScrollActivity.class);
                            // The activity gets a new list holding the adapter's current items,
                            // the clicked position as a string, the tag code and mPage, the next
                            // page to fetch.
                            intent.putParcelableArrayListExtra(WallPaperVerticalScrollActivity.bizhiKeyList, new ArrayList<>(simpleAdapter.getData()));
                            intent.putExtra(WallPaperVerticalScrollActivity.bizhiKeyIndex, "" + position);
                            intent.putExtra(firstTagCodeKey, firstTagCode);
                            intent.putExtra(WallpaperActivity.PAGE, mPage);
                            startActivity(intent);
                        }
                    });
                } else {
                    if (action == mRefreshAction) {
                        // Refresh replaces the whole list, while load more appends to it and then
                        // notifies the adapter of the change.
                        simpleAdapter.refreshData(tagList);
                    } else {
                        simpleAdapter.addData(tagList);
                        simpleAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the time the fragment is resumed under
        // fragmentName.
        MobclickAgent.onPageStart(fragmentName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(fragmentName);
    }
}
