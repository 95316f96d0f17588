/*
 * Shows a scrollable strip of first-level category tabs and, below it, one WallpaperFragment page
 * per tab, filled by two server requests made one after the other. onViewCreated asks for level-1
 * tags, and their reply builds the tabs on the UI thread, links HomeFragment's tag clicks to tab
 * selection, and then asks for level-2 tags. The level-2 reply fills the paired name and code
 * lists that every page receives along with its own first-level code. Only then are the pages
 * added and tab switching wired. Page visits are reported to MobclickAgent in onResume and
 * onPause.
 */
package com.jalvivan.wallpaper.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.jalvivan.wallpaper.MainActivity;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;
import com.jalvivan.wallpaper.util.DisplayUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {

    private String TAG = "CategoryFragment";

    private View contentView;
    private TabLayout tabLayout;
    private JSONObject innerJson;
    private JSONArray jsonArray;
    private Tag tag;
    /**
     * Holds 50 slots until a level-2 reply replaces it with an array exactly as long as that
     * reply.
     */
    private String[] secondTagArray = new String[50];
    private List<String> secondTagCodeList = new ArrayList<>();
    /**
     * Pages in tab order: entry i belongs to tab i, which onTabSelected relies on.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> firstTabNameList = new ArrayList<>();
    /**
     * Parsed first-level tags in reverse of the server order; firstTabNameList holds their names
     * at the same indexes.
     */
    private List<Tag> firstTagList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private WallpaperFragment wallpaperFragment;
    /**
     * The same name goes to onPageStart and onPageEnd, so the analytics service can pair the two
     * calls.
     */
    private String fragmentName = "分类fragment";//umeng统计功能

    public CategoryFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_category, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up before the request starts, because the reply's UI code adds tabs to it.
        tabLayout = contentView.findViewById(R.id.tab_layout);
        getFirstLevelTag();

    }

    /**
     * 获取一级标签
     */
    private void getFirstLevelTag() {

        JSONObject jsonObject = new JSONObject();
        try {
            innerJson = new JSONObject();
            // Here level sits beside param at the top level, while getSecondTag nests its level 2
            // inside param.
            jsonObject.put("param", innerJson).put("level", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.GET_INTEREST_CATEGORY, jsonObject.toString(),
                new NetCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        // A reply after the user has left finds no activity, and is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                // The text is the code followed directly by the message: code 500
                                // with msg "fail" shows "500fail".
                                Toast.makeText(getContext(), code + msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void parse(Object o) {
                        // A String result means no tag array arrived; any other result is cast to
                        // JSONArray.
                        if (o instanceof String || getActivity() == null) {
                            return;
                        }
                        jsonArray = (JSONArray) o;
                        selectFirstLevelTag(jsonArray);
                    }
                });
    }

    private void selectFirstLevelTag(JSONArray array) {
        // A rebuilt view loads the tags again, in place of the ones it had.
        firstTagList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            innerJson = array.optJSONObject(i);
            // The level key comes from a string resource; only entries whose level is 1 become
            // tabs, so a reply that mixes levels is filtered here.
            int level = innerJson.optInt(getString(R.string.level));
//            获取一级标签，并赋值
            if (level == 1) {
                tag = new Tag(innerJson.optString("name"), null);
                tag.setCode(innerJson.optString("code"));
                firstTagList.add(tag);
            }
        }
        // Reversing sets the tab order: server entries A, B, C become tabs C, B, A, and the pages
        // are built in that same order.
        Collections.reverse(firstTagList);//翻转list
        firstTabNameList = new ArrayList<>();
        for (Tag tag : firstTagList) {
            firstTabNameList.add(tag.getName());
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // parse checked the activity just before, but the user may leave before this
                // runnable runs.
                if (getActivity() == null) {
                    return;
                }
                // 添加每个 tab
                for (int i = 0; i < firstTabNameList.size(); i++) {
                    // Tabs are appended in list order, so tab i shows name i in the text view of
                    // its custom layout.
                    tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.layout_tab));
                    TextView tabTextView = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_name);
                    tabTextView.setText(firstTabNameList.get(i));
                }

                //去掉选中标签的指示线
                tabLayout.setSelectedTabIndicator(null);

                // Must follow the loop, because it walks the strip's child views, one per tab.
                setTabWidth();

                //点击主界面的种一级标签，切换分类的左侧标签
                if (((MainActivity) getActivity()).getHomeFragment() != null) {
                    ((MainActivity) getActivity()).getHomeFragment().setCategoryListener(new HomeFragment.OnFirstLevelTagClickListener() {
                        @Override
                        public void onTagClick(int index) {
                            // HomeFragment's tag index is used directly as the tab position, so
                            // both are taken to list the tags in the same order.
                            tabLayout.selectTab(tabLayout.getTabAt(index));

                        }
                    });
                }
                // The level-2 request starts only after the tabs exist, so initFrameLayout finds
                // the tab strip filled.
                getSecondTag();
            }
        });
    }


    /**
     * Lets each tab shrink to its content: the strip scrolls, and each tab view loses its padding
     * and minimum width and gets margins converted from dp to pixels.
     */
    private void setTabWidth() {

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The TabLayout's first child is the row that holds one view per tab.
        LinearLayout layout = ((LinearLayout) tabLayout.getChildAt(0));
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            child.setMinimumWidth(0);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            // Every tab gets 20dp after it, the first also gets 10dp before it, and the last loses
            // its end margin, so three tabs read 10, tab, 20, tab, 20, tab, 0.
            lp.setMarginEnd(DisplayUtil.dip2px(getContext(), 20.0F));
            if (i == 0) {
                lp.setMarginStart(DisplayUtil.dip2px(getContext(), 10.0F));
            }
            if (i == layout.getChildCount() - 1) {
                lp.setMarginEnd(0);
            }
        }
    }

    /**
     * 获取二级标签
     */
    private void getSecondTag() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("param", new JSONObject().put("level", 2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.post(Constants.GET_INTEREST_CATEGORY, jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int code, String msg) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Errors with code 996 are not logged; every other code is logged together
                        // with its message.
                        if (code != 996) {
                            Log.d(TAG, "getSecondTag,onError,code=" + code + msg);
                        }
                    }
                });
            }

            @Override
            public void parse(Object o) {
                // A String result carries no second-level tags, so no pages are built.
                if (o instanceof String || getActivity() == null) {
                    return;
                }
                jsonArray = (JSONArray) o;
                // Names and codes are filled index for index, so secondTagArray[i] and
                // secondTagCodeList.get(i) describe the same tag.
                secondTagArray = new String[jsonArray.length()];
                secondTagCodeList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    innerJson = jsonArray.optJSONObject(i);
                    // Every entry adds one name and one code, with optString giving an empty value
                    // for a missing key, so the two lists keep the same length.
                    secondTagArray[i] = innerJson.optString("name");
                    secondTagCodeList.add(innerJson.optString("code"));
                }

                // Pages are built only now, since each one needs the complete second-level lists.
                initFrameLayout();
            }
        });
    }


    private void initFrameLayout() {
        // Reached from the network callback, so the transaction and the listener setup are moved
        // onto the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // The pages live in this fragment's own view, so its child manager holds them.
                fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Pages left from an earlier view or a restored activity make way for the ones built here.
                for (Fragment old : fragmentManager.getFragments()) {
                    fragmentTransaction.remove(old);
                }

                // Cleared before refilling so page indexes match the tabs from the latest reply.
                fragmentList.clear();
                for (int i = 0; i < firstTabNameList.size(); i++) {
                    // Each page gets the same second-level names and codes, plus the code of its
                    // own first-level tag at the same index as its tab.
                    wallpaperFragment = WallpaperFragment.getInstance(secondTagArray, secondTagCodeList, firstTagList.get(i).getCode());
                    fragmentList.add(wallpaperFragment);
                    fragmentTransaction.add(R.id.fl_container_fenlei, wallpaperFragment);
                    if (i != 0) {//显示第0个，隐藏其他的
                        fragmentTransaction.hide(wallpaperFragment);
                    }
                }
                // commit schedules the transaction, so the pages appear on a later pass of the
                // main thread.
                fragmentTransaction.commit();
                // Registered after fragmentList is filled, so a selected tab's position indexes
                // into it.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        //切换页面
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // Shows the chosen page and hides the rest: with 4 pages and tab 2 chosen,
                        // page 2 is shown and pages 3, 1 and 0 are hidden.
                        int index = tab.getPosition();
                        int len = fragmentList.size();
                        fragmentTransaction.show(fragmentList.get(index));
                        for (int i = index + 1; i < len; i++) {
                            fragmentTransaction.hide(fragmentList.get(i));
                        }
                        for (int i = index - 1; i >= 0; i--) {
                            fragmentTransaction.hide(fragmentList.get(i));
                        }
                        fragmentTransaction.commit();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
            }
        });
    }

    //umeng统计功能
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(fragmentName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(fragmentName);
    }
}
