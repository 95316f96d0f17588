/*
 * Shows every interest category fetched from the server as a three-column cover grid, with the
 * user's already chosen categories as a row of names beneath it, and lets the user change that
 * choice and save it. The flow runs as a chain: initView fetches the categories, showTag builds
 * both lists and then fetches the saved choices, and showChosenTagName marks them. Both lists hold
 * the same Tag objects, so each tag's haveChosen flag marks it as picked in the grid and in the
 * row alike. Confirm posts the chosen codes and closes the screen on success.
 */
package com.jalvivan.wallpaper.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.adapter.BaseAdapter;
import com.jalvivan.wallpaper.adapter.CoverAdapter;
import com.jalvivan.wallpaper.adapter.TagNameAdapter;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestCategoryChangeActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Adapter over every category; its Tag instances are the ones added to the chosen row, which
     * is how a chosen flag set in one list shows in the other.
     */
    private CoverAdapter tagAdapter;
    private RecyclerView rvChooseTagName;
    /**
     * Stays null until the category list arrives, so the click handlers check it before use.
     */
    private TagNameAdapter tagNameAdapter;
    private String TAG;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_interest_category_change;
    }

    @Override
    protected void initView() {
        // Log tag for the debug lines in getChosenTag.
        TAG = getLocalClassName();
        recyclerView = findViewById(R.id.recycler_view);
        rvChooseTagName = findViewById(R.id.rv_choose_tag_name);
        // Starts the category, then saved-choice, request chain.
        getInterestCategory();
    }


    @Override
    protected void initTitleBar() {

    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.tv_confirm_change:
                // Before the tag list arrives there is no choice to save or clear.
                if (tagNameAdapter != null) {
                    changeTag();
                }
                break;
            case R.id.tv_chongxin_choose:
                if (tagNameAdapter == null) {
                    break;
                }
                // Clearing each flag first lets these tags be picked again from the grid once the
                // row is emptied.
                List<Tag> data = tagNameAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    Tag tag = data.get(i);
                    tag.setHaveChosen(false);
                }
                tagNameAdapter.clearData();
                break;
            default:
                break;
        }
    }

    private void changeTag() {
        List<Tag> data = tagNameAdapter.getData();
        // Codes are joined with a trailing comma, e.g. codes "a" and "b" give "a,b,"; with nothing
        // chosen an empty string is sent.
        String tagCodes = "";
        if (!data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                tagCodes += data.get(i).getCode() + ",";
            }
        }
        JSONObject obj = new JSONObject();
        try {
            // Request body has the shape {"param":{"resTags":"a,b,"}}.
            obj.put("param", new JSONObject().put("resTags", tagCodes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.ADD_MY_INTEREST_TAG, obj.toString(), new NetCallback() {
            @Override
            public void parse(Object object) {
                // A String result is taken as success here, while the fetch methods treat it as
                // having no list.
                if (object instanceof String) {
                    // Toast and finish go through runOnUiThread so they run on the main thread
                    // whatever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(InterestCategoryChangeActivity.this,
                                    R.string.change_success, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InterestCategoryChangeActivity.this, code + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void getInterestCategory() {
        JSONObject obj = null;
        try {
            // Requests the categories at level 2.
            JSONObject param = new JSONObject().put("level", 2);
            obj = new JSONObject().put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.GET_INTEREST_CATEGORY, obj.toString(), new NetCallback() {
            @Override
            public void parse(Object object) {
                // Only a JSONArray result is read; a String result leaves the screen empty.
                if (object instanceof String) {
                    return;
                } else {
                    JSONArray array = (JSONArray) object;
                    List<Tag> tagList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        // optString yields an empty string for a missing key, so absent fields
                        // give empty names or URLs rather than null.
                        Tag tag = new Tag(jsonObject.optString("name"), jsonObject.optString("coverImgUrl"));
                        tag.setCode(jsonObject.optString("code"));
                        tagList.add(tag);
                    }
                    // Adapters are built on the main thread because they touch views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTag(tagList);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InterestCategoryChangeActivity.this, code + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void showTag(List<Tag> tagList) {
        tagAdapter = new CoverAdapter(this, tagList);
        recyclerView.setAdapter(tagAdapter);
        // The grid's layout manager is cast to GridLayoutManager, so the layout must supply one.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanCount(3);
        // The chosen row starts empty and is filled by getChosenTag.
        tagNameAdapter = new TagNameAdapter(this, new ArrayList<Tag>());
        rvChooseTagName.setAdapter(tagNameAdapter);
        tagAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Tag tag = tagList.get(position);
                // A tag already in the row is ignored, so no tag is added twice by tapping.
                if (tag.isHaveChosen()) {
                    return;
                }
                tagNameAdapter.addOneData(tagList.get(position));
                tag.setHaveChosen(true);
                // Scrolls to the newly appended last name.
                rvChooseTagName.smoothScrollToPosition(tagNameAdapter.getData().size() - 1);
            }
        });

        tagNameAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Tag tag = tagNameAdapter.getData().get(position);
                // Tapping a name removes it and clears its flag so it can be picked again from the
                // grid.
                tagNameAdapter.removeOneData(tag);
                tag.setHaveChosen(false);
            }
        });
        // Called only after both adapters exist, because showChosenTagName reads both of them.
        getChosenTag();
    }

    private void getChosenTag() {
        Log.d(TAG, "getChosenTag");
        NetUtils.get(Constants.get_chosen_tag, new NetCallback() {
            @Override
            public void parse(Object object) {
                if (object instanceof String) {
                    return;
                } else {
                    Log.d(TAG, "getChosenTag,parse,data=" + object);
                    JSONArray array = (JSONArray) object;
                    ArrayList<Tag> chosenTagList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        // Only code and name are read here; codes are matched against the full
                        // category list afterwards.
                        Tag tag = new Tag();
                        tag.setCode(jsonObject.optString("code"));
                        tag.setName(jsonObject.optString("name"));
                        chosenTagList.add(tag);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showChosenTagName(chosenTagList);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InterestCategoryChangeActivity.this, code + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void showChosenTagName(ArrayList<Tag> chosenTagList) {
        // Both lists are cast to ArrayList and the chosen list is changed in place, which is why
        // notifyDataSetChanged follows.
        ArrayList<Tag> allData = (ArrayList<Tag>) tagAdapter.getData();
        ArrayList<Tag> chosenData = (ArrayList<Tag>) tagNameAdapter.getData();
        for (int i = 0; i < chosenTagList.size(); i++) {
            String chosenCode = chosenTagList.get(i).getCode();
            for (int j = 0; j < allData.size(); j++) {
                final Tag tag = allData.get(j);
                // Each saved code is matched to the first grid tag with the same code, and that
                // shared instance is added and flagged; codes with no match are skipped.
                if (tag.getCode().equals(chosenCode)) {
                    chosenData.add(tag);
                    tag.setHaveChosen(true);
                    break;
                }
            }
        }
        tagNameAdapter.notifyDataSetChanged();
    }
}
