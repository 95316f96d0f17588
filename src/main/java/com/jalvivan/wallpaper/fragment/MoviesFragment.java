/*
 * Shows the third-level tags for one pair of first- and second-level codes, each with a few
 * fourth-level tags, and opens WallpaperActivity when a fourth-level tag is clicked. Loading
 * starts when the view is created and again whenever the fragment is shown after being hidden.
 * getThirdLevelTag fetches the third-level list, chuLiThirdLevelTag turns it into ThirdLevelTag
 * items, getFourthTag fetches their children one request at a time, and showThirdLevelTag updates
 * the views. Replies touch views only through contentView.post, so findView must have run before
 * any reply arrives. A String reply to the first request shows the empty-state image and text
 * instead of the list.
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

public class MoviesFragment extends Fragment {

    /**
     * Argument keys, also reused as extra keys in the Intent sent to WallpaperActivity.
     */
    private static String SECOND_TAG_CODE = "secondTagCode";
    private static String FIRST_TAG_CODE = "firstTagCode";
    /**
     * Page name given to MobclickAgent in both onResume and onPause, so the start and end calls
     * name the same page.
     */
    private static String fragmentName = "运动fragment";
    private String TAG = "MoviesFragment";
    private String secondTagCode;
    private String firstTagCode;
    /**
     * Root view from onCreateView; every network callback posts its view work to it.
     */
    private View contentView;
    private RecyclerView rvThirdLevelTag;
    /**
     * Created on the first display only; later loads reuse it.
     */
    private ThirdLevelTagAdapter thirdLevelTagAdapter;
    private TextView tvHaveNoWallpaper;
    private ImageView ivHaveNoWallpaper;

    /**
     * Both codes go into the arguments bundle, which onCreate reads back.
     */
    public static MoviesFragment getInstance(String secondTagCode, String firstTagCode) {
        Bundle bundle = new Bundle();
        bundle.putString(SECOND_TAG_CODE, secondTagCode);
        bundle.putString(FIRST_TAG_CODE, firstTagCode);
        MoviesFragment moviesFragment = new MoviesFragment();
        moviesFragment.setArguments(bundle);
        return moviesFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is not checked for null, so the fragment has to be built through
        // getInstance.
        secondTagCode = getArguments().getString(SECOND_TAG_CODE);
        firstTagCode = getArguments().getString(FIRST_TAG_CODE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_ying_shi, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // findView runs before the first load because the reply callbacks use the view fields.
        findView();
        getThirdLevelTag();
    }

    private void findView() {
        rvThirdLevelTag = contentView.findViewById(R.id.rv_third_tag);
        tvHaveNoWallpaper = contentView.findViewById(R.id.tv_have_no_wallpaper);
        ivHaveNoWallpaper = contentView.findViewById(R.id.iv_have_no_wallpaper);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible reloads, so each time the parent shows this fragment again
        // the tags are fetched anew; hiding sends nothing.
        if (!hidden) {
            getThirdLevelTag();
        }
    }

    private void getThirdLevelTag() {
        // The body is a param object holding type, sndType and level 3.
        JSONObject outJson = new JSONObject();
        try {
            JSONObject inJson = new JSONObject()
                    .put("type", firstTagCode)
                    .put("sndType", secondTagCode)
                    .put("level", 3);
            outJson.put("param", inJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.GET_INTEREST_CATEGORY, outJson.toString(), new NetCallback() {
            @Override
            public void onError(int code, String msg) {
                // Shows code and message run together, so code 500 with message error reads
                // 500error.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(contentView.getContext(), code + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object data) {
                // A String reply counts as no data: the empty-state image and text appear and the
                // list is hidden.
                if (data instanceof String) {
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            ivHaveNoWallpaper.setVisibility(View.VISIBLE);
                            tvHaveNoWallpaper.setVisibility(View.VISIBLE);
                            rvThirdLevelTag.setVisibility(View.GONE);
                        }
                    });
                } else {
                    Log.d("IdolFragment", "getThirdLevelTag,parse,data=" + data);
                    // Any reply that is not a String is cast to JSONArray; another type would
                    // throw here.
                    JSONArray jsonArray = (JSONArray) data;
                    // A new list for each load, so a load still running when the fragment is shown
                    // again keeps its own tags.
                    List<Tag> tagList = new ArrayList<>();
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

    private void chuLiThirdLevelTag(List<Tag> tagList) {
        // Copies the name and code of each Tag into a ThirdLevelTag, keeping the order, then
        // starts the fourth-level chain at index 0.
        List<ThirdLevelTag> thirdLevelTagList = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            ThirdLevelTag thirdLevelTag = new ThirdLevelTag(tagList.get(i).getName());
            thirdLevelTag.setCode(tagList.get(i).getCode());
            thirdLevelTagList.add(thirdLevelTag);
        }
        getFourthTag(thirdLevelTagList, 0);
    }

    // Loads the fourth-level tags of each third-level tag one after another, then shows them all.
    private void getFourthTag(final List<ThirdLevelTag> thirdLevelTagList, final int index) {
        JSONObject outJson = new JSONObject();
        // When the list is empty the chain stops after the toast and the views keep their previous
        // state.
        if (ListUtils.isEmpty(thirdLevelTagList)) {
            ToastUtils.showShort("标签数据为空！");
            return;
        }
        try {
            JSONObject inJson = new JSONObject()
                    .put("type", firstTagCode)
                    .put("sndType", secondTagCode)
                    .put("thdType", thirdLevelTagList.get(index).getCode());
            // Each request names the third-level tag at index by its code and asks for a page size
            // of 4.
            outJson.put("param", inJson).put("pageSize", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtils.post(Constants.GET_INTEREST_CATEGORY, outJson.toString(), new NetCallback() {
            @Override
            public void onError(int code, String msg) {
                // Same toast format as the third-level request.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(contentView.getContext(), code + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object data) {
                if (data instanceof String) {
                    // The String reply is only logged, and the third-level tag at index gets no
                    // tag list in this pass.
                    Log.d(TAG, "getFourthTag,parse,data=" + data);
                } else {
                    JSONArray jsonArray = (JSONArray) data;
                    Log.d(TAG, "getFourthTag,parse,jsonArray=" + jsonArray);
                    List<Tag> fourthTagList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.optJSONObject(i);
                        // Each fourth-level tag keeps name, cover image URL, code and thdType;
                        // thdType later becomes the third-tag code sent to WallpaperActivity.
                        Tag tag = new Tag(jsonItem.optString("name"), jsonItem.optString("coverImgUrl"));
                        tag.setCode(jsonItem.optString("code"));
                        tag.setThdType(jsonItem.optString("thdType"));
                        fourthTagList.add(tag);
                    }
                    // Stored on the ThirdLevelTag object itself, and the same list is passed
                    // through the whole chain and on to the adapter.
                    thirdLevelTagList.get(index).setTagList(fourthTagList);
                }
                // Moves on in both branches so that a String reply does not stall the chain.
                // onError neither moves on nor continues it; the next load starts at index 0.
                // With 3 third-level tags, requests go out for index 0, 1 and 2; then the list is
                // shown.
                if (index + 1 < thirdLevelTagList.size()) {
                    getFourthTag(thirdLevelTagList, index + 1);
                } else {
                    showThirdLevelTag(thirdLevelTagList);
                }
            }
        });
    }

    /**
     * The adapter is created on the first load into a view; later loads hand the new list to
     * refreshData.
     */
    private void showThirdLevelTag(final List<ThirdLevelTag> thirdLevelTagList) {
        // View changes go through post so that they run on the UI thread.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // Clears the empty state that an earlier String reply may have shown.
                ivHaveNoWallpaper.setVisibility(View.GONE);
                tvHaveNoWallpaper.setVisibility(View.GONE);
                rvThirdLevelTag.setVisibility(View.VISIBLE);
                // The adapter is null only on the first show into this view.
                if (rvThirdLevelTag.getAdapter() == null) {
                    thirdLevelTagAdapter = new ThirdLevelTagAdapter(contentView.getContext(), thirdLevelTagList);
                    rvThirdLevelTag.setAdapter(thirdLevelTagAdapter);
                    thirdLevelTagAdapter.setOnFourthTagClickListener(new ThirdLevelTagAdapter.OnFourthTagClickListener() {
                        @Override
                        public void onTagClick(Tag tag) {
                            Intent intent = new Intent(getContext(), WallpaperActivity.class);
                            // The third-tag extra comes from the clicked fourth-level tag's
                            // thdType, not from the ThirdLevelTag that holds it.
                            intent.putExtra(FIRST_TAG_CODE, firstTagCode)
                                    .putExtra(SECOND_TAG_CODE, secondTagCode)

                                    .putExtra("thirdTagCode", tag.getThdType())
                                    .putExtra("fourthTagCode", tag.getCode())
                                    .putExtra("fourthTagName", tag.getName());
                            Log.d(TAG, "showThirdLevelTag,onTagClick,标签码="+firstTagCode+","+secondTagCode+","+tag.getThdType()+","+tag.getCode());
                            startActivity(intent);
                        }
                    });
                } else {
                    thirdLevelTagAdapter.refreshData(thirdLevelTagList);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page record under fragmentName; onPause ends it.
        MobclickAgent.onPageStart(fragmentName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(fragmentName);
    }
}
