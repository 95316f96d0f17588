/*
 * Shows, in a RecyclerView, the third-level tags under one first-level and one second-level code,
 * each carrying its own fourth-level tags. A level-3 request runs when the view is created and
 * again each time the fragment is unhidden. Its reply is turned into ThirdLevelTag holders, and
 * getFourthTag then fetches fourth-level tags for them one at a time, each request started from
 * the previous reply, before showThirdLevelTag draws the list. A String reply to the level-3
 * request switches to the empty-state image and text instead. Tapping a fourth-level tag opens
 * BizhiActivity with all four codes and the tag's name.
 */
package com.jalvivan.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.activity.BizhiActivity;
import com.jalvivan.wallpaper.adapter.ThirdLevelTagAdapter;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.bean.ThirdLevelTag;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Build through getInstance, so both codes travel in the arguments bundle and onCreate can read
 * them back.
 */
public class YingShiFragment extends Fragment {

    /**
     * Key of the second-level code argument. It is also reused as an extra name for
     * BizhiActivity.
     */
    private static String SECOND_TAG_CODE = "secondTagCode";//接收二级标签code的key
    /**
     * Also reused as an extra name when opening BizhiActivity.
     */
    private static String FIRST_TAG_CODE = "firstTagCode";//接收一级标签code的key
    /**
     * Set once in onCreate and sent in every request, so they are read before the view loads any
     * data.
     */
    private String secondTagCode, firstTagCode;//二级、一级标签的code

    private String TAG = "YingShiFragment";
    private View contentView;
    private RecyclerView rvThirdLevelTag;//用来展示三级标签的布局
    /**
     * Created on the first successful round and reused afterwards.
     */
    private ThirdLevelTagAdapter thirdLevelTagAdapter;
    private static String fragmentName = "运动fragment";
    private ImageView ivHaveNoWallpaper;
    private TextView tvHaveNoWallpaper;

    public YingShiFragment() {
    }

    /**
     * Either code is stored as given, null included, and later sent in the requests.
     */
    public static YingShiFragment getInstance(String secondTagCode,String firstTagCode) {
        Bundle bundle = new Bundle();
        bundle.putString(SECOND_TAG_CODE, secondTagCode);
        bundle.putString(FIRST_TAG_CODE,firstTagCode);
        YingShiFragment fragment = new YingShiFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the instance came from getInstance; the bare constructor
        // leaves them unset.
        secondTagCode = getArguments().getString(SECOND_TAG_CODE);//接收二级标签的code
        firstTagCode = getArguments().getString(FIRST_TAG_CODE);//接收一级标签的code
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_ying_shi, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are looked up before the request, because its reply toggles their visibility.
        rvThirdLevelTag = contentView.findViewById(R.id.rv_third_tag);
        tvHaveNoWallpaper = contentView.findViewById(R.id.tv_have_no_wallpaper);
        ivHaveNoWallpaper = contentView.findViewById(R.id.iv_have_no_wallpaper);

        getThirdLevelTag();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // This callback runs only when the hidden state changes, not on first display, which is
        // why onViewCreated also loads.
        super.onHiddenChanged(hidden);

        //当该Fragment显示的时候，则从服务器获取数据，这样才能得到最新的标签内容，否则不会改变
        if (!hidden) {
            getThirdLevelTag();
        }
    }

