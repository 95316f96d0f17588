/*
 * Shows a list of wallpapers as a vertical, one-item-per-swipe pager, starting from the item the
 * caller picked. The caller passes the starting list, the index and the page number as Intent
 * extras. When the user settles on the last item, it fetches another page of 50 from one of three
 * endpoints, chosen by the ACTIVITY_TYPE extra. Each response is parsed on the network callback,
 * mapped Tag to PreviewBean, and then appended on the UI thread, where mPage is also advanced. The
 * activity closes itself if the storage permission group is refused, or after a successful login
 * result.
 */
package com.jalvivan.wallpaper.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.adapter.PreViewWallPaperAdapter;
import com.jalvivan.wallpaper.bean.PreviewBean;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.bean.User;
import com.jalvivan.wallpaper.fragment.MineFragment;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wkp.runtimepermissions.callback.PermissionCallBack;
import com.wkp.runtimepermissions.util.RuntimePermissionUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which calls getLayoutId, initTitleBar and initView. Clicks on the back
 * arrow arrive through onClick.
 */
public class BizhiYulanActivity extends BaseActivity implements Serializable,View.OnClickListener{
    private ImageView mIvBack;
    private RecyclerView mRvImageList;
    private PreViewWallPaperAdapter mPreViewAdapter;
    private SmartRefreshLayout mSmartRefresh;
    /**
     * Intent extra key for the ArrayList of Tag parcelables that seeds the pager;
     * ZhuantiBizhiActivity fills it when an item is tapped.
     */
    public static String bizhiKeyList = "bizhi_list";
    /**
     * The index travels as a String (for example "3", from position + "") and is parsed with
     * Integer.parseInt in initView.
     */
    public static String bizhiKeyIndex = "bizhi_index";
    /**
     * Extra naming the launching screen by its simple class name; autoLoadMore compares it against
     * mDownloadActivity and mShoucangActivity to pick the endpoint.
     */
    public static String ACTIVITY_TYPE = "activity_type";
    private String TAG;
    private int REQUEST_PREVIEW_WALLPAPER = 1;
    private int REQUEST_SET_LIVE_WALLPAPER = 2;

    private String wallpaperCode = "1BZ";
    private String liveWallpaperCode = "1DTBZ";

    private String chatBackgroundCode = "1LTBJ";

    private String avatarCode = "1GXTX";

    private String emojiCode = "1BQDQ";

