/*
 * Shows the profile page with avatar, nickname and cache size, plus entries that open the login,
 * settings, history, favorites and other screens. loadPortrait downloads the avatar on a
 * background thread and hands it to the Handler, which rounds it and puts it in ivPortrait. When
 * the user is signed out, callers place the app logo in the bitmap field and send an empty message
 * for the Handler to show it. onViewCreated, onResume and onActivityResult choose between these
 * paths from the User singleton. A screen opened with REQUEST_GO_HOME that returns RESULT_OK makes
 * the fragment call the registered OnGoHomeListener.
 */
package com.jalvivan.wallpaper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.activity.AboutUsActivity;
import com.jalvivan.wallpaper.activity.DownloadHistoryActivity;
import com.jalvivan.wallpaper.activity.HelpFeedbackActivity;
import com.jalvivan.wallpaper.activity.InterestCategoryChangeActivity;
import com.jalvivan.wallpaper.activity.LoginActivity;
import com.jalvivan.wallpaper.activity.PrivacyPolicysActivity;
import com.jalvivan.wallpaper.activity.SetActivity;
import com.jalvivan.wallpaper.activity.ShouCangActivity;
import com.jalvivan.wallpaper.bean.User;
import com.jalvivan.wallpaper.util.DataCleanManager;
import com.jalvivan.wallpaper.util.RoundCornerUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * The three request codes 1, 2 and 3 tell onActivityResult which screen has returned.
     */
    public static int REQUEST_LOGIN = 0x0001;
    private static final int REQUEST_LOGOUT = 0x0002;
    public static int REQUEST_GO_HOME = 0x0003;
    private View contentView;
    private ImageView ivPortrait;
    private TextView tvNickname;
    private Intent intent;
    /**
     * State shared with the Handler. Signed-out paths put the logo here before
     * sendEmptyMessage(3), and the Handler replaces it with the rounded copy it displays.
     */
    private Bitmap bitmap;
    private String mName;
    private OnGoHomeListener mOnGoHomeListener;
    // 使用匿名内部类的方式
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A downloaded avatar comes in msg.obj; it is dropped if the user signed out meanwhile.
            if (msg.obj != null) {
                if (!User.getInstance().getLoginState()) {
                    return false;
                }
                bitmap = (Bitmap) msg.obj;
            }
            // For an empty message this rounds whatever bitmap already holds, such as the logo set
            // just before sendEmptyMessage(3).
            bitmap = RoundCornerUtil.getOvalBitmap(bitmap,getContext());
            ivPortrait.setImageBitmap(bitmap);
            return false;
        }
    });

    private String fragmentName="我的fragment";
    /**
     * True from onResume until onStop, and read by isRealVisible.
     */
    private boolean mResume = false;
    private String TAG = "MineFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_mine, container, false);
        return contentView;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                // showCacheSize declares Exception, so every caller catches it and only prints it.
                showCacheSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(fragmentName);
        super.onResume();
        try {
            showCacheSize();
            // mResume is set before isRealVisible so that this same check can pass.
            mResume = true;
            if (isRealVisible()){
                if(User.getInstance().getLoginState()){
                    tvNickname.setText(User.getInstance().getNickname());
                    loadPortrait(User.getInstance().getHeadImgUrl());
                }else {
                    // Signed-out path: the logo goes into bitmap first, and the empty message then
                    // makes the Handler round and show it.
                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo);
                    handler.sendEmptyMessage(3);
                    tvNickname.setText(R.string.login_account);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(fragmentName);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivPortrait = contentView.findViewById(R.id.iv_portrait);
        tvNickname = contentView.findViewById(R.id.tv_nickname);
        User user = User.getInstance();
        // Login type 2 shows the logo and sign-in text, and types 3 or 4 load the stored avatar
        // and nickname. Any other type leaves both views as the layout defines them.
        if (user.getLoginType() == 2) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo);
            handler.sendEmptyMessage(3);
            tvNickname.setText(R.string.login_account);
        } else if ((user.getLoginType() == 3) || (user.getLoginType() == 4)) {
            loadPortrait(user.getHeadImgUrl());
            tvNickname.setText(user.getNickname());
        }
        // This runs after ivPortrait and tvNickname are assigned, because initView attaches click
        // listeners to them.
        initView(view);

        try {
            showCacheSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new thread. A null or malformed url raises MalformedURLException, leaves
     * myFileUrl null, and the thread returns without sending a message.
     */
    public void loadPortrait(final String url) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (myFileUrl == null) {
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // Only the handler touches the view. The bitmap goes to it in the message, to
                    // be rounded and shown later on the handler's thread.
                    handler.obtainMessage(3, BitmapFactory.decodeStream(is)).sendToTarget();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 初始化
     *
     * @param view
     */
    private void initView(View view) {
        // Every entry routes to onClick on this fragment, which tells them apart by view id.
        view.findViewById(R.id.iv_set).setOnClickListener(this);
        view.findViewById(R.id.tv_tab_change).setOnClickListener(this);
        view.findViewById(R.id.tv_clear_cache).setOnClickListener(this);
        view.findViewById(R.id.tv_update).setOnClickListener(this);
        view.findViewById(R.id.tv_about_us).setOnClickListener(this);
        view.findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
        view.findViewById(R.id.tv_comment_feedback).setOnClickListener(this);
        contentView.findViewById(R.id.tv_download_history).setOnClickListener(this);
        contentView.findViewById(R.id.tv_favorite).setOnClickListener(this);
        tvNickname.setOnClickListener(this);
        ivPortrait.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_portrait://登录账号
            case R.id.tv_nickname://登录账号
                User user = User.getInstance();
                // The login screen opens only when signed out. Taps while signed in do nothing.
                if (!user.getLoginState()) {
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), REQUEST_LOGIN);
                }
                break;
            case R.id.iv_set://设置
                intent = new Intent(getContext(), SetActivity.class);
                // Opened with REQUEST_LOGOUT, so a RESULT_OK return resets the nickname and avatar
                // to the signed-out look.
                startActivityForResult(intent, REQUEST_LOGOUT);
                break;
            case R.id.tv_tab_change://新增兴趣分类
                intent = new Intent(getContext(), InterestCategoryChangeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_clear_cache://清理缓存
                // Both caches are deleted before showCacheSize recomputes the size, so the label shows
                // what remains. The toast appears only if that recomputation succeeds.
                cleanInternalCache(getContext());
                cleanExternalCache(getContext());
                try {
                    showCacheSize();
                    Toast.makeText(getContext(),R.string.clean_successfully, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_update://版本更新
                Toast.makeText(getContext(), R.string.has_been_latest_version, Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_about_us://关于我们
                startActivity(new Intent(getContext(), AboutUsActivity.class));
                break;
            case R.id.tv_privacy_policy://隐私政策
                startActivity(new Intent(getContext(), PrivacyPolicysActivity.class));
                break;
            case R.id.tv_comment_feedback://评论反馈
                startActivity(new Intent(getContext(), HelpFeedbackActivity.class));
                break;
            case R.id.tv_download_history://下载历史
                // History and favorites share REQUEST_GO_HOME, so an OK result from either one
                // reaches the goHome callback.
                startActivityForResult(new Intent(getContext(), DownloadHistoryActivity.class), REQUEST_GO_HOME);
                break;
            case R.id.tv_favorite://我的收藏
                startActivityForResult(new Intent(getContext(), ShouCangActivity.class), REQUEST_GO_HOME);
                break;
        }
    }


    public boolean isRealVisible(){
        // Both conditions are needed: the user-visible hint and the resumed state between onResume
        // and onStop.
        return getUserVisibleHint() && mResume;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing this flag makes isRealVisible false until the next onResume sets it again.
        mResume = false;
        Log.e("TestFragment", "onStop  mName="+mName+"\tisVisible:"+isVisible()+"\tisRealVisible:"+isRealVisible());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            // A true "login" extra refreshes nickname and avatar. The else-if chain below still
            // calls goHome for this same request code.
            if (requestCode == REQUEST_GO_HOME && data != null){
                if (data.hasExtra("login")){
                    if (data.getBooleanExtra("login",false)){
                        tvNickname.setText(User.getInstance().getNickname());
                        loadPortrait(User.getInstance().getHeadImgUrl());
                    }
                }
            }
            // A successful login shows the nickname at once, while the avatar arrives later from
            // loadPortrait's thread.
            if (requestCode == REQUEST_LOGIN) {
                tvNickname.setText(User.getInstance().getNickname());
                loadPortrait(User.getInstance().getHeadImgUrl());
            } else if (requestCode == REQUEST_LOGOUT) {
                tvNickname.setText(R.string.login_account);
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo);
                handler.sendEmptyMessage(3);
            }else if (requestCode == REQUEST_GO_HOME) {
                if (mOnGoHomeListener != null){
                    mOnGoHomeListener.goHome();
                }
            }
        }
    }




    /**
     * 获取总共缓存大小
     *
     * @throws Exception
     */
    private void showCacheSize() throws Exception {
        // The total is the internal cache plus, only when external storage is mounted, the
        // external cache. For example, 2 MB internal and 1 MB external are formatted as one 3 MB
        // total.
        long size = 0;
        File cacheDir = getContext().getCacheDir();
        size += DataCleanManager.getFolderSize(cacheDir);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = getContext().getExternalCacheDir();
            size += DataCleanManager.getFolderSize(externalCacheDir);
        }
        // The label is looked up again on every call, so this method needs contentView to be
        // inflated first.
        TextView tvCacheValue = contentView.findViewById(R.id.tv_cache_value);
        tvCacheValue.setText(DataCleanManager.getFormatSize(size));
    }

    /**
     * 清除内部缓存
     *
     * @param context
     */
    private void cleanInternalCache(Context context) {
        DataCleanManager.deleteDir(context.getCacheDir());
    }

    /**
     * 清除外部缓存
     *
     * @param context
     */
    private void cleanExternalCache(Context context) {
        // Same mount check as showCacheSize, so cleaning and measuring cover the same directories.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            DataCleanManager.deleteDir(context.getExternalCacheDir());
        }
    }


    /**
     * The host implements this to react when a REQUEST_GO_HOME screen returns RESULT_OK.
     */
    public interface OnGoHomeListener {
        void goHome();
    }

    public void setOnGoHomeListener(OnGoHomeListener mOnGoHomeListener) {
        // The listener may stay unset; onActivityResult checks for null before calling goHome.
        this.mOnGoHomeListener = mOnGoHomeListener;
    }
}
