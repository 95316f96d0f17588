/*
 * Pages vertically through wallpapers one full item at a time. The launching screen passes a list
 * of Tag items and a start index; each Tag is wrapped in a PreviewBean, and a PagerSnapHelper
 * snaps the RecyclerView to single items. When scrolling settles on the last item, autoLoadMore
 * picks an endpoint by the ACTIVITY_TYPE extra (download history, favourites, or a tag-filtered
 * listing), appends the reply and advances mPage. The storage permission group is checked at
 * start, and the screen closes if it is refused. A successful MineFragment.REQUEST_LOGIN result is
 * forwarded to the caller before finishing.
 */
package com.jalvivan.wallpaper.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallPaperVerticalScrollActivity extends BaseActivity implements Serializable, View.OnClickListener {
    /**
     * Intent key whose value is matched against the simple class names held in mDownloadActivity
     * and mShoucangActivity to choose the load-more endpoint.
     */
    public static String ACTIVITY_TYPE = "activity_type";

    /**
     * The start position travels as a String under this key and is parsed with Integer.parseInt in
     * initView.
     */
    public static String bizhiKeyIndex = "bizhi_index";
    /**
     * Key for the parcelable ArrayList of Tag that seeds the pager; initAdapter calls size() on
     * it, so it must be present.
     */
    public static String bizhiKeyList = "bizhi_list";
    private String TAG;
    private ImageView mIvBack;

    private RecyclerView mRvImageList;
    private SmartRefreshLayout  mSmartRefresh;
    private PreViewWallPaperAdapter mPreViewAdapter;
    private Tag tag;
    private int REQUEST_PREVIEW_WALLPAPER = 1;
    private int REQUEST_SET_LIVE_WALLPAPER = 2;

    private String wallpaperCode = "1BZ";//壁纸
    private String liveWallpaperCode = "1DTBZ";//动态壁纸
    private String chatBackgroundCode = "1LTBJ";//聊天背景
    private String avatarCode = "1GXTX";//个性头像
    private String emojiCode = "1BQDQ";//表情大全

    /**
     * Stays -1 when no index extra is given; otherwise it holds the position passed to
     * scrollToPosition.
     */
    private int mIndex = -1;
    /**
     * Page number sent as pageNum by all three load-more requests. It starts from the PAGE extra
     * and advances by one only after a reply has been appended, so a failed request or a String
     * reply leaves the same page to be asked for again.
     */
    private int mPage = 1;
    private int mRefreshAction = 0;
    private int mLoadMoreAction = 1;

    /**
     * Simple class names compared with mActivityType in autoLoadMore; any other value, including
     * the empty default, falls through to getBizhi.
     */
    public String mDownloadActivity = DownloadHistoryActivity.class.getSimpleName();
    public String mShoucangActivity = ShouCangActivity.class.getSimpleName();
    private String mActivityType = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bizhi_yulan;
    }

    @Override
    protected void initTitleBar() {

    }


    @Override
    protected void initView() {
        TAG = getLocalClassName();
        // The guard skips parsing when the extra is null or empty; e.g. "4" becomes mIndex 4,
        // while a non-numeric value would throw NumberFormatException.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(bizhiKeyIndex))) {
            mIndex = Integer.parseInt(getIntent().getStringExtra(bizhiKeyIndex));
        }
        // Defaults to 1 when the caller sends no PAGE extra; this is the first pageNum requested
        // on load-more.
        mPage = getIntent().getIntExtra(WallpaperActivity.PAGE, 1);
        // Only overwritten when present, so a missing extra leaves the empty string, which selects
        // getBizhi.
        if (getIntent().getStringExtra(ACTIVITY_TYPE) != null) {
            mActivityType = getIntent().getStringExtra(ACTIVITY_TYPE);
        }
        mIvBack = findViewById(R.id.iv_go_back);
        mRvImageList = findViewById(R.id.recyclerView);
        mSmartRefresh = findViewById(R.id.smartRefresh);
        mIvBack.setOnClickListener(this);
        // Views must be looked up first, since initAdapter and initRefresh use mRvImageList and
        // mSmartRefresh.
        initAdapter();
        requestPermission();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful login result is handled: it returns "login"=true to this screen's
        // caller and closes. super still runs for every result.
        if (RESULT_OK == resultCode && requestCode == MineFragment.REQUEST_LOGIN) {
            Intent intent = new Intent();
            intent.putExtra("login", true);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener, and it closes the screen.
        if (view.getId() == R.id.iv_go_back) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void initAdapter() {

        ArrayList<Tag> bizhiList = getIntent().getParcelableArrayListExtra(bizhiKeyList);
        mPreViewAdapter = new PreViewWallPaperAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvImageList.setLayoutManager(layoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // PagerSnapHelper makes each fling settle on exactly one item, which is what lets the
        // listener treat the snapped view's position as the current page.
        pagerSnapHelper.attachToRecyclerView(mRvImageList);

        List<PreviewBean> previewBeans = new ArrayList<>();
        for (int i = 0; i < bizhiList.size(); i++) {
            PreviewBean previewBean = new PreviewBean();
            previewBean.setTag(bizhiList.get(i));
            previewBeans.add(previewBean);
        }

        mPreViewAdapter.setList(previewBeans);
        mRvImageList.setAdapter(mPreViewAdapter);
        mRvImageList.scrollToPosition(mIndex);
        mRvImageList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Position of the last settled item. It is -1 until the first idle state and is kept
            // per listener instance.
            private int currentPage = -1;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The snapped view is looked up and its position passed to upDataItem only when
                // scrolling stops, so mid-scroll states leave currentPage unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View root = pagerSnapHelper.findSnapView(layoutManager);
                    int position = layoutManager.getPosition(root);
                    Log.d(TAG, "currentPage---" + currentPage);
                    currentPage = position;
                    mPreViewAdapter.upDataItem(currentPage);
                }
                // Last-item test: with 10 items, settling on position 9 gives 9 + 1 == 10 and
                // triggers a load. The load itself only starts on the idle state.
                if (currentPage + 1 == mPreViewAdapter.getData().size()) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Progress is shown before the request; each loader dismisses it on error,
                        // on a String reply and after appending.
                        showProgress(true);
                        autoLoadMore();
                    }
                    Log.d(TAG, "curr---" + currentPage + "1");
                }
            }
        });

        initRefresh();
        // The adapter's own load-more and SmartRefresh's refresh and load-more are all switched
        // off, leaving the scroll listener as the only paging trigger.
        mPreViewAdapter.getLoadMoreModule().setEnableLoadMore(false);
        mPreViewAdapter.getLoadMoreModule().setAutoLoadMore(false);
    }

    private void initRefresh() {
        mSmartRefresh.setEnableRefresh(false);
        mSmartRefresh.setEnableLoadMore(false);
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // finishRefresh(100) ends a refresh after a 100 ms delay; refresh is disabled
                // above, so this only matters if it is re-enabled.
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
        // Dispatches on mActivityType: download-history records, favourites, or by default the
        // tag-filtered listing.
        if (mDownloadActivity.equals(mActivityType)) {
            getUserDownloadRecord();
        } else if (mShoucangActivity.equals(mActivityType)) {
            getShoucangBizhi();
        } else {
            getBizhi();
        }

    }

    public void requestPermission() {
        // Checks the whole STORAGE permission group; if any permission in it is not granted, the
        // preview closes.
        RuntimePermissionUtil.checkPermissions(this, Manifest.permission_group.STORAGE, new PermissionCallBack() {
            @Override
            public void onCheckPermissionResult(boolean isGrantedAllPermission) {
                if (!isGrantedAllPermission) {
                    finish();
                }
            }
        });
    }


    private void getBizhi() {
        JSONObject jsonObject = new JSONObject();
        // Tag codes come from the launching intent. org.json drops a key whose put value is null,
        // so missing levels are simply absent from param.
        String type = getIntent().getStringExtra(WallpaperActivity.FIRST_TAG_CODE);
        try {
            // Body shape:
            // {"param":{"type","sndType","thdType","fthType"},"pageSize":50,"pageNum":mPage}.
            jsonObject.put("param", new JSONObject().put("type", type).
                    put("sndType", getIntent().getStringExtra(WallpaperActivity.SECOND_TAG_CODE)).
                    put("thdType", getIntent().getStringExtra(WallpaperActivity.THIRD_TAG_CODE)).
                    put("fthType", getIntent().getStringExtra(WallpaperActivity.FOURTH_TAG_CODE)));
            jsonObject.put("pageSize", 50);
            jsonObject.put("pageNum", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getBizhi，jsonObject=" + jsonObject);
        NetUtils.post(Constants.get_wallpager, jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int code, final String message) {
                Log.d(TAG, "code,message=" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WallPaperVerticalScrollActivity.this, code + message, Toast.LENGTH_SHORT).show();
                        dismissProgress();
                    }
                });
            }

            @Override
            public void parse(Object data) {
                Log.d(TAG, "getBizhi,parse,data=" + data);

                // A String reply is treated as no more data: progress is dismissed and mPage is
                // left as it is.
                if (data instanceof String) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    });
                    return;
                }

                JSONArray dataArray = (JSONArray) data;

                List<Tag> list = new ArrayList<>();

                // Only name, url, id and type are copied; missing keys become empty strings
                // through optString.
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.optJSONObject(i);
                    Tag tag = new Tag();
                    tag.setName(obj.optString("name"));
                    tag.setUrl(obj.optString("url"));
                    tag.setId(obj.optString("id"));
                    tag.setFirstLevelTagCode(obj.optString("type"));
                    list.add(tag);
                }

                List<PreviewBean> previewBeans = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    PreviewBean previewBean = new PreviewBean();
                    previewBean.setTag(list.get(i));
                    previewBeans.add(previewBean);
                }
                // mPage and the adapter are changed only on the UI thread, the same thread on
                // which the scroll listener reads the adapter's data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPage++;

                        for (int i = 0; i < previewBeans.size(); i++) {
                            Log.d("list-------------",previewBeans.get(i).getTag().getUrl());
                        }
                        // addData appends after the existing items, so positions already shown do
                        // not shift and the new items follow the current one.
                        mPreViewAdapter.addData(previewBeans);
                        mPreViewAdapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                });
            }
        });
    }


    private void getUserDownloadRecord() {
        // Shows progress itself as well, on top of the showProgress(true) call made by the scroll
        // listener.
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            // The user is identified by union info, user id and nickname from the User singleton;
            // pageNum and a pageSize of 50 sit beside param.
            param.put("account", User.getInstance().getUnionInfo())
                    .put("userId", User.getInstance().getUserId()).put("nickName", User.getInstance().getNickname());
            jsonObject.put("pageNum", mPage);
            jsonObject.put("pageSize", 50);
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getBizhi，jsonObject=" + jsonObject);
        NetUtils.post(Constants.GET_USER_DOWNLOAD_RECORD, jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "code,message=" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WallPaperVerticalScrollActivity.this, code + message, Toast.LENGTH_SHORT).show();
                        dismissProgress();
                    }
                });
            }

            @Override
            public void parse(final Object data) {
                Log.d(TAG, "getBizhi,parse,data=" + data);
                // Unlike getBizhi, the type check and JSON mapping run inside this UI-thread
                // runnable, and the append is posted as a further runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is dismissed before the type check, so the String branch below
                        // ends with it already hidden.
                        dismissProgress();
                        if (data instanceof String) {
                            dismissProgress();
                            return;
                        }
                        List<Tag> list = new ArrayList<>();
                        JSONArray dataArray = (JSONArray) data;
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.optJSONObject(i);
                            Tag tag = new Tag(obj.optString("name"), null);
                            tag.setUrl(obj.optString("url"));
                            tag.setFirstLevelTagCode(obj.optString("type"));
                            tag.setId(obj.optString("id"));
                            list.add(tag);
                        }

                        List<PreviewBean> previewBeans = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            PreviewBean previewBean = new PreviewBean();
                            previewBean.setTag(list.get(i));
                            previewBeans.add(previewBean);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPage++;
                                for (int i = 0; i < previewBeans.size(); i++) {
                                    Log.d("list-------------",previewBeans.get(i).getTag().getUrl());
                                }
                                mPreViewAdapter.addData(previewBeans);
                                mPreViewAdapter.notifyDataSetChanged();
                                dismissProgress();
                            }
                        });
                    }
                });

            }
        });
    }

    private void getShoucangBizhi() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            // Only starType 2, pageNum and a pageSize of 50 are sent; no user fields are added
            // here.
            param.put("starType", 2);
            jsonObject.put("pageNum", mPage);
            jsonObject.put("param", param).put("pageSize", 50);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtils.post(Constants.get_shoucang_bizhi, jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WallPaperVerticalScrollActivity.this, code + message, Toast.LENGTH_SHORT).show();
                        dismissProgress();
                    }
                });
            }

            @Override
            public void parse(Object data) {

                Log.d(TAG, "getShoucangBizhi,parse,data=" + data);

                // Same String-reply handling as getBizhi: dismiss progress and keep mPage.
                if (data instanceof String) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    });
                    return;
                }
                List<Tag> list = new ArrayList<>();
                JSONArray dataArray = (JSONArray) data;
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.optJSONObject(i);
                    Tag tag = new Tag(obj.optString("name"), null);
                    tag.setUrl(obj.optString("url"));
                    tag.setFirstLevelTagCode(obj.optString("type"));
                    tag.setId(obj.optString("id"));
                    list.add(tag);
                }

                List<PreviewBean> previewBeans = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    PreviewBean previewBean = new PreviewBean();
                    previewBean.setTag(list.get(i));
                    previewBeans.add(previewBean);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page advances only after a successful mapping, as in the other two
                        // loaders.
                        mPage++;
                        for (int i = 0; i < previewBeans.size(); i++) {
                            Log.d("list-------------",previewBeans.get(i).getTag().getUrl());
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
     * The toast says that without authorization, resources cannot be saved to the gallery. It is
     * posted with runOnUiThread, so any thread may call this.
     */
    void onPermissionDenied() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WallPaperVerticalScrollActivity.this, "未经授权，无法保存资源到图库！", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