    /**
     * Stays -1 when the index extra is absent or empty; otherwise it holds the parsed position
     * that initAdapter scrolls to.
     */
    private int mIndex = -1;
    private Tag tag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bizhi_yulan;
    }

    @Override
    protected void initTitleBar() {
    }

    /**
     * Page number sent as pageNum on the next request. It starts from the BizhiActivity.PAGE
     * extra, default 1, and goes up by one only after a response that carries a JSON array.
     */
    private int mPage = 1;
    private int mRefreshAction = 0;//刷新
    private int mLoadMoreAction = 1;//加载更多

    /**
     * Simple class names, so they match only if the launcher put exactly getSimpleName() into
     * ACTIVITY_TYPE.
     */
    public String mDownloadActivity = DownloadHistoryActivity.class.getSimpleName();
    public String mShoucangActivity = ShouCangActivity.class.getSimpleName();
    /**
     * Empty unless ACTIVITY_TYPE is supplied, in which case autoLoadMore falls through to
     * getBizhi.
     */
    private String mActivityType = "";

    @Override
    protected void initView() {
        TAG = getLocalClassName();
        if (!TextUtils.isEmpty(getIntent().getStringExtra(bizhiKeyIndex))) {
            // A non-numeric index string makes parseInt throw NumberFormatException here, during
            // initView.
            mIndex = Integer.parseInt(getIntent().getStringExtra(bizhiKeyIndex));
        }
        mPage = getIntent().getIntExtra(BizhiActivity.PAGE,1);
        if (getIntent().getStringExtra(ACTIVITY_TYPE)!=null){
            mActivityType = getIntent().getStringExtra(ACTIVITY_TYPE);
        }
        mIvBack = findViewById(R.id.iv_go_back);
        mRvImageList = findViewById(R.id.recyclerView);
        mSmartRefresh = findViewById(R.id.smartRefresh);
        mIvBack.setOnClickListener(this);
        // The pager is built before the permission check, so the list is already shown while the
        // permission callback is pending.
        initAdapter();
        requestPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login result is forwarded: the caller receives RESULT_OK with "login"
        // set to true, and this screen closes. Any other result is just passed to super.
        if (Activity.RESULT_OK == resultCode && requestCode == MineFragment.REQUEST_LOGIN) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("login", true);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            default:
                break;
        }
    }

    private PagerSnapHelper pagerSnapHelper;
    private LinearLayoutManager layoutManager;
    private void initAdapter() {
        // The launcher must supply this list, because the loop below calls size() on it. Each Tag
        // is wrapped in a PreviewBean before it reaches the adapter.
        ArrayList<Tag> bizhiList = getIntent().getParcelableArrayListExtra(bizhiKeyList);
        mPreViewAdapter = new PreViewWallPaperAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        // A vertical LinearLayoutManager together with the PagerSnapHelper below makes the list
        // act as a vertical pager that settles on a single item after each fling.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvImageList.setLayoutManager(layoutManager);
        pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRvImageList);
        ArrayList<PreviewBean> list = new ArrayList<>();
        for (int i = 0; i < bizhiList.size(); i++) {
            PreviewBean bean = new PreviewBean();
            bean.setTag(bizhiList.get(i));
            list.add(bean);
        }
        mPreViewAdapter.setList(list);
        mRvImageList.setAdapter(mPreViewAdapter);
        // Jumps straight to the item tapped on the previous screen, without a scroll animation.
        mRvImageList.scrollToPosition(mIndex);

        // Paging is driven here rather than by the adapter's load-more module or SmartRefresh,
        // both of which are switched off.
        mRvImageList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            //定义变量记录当前第几页,默认为-1
            private int currentPage = -1;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            //用于监听滑动停止
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //找到当前页
                    View snapView = pagerSnapHelper.findSnapView(layoutManager);
                    // The snapped view is the item the PagerSnapHelper centred on, so its adapter
                    // position is the page the user now sees.
                    int position = layoutManager.getPosition(snapView);
                    Log.d(TAG, "currentPage---" + currentPage);
                    currentPage = position;
                    // Tells the adapter which item is now current each time scrolling stops.
                    mPreViewAdapter.upDataItem(currentPage);
                }
                // Example: with 50 items loaded, settling on position 49 gives 49 + 1 == 50, so
                // the next page is requested. With an empty adapter, the initial -1 + 1 == 0 also
                // matches.
                if (currentPage + 1 == mPreViewAdapter.getData().size()) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The progress indicator shown here is dismissed by every response and
                        // error path of the three request methods.
                        showProgress(true);
                        autoLoadMore();
                    }
                    Log.d(TAG, "curr---" + currentPage + 1);
                }
            }

        });
        initRefresh();
        // The adapter's own load-more is disabled so it does not compete with the scroll
        // listener's trigger.
        mPreViewAdapter.getLoadMoreModule().setEnableLoadMore(false);
        mPreViewAdapter.getLoadMoreModule().setAutoLoadMore(false);
    }

    private void initRefresh(){
        // Both gestures are off, so the listeners below take effect only if these flags are turned
        // on again.
        mSmartRefresh.setEnableRefresh(false);
        mSmartRefresh.setEnableLoadMore(false);
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Closes the refresh header after a 100 ms delay without reloading any data.
                refreshLayout.finishRefresh(100);
            }
        });
        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });
    }

    private void autoLoadMore() {
        // Download history and favourites each have their own endpoint; any other type, including
        // the empty default, loads the category list.
        if (mDownloadActivity.equals(mActivityType)) {
            getUserDownloadRecord();
        } else if (mShoucangActivity.equals(mActivityType)) {
            getShoucangBizhi();
        } else {
            getBizhi();
        }
    }

    private void requestPermission() {
        // If the storage permission group is refused, the result is false and the activity closes.
        RuntimePermissionUtil.checkPermissions(this, Manifest.permission_group.STORAGE, new PermissionCallBack() {
            @Override
            public void onCheckPermissionResult(boolean result) {
            //如果是正常运行时权限，则result为true说明权限允许，为false，权限拒绝
                if (!result) {
                    finish();
                }
            }
        });
    }

    /**
     * 加载壁纸
     */
    private void getBizhi() {
        // The four tag codes come from the extras that BizhiActivity defines, so the next page
        // matches the category the user was browsing.
        String type = getIntent().getStringExtra(BizhiActivity.FIRST_TAG_CODE);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("type", type)
                    .put("sndType", getIntent().getStringExtra(BizhiActivity.SECOND_TAG_CODE))
                    .put("thdType", getIntent().getStringExtra(BizhiActivity.THIRD_TAG_CODE))
                    .put("fthType", getIntent().getStringExtra(BizhiActivity.FOURTH_TAG_CODE));
            jsonObject.put("param", jsonParam);
            // The page size stays 50 across requests, so pageNum = mPage selects the next block of
            // 50 on the server.
            jsonObject.put("pageSize", 50);
            jsonObject.put("pageNum", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getBizhi，jsonObject=" + jsonObject);
        // NetCallback reports either onError or parse; both paths end with dismissProgress on the
        // UI thread.
        NetUtils.post(Constants.BASE_URL + "wallpaper/list", jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "code,message=" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BizhiYulanActivity.this, code + message, Toast.LENGTH_SHORT).show();
                        dismissProgress();
                    }
                });
            }

            @Override
            public void parse(Object object) {
                Log.d(TAG, "getBizhi,parse,data=" + object);
                //返回字符串说明当前没有数据
                if (object instanceof String) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    });
                    return;
                } else {
                    // Any non-String payload is assumed to be a JSONArray of objects with name,
                    // url, id and type fields.
                    JSONArray jsonArray = (JSONArray) object;
                    ArrayList<Tag> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        Tag tag = new Tag();
                        tag.setName(item.optString("name"));
                        tag.setUrl(item.optString("url"));
                        tag.setId(item.optString("id"));
                        // The item's "type" becomes the first-level code that the adapter and
                        // later screens read.
                        tag.setFirstLevelTagCode(item.optString("type"));
                        list.add(tag);
                    }
                    ArrayList<PreviewBean> previewBeans = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        PreviewBean bean = new PreviewBean();
                        bean.setTag(list.get(i));
                        previewBeans.add(bean);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mPage is advanced on the UI thread together with addData, so the
                            // page count and the list contents stay in step.
                            mPage += 1;
                            for (int i = 0; i < previewBeans.size(); i++) {
                                Log.d("list-------------", previewBeans.get(i).getTag().getUrl());
                            }
                            mPreViewAdapter.addData(previewBeans);
                            // A full refresh follows addData, so every visible item is rebound,
                            // not just the appended range.
                            mPreViewAdapter.notifyDataSetChanged();
                            dismissProgress();
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取下载记录
     */
    private void getUserDownloadRecord() {
        // Shows progress again, on top of the showProgress(true) already issued by the scroll
        // listener.
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {

            JSONObject jsonParam = new JSONObject();
            // The history query is keyed by the current user's account, id and nickname from the
            // User singleton.
            jsonParam.put("account", User.getInstance().getUnionInfo())
                    .put("userId", User.getInstance().getUserId())
                    .put("nickName", User.getInstance().getNickname());
            jsonObject.put("pageNum", mPage);
            jsonObject.put("pageSize", 50);
            jsonObject.put("param", jsonParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getBizhi，jsonObject=" + jsonObject);
        NetUtils.post(Constants.BASE_URL + "wallpaper/me/list", jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "code,message=" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BizhiYulanActivity.this, code + message, Toast.LENGTH_SHORT).show();
                        dismissProgress();
                    }
                });

            }

            @Override
            public void parse(Object object) {
                Log.d(TAG, "getBizhi,parse,data=" + object);
                // Progress is dismissed as soon as any payload arrives, before it is parsed; the
                // dismiss calls below repeat it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
                //返回字符串说明当前没有数据
                if (object instanceof String) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    });
                    return;
                }
                ArrayList<Tag> list = new ArrayList<>();
                JSONArray jsonArray = (JSONArray) object;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    // Built with the two-argument constructor, passing null as the second
                    // argument; name, url, type and id are then set as in getBizhi.
                    Tag tag = new Tag(item.optString("name"), null);
                    tag.setUrl(item.optString("url"));
                    tag.setFirstLevelTagCode(item.optString("type"));
                    tag.setId(item.optString("id"));
                    list.add(tag);
                }
                ArrayList<PreviewBean> previewBeans = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    PreviewBean bean = new PreviewBean();
                    bean.setTag(list.get(i));
                    previewBeans.add(bean);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPage += 1;
                        for (int i = 0; i < previewBeans.size(); i++) {
                            Log.d("list-------------", previewBeans.get(i).getTag().getUrl());
                        }
                        mPreViewAdapter.addData(previewBeans);
                        mPreViewAdapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * 获取收藏壁纸
     */
    private void getShoucangBizhi() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("starType", 2);
            jsonObject.put("pageNum", mPage);
            jsonObject.put("param", jsonParam).put("pageSize", 50);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The favourites request sends only starType, paging and the page size; unlike the history
        // query, it carries no user fields.
        NetUtils.post(Constants.BASE_URL + "wallpaper-star/list", jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BizhiYulanActivity.this, code + message, Toast.LENGTH_SHORT).show();
                        dismissProgress();
                    }
                });
            }

            @Override
            public void parse(Object object) {
                Log.d(TAG, "getShoucangBizhi,parse,data=" + object);
                //返回字符串说明当前没有数据
                if (object instanceof String) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    });
                    return;
                }
                ArrayList<Tag> list = new ArrayList<>();
                JSONArray jsonArray = (JSONArray) object;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    Tag tag = new Tag(item.optString("name"), null);
                    tag.setUrl(item.optString("url"));
                    tag.setFirstLevelTagCode(item.optString("type"));
                    tag.setId(item.optString("id"));
                    list.add(tag);
                }
                ArrayList<PreviewBean> previewBeans = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    PreviewBean bean = new PreviewBean();
                    bean.setTag(list.get(i));
                    previewBeans.add(bean);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPage += 1;
                        for (int i = 0; i < previewBeans.size(); i++) {
                            Log.d("list-------------", previewBeans.get(i).getTag().getUrl());
                        }
                        mPreViewAdapter.addData(previewBeans);
                        mPreViewAdapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                });
            }
        });
    }
}
