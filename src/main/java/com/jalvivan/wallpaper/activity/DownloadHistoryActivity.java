/*
 * Lists the current user's download records from the server in a paged staggered grid. initView
 * wires the pull-to-refresh and load-more listeners and then auto-refreshes, so the first request
 * is a refresh for page 1. Every request goes through getUserDownloadRecord, which passes along
 * whether it came from a refresh or a load-more. The callbacks use this to finish the matching
 * indicator and to either replace or extend the list. Results become Tag objects, and tapping one
 * opens WallPaperVerticalScrollActivity with everything loaded so far. A nested AsyncTask
 * separately decodes image files from a folder under the public Downloads directory.
 */
package com.jalvivan.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.adapter.LocalImageAdapter;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.bean.User;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHistoryActivity extends BaseActivity {
    /**
     * Name of the folder inside the public Downloads directory that ReadLocalBizhiImageTask reads.
     */
    private String dirName = "bizhi";
    private RecyclerView recyclerView;
    private LocalImageAdapter localImageAdapter;
    private TextView tvQuguangguang;
    private TextView tvZanwuData;
    private ImageView ivHaveNoWallpaper;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Page number for the next request. A refresh resets it to 1 and each successful load adds
     * one, so after the first refresh it is 2 and a load-more asks for page 2.
     */
    private int mPage = 1;
    private int mSinglePageCount = 50;
    private String TAG = getClass().getSimpleName();
    /**
     * The two action codes travel with each request so its callbacks know which indicator to
     * finish and whether to replace or append.
     */
    private int mRefreshAction = 0;
    private int mLoadMoreAction = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_history;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        tvQuguangguang = findViewById(R.id.tv_qu_guangguang);
        tvZanwuData = findViewById(R.id.tv_zanwu_data);
        ivHaveNoWallpaper = findViewById(R.id.iv_have_no_wallpaper);
        mSmartRefreshLayout = findViewById(R.id.smartRefresh);
        localImageAdapter = new LocalImageAdapter();
        // The cast expects the layout to give the RecyclerView a StaggeredGridLayoutManager;
        // GAP_HANDLING_NONE turns off the manager's gap handling, so items are not moved between
        // spans after layout.
        StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setAdapter(localImageAdapter);
        initRefresh();
        // autoRefresh runs the refresh listener, so initRefresh must come first.
        mSmartRefreshLayout.autoRefresh();
    }

    private void initRefresh() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always asks for page 1, however far earlier load-mores got.
                mPage = 1;
                getUserDownloadRecord(mRefreshAction);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getUserDownloadRecord(mLoadMoreAction);
            }
        });
    }

    /**
     * The second button sets RESULT_OK before finishing, so a caller that started this screen for
     * a result can act on it.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.tv_qu_guangguang:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Shows the progress dialog, then posts pageNum, pageSize and an inner param object with the
     * account, user id and nickname from the User singleton. If building the JSON throws, the
     * exception is printed and the body is sent with whatever was put before it.
     */
    private void getUserDownloadRecord(final int srcAction) {
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject param = new JSONObject().put("account", User.getInstance().getUnionInfo())
                    .put("userId", User.getInstance().getUserId())
                    .put("nickName", User.getInstance().getNickname());
            jsonObject.put("pageNum", mPage);
            jsonObject.put("pageSize", mSinglePageCount);
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "getBizhi，jsonObject=" + jsonObject);
        NetUtils.post(Constants.GET_USER_DOWNLOAD_RECORD, jsonObject.toString(), new NetCallback() {
            @Override
            public void parse(final Object object) {
               Log.d(TAG, "getBizhi,parse,data=" + object);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        if (object instanceof String){//加载出错
                            // A failed refresh replaces the grid with the empty state; a failed
                            // load-more only stops its indicator and keeps the list already shown.
                            if (mRefreshAction == srcAction) {
                                recyclerView.setVisibility(View.GONE);
                                tvQuguangguang.setVisibility(View.VISIBLE);
                                tvZanwuData.setVisibility(View.VISIBLE);
                                ivHaveNoWallpaper.setVisibility(View.VISIBLE);
                                mSmartRefreshLayout.finishRefresh();
                            } else {
                                mSmartRefreshLayout.finishLoadMore();
                            }
                        } else {//加载成功
                            ArrayList<Tag> tagList = new ArrayList<>();
                            JSONArray jsonArray = (JSONArray) object;
                            for (int current = 0; current < jsonArray.length(); current++) {//遍历JSONArray
                                JSONObject item = jsonArray.optJSONObject(current);
                                // Each record becomes a Tag with its name, url and id, and with
                                // its type stored as the first-level tag code.
                                Tag tag = new Tag(item.optString("name"), null);
                                tag.setUrl(item.optString("url"));
                                tag.setFirstLevelTagCode(item.optString("type"));
                                tag.setId(item.optString("id"));
                                tagList.add(tag);
                            }
                            // mPage is set to 1 here and raised below, so a refresh leaves it at
                            // 2, while each load-more moves it one further, for example from 2 to
                            // 3.
                            if (srcAction == mRefreshAction) {
                                mPage = 1;
                                mSmartRefreshLayout.finishRefresh();
                                // The list comes back in place of the empty state an earlier
                                // refresh showed.
                                recyclerView.setVisibility(View.VISIBLE);
                                tvQuguangguang.setVisibility(View.GONE);
                                tvZanwuData.setVisibility(View.GONE);
                                ivHaveNoWallpaper.setVisibility(View.GONE);
                            } else {
                                mSmartRefreshLayout.finishLoadMore();
                            }
                            mPage++;
                            // A load-more appends the new page to the adapter; a refresh replaces
                            // the whole list with it.
                            if (mLoadMoreAction == srcAction) {
                                localImageAdapter.addData(tagList);
                                localImageAdapter.notifyDataSetChanged();
                            } else {
                                localImageAdapter.setList(tagList);
                            }
                            // Replaced after every successful load; opens the viewer with the
                            // whole grid (positions count every page loaded so far), the clicked
                            // position as a string and the next page number.
                            localImageAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                                    ArrayList<Tag> tagList = new ArrayList<>(localImageAdapter.getData());
                                    Intent intent = new Intent(DownloadHistoryActivity.this,WallPaperVerticalScrollActivity.class);
                                    intent.putParcelableArrayListExtra(WallPaperVerticalScrollActivity.bizhiKeyList, tagList);
                                    intent.putExtra(WallPaperVerticalScrollActivity.bizhiKeyIndex, "" + position);
                                    intent.putExtra(WallpaperActivity.FIRST_TAG_CODE, tagList.get(position).getFirstLevelTagCode());//一级标签参数
                                    // mPage here is the next page still to fetch; the viewer
                                    // receives it along with the origin screen's name in
                                    // ACTIVITY_TYPE.
                                    intent.putExtra(WallpaperActivity.PAGE, mPage);
                                    intent.putExtra(WallPaperVerticalScrollActivity.ACTIVITY_TYPE, DownloadHistoryActivity.class.getSimpleName());
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                // An error shows a toast, dismisses the progress dialog and stops the indicator
                // this request opened.
                Log.d(TAG, "code,message=" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DownloadHistoryActivity.this, code + message, Toast.LENGTH_SHORT).show();
                        dismissProgress();
                        // The srcAction check decides which indicator to stop, as in parse.
                        if (mRefreshAction == srcAction) {
                            mSmartRefreshLayout.finishRefresh();
                        } else {
                            mSmartRefreshLayout.finishLoadMore();
                        }
                    }
                });
            }
        });
    }

    /**
     * Collects decoded bitmaps from every file in the dirName folder under the public Downloads
     * directory, with the progress dialog shown from start to finish. If the Downloads directory
     * is missing or cannot be listed, the result is empty.
     */
    private class ReadLocalBizhiImageTask extends AsyncTask<String, Void, ArrayList<Bitmap>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(String... args) {
            BufferedInputStream bis;
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            Log.d("path", directory.getPath());
            if (directory.exists()) {
                File[] files = directory.listFiles();
                if (files != null) {
                    for (int current = 0; current < files.length; current++) {
                        // Only a subdirectory whose name equals dirName is read; plain files at
                        // the top level are skipped.
                        if (files[current].isDirectory() && files[current].getName().equals(dirName)) {
                            File[] bizhiFiles = files[current].listFiles();
                            for (int fileIndex = 0; fileIndex < bizhiFiles.length; fileIndex++) {
                                try {
                                    bis = new BufferedInputStream(new FileInputStream(bizhiFiles[fileIndex]));
                                    // decodeStream returns null for a file it cannot decode, and
                                    // that null is added like any bitmap; a file that cannot be
                                    // opened is logged and skipped.
                                    Bitmap bm = BitmapFactory.decodeStream(bis);
                                    bitmaps.add(bm);
                                    bis.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            return bitmaps;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
            dismissProgress();
            // An empty result shows the same empty state as a failed refresh; a non-empty one
            // leaves the views as they are.
            if (bitmaps.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                tvQuguangguang.setVisibility(View.VISIBLE);
                tvZanwuData.setVisibility(View.VISIBLE);
                ivHaveNoWallpaper.setVisibility(View.VISIBLE);
            }
        }
    }
}
