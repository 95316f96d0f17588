/*
 * Lets the user pick interest tags and saves them to the server. initView binds two lists and
 * starts getInterestTag, which loads the level-2 tags; showTag shows them as a three-column grid
 * of covers and an empty strip of chosen names, then calls getChosenTag so tags saved earlier are
 * matched by code and marked. Tapping a cover adds it to the strip once, tapping a name removes
 * it, and each Tag's haveChosen flag is kept in step with the strip. Confirm joins the chosen
 * codes with commas and posts them; skip and a successful save both open MainActivity unless
 * "from" is "LoginActivity", then finish.
 */
package com.jalvivan.wallpaper.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivan.wallpaper.MainActivity;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.adapter.BaseAdapter;
import com.jalvivan.wallpaper.adapter.CoverAdapter;
import com.jalvivan.wallpaper.adapter.TagNameAdapter;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.bean.User;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣分类
 */
public class InterestCategoryActivity extends BaseActivity {

    private RecyclerView recyclerView, rvChooseTagName;
    private ArrayList<Tag> chosenTagList = new ArrayList<>();
    private CoverAdapter tagAdapter;
    private TagNameAdapter tagNameAdapter;
    private String TAG;
    /**
     * Built once here and reused by both the skip and the confirm path.
     */
    private Intent intent;

    @Override
    protected void initView() {
        TAG = getLocalClassName();
        recyclerView = findViewById(R.id.recycler_view);
        rvChooseTagName = findViewById(R.id.rv_choose_tag_name);
        intent = new Intent(InterestCategoryActivity.this, MainActivity.class);
        getInterestTag();
    }

