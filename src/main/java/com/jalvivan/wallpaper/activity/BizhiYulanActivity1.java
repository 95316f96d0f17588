/*
 * Shows a preview of one wallpaper item taken from the launching Intent. It loads the picture with
 * Glide and asks the server for the item's favourite (star) state. Favourite taps post a new
 * state, and downloads go through DownloadBizhi: an image is decoded to a Bitmap, while an item
 * whose first-level code equals the 动态壁纸 label is saved as an mp4 in bizhiDirectory. Shared fields
 * link the steps: checkLocalFileExists sets mLocalFileExists and mCurrentFile, which steer
 * downloadFile and the bottom dialog; mSetVideoWallPaper decides whether a finished save also
 * applies the result. initView must run first, because it sets tag, bizhiDirectory and the views
 * every other method reads.
 */
package com.jalvivan.wallpaper.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.bean.User;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;
import com.jalvivan.wallpaper.util.DisplayUtil;
import com.jalvivan.wallpaper.util.FileUtilss;
import com.jalvivan.wallpaper.widget.CommonDialog;
import com.jalvivan.wallpaper.widget.wallpaper.receive.VideoRespReceive;
import com.jalvivan.wallpaper.widget.wallpaper.util.VideoUtils;
import com.wkp.runtimepermissions.callback.PermissionCallBack;
import com.wkp.runtimepermissions.util.RuntimePermissionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BizhiYulanActivity1 extends BaseActivity implements Serializable {
    private String TAG;

    private ImageView ivBizhi, ivShouCang;
    /**
     * Intent extra keys: bizhiKey carries the Parcelable Tag, bizhiKeyIndex an int position (-1
     * when absent), bizhiKeyList a Parcelable list.
     */
    private static String bizhiKey = "bizhi";
    private static String bizhiKeyList = "bizhi_list";
    private static String bizhiKeyIndex = "bizhi_index";
    /**
     * Substrings tested with contains() against the first-level tag code in initView, so a code
     * only has to include one of them to match.
     */
    private final String wallpaperCode = "1BZ";
    private final String liveWallpaperCode = "1DTBZ";
    private final String chatBackgroundCode = "1LTBJ";
    private final String avatarCode = "1GXTX";
    private final String emojiCode = "1BQDQ";
    private Tag tag;
    /**
     * Stays -1 until getBizhiInfo parses the server value. shoucang moves 0 to 1, 1 to 2 and 2 to
     * 1; any other value, -1 included, is posted unchanged.
     */
    private int starType = -1;
    /**
     * Last decoded image, set by DownloadBizhi or by the dialog decoding mCurrentFile. While it is
     * non-null, downloadFile saves it with no network request.
     */
    private Bitmap bitmap;
    /**
     * Folder for downloaded files, named by item id plus .jpg or .mp4; chosen in initView by API
     * level.
     */
    private File bizhiDirectory;
    private int mIndex = -1, REQUEST_PREVIEW_WALLPAPER = 0x01, REQUEST_SET_LIVE_WALLPAPER = 0x02;
    private VideoView mVideoView;
    private ImageView mIvPreview;
    private RelativeLayout mRlVideoLayout;
    private WallpaperManager wallpaperManager;
    /**
     * Added to VideoUtils in initView and removed in onDestroy; it only logs the file name and
     * state of each video wallpaper response.
     */
    private VideoRespReceive.OnVideoWallpaperRespListener onVideoWallpaperRespListener = new VideoRespReceive.OnVideoWallpaperRespListener() {
        public void onVideoWallpaperResp(File videoFile, int state) {
            if (videoFile != null) {
                Log.d("MainActivity", videoFile.getName());
            }
            Log.d("MainActivity", "respState:" + state);
        }
    };
    /**
     * True when the current save or download should also apply the result as wallpaper. saveBitmap
     * copies it when called; transformVideoToBitmap reads it when its UI task runs.
     */
    private boolean mSetVideoWallPaper;
    private boolean mIsVideoWallPaper;
    /**
     * The expected cache file for this item. It stays null when bizhiDirectory did not exist when
     * checkLocalFileExists ran, and in that case mLocalFileExists also stays false.
     */
    private File mCurrentFile;
    private boolean mLocalFileExists;
    private TextView mTvTip;
    private TextView mTvDownload;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bizhi_yulan;
    }

    @Override
    protected void initView() {
        TAG = getLocalClassName();
        // Every later method reads tag and its first-level code directly, so the launching Intent
        // has to carry it under bizhiKey.
        tag = getIntent().getParcelableExtra(bizhiKey);
        mIndex = getIntent().getIntExtra(bizhiKeyIndex, -1);
        getIntent().getParcelableArrayListExtra(bizhiKeyList);

        ivBizhi = findViewById(R.id.iv_bizhi);
        ivShouCang = findViewById(R.id.iv_shoucang);
        mVideoView = findViewById(R.id.videoView);
        mIvPreview = findViewById(R.id.iv_preview);
        mRlVideoLayout = findViewById(R.id.rl_root);
        // The root layout is shown and also serves as the tap target that plays or pauses the
        // preview video.
        mRlVideoLayout.setVisibility(View.VISIBLE);
        mTvTip = findViewById(R.id.tv_tip);
        mTvDownload = findViewById(R.id.tv_download);

        // Codes containing avatarCode or emojiCode get top and bottom padding and hide the apply
        // button. Codes matching none of the five keep the layout's own padding.
        String code = tag.getFirstLevelTagCode();
        if (code.contains(wallpaperCode) || code.contains(liveWallpaperCode) || code.contains(chatBackgroundCode)) {
            ivBizhi.setPadding(0, 0, 0, 0);
        } else if (code.contains(avatarCode) || code.contains(emojiCode)) {
            ivBizhi.setPadding(0, DisplayUtil.dip2px(this, 120), 0, DisplayUtil.dip2px(this, 172));
            findViewById(R.id.iv_yingyong).setVisibility(View.GONE);
        }
        // From API 19 the folder comes from FileUtilss; on older versions it is a bizhi subfolder
        // of the app's internal cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bizhiDirectory = FileUtilss.getInstance().getCacheDir("bizhi", this);
        } else {
            bizhiDirectory = new File(getCacheDir(), "bizhi");
        }

        // Pausing shows the tip. Resuming hides the tip and makes the VideoView visible again,
        // because onCompletion hides it when playback ends.
        mRlVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mTvTip.setVisibility(View.VISIBLE);
                } else {
                    mTvTip.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.VISIBLE);
                    mVideoView.start();
                }
            }
        });

        wallpaperManager = WallpaperManager.getInstance(this);

        // The picture is shown straight from its URL; it is not taken from the cached file or from
        // the download.
        Glide.with(this).load(tag.getUrl()).into(ivBizhi);
        VideoUtils.addOnVideoWallpaperRespListener(onVideoWallpaperRespListener);

        // A denied storage permission closes the activity. The two calls after this block start
        // right away, not from the callback.
        RuntimePermissionUtil.checkPermissions(this, Manifest.permission_group.STORAGE, new PermissionCallBack() {
            @Override
            public void onCheckPermissionResult(boolean state) {
                //true 权限申请通过，false 权限申请没通过
                if (!state) {
                    finish();
                }
            }
        });
        getBizhiInfo(tag.getId());
        checkLocalFileExists();
    }

    @Override
    protected void initTitleBar() {
    }

    /**
     * GETs wallpaper/<id> and maps the returned starType to the favourite icon. A String result is
     * ignored; icon changes and error toasts are posted with runOnUiThread.
     */
    private void getBizhiInfo(String resId) {
        NetUtils.get(Constants.BASE_URL + "wallpaper/" + resId, new NetCallback() {
            @Override
            public void onError(final int code, final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BizhiYulanActivity1.this, code + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object result) {
                Log.d(TAG, "getBizhiInfo,parse,data=" + result);
                if (result instanceof String) {
                } else {
                    JSONObject data = (JSONObject) result;
                    // optInt gives 0 when the field is missing or not a number, so such a reply
                    // shows the empty icon.
                    starType = data.optInt("starType");
                    Log.d(TAG, "getBizhiInfo,parse,starType=" + starType);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A value of 1 shows the filled icon and 0 or 2 show the empty one.
                            // Any other value leaves the layout's icon unchanged.
                            switch (starType) {
                                case 1:
                                    ivShouCang.setImageResource(R.mipmap.yi_shoucang_icon);
                                    break;
                                case 0:
                                case 2:
                                    ivShouCang.setImageResource(R.mipmap.wei_shoucang_icon);
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Routes taps by view id. The download button downloads without applying, and the favourite
     * button opens LoginActivity when the user is not logged in.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_yingyong:
                showBottomDialog();
                break;
            case R.id.tv_download:
                downloadFile(false);
                break;
            case R.id.iv_shoucang:
                if (User.getInstance().getLoginState()) {
                    shoucang();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_go_back:
                finish();
                break;
        }
    }

    /**
     * Changes starType before posting, then shows the outcome. For example, a starred item (1)
     * posts 2, and a String reply shows the cancel toast and the empty icon; an unstarred item (0)
     * posts 1 and gets the filled icon.
     */
    private void shoucang() {
        JSONObject jsonObject = new JSONObject();
        switch (starType) {
            case 0:
                starType = 1;
                break;
            case 1:
                starType = 2;
                break;
            case 2:
                starType = 1;
                break;
        }
        try {
            // Body shape: {"param":{"resId":<id>,"starType":<n>}}. If building it throws, the
            // empty object is posted.
            jsonObject.put("param", new JSONObject().put("resId", tag.getId()).put("starType", starType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.BASE_URL + "wallpaper-star/", jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(final int code, final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BizhiYulanActivity1.this, code + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object result) {
                Log.d(TAG, "shoucang,data=" + result);
                // Only a String reply counts as success; a JSON reply changes nothing on screen.
                if (result instanceof String) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (starType) {
                                case 2:
                                    Toast.makeText(BizhiYulanActivity1.this, R.string.cancel_shoucang, Toast.LENGTH_SHORT).show();
                                    ivShouCang.setImageResource(R.mipmap.wei_shoucang_icon);
                                    break;
                                case 1:
                                    Toast.makeText(BizhiYulanActivity1.this, R.string.shoucang_successfully, Toast.LENGTH_SHORT).show();
                                    ivShouCang.setImageResource(R.mipmap.yi_shoucang_icon);
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * On a new thread, replaces <id>.jpg in bizhiDirectory with the bitmap, applies it when the
     * recorded flag is set, and reports on the UI thread. Both the success path and the failure
     * paths dismiss the progress shown by the caller.
     */
    private void saveBitmap(final Bitmap bitmap) {
        // Recorded by downloadFile: a save made for set wallpaper also applies the picture.
        final boolean setWallpaper = mSetVideoWallPaper;
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream out = null;
                try {
                    // mkdirs also creates any missing parent folders of the cache directory.
                    bizhiDirectory.mkdirs();
                    File file = new File(bizhiDirectory, tag.getId() + ".jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    if (setWallpaper) {
                        // An IOException from setBitmap reaches the catch below and shows the
                        // apply-failed toast, even though the file is already written.
                        wallpaperManager.setBitmap(bitmap);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            Toast.makeText(BizhiYulanActivity1.this, setWallpaper ? R.string.wallpaper_apply_successfully : R.string.download_successfully, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        dismissProgress();
                        Toast.makeText(BizhiYulanActivity1.this, R.string.apply_failed_please_retry, Toast.LENGTH_SHORT).show();
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        dismissProgress();
                        Toast.makeText(BizhiYulanActivity1.this, R.string.apply_failed_please_retry, Toast.LENGTH_SHORT).show();
                    });
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches one URL. The result is a decoded Bitmap for images, the saved mp4 path for the live
     * label, or null on any failure. The progress shown in onPreExecute is dismissed on every
     * branch of onPostExecute.
     */
    private class DownloadBizhi extends AsyncTask<String, Void, Object> {

        ProgressDialog progressDialog;
        /**
         * When true, a downloaded image is saved through saveBitmap; when false, only a toast is
         * shown. downloadFile always passes true.
         */
        private boolean downloadToFile;

        private DownloadBizhi(boolean downloadToFile) {
            this.downloadToFile = downloadToFile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected void onPostExecute(final Object result) {
            Log.d(TAG, "DownloadBizhi,onPostExecute,O=" + result);
            super.onPostExecute(result);
            if (result != null) {
                // The video branch runs transformVideoToBitmap from a worker thread; that method
                // posts its own view work back to the UI thread.
                if (tag.getFirstLevelTagCode().equals("动态壁纸")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "下载动态壁纸mp4文件，将其进行转换");
                            transformVideoToBitmap(result.toString());
                            dismissProgress();
                            Log.d(TAG, "下载完成");
                        }
                    }).start();
                } else {
                    final Bitmap bitmap = (Bitmap) result;
                    // onPostExecute runs on the main thread, so this Handler posts to it, and the
                    // save or toast starts 1000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadToFile) {
                                saveBitmap(bitmap);
                            } else {
                                dismissProgress();
                                Toast.makeText(BizhiYulanActivity1.this, "下载成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 1000);

                }
            } else {
                // A null result covers a non-200 status, any exception, and an image that could
                // not be decoded.
                Toast.makeText(BizhiYulanActivity1.this, R.string.apply_failed_please_retry, Toast.LENGTH_SHORT).show();
                dismissProgress();
            }
        }

        @Override
        protected Object doInBackground(String... strings) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                // Five-second connect timeout. No read timeout is set here.
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                // Any status other than 200 skips both branches and ends at the final return null.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    if (!tag.getFirstLevelTagCode().equals("动态壁纸")) {
                        // decodeStream returns null for undecodable data, which onPostExecute
                        // reports as a failure. A decoded image also stays in the bitmap field for
                        // later saves.
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        runOnUiThread(() -> mTvDownload.setVisibility(View.GONE));
                        return bitmap;
                    } else {
                        if (!bizhiDirectory.exists()) {
                            bizhiDirectory.mkdir();
                        }
                        File file = new File(bizhiDirectory, tag.getId() + ".mp4");
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream outputStream = null;
                        try {
                            outputStream = new FileOutputStream(file);

                            int read;
                            // Copies one byte per read() call until read() returns -1 at the end
                            // of the stream.
                            while ((read = inputStream.read()) != -1) {
                                outputStream.write(read);
                            }

                            outputStream.flush();
                            outputStream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            return null;
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A partial file would later be taken for a cached one.
                            file.delete();
                            return null;
                        } finally {
                            if (outputStream != null) {
                                // The stream was already closed in the try block. An IOException
                                // thrown here reaches the outer catch, and the method returns
                                // null.
                                outputStream.close();
                            }
                        }
                        Log.d(TAG, "file_path======" + file.getPath());
                        runOnUiThread(() -> mTvDownload.setVisibility(View.GONE));
                        // This path string is what onPostExecute passes on to
                        // transformVideoToBitmap.
                        return file.getPath();
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }
    }

    /**
     * On the UI thread, loads the video file into the preview and shows the tip. When
     * mSetVideoWallPaper is set, it also sends the file to VideoUtils as a home-screen wallpaper,
     * since the lock-screen flag is false. It is called after a video download and directly from
     * the dialog.
     */
    public void transformVideoToBitmap(final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initVideoView(path);

                mTvTip.setVisibility(View.VISIBLE);

                if (mSetVideoWallPaper) {
                    sendReceive(new File(path), false);
                }

                Toast.makeText(BizhiYulanActivity1.this, R.string.download_successfully, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets the path but does not start playback; playback starts when the user taps the root
     * layout. A missing file closes the activity.
     */
    private void initVideoView(String path) {
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(this, "视频不存在", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mVideoView.setVideoPath(file.getPath());
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The VideoView's background is cleared only when the first frame is rendered.
                // Returning true marks each info event as handled.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                mVideoView.setBackgroundColor(Color.TRANSPARENT);
                                break;
                        }
                        return true;
                    }
                });
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVideoView.setVisibility(View.INVISIBLE);
                mTvTip.setVisibility(View.VISIBLE);
            }
        });
        // Returning false leaves the error to the VideoView's default handling.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    /**
     * Bottom sheet with three actions. The two preview actions place a desktop or lock-screen
     * mockup image in mIvPreview over the wallpaper.
     */
    private void showBottomDialog() {
        final CommonDialog commonDialog = new CommonDialog(this);
        View dialogView = View.inflate(this, R.layout.dialog_bottom_preview, null);
        commonDialog.setContentView(dialogView);
        commonDialog.setFullScreen();
        commonDialog.setCanceledOnTouchOutside(true);
        LinearLayout llDialogLayout = dialogView.findViewById(R.id.ll_dialog_layout);
        TextView tvDesktopPreview = dialogView.findViewById(R.id.tv_desktop_preview);
        TextView tvLockPreview = dialogView.findViewById(R.id.tv_lock_preview);
        TextView tvSetWallpaper = dialogView.findViewById(R.id.tv_set_wallpaper);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first for every click. A tap on the blank layout matches
                // no case, so it only closes the sheet.
                commonDialog.dismiss();
                switch (v.getId()) {
                    case R.id.tv_desktop_preview:
                        mIvPreview.setImageDrawable(getResources().getDrawable(R.mipmap.bg_desktop_preview));
                        break;
                    case R.id.tv_lock_preview:
                        mIvPreview.setImageDrawable(getResources().getDrawable(R.mipmap.bg_lock_preview));
                        break;
                    case R.id.tv_set_wallpaper:
                        // A missing local file triggers a download that applies the wallpaper once
                        // it ends, through mSetVideoWallPaper. A local video is replayed and
                        // applied. A local image is applied, decoded from its file when no bitmap
                        // is in memory yet.
                        if (!mLocalFileExists) {
                            downloadFile(true);
                        } else {
                            if (mIsVideoWallPaper) {
                                mSetVideoWallPaper = true;
                                transformVideoToBitmap(mCurrentFile.getPath());
                            } else {
                                if (bitmap == null) {
                                    bitmap = BitmapFactory.decodeFile(mCurrentFile.getPath());
                                }
                                // If decoding the cached file fails, bitmap stays null and nothing
                                // is applied or shown.
                                if (bitmap != null) {
                                    showProgress();
                                    try {
                                        // Unlike saveBitmap, this applies the wallpaper on the UI
                                        // thread.
                                        wallpaperManager.setBitmap(bitmap);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        dismissProgress();
                                        Toast.makeText(BizhiYulanActivity1.this, R.string.apply_failed_please_retry, Toast.LENGTH_SHORT).show();
                                        // Leaves the switch, so the success toast below is
                                        // skipped.
                                        break;
                                    }
                                    dismissProgress();
                                    Toast.makeText(BizhiYulanActivity1.this, R.string.wallpaper_apply_successfully, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                }
            }
        };

        tvDesktopPreview.setOnClickListener(onClickListener);
        tvLockPreview.setOnClickListener(onClickListener);
        tvSetWallpaper.setOnClickListener(onClickListener);

        llDialogLayout.setOnClickListener(onClickListener);

        commonDialog.showBottom();
    }

    private void sendReceive(File videoFile, boolean setForLockWallpaper) {
        // The static VideoUtils.sSendTime is set to 800 before each request.
        VideoUtils.sSendTime = 800L;
        VideoUtils.setVideoWallpaper(this, videoFile, setForLockWallpaper, true);
    }

    /**
     * 判断本地文件是否存在，如果存在就直接使用本地的
     */
    private void checkLocalFileExists() {
        // Exact equality with the 动态壁纸 label selects the .mp4 suffix. For example, live item 42 is
        // looked up as 42.mp4 in bizhiDirectory.
        String firstLevelTagCode = tag.getFirstLevelTagCode();
        if(firstLevelTagCode.equals("动态壁纸")){
            mIsVideoWallPaper = true;
        }else{
            mIsVideoWallPaper = false;
        }
        String suffix = mIsVideoWallPaper ? ".mp4" : ".jpg";
        // When the folder is missing, mCurrentFile stays null and mLocalFileExists keeps its
        // value. The dialog reads mCurrentFile only after mLocalFileExists is true, and both are
        // set together here.
        if (bizhiDirectory.exists()) {
            mCurrentFile = new File(bizhiDirectory, tag.getId() + suffix);
            if (mCurrentFile.exists()) {
                mTvDownload.setVisibility(View.GONE);
                mLocalFileExists = true;
            } else {
                mLocalFileExists = false;
            }
        }
    }

    /**
     * 1.判断是否登录
     * 2.检查本地是否有此文件
     */
    private void downloadFile(boolean setVideoWallPaper) {
        // Downloading needs a login. The set-wallpaper flag is recorded first. An already decoded
        // bitmap is saved straight away with no network, and applied when the flag is set.
        // Otherwise a download starts only when no local file was found. With a local file
        // present and no bitmap in memory, nothing happens.
        if (User.getInstance().getLoginState()) {
            // The flag is stored before the bitmap check, so the save and video paths below both
            // see the caller's choice.
            mSetVideoWallPaper = setVideoWallPaper;
            if (bitmap != null) {
                showProgress(true);
                saveBitmap(bitmap);
            } else {
                // checkLocalFileExists runs only from initView, so a video downloaded earlier in
                // this visit still counts as missing and is fetched again.
                if (!mLocalFileExists) {
                    new DownloadBizhi(true).execute(tag.getUrl());
                }
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initView.
        VideoUtils.removeOnVideoWallpaperRespListener(onVideoWallpaperRespListener);
    }
}