    private void getThirdLevelTag() {
        JSONObject jsonObject = new JSONObject();//最外层的json对象
        try {
            // All three fields go inside param: the first code as type, the second as sndType, and
            // level 3.
            jsonObject.put("param",new JSONObject().put("type",firstTagCode)
                    .put("sndType",secondTagCode)
                    .put("level",3));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.BASE_URL + "wallpaper-tags/list", jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int code, String message) {
                // Posting to the view moves the toast onto the UI thread.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(contentView.getContext(),code+message,Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void parse(Object data) {
                if (data instanceof String){//返回的只是一个String类型，表示没有获取到标签
                    //没有获取到三级标签，就显示没有数据的页面
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            ivHaveNoWallpaper.setVisibility(View.VISIBLE);
                            tvHaveNoWallpaper.setVisibility(View.VISIBLE);
                            rvThirdLevelTag.setVisibility(View.GONE);
                        }
                    });
                }else {
                    Log.d("AidouFragment","getThirdLevelTag,parse,data="+data);
                    JSONArray jsonArray = (JSONArray) data;

                    //把获取到的三级标签放到tagList里面
                    List<Tag> tagList = new ArrayList<>();
                    // Only name and code are kept from each entry, in reply order.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.optJSONObject(i);
                        Tag tag = new Tag();
                        tag.setName(jsonItem.optString("name"));
                        tag.setCode(jsonItem.optString("code"));
                        tagList.add(tag);
                    }
                    chuLiThirdLevelTag(tagList);
                }
            }
        });
    }

    //第一步、首先获取到服务器的三级标签
    //第二步、然后得到最终的四级标签
    //第三步、最后在RecyclerView的Adapter中把这些数据显示
    private void chuLiThirdLevelTag(List<Tag> tags) {
        List<ThirdLevelTag> thirdLevelTags = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++){
            ThirdLevelTag thirdLevelTag = new ThirdLevelTag(tags.get(i).getName());
            thirdLevelTag.setCode(tags.get(i).getCode());
            thirdLevelTags.add(thirdLevelTag);
        }
        // Each ThirdLevelTag has the same index as its source in tags.
        getFourthTag(thirdLevelTags, 0);
    }

    //逐个获取每个三级标签下的四级标签，处理完一个再递归获取下一个
    private void getFourthTag(List<ThirdLevelTag> thirdLevelTags, int index) {

        JSONObject jsonObject = new JSONObject();//最外层的json对象
        try {
            // Here pageSize sits beside param rather than inside it, and thdType names the
            // third-level tag at index.
            jsonObject.put("param",new JSONObject().put("type",firstTagCode)
                    .put("sndType",secondTagCode)
                    .put("thdType", thirdLevelTags.get(index).getCode()))
                    .put("pageSize", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtils.post(Constants.BASE_URL + "wallpaper-tags/list", jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int code, String message) {
                // On error no further tags are requested, and the list is not shown for this round.
                // The next round starts again at index 0.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(contentView.getContext(),code+message,Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object data) {
                // A String reply leaves this tag's fourth-level list unset, but the chain still
                // moves on to the next index.
                if (data instanceof String){
                    Log.d(TAG,"getFourthTag,parse,data="+data);
                }else {
                    JSONArray jsonArray = (JSONArray) data;
                    Log.d(TAG,"getFourthTag,parse,jsonArray="+jsonArray);

                    //新建集合保存四级标签
                    List<Tag> fourthTagList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.optJSONObject(i);
                        Tag tag = new Tag(jsonItem.optString("name"),jsonItem.optString("coverImgUrl"));
                        tag.setCode(jsonItem.optString("code"));
                        tag.setThdType(jsonItem.optString("thdType"));
                        fourthTagList.add(tag);
                    }
                    //每获取四个四级标签，就set到一个三级标签里面
                    thirdLevelTags.get(index).setTagList(fourthTagList);
                }

                // With three third-level tags, requests go out for index 0, 1 and 2. Then the list
                // is shown.
                if ((index + 1 < thirdLevelTags.size())){
                    // Called from inside the reply, so requests run strictly one after another.
                    // Each round builds its own holder list, so a round started by onHiddenChanged
                    // while another is running shares no list with it.
                    getFourthTag(thirdLevelTags, index + 1);
                }else {//所有三级标签处理完毕，显示三级标签
                    showThirdLevelTag(thirdLevelTags);
                }


            }
        });
    }

    private void showThirdLevelTag(List<ThirdLevelTag> thirdLevelTags){
        // Visibility and adapter changes run on the UI thread through the view's message queue.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                ivHaveNoWallpaper.setVisibility(View.GONE);
                tvHaveNoWallpaper.setVisibility(View.GONE);
                rvThirdLevelTag.setVisibility(View.VISIBLE);
                // The adapter and click listener are created once per view. Later rounds only swap
                // in the data.
                if (rvThirdLevelTag.getAdapter() == null){
                    thirdLevelTagAdapter = new ThirdLevelTagAdapter(contentView.getContext(), thirdLevelTags);
                    rvThirdLevelTag.setAdapter(thirdLevelTagAdapter);
                    thirdLevelTagAdapter.setOnFourthTagClickListener(new ThirdLevelTagAdapter.OnFourthTagClickListener() {
                        @Override
                        public void onTagClick(Tag tag) {
                            // The extras reuse the argument key names for the first two codes; the
                            // third code comes from the tapped tag's thdType, not from its parent
                            // holder.
                            Intent intent = new Intent(getContext(), BizhiActivity.class);
                            intent.putExtra(FIRST_TAG_CODE,firstTagCode)
                                    .putExtra(SECOND_TAG_CODE,secondTagCode)
                                    .putExtra("thirdTagCode",tag.getThdType())
                                    .putExtra("fourthTagCode",tag.getCode())
                                    .putExtra("fourthTagName",tag.getName());
                            Log.d(TAG,"showThirdLevelTag,onTagClick,标签码="+firstTagCode+","+secondTagCode+","+tag.getThdType()+","+tag.getCode());
                            startActivity(intent);
                        }
                    });

                }else {
                    // Later rounds pass their newly built list to the existing adapter.
                    thirdLevelTagAdapter.refreshData(thirdLevelTags);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page time under fragmentName; onPause ends it.
        MobclickAgent.onPageStart(fragmentName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(fragmentName);
    }


}
