/*
 * Shows the third-level tags under one first-level and one second-level tag code, each with its
 * fourth-level tags, and opens WallpaperActivity when a fourth-level tag is tapped. Each time the
 * fragment is shown again, getThirdLevelTag posts a level-3 query, and chuLiThirdLevelTag wraps
 * the reply as ThirdLevelTag entries. getFourthTag then queries those entries one at a time, each
 * request sent only after the previous reply. After the last reply, showThirdLevelTag fills the
 * RecyclerView, creating the adapter the first time and refreshing it later. Both tag codes come
 * from the arguments set by getInstance and go into every request and into the launch intent.
 */
package com.jalvivan.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.activity.WallpaperActivity;
import com.jalvivan.wallpaper.adapter.ThirdLevelTagAdapter;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.bean.ThirdLevelTag;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;
import com.jalvivan.wallpaper.util.ListUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdolFragment extends Fragment{
    private View contentView;
    /**
     * Page name given to MobclickAgent in both onResume and onPause, so the start and end calls
     * match.
     */
    private static String fragmentName="爱豆及其后的fragment";
    /**
     * These two keys serve both for the arguments bundle and for the WallpaperActivity extras.
     */
    private static String SECOND_TAG_CODE = "secondTagCode";
    private static String FIRST_TAG_CODE = "firstTagCode";
    private String secondTagCode;
    private String firstTagCode;
    private ImageView ivHaveNoWallpaper;
    private TextView tvHaveNoWallpaper;
    private RecyclerView rvThirdLevelTag;
    private ThirdLevelTagAdapter thirdLevelTagAdapter;
    private List<Tag> tagList = new ArrayList<>();
    private String TAG = "IdolFragment";


    /**
     * Create the fragment through this method. onCreate reads both codes from getArguments() and
     * calls getString on it directly, so a fragment built without arguments fails there.
     */
    public static IdolFragment getInstance(String secondTagCode, String firstTagCode) {// 静态方法来传值
        Bundle bundle = new Bundle();
        bundle.putString(SECOND_TAG_CODE,secondTagCode);
        bundle.putString(FIRST_TAG_CODE,firstTagCode);
        IdolFragment fragment = new IdolFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        secondTagCode = bundle.getString(SECOND_TAG_CODE);
        firstTagCode = bundle.getString(FIRST_TAG_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        contentView = inflater.inflate(R.layout.fragment_idol, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The posted runnables use the three views found here, so this lookup has to happen before
        // any reply is shown.
        initView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A request chain starts only when the fragment becomes visible, and every show starts a
        // fresh one. Hiding starts nothing.
        if (!hidden) {
            getThirdLevelTag();
        }
    }

    /**
     * 获取三级标签和四级标签
     */
    private void getThirdLevelTag() {
        // The body built here has the form
        // {"param":{"type":firstTagCode,"sndType":secondTagCode,"level":3}}. A JSONException is
        // only printed, and whatever was built is still posted.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject
                    .put("param", new JSONObject().put("type", firstTagCode)
                            .put("sndType", secondTagCode)
                            .put("level", 3));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.GET_INTEREST_CATEGORY, jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // The UI work is posted to contentView so the toast runs on its UI thread. Code
                // and message are joined with no separator, so code 500 with message "fail" shows
                // "500fail".
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(contentView.getContext(), errorCode + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object obj) {
                // A String reply counts as "no tags". The empty-state image and text appear and
                // the list is hidden.
                if (obj instanceof String){
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            ivHaveNoWallpaper.setVisibility(View.VISIBLE);
                            tvHaveNoWallpaper.setVisibility(View.VISIBLE);
                            rvThirdLevelTag.setVisibility(View.GONE);
                        }
                    });
                }else {
                    // Any other reply is cast to JSONArray. optString gives "" for a missing name
                    // or code.
                    JSONArray jsonArray = (JSONArray) obj;
                    List<Tag> tags = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.optJSONObject(i);
                        Tag tag = new Tag();
                        tag.setName(jsonItem.optString("name"));
                        tag.setCode(jsonItem.optString("code"));
                        tags.add(tag);
                    }
                    // Each load keeps its own lists, so a load still running when the fragment is
                    // shown again does not mix its tags into this one.
                    chuLiThirdLevelTag(tags);
                }
            }
        });
    }

    /**
     * Turns the flat Tag list into ThirdLevelTag entries, which later hold their own fourth-level
     * lists.
     */
    private void chuLiThirdLevelTag(List<Tag> tags) {
        List<ThirdLevelTag> thirdLevelTags = new ArrayList<>();
        // Keeps the response order, so entry i of thirdLevelTags and entry i of tags describe
        // the same tag.
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.get(i);
            ThirdLevelTag thirdLevelTag = new ThirdLevelTag(tag.getName());
            thirdLevelTag.setCode(tag.getCode());
            thirdLevelTags.add(thirdLevelTag);
        }
        // The chain starts at index 0. If tags is empty, getFourthTag shows its toast and nothing
        // is displayed.
        getFourthTag(thirdLevelTags, 0);
    }

    private void getFourthTag(List<ThirdLevelTag> thirdLevelTags, int index){
        JSONObject jsonObject = new JSONObject();
        // This guard protects the get(index) below. With no third-level tags, only a toast appears
        // and the list keeps its previous content.
        if (ListUtils.isEmpty(thirdLevelTags)){
            ToastUtils.showShort("标签数据为空！");
            return;
        }
        try {
            // Each request names one third-level tag through thdType and asks for pageSize 4, for
            // example {"param":{"type":..,"sndType":..,"thdType":code},"pageSize":4}.
            jsonObject
                    .put("param", new JSONObject().put("type", firstTagCode)
                            .put("sndType", secondTagCode)
                            .put("thdType", thirdLevelTags.get(index).getCode()))
                    .put("pageSize", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On error the chain ends here: no later index is requested and showThirdLevelTag is not
        // reached for this load.
        NetUtils.post(Constants.GET_INTEREST_CATEGORY, jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(contentView.getContext(), errorCode + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object obj) {
                // A String reply leaves this entry's fourth-level list unset, but the chain below
                // still moves on.
                if (!(obj instanceof String)) {
                    JSONArray jsonArray = (JSONArray) obj;
                    List<Tag> fourthTagList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.optJSONObject(i);
                        // Each fourth-level tag keeps its own thdType, and a tap sends that value
                        // as thirdTagCode.
                        Tag tag = new Tag(jsonItem.optString("name"), jsonItem.optString("coverImgUrl"));
                        tag.setCode(jsonItem.optString("code"));
                        tag.setThdType(jsonItem.optString("thdType"));
                        fourthTagList.add(tag);
                    }
                    thirdLevelTags.get(index).setTagList(fourthTagList);
                }
                // The next tag is asked for even when a reply carried no fourth-level tags, so one
                // empty reply does not stall the chain.
                if (index + 1<thirdLevelTags.size()){
                    getFourthTag(thirdLevelTags, index + 1);
                }else {
                    // With 3 third-level tags, requests go out for index 0, 1 and 2. At index 2,
                    // index + 1 = 3 is not below 3, so the list is shown.
                    showThirdLevelTag(thirdLevelTags);
                }
            }
        });
    }

    /**
     * The first call for a view creates the adapter and attaches both listeners. Later calls only
     * refresh its data, so the listeners are never added twice.
     */
    private void showThirdLevelTag(List<ThirdLevelTag> thirdLevelTags) {
        // Posted to contentView because the callback that reaches this method may be off the UI
        // thread.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                ivHaveNoWallpaper.setVisibility(View.GONE);
                tvHaveNoWallpaper.setVisibility(View.GONE);
                rvThirdLevelTag.setVisibility(View.VISIBLE);
                // A null adapter marks the first display for this RecyclerView. Later loads take
                // the else branch and reuse thirdLevelTagAdapter.
                if (rvThirdLevelTag.getAdapter() == null) {
                    thirdLevelTagAdapter = new ThirdLevelTagAdapter(contentView.getContext(), thirdLevelTags);
                    rvThirdLevelTag.setAdapter(thirdLevelTagAdapter);
                    rvThirdLevelTag.setNestedScrollingEnabled(true);

                    thirdLevelTagAdapter.setOnFourthTagClickListener(new ThirdLevelTagAdapter.OnFourthTagClickListener() {
                        @Override
                        public void onTagClick(Tag tag) {
                            Intent intent = new Intent(getActivity(), WallpaperActivity.class);
                            // FIRST_TAG_CODE is "firstTagCode" and SECOND_TAG_CODE is "secondTagCode",
                            // so these extras use the same names as the fragment arguments.
                            intent.putExtra(FIRST_TAG_CODE, firstTagCode)
                                    .putExtra(SECOND_TAG_CODE, secondTagCode)
                                    .putExtra("thirdTagCode", tag.getThdType())
                                    .putExtra("fourthTagCode", tag.getCode())
                                    .putExtra("fourthTagName", tag.getName());
                            startActivity(intent);
                        }
                    });
                    // onInterceptTouchEvent always returns false, so this listener never takes
                    // touches away from the child views.
                    rvThirdLevelTag.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                        @Override
                        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                            if (e != null){
                                rv.findChildViewUnder(e.getX(), e.getY());
                            }
                            return false;
                        }

                        @Override
                        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                        }

                        @Override
                        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                        }
                    });
                } else {
                    // The adapter gets the new list built by the latest load.
                    thirdLevelTagAdapter.refreshData(thirdLevelTags);
                }
            }
        });
    }

    private void initView() {
        // These three views are looked up again for each new view and shared by the posted
        // runnables.
        rvThirdLevelTag = contentView.findViewById(R.id.rv_third_tag);
        ivHaveNoWallpaper = contentView.findViewById(R.id.iv_have_no_wallpaper);
        tvHaveNoWallpaper = contentView.findViewById(R.id.tv_have_no_wallpaper);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page timing opened here is closed by onPageEnd in onPause.
        MobclickAgent.onPageStart(fragmentName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(fragmentName);
    }
}