    private void getInterestTag() {
        JSONObject object = null;
        try {
            // The body has the shape {"param":{"level":2}}.
            JSONObject param = new JSONObject().put("level", 2);
            object = new JSONObject().put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.GET_INTEREST_CATEGORY, object.toString(), new NetCallback() {
            @Override
            public void onError(final int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InterestCategoryActivity.this, code + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object result) {
                // With a String result nothing is shown, and getChosenTag is not reached either,
                // since only showTag calls it.
                if (result instanceof String) {
                    return;
                }
                JSONArray jsonArray = (JSONArray) result;
                final List<Tag> tagList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    Tag tag = new Tag(jsonObject.optString("name"), jsonObject.optString("coverImgUrl"));
                    tag.setCode(jsonObject.optString("code"));
                    tagList.add(tag);
                }
                // showTag creates adapters and touches views, so it is run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTag(tagList);
                    }
                });
            }
        });
    }

    private void showTag(final List<Tag> tagList) {
        tagAdapter = new CoverAdapter(this, tagList);
        recyclerView.setAdapter(tagAdapter);
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // The cast expects recycler_view to already carry a GridLayoutManager; it is set to 3
        // columns.
        gridLayoutManager.setSpanCount(3);

        // The strip starts empty; tags saved earlier are added once getChosenTag returns.
        tagNameAdapter = new TagNameAdapter(InterestCategoryActivity.this, new ArrayList<Tag>());
        rvChooseTagName.setAdapter(tagNameAdapter);

        tagAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //已选过的标签不再添加
                if (tagList.get(position).isHaveChosen()) {
                    return;
                }
                tagNameAdapter.addOneData(tagList.get(position));
                tagList.get(position).setHaveChosen(true);
                rvChooseTagName.smoothScrollToPosition(tagNameAdapter.getData().size() - 1);
            }
        });
        tagNameAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Tag tag = tagNameAdapter.getData().get(position);
                // Clearing the flag after removal lets the same cover be added again later.
                tagNameAdapter.removeOneData(tag);
                tag.setHaveChosen(false);
            }
        });
        // Called only after both adapters exist, because showChosenTagName reads the data of both.
        getChosenTag();
    }

    /**
     * 之前已经被选择的标签
     */
    private void getChosenTag() {
        Log.d(TAG, "getChosenTag");
        // A GET with no body; the server decides whose saved tags are returned.
        NetUtils.get(Constants.get_chosen_tag, new NetCallback() {
            @Override
            public void onError(final int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InterestCategoryActivity.this, code + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object result) {
                if (result instanceof String) {
                    return;
                }
                JSONArray jsonArray = (JSONArray) result;
                ArrayList<Tag> chosenTagList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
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
        });
    }

    /**
     * 展示已经被选择的标签，上次被他选择的标签
     */
    private void showChosenTagName(ArrayList<Tag> chosenTagList) {
        ArrayList<Tag> tagList = (ArrayList<Tag>) tagAdapter.getData();//所有的兴趣标签
        ArrayList<Tag> nameList = (ArrayList<Tag>) tagNameAdapter.getData();//当前用户已经选中的标签
        // For each saved code the first tag with that code is marked and added; saved codes with
        // no match are skipped. Saved codes A and C against tags A, B, C add A then C, in saved
        // order.
        for (int i = 0; i < chosenTagList.size(); i++) {
            String chosenCode = chosenTagList.get(i).getCode();
            for (int j = 0; j < tagList.size(); j++) {
                Tag tag = tagList.get(j);
                if (tag.getCode().equals(chosenCode)) {
                    // The tag is appended to the list returned by getData, and
                    // notifyDataSetChanged below redraws the strip once for all additions.
                    nameList.add(tag);
                    tag.setHaveChosen(true);
                    break;
                }
            }
        }
        tagNameAdapter.notifyDataSetChanged();
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_jump_over:
                // A missing "from" extra also counts as not "LoginActivity", so the user is
                // flagged, cached and sent to MainActivity; from the login flow the screen only
                // closes.
                if (!"LoginActivity".equals(getIntent().getStringExtra("from"))) {
                    User user = User.getInstance();
                    user.setHaveCaoZuo(true);
                    user.writeCache(this);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.tv_confirm:
                // The selection must not be empty (nothing can be chosen before the tag list
                // arrives). That rule also keeps the trailing-comma trim below at a length of at
                // least 1.
                if (tagNameAdapter == null || tagNameAdapter.getData().isEmpty()) {
                    Toast.makeText(this, R.string.please_choose_your_interest_category, Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Tag> nameList = (ArrayList<Tag>) tagNameAdapter.getData();
                // Codes "A" and "B" build "A,B,", and the trim below makes it "A,B".
                String tagCodes = "";
                for (int i = 0; i < nameList.size(); i++) {
                    tagCodes += nameList.get(i).getCode() + ",";
                }
                tagCodes = tagCodes.substring(0, tagCodes.length() - 1);
                JSONObject object = null;
                try {
                    // The body has the shape {"param":{"resTags":"A,B"}}.
                    JSONObject param = new JSONObject().put("resTags", tagCodes);
                    object = new JSONObject().put("param", param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetUtils.post(Constants.ADD_MY_INTEREST_TAG, object.toString(), new NetCallback() {
                    @Override
                    public void onError(final int code, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(InterestCategoryActivity.this, code + message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void parse(Object result) {
                        // Only an empty-string result counts as success; any other result leaves
                        // the screen open with no message.
                        if (result.equals("")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Same "from" rule as the skip button: MainActivity is opened
                                    // and the user flag is cached unless this screen came from the
                                    // login flow.
                                    if (!"LoginActivity".equals(getIntent().getStringExtra("from"))) {
                                        startActivity(intent);
                                        User user = User.getInstance();
                                        user.setHaveCaoZuo(true);
                                        user.writeCache(InterestCategoryActivity.this);
                                    }
                                    Toast.makeText(InterestCategoryActivity.this, R.string.choose_interest_successfully, Toast.LENGTH_SHORT).show();
                                    // The screen closes after a successful save on both paths,
                                    // whether or not MainActivity was started.
                                    finish();
                                }
                            });
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interest_category;
    }
}
