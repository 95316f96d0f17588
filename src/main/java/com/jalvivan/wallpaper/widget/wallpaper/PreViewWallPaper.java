/*
 * A screen-sized view that previews one wallpaper item (a still image, or an mp4 shown in a video
 * view), shows and toggles its favourite state on the server, downloads it into a cache folder and
 * can apply it as a system or video wallpaper. The flow starts in setData, which decides from the
 * item's tag code how to lay out the preview, checks for a cached file and either plays it or
 * starts a download. Downloads run in DownloadBizhi; images then go through saveBitmap and a
 * message to mHandler, and videos go through transformVideoToBitmap. The steps share mutable flags
 * (mLocalFileExists, mIsDownloadComplete, mIsSetWallPaper, mSetVideoWallPaper), the cached mBitmap
 * and mCurrentFile, so the view must be built with a BaseActivity and given setData before any
 * click is handled.
 */
package com.jalvivan.wallpaper.widget.wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.shinichi.wallpaperlib.SetWallpaper;

import com.bumptech.glide.Glide;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.activity.LoginActivity;
import com.jalvivan.wallpaper.activity.BaseActivity;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.bean.User;
import com.jalvivan.wallpaper.fragment.MineFragment;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okio.Okio;
import okio.Sink;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built only through the BaseActivity constructor followed by setData. Clicks on the favourite
 * icon, the apply icon, the video area and the download label all come back to onClick here.
 */
public class PreViewWallPaper extends LinearLayout implements View.OnClickListener {
    private View mRootView;
    // 预览图片
    private ImageView mIvPreview;
    // 壁纸
    private ImageView ivBizhi, ivShouCang, ivYingYong;
    // 进度条
    private ProgressBar mProgressBar;

    private Tag tag;

    private String firstTagCode;

    /**
     * Decoded image from the last successful image download, kept so that a later download request
     * re-saves it instead of going to the network again.
     */
    private Bitmap mBitmap;
    // 视频
    private PreViewVideoView mVideoView;
    // 视频布局
    private RelativeLayout mRlVideoLayout;
    // 视频暂停播放、播放提示
    private TextView mTvTip, mTvDownload;
    // 是否下载文件
    private boolean mLocalFileExists, mIsDownloadComplete, mIsVideoWallPaper, mSetVideoWallPaper;
    // 当前File文件
    private File mCurrentFile;
    // 壁纸存储路径
    private File bizhiDirectory;
    // 是否设置了壁纸
    private boolean mIsSetWallPaper = false;
    /**
     * msgError (2) and msgSetNormalWallPaper (3) are the what codes that mHandler tells apart. They
     * must stay distinct.
     */
    private int msgError = 2;
    private String TAG = getClass().getSimpleName();

    /**
     * Markers that setData looks for inside the first-level tag code with contains, so a code
     * holding one of them as a substring also matches.
     */
    private String wallpaperCode = "1BZ", liveWallpaperCode = "1DTBZ", chatBackgroundCode = "1LTBJ",
            avatarCode = "1GXTX", emojiCode = "1BQDQ";

    //收藏状态， 0未收藏，1已收藏，2取消收藏
    private int starType = -1;
    // 壁纸管理类
    private WallpaperManager wallpaperManager;
    // 屏幕宽高度
    private int mDisplayWidth, mDisplayHeight;
    // 视频壁纸的回调
    private VideoRespReceive.OnVideoWallpaperRespListener onVideoWallpaperRespListener = (file, state) -> {
        if (file != null) {
            Log.d("MainActivity", file.getName());
        }
        Log.d("MainActivity", "respState:" + state);
    };

    /**
     * Held weakly so this view does not keep the activity alive; get() returns null once the
     * activity has been collected, and every use here reads it without a null check.
     */
    private WeakReference<BaseActivity> mContext;

    /**
     * Unlike the BaseActivity constructor, this one neither sets mContext nor calls init, so the
     * child views stay null.
     */
    public PreViewWallPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreViewWallPaper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Sent as arg1 with the set-wallpaper message: 1 when an existing cached file is applied, 0
     * right after a fresh save.
     */
    private int mOpenSetWall = 1;

    /**
     * The activity reference must be stored before init, because init inflates the layout with it.
     */
    public PreViewWallPaper(BaseActivity context) {
        super(context);
        this.mContext = new WeakReference<>(context);
        init();
    }

    /**
     * With a null root, the root's layout_* attributes are ignored. addView then gives mRootView
     * default LinearLayout params.
     */
    private void init() {
        this.mRootView = LayoutInflater.from(this.mContext.get()).inflate(R.layout.custom_view_preview, null, false);
        mProgressBar = mRootView.findViewById(R.id.progressBar);
        ivBizhi = mRootView.findViewById(R.id.iv_bizhi);
        ivShouCang = mRootView.findViewById(R.id.iv_shoucang);
        mVideoView = mRootView.findViewById(R.id.videoView);
        mIvPreview = mRootView.findViewById(R.id.iv_preview);
        ivYingYong = mRootView.findViewById(R.id.iv_yingyong);
        mRlVideoLayout = mRootView.findViewById(R.id.rl_root);
        mTvTip = mRootView.findViewById(R.id.tv_tip);
        mTvDownload = mRootView.findViewById(R.id.tv_download);

        mRlVideoLayout.setOnClickListener(this);
        ivShouCang.setOnClickListener(this);
        ivYingYong.setOnClickListener(this);
        mTvDownload.setOnClickListener(this);

        addView(mRootView);
    }

    /**
     * Lays out the preview for the given item and starts the work it needs: the favourite lookup,
     * the local-file check, and then either playback or a download.
     */
    public void setData(Tag tag, BaseActivity context) {
        this.tag = tag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The cache directory is resolved with the activity already held in mContext, since
            // the new context is stored only on the next line.
            bizhiDirectory = FileUtilss.getInstance().getCacheDir("bizhi", mContext.get());
        } else {
            bizhiDirectory = new File(this.mContext.get().getCacheDir(), "bizhi");
        }
        this.mContext = new WeakReference<>(context);
        firstTagCode = tag.getFirstLevelTagCode();
        // For a code holding "1BZ", "1DTBZ" or "1LTBJ" the image fills the view; for one holding
        // "1GXTX" or "1BQDQ" it gets top and bottom padding (120 dp and 172 dp, turned into
        // pixels) and the apply icon is hidden.
        if (firstTagCode.contains(wallpaperCode) || firstTagCode.contains(liveWallpaperCode)
                || firstTagCode.contains(chatBackgroundCode)
        ) {
            ivBizhi.setPadding(0, 0, 0, 0);
        } else if (firstTagCode.contains(avatarCode) || firstTagCode.contains(emojiCode)
        ) {
            ivBizhi.setPadding(0, DisplayUtil.dip2px(mContext.get(), 120),
                    0, DisplayUtil.dip2px(mContext.get(), 172));
            ivYingYong.setVisibility(GONE);
        }

        // A second, exact-match test on the code; it can undo the visibility set above, since for
        // any other code the apply icon is made visible again.
        if (firstTagCode.equals("表情包") || firstTagCode.equals("个性头像") || firstTagCode.equals("聊天背景")) {
            ivBizhi.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivBizhi.setBackgroundColor(Color.BLACK);
            ivYingYong.setVisibility(GONE);
        } else {
            ivBizhi.setScaleType(ImageView.ScaleType.CENTER);
            ivYingYong.setVisibility(VISIBLE);
        }

        Glide.with(PreViewWallPaper.this)
                .load(tag.getUrl())
                .centerCrop()
                .into(ivBizhi);

        // 初始化壁纸管理类
        wallpaperManager = WallpaperManager.getInstance(mContext.get());
        // The real screen size in pixels is read from the activity's display and offered to the
        // wallpaper manager as the desired wallpaper size.
        DisplayMetrics dm = new DisplayMetrics();
        mContext.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDisplayWidth = dm.widthPixels;
        mDisplayHeight = dm.heightPixels;
        wallpaperManager.suggestDesiredDimensions(mDisplayWidth, mDisplayHeight);

        Log.d("list--url", tag.getUrl());

        VideoUtils.addOnVideoWallpaperRespListener(onVideoWallpaperRespListener);

        // The favourite lookup runs asynchronously; the local check below must come before
        // playVideo, because it sets mCurrentFile and mLocalFileExists, which playVideo reads.
        getBizhiInfo(tag.getId());

        checkLocalFileExists();
        if (!mLocalFileExists) {
            Log.d(TAG, "壁纸不存在，启动下载");
            // With no cached file, downloadFile opens the login screen when nobody is logged in,
            // so simply showing an item can lead there.
            downloadFile(false);
        } else {
            playVideo();//如果是视频，播放
        }
    }

    /**
     * 图片裁剪
     * @param bitmapSource 源图
     */
    private Bitmap imageCropper(Bitmap bitmapSource)
    {
        int w = bitmapSource.getWidth(); // 得到图片的宽，高
        int h = bitmapSource.getHeight();

        float targetWidth = 1280;
        float targetHeight = 720;

        Matrix matrix = new Matrix();
        matrix.postScale(targetWidth/w,targetHeight/h);
        return Bitmap.createBitmap(bitmapSource, 0, 0, w, h,
                matrix,true);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; each branch also leaves state that later steps read.
        switch (v.getId()) {
            case R.id.iv_shoucang:
                if (User.getInstance().getLoginState()) {
                    shoucang();
                } else {//还没登录
                    // 启动登录界面
                    Intent intent = new Intent(mContext.get(), LoginActivity.class);
                    // Started for a result with MineFragment.REQUEST_LOGIN, so the login outcome
                    // is returned to the hosting activity rather than to this view.
                    mContext.get().startActivityForResult(intent, MineFragment.REQUEST_LOGIN);
                }
                break;
            case R.id.iv_yingyong:
                // 设置壁纸
                mIsSetWallPaper = true;
                showBottomDialog();
                break;
            case R.id.rl_root:
                playVideo();
                break;
            case R.id.tv_download:
                // Clearing the flag makes this a save-only download: the file is stored and
                // reported, but not applied.
                mIsSetWallPaper = false;
                downloadFile(false);
                break;
        }
    }
    /**
     * 视频播放与暂停
     */
    private void playVideo() {
        try {
            if (mLocalFileExists || mIsDownloadComplete) {
                if (firstTagCode.equals("动态壁纸")) {
                    ivBizhi.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ivBizhi.setBackgroundColor(Color.BLACK);
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        mTvTip.setVisibility(VISIBLE);
                    } else {
                        // 初始化视频
                        initVideoView(mCurrentFile.getPath());

                        mTvTip.setVisibility(GONE);
                        mVideoView.setVisibility(VISIBLE);
                        mVideoView.start();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the toggle is printed and swallowed, so a click on the video area
            // does not reach the activity.
            e.printStackTrace();
        }
    }
    /**
     * 是否下载文件
     */
    private void checkLocalFileExists() {
        // 判断壁纸类型
        if(tag.getFirstLevelTagCode().equals("动态壁纸")) {
            mIsVideoWallPaper = true;
        } else {
            mIsVideoWallPaper = false;
        }

        String fileSuffix = mIsVideoWallPaper ? ".mp4" : ".jpg";

        if (bizhiDirectory.exists()) {
            mCurrentFile = new File(bizhiDirectory, tag.getId() + fileSuffix);
            if (mCurrentFile.exists()) {
                mTvDownload.setVisibility(GONE);
                mLocalFileExists = true;

                if (mIsVideoWallPaper) {
                    mTvTip.setVisibility(VISIBLE);
                    // A cached video is loaded into the player at once but not started; the
                    // visible tip waits for a tap on the video area.
                    initVideoView(mCurrentFile.getPath());
                } else {
                    mTvTip.setVisibility(GONE);
                    mVideoView.setVisibility(GONE);
                }
            } else {
                mLocalFileExists = false;
            }
        }
    }
    /**
     * 初始化控件
     */
    private void initVideoView(String fileName) {
        // Loads the given file into the video view and installs its listeners. A missing file
        // shows a toast and finishes the whole activity before anything is set.
        File videoFile = new File(fileName);

        if (!videoFile.exists()) {
            Toast.makeText(mContext.get(), "视频不存在", Toast.LENGTH_SHORT).show();
            mContext.get().finish();
            return;
        }

        mVideoView.setVideoPath(videoFile.getPath());

        // Only once the player is prepared does it swap in its own info listener; at the first
        // rendered frame it switches to crop-to-fit scaling and clears the view background.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);//解决播放的时候一开始播放视频黑屏的时候
                            mVideoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return true;
                    }
                });
            }
        });
        // When playback ends, or on a long press, the video view is hidden and the tip shown
        // again, so the next tap on the area restarts it through playVideo.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVideoView.setVisibility(GONE);
                mTvTip.setVisibility(VISIBLE);
            }
        });
        mVideoView.setOnLongClickListener(view -> {
            mVideoView.setVisibility(GONE);
            mTvTip.setVisibility(VISIBLE);
            // Returning false leaves the long press unconsumed.
            return false;
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // Listener set on the video view itself, returning false for every info event.
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

    }
    /**
     * 获取壁纸信息
     * @param resId 资源id
     */
    private void getBizhiInfo(String resId) {

        NetUtils.get(Constants.get_bizhi_info + resId, new NetCallback() {

            @Override
            public void onError(int code, String message) {
                //更新UI
                mContext.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The toast shows the error code followed directly by the message text.
                        Toast.makeText(mContext.get(), code + message, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void parse(Object data) {
                Log.d(TAG, "getBizhiInfo,parse,data=" + data);
                // Only a JSON object reply is used; a String reply is ignored and the icon keeps
                // its layout default.
                if (data instanceof String) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) data;

                // optInt returns 0 when the key is absent, which shows the not-favourited icon.
                starType = jsonObject.optInt("starType");
                Log.d(TAG, "getBizhiInfo,parse,starType=" + starType);
                // runOnUiThread makes the icon change run on the UI thread whichever thread
                // delivers the callback.
                mContext.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        switch (starType) {
                            case 0://未收藏
                                ivShouCang.setImageResource(R.mipmap.wei_shoucang_icon);
                                break;
                            case 1://已收藏
                                ivShouCang.setImageResource(R.mipmap.yi_shoucang_icon);
                                break;
                            case 2://取消收藏
                                ivShouCang.setImageResource(R.mipmap.wei_shoucang_icon);
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * 收藏功能
     */
    private void shoucang() {
        JSONObject jsonObj = new JSONObject();
        // Transitions are 0→1, 1→2 and 2→1. starType changes before the request is sent and is
        // restored in onError, so it keeps matching the icon.
        final int oldStarType = starType;
        switch (starType) {
            case 0://未收藏
                starType = 1;
                break;
            case 1://已收藏
                starType = 2;
                break;
            case 2://取消收藏
                starType = 1;
                break;
        }

        try {
            // The body has the form {"param":{"resId":…,"starType":…}} and carries the new state,
            // not the old one.
            jsonObj.put("param", new JSONObject().put("resId", tag.getId())
                    .put("starType", starType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.shoucang_bizhi, jsonObj.toString(), new NetCallback() {

            @Override
            public void onError(int code, String message) {
                // The failure text (message then code) goes through mHandler, whose msgError
                // branch shows it as a long toast.
                starType = oldStarType;
                Message msg = Message.obtain();
                msg.what = msgError;
                msg.obj = message + code;
                mHandler.sendMessage(msg);
            }

            @Override
            public void parse(Object data) {
                Log.d(TAG, "shoucang,data=" + data);
                // Here only a String reply counts as success; any other type returns without
                // touching the icon, the reverse of the test in getBizhiInfo.
                if (!(data instanceof String)) {
                    return;
                }
                //更新UI
                mContext.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        switch (starType) {
                            case 1://已收藏
                                Toast.makeText(mContext.get(), R.string.shoucang_successfully, Toast.LENGTH_SHORT).show();
                                ivShouCang.setImageResource(R.mipmap.yi_shoucang_icon);
                                break;
                            case 2://取消收藏
                                Toast.makeText(mContext.get(), R.string.cancel_shoucang, Toast.LENGTH_SHORT).show();
                                ivShouCang.setImageResource(R.mipmap.wei_shoucang_icon);
                                break;
                        }
                    }
                });
            }
        });
    }
    /**
     * 保存图片并通知设置壁纸
     */
    private void saveBitmap(final Bitmap bmp) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    // mkdirs creates the cache directory and any missing parents.
                    bizhiDirectory.mkdirs();
                    File file = new File(bizhiDirectory, tag.getId() + ".jpg");

                    if(file.exists()) {
                        file.delete();
                    }

                    fos = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();

                    mContext.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress();
                            // Re-checking after the write makes mLocalFileExists true and points
                            // mCurrentFile at the new jpg. The next "set wallpaper" then goes
                            // straight to setWallPaper without downloading. It sets view
                            // visibility, so it runs here on the UI thread, before the message below.
                            checkLocalFileExists();
                        }
                    });
                    // Marks the message as coming from a fresh save rather than from a file that
                    // was already cached.
                    mOpenSetWall = 0;

                    Message message = Message.obtain();
                    message.what = msgSetNormalWallPaper;
                    message.obj = file.getPath();
                    message.arg1 = mOpenSetWall;
                    mHandler.sendMessage(message);
                    Log.d(TAG, "设置普通壁纸完成");

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ignored) {
                    }
                }

            }
        }).start();
    }
    /**
     * 将视频转换为Bitmap
     *
     * @param videoPath 视频路径
     */
    public void transformVideoToBitmap(final String videoPath) {
        // 初始化控件
        initVideoView(videoPath);

        mTvTip.setVisibility(View.VISIBLE);
        File saveFile = new File(videoPath);
        Toast.makeText(mContext.get(), "下载成功,储存地址" + videoPath, Toast.LENGTH_SHORT).show();

        // mSetVideoWallPaper is true only when the request came from the dialog's set-wallpaper
        // option (directly or through a download started there), so a save-only download does not
        // change the wallpaper.
        if (mSetVideoWallPaper) {
            // 设置壁纸
            sendReceive(saveFile, false);

        }
        // The gallery copy runs only from Lollipop (21) to Marshmallow (23), both included.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            saveFileToAlbum(mContext.get(), videoPath);
        }

        playVideo();

    }
    /**
     * 获取视频ContentValues
     */
    public static ContentValues getVideoContentValues(
            File saveFile, long currentTime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, saveFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, saveFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, currentTime);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime);
        values.put(MediaStore.Video.Media.DATE_ADDED, currentTime);
        values.put(MediaStore.Video.Media.DATA, saveFile.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, saveFile.length());
        return values;
    }
    /**
     * Content URI of the external video table, used by insertVideo as the insert target.
     */
    private static final String VIDEO_BASE_URI = "content://media/external/video/media";

    /**
     * Registers a video with MediaStore using its real size and duration, then streams the file's
     * bytes into the new entry through writeFile.
     */
    private void insertVideo(String filePath,Context context){
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(filePath);
        final String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        final String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // extractMetadata returns null when a key is absent, and parseInt then throws
        // NumberFormatException, which is not caught here.
        int intWidth = Integer.parseInt(width);
        int intHeight = Integer.parseInt(height);
        final String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int intDuration = Integer.parseInt(duration);
        long currentTimeMillis = System.currentTimeMillis();//当前时间 毫秒
        File file = new File(filePath);
        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Video.Media.TITLE, file.getName());  // 视频标题
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());   // 视频显示的名字
        values.put(MediaStore.Video.Media.DATE_TAKEN, currentTimeMillis);  // 视频拍摄的时间
        // DATE_TAKEN gets milliseconds while DATE_MODIFIED gets seconds; for example 1,234,567 ms
        // becomes 1,234 after the integer division.
        values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTimeMillis / 1000);  // 视频内容最后修改的时间
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");  // 视频的MINI_TYPE类型
        values.put(MediaStore.Video.Media.DATA, filePath);  // 视频的路径
        values.put(MediaStore.Video.Media.WIDTH, intWidth);  // 视频的宽度
        values.put(MediaStore.Video.Media.HEIGHT, intHeight);  // 视频的高度
        // The resolution column is text in width×height form, e.g. 1080 and 1920 become
        // "1080x1920".
        values.put(MediaStore.Video.Media.RESOLUTION, Integer.toString(intWidth) + "x" + Integer.toString(intHeight));  // 视频的分辨率
        values.put(MediaStore.Video.Media.SIZE, new File(filePath).length());  // 视频的大小
        values.put(MediaStore.Video.Media.DURATION, intDuration);  // 视频的时长
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(Uri.parse(VIDEO_BASE_URI), values);
        writeFile(filePath, values, resolver, uri);

    }

    /**
     * Copies the file into the MediaStore entry with Okio, then writes the column values to the
     * row again; try-with-resources closes the output stream even when the copy fails.
     */
    private void writeFile(String filePath, ContentValues values, ContentResolver resolver,
                           Uri uri) {
        try (OutputStream os = resolver.openOutputStream(uri, "rw"))
        {
            Sink sink = Okio.sink(os);
            Okio.buffer(Okio.source(new File(filePath))).readAll(sink);
            resolver.update(uri, values, null, null);

            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                // On Android O and later the row is queried back and its count logged, which only
                // serves as a check that the entry exists.
                Cursor cursor = mContext.get().getContentResolver().query(uri, null, null, null);
                if (cursor != null) {
                    Log.e("writeFile", "writeFile result :" + cursor.getCount());
                    cursor.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updatePhoto(File file) {
        // Asks for the storage permission group through RuntimePermissionUtil and continues only
        // in the callback, so the steps below do not run before the user answers.
        RuntimePermissionUtil.checkPermissions(mContext.get(), Manifest.permission_group.STORAGE, new PermissionCallBack() {//申请权限
            @Override
            public void onCheckPermissionResult(boolean success) {

                if (success) {//通过授权

                    try {
                        // Inserts the file into the image table; a FileNotFoundException is
                        // printed and the media scan below still runs.
                        MediaStore.Images.Media.insertImage(mContext.get().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // From KitKat on, the single file is scanned and, once the scan yields its
                        // URI, a scan-file broadcast is sent for that URI; older versions
                        // broadcast a mounted event for the parent directory instead.
                        MediaScannerConnection.scanFile(mContext.get(), new String[]{file.getAbsolutePath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        mediaScanIntent.setData(uri);
                                        mContext.get().sendBroadcast(mediaScanIntent);
                                    }
                                });

                    } else {

                        File parentDir = new File(file.getParent());
                        mContext.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(parentDir.getAbsoluteFile())));

                    }
                } else {
                    // The refusal toast is posted to the UI thread because the permission
                    // callback's thread is not known here.
                    mContext.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(mContext.get(), "未经授权，无法保存资源到图库！", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }
    /**
     * 发送设置视频壁纸的广播
     * @param video 视频文件
     */
    private void sendReceive(File video, boolean setForLockWallpaper) {
        // 动态壁纸启动时间
        VideoUtils.sSendTime = 800;
        VideoUtils.setVideoWallpaper(mContext.get(), video, setForLockWallpaper, true);
    }
    // 底部dialog
    private void showBottomDialog() {
        final CommonDialog commonDialog = new CommonDialog(mContext.get());
        View view = View.inflate(mContext.get(), R.layout.dialog_bottom_preview, null);
        commonDialog.setContentView(view);
        commonDialog.setFullScreen();
        commonDialog.setCanceledOnTouchOutside(true);
        LinearLayout llDialogLayout = view.findViewById(R.id.ll_dialog_layout);
        TextView tvDesktopPreview = view.findViewById(R.id.tv_desktop_preview);
        TextView tvLockPreview = view.findViewById(R.id.tv_lock_preview);
        TextView tvSetWallPaper = view.findViewById(R.id.tv_set_wallpaper);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.tv_desktop_preview://桌面预览

                        // Both preview options lay a fixed overlay image over the wallpaper in
                        // mIvPreview and leave it visible after the dialog closes.
                        mIvPreview.setVisibility(View.VISIBLE);
                        mIvPreview.setImageDrawable(mContext.get().getResources().getDrawable(R.mipmap.bg_desktop_preview));
                        break;
                    case R.id.tv_lock_preview://锁屏预览

                        mIvPreview.setVisibility(View.VISIBLE);
                        mIvPreview.setImageDrawable(mContext.get().getResources().getDrawable(R.mipmap.bg_lock_preview));
                        break;
                    case R.id.tv_set_wallpaper://设置壁纸
                        Log.d(TAG, "点击设置壁纸");

                        // Passing true makes a later video download go on to set the video
                        // wallpaper; a cached file is applied at once.
                        if (!mLocalFileExists) {
                            Log.d(TAG, "壁纸不存在，启动下载");
                            downloadFile(true);
                        } else {
                            setWallPaper();
                        }
                        break;

                }
                commonDialog.dismiss();
            }
        };
        tvDesktopPreview.setOnClickListener(listener);
        tvLockPreview.setOnClickListener(listener);
        tvSetWallPaper.setOnClickListener(listener);
        llDialogLayout.setOnClickListener(listener);
        commonDialog.showBottom();
    }
    /**
     * What code for the apply-normal-wallpaper message; it must differ from msgError (2) for
     * mHandler to tell them apart.
     */
    private int msgSetNormalWallPaper = 3;
    /**
     * 设置壁纸
     */
    private void setWallPaper() {
        // 启动设置壁纸
        if (mIsVideoWallPaper) {
            Log.d(TAG, "壁纸存在，属于动态壁纸，启动设置壁纸");
            // Set before the call so that transformVideoToBitmap hands the video to VideoUtils as
            // a wallpaper.
            mSetVideoWallPaper = true;
            transformVideoToBitmap(mCurrentFile.getPath());
        } else {
            Log.d(TAG, "壁纸存在，属于普通壁纸，启动设置壁纸");
            mOpenSetWall = 1;
            showProgress();
            // Goes through mHandler even on the UI thread, so the image path follows the same
            // toast, progress and apply steps as a freshly saved image.
            Message message = Message.obtain();
            message.what = msgSetNormalWallPaper;
            message.obj = mCurrentFile.getPath();
            message.arg1 = mOpenSetWall;
            mHandler.sendMessage(message);
            Log.d(TAG, "设置普通壁纸完成");
        }
    }
    /**
     * 下载壁纸文件
     */
    private void downloadFile(boolean setVideoWallPaper) {
        if (User.getInstance().getLoginState()) {//已登录
            if (mBitmap != null) {
                showProgress(true);
                saveBitmap(mBitmap);
            } else {
                // The flag is stored only in this branch, before the task starts, so onPostExecute
                // sees the caller's choice when a video finishes.
                mSetVideoWallPaper = setVideoWallPaper;
                if (!mLocalFileExists) {
                    new DownloadBizhi(true).execute(tag.getUrl());

                }
            }
        } else {//未登录
            // 启动登录界面
            Intent intent = new Intent(mContext.get(), LoginActivity.class);
            mContext.get().startActivity(intent);
        }
    }
    /**
     * Created during construction on the UI thread, so this handler runs on the main looper and
     * background threads can send it UI work. Returning false lets Handler fall through to its own
     * empty handleMessage.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == msgError) {
                Toast.makeText(mContext.get(), msg.obj.toString(), Toast.LENGTH_LONG).show();
            } else if(msg.what == msgSetNormalWallPaper){
                Toast.makeText(mContext.get(), "下载成功,储存地址" + msg.obj.toString(), Toast.LENGTH_LONG).show();
                dismissProgress();
                // Emoji, avatar and chat-background items are only saved and reported; the other
                // types are applied only when mIsSetWallPaper is set.
                if (!firstTagCode.equals("表情包") && !firstTagCode.equals("个性头像")
                        && !firstTagCode.equals("聊天背景")) {
                    if (mIsSetWallPaper) {
                        // 系统设置壁纸
                        SetWallpaper.setWallpaper(mContext.get(), msg.obj.toString(), APP_AUTHORITY);
                    }
                }
            }
            return false;

        }
    });

    /**
     * FileProvider authority that SetWallpaper receives with the file path.
     */
    private String APP_AUTHORITY = "com.jalvivan.wallpaper.util.CustomFileProvider";

    /**
     * Posts a download record (user id, nickname, item id and the item's first-level tag code) to
     * the server; the progress bar is hidden when the request fails or when a non-String reply
     * arrives.
     */
    private void addUserDownload() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("param", new JSONObject()
                    .put("userId", User.getInstance().getUserId())
                    .put("nickName", User.getInstance().getNickname())
                    .put("resId", tag.getId())
                    .put("resName", tag.getFirstLevelTagCode()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getBizhi，jsonObject=" + jsonObject);
        NetUtils.post(Constants.ADD_USER_DOWNLOAD_RECORD, jsonObject.toString(), new NetCallback() {

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "code,message=" + message);
                //更新UI
                mContext.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(mContext.get(), code + message, Toast.LENGTH_SHORT).show();
                        dismissProgress();
                    }
                });

            }

            @Override
            public void parse(Object data) {
                Log.d(TAG, "getBizhi,parse,data=" + data);
                // A String reply returns before the UI runnable, so the progress bar is not hidden
                // on that path.
                if (data instanceof String) {
                    return;
                }
                //更新UI
                mContext.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * 异步任务，启动下载
     */
    private class DownloadBizhi extends AsyncTask<String, Void, Object> {
        /**
         * Kept by the task but not read in this code; its one caller passes true.
         */
        private boolean downloadToFile;

        private DownloadBizhi(boolean downloadToFile) {
            this.downloadToFile = downloadToFile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showProgress(true) behaves the same as showProgress(), so the bar appears before the
            // background step starts.
            showProgress(true);
        }

        @Override
        protected Object doInBackground(String... params) {
            InputStream inputStream;
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(params[0]);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setRequestMethod("GET");
                // Any status other than 200 returns null at once, which onPostExecute treats as a
                // failed download.
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = httpURLConnection.getInputStream();
                } else {
                    return null;
                }
                if (!tag.getFirstLevelTagCode().equals("动态壁纸")) {
                    // decodeStream returns null for data it cannot decode, so a bad image also
                    // ends as a failed download.
                    mBitmap = BitmapFactory.decodeStream(inputStream);
                    return mBitmap;
                } else {

                    if (!bizhiDirectory.exists()) {
                        // mkdir creates only the last directory level, unlike the mkdirs used in
                        // saveBitmap.
                        bizhiDirectory.mkdir();
                    }
                    File file = new File(bizhiDirectory, tag.getId() + ".mp4");
                    if(file.exists()) {
                        file.delete();
                    } else {
                        file.createNewFile();
                    }
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(file);
                        int read;
                        // Each read() returns one byte (0–255) or -1 at the end of the stream, so
                        // the loop copies one byte per call.
                        while ((read = inputStream.read()) != -1) {
                            fileOutputStream.write(read);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        file.delete();
                        return null;
                    } catch (IOException e) {
                        // A broken download leaves no partial mp4 that a later check would take
                        // for a downloaded one.
                        e.printStackTrace();
                        file.delete();
                        return null;
                    } finally {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    }

                    Log.d(TAG, "file_path======" + file.getPath());
                    return file.getPath();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the body stream and the connection, whatever the result.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Object result) {
            Log.d(TAG, "DownloadBizhi,onPostExecute,O=" + result);
            super.onPostExecute(result);

            if (result != null) {

                // Setting mIsDownloadComplete lets playVideo work even though checkLocalFileExists
                // has not been run again for the new file.
                mIsDownloadComplete = true;
                addUserDownload();
                mTvDownload.setVisibility(View.GONE);
                if (tag.getFirstLevelTagCode().equals("动态壁纸")) {// 此时返回的是下载的mp4文件路径
                    // 将下载的视频进行转换
                    Log.d(TAG, "下载动态壁纸mp4文件，将其进行转换");
                    transformVideoToBitmap(result.toString());
                    dismissProgress();
                    Log.d(TAG, "下载完成");
                } else {
                    // The Handler here is created on the UI thread, so the save starts there one
                    // second later and then moves its file work onto its own thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveBitmap((Bitmap) result);
                            Log.d(TAG, "壁纸存在，属于普通壁纸");
                        }
                    }, 1000);
                }

            } else {
                dismissProgress();
            }
        }
    }
    /**
     * 显示进度条
     */
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }


    /**
     * The state argument is not read; both overloads make the bar visible.
     */
    public void showProgress(boolean state) {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏进度条
     */
    public void dismissProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * 播放视频
     */
    public void startVideo() {
        mVideoView.start();
    }

    /**
     * 暂停播放
     */
    public void pauseVideo() {
        mVideoView.pause();
    }

    /**
     * 停止播放
     */
    public void stopVideo() {

        mVideoView.stopPlayback();
        mVideoView.setVisibility(View.GONE);
        ivBizhi.setVisibility(View.VISIBLE);
    }

    /**
     * 复制视频到图库
     * @param context
     * @param path 文件的绝对路径
     */
    public void saveFileToAlbum(Context context,String path){

        if(TextUtils.isEmpty(path)){
            return;
        }
        File file = new File(path);
        if(!file.exists()){
            return;
        }
        createDirIfNotExist();
        File destFile = new File(rootPath + "/" + file.getName());
        Log.d("destFile", destFile.getPath());
        // The source is read through the content resolver from a file URI built from the path.
        copyFile(destFile,Uri.fromFile(file));
        MediaScannerConnection.scanFile(context,
                new String[]{destFile.getPath()},
                null,
                null);
    }

    /**
     * 目录不存在时创建目录
     */
    public void createDirIfNotExist() {
        File file = new File(rootPath);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolved once, when the class loads, from the public DCIM directory on external storage.
     */
    private static final String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";

    /**
     * Streams the content at uri into file in 1024-byte chunks, creating or overwriting the
     * target. Closing happens in the normal path and again in the IOException branch, but not for
     * other exceptions.
     */
    public void copyFile(File file,Uri uri){
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try{
            inputStream = mContext.get().getContentResolver().openInputStream(uri);
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // read returns how many bytes it filled, possibly fewer than 1024, so only that many
            // are written each pass.
            while ((byteCount = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, byteCount);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
        }catch (IOException e){
            e.printStackTrace();
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
