/*
 * Loads first-level category tags, turns them into custom tabs, and then loads second-level tags
 * to build one wallpaper page per tab. Control runs as a chain of network callbacks:
 * getFirstLevelTag, selectFirstLevelTag, getSecondTag, initFrameLayout, with each step started
 * only from the previous step's successful reply. View work is moved onto the UI thread at each
 * step. Tab position i, firstTagList entry i and fragmentList entry i refer to the same category,
 * and the tab listener relies on that alignment. Selecting a tab, whether tapped here or requested
 * by the home screen, shows the matching page and hides the rest.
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

/**
 * Category screen with a row of first-level tag tabs. Each tab is backed by one WallpaperFragment in
 * fl_container_fenlei, and only the selected one is shown.
 */
public class FenLeiFragment extends Fragment {
    private TabLayout tabLayout;
    /**
     * Scratch object that first holds the empty request param, then each response entry in turn
     * while parsing.
     */
    private JSONObject innerJson;
    /**
     * Latest response array, overwritten again by the level-2 reply.
     */
    private JSONArray jsonArray;
    private Tag tag;
    private String TAG = "FenLeiFragment";
    /**
     * Set in initFrameLayout and used by the tab listener, which is registered only after that
     * point.
     */
    private FragmentManager fragmentManager;
    /**
     * Filled by position from the level-2 response, one slot per entry.
     */
    private String[] secondTagArray = new String[50];
    /**
     * Second-level codes, in the same order and of the same length as secondTagArray.
     */
    private List<String> secondTagCodeList = new ArrayList<>();
    /**
     * Pages indexed by tab position, cleared and refilled on each build.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private WallpaperFragment bizhiFragment;
    /**
     * Tab labels built from firstTagList after it is reversed, so index i names the tag at
     * firstTagList index i.
     */
    private List<String> firstTabNameList = new ArrayList<>();
    private List<Tag> firstTagList = new ArrayList<>();
    private View contentView;
    /**
     * Page name reported to the analytics start and end calls in onResume and onPause.
     */
    private String fragmentName = "分类fragment";

    public FenLeiFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_fen_lei, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab view must be found before the request goes out, because the reply adds tabs to
        // it.
        tabLayout = contentView.findViewById(R.id.tab_layout);
        getFirstLevelTag();

    }

    private void getFirstLevelTag() {
        JSONObject jsonObject = new JSONObject();//最外层的json对象
        try {
            // put returns the outer object, so "level" lands beside "param" and not inside it.
            // innerJson holds the empty inner object.
            jsonObject.put("param",innerJson = new JSONObject())
                    .put("level", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same endpoint as the level-2 request; the bodies differ only in where level sits.
        NetUtils.post(Constants.BASE_URL + "wallpaper-tags/list", jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int code, String message) {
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
                        Toast.makeText(getContext(),code+message,Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void parse(Object data) {
                // A String reply carries no tag array, so no tabs are built and the chain stops
                // here.
                if (data instanceof String || getActivity() == null){
                    return;
                }
                jsonArray = (JSONArray) data;
                selectFirstLevelTag(jsonArray);
            }


        });
    }

    private void selectFirstLevelTag(JSONArray array) {
        // A rebuilt view loads the tags again, in place of the ones it had.
        firstTagList = new ArrayList<>();
        // Only entries whose level field, read under the key from R.string.level, equals 1 become
        // tabs; all others are skipped.
        for (int i = 0; i < array.length(); i++) {
            innerJson = array.optJSONObject(i);
            if (innerJson.optInt(getString(R.string.level)) == 1){
                tag = new Tag(innerJson.optString("name"),null);
                tag.setCode(innerJson.optString("code"));
                firstTagList.add(tag);
            }
        }
        // Tabs appear in reverse server order: a reply of A, B, C gives tabs C, B, A, and every
        // later index follows this order.
        Collections.reverse(firstTagList);

        firstTabNameList = new ArrayList<>();
        for (Tag tag : firstTagList) {
            firstTabNameList.add(tag.getName());
        }

        // Tab views can only change on the UI thread; the check inside drops the work if the
        // fragment detached before it ran.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                //添加tab
                for (int i = 0; i < firstTabNameList.size(); i++) {
                    // Each tab uses a custom layout, and its text view is reached through
                    // getTabAt(i) right after adding, so tab i gets name i.
                    tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.layout_tab));
                    //展示tab文字
                    TextView textView = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_name);
                    textView.setText(firstTabNameList.get(i));
                }
                //去除tab的下标
                tabLayout.setSelectedTabIndicator(null);

                // Must follow the loop, since it walks the tab views the loop just created.
                setTabWidth();

                // Lets the home screen select a tab by position, counted in the reversed order
                // above; if the home fragment is not available, no link is made.
                if (((MainActivity)getActivity()).getHomeFragment() != null) {
                    ((MainActivity) getActivity()).getHomeFragment().setCategoryListener(new HomeFragment.OnFirstLevelTagClickListener() {
                        @Override
                        public void onTagClick(int position) {
                            tabLayout.selectTab(tabLayout.getTabAt(position));
                        }
                    });
                }

                // Second-level tags are requested only once the tabs exist, so the pages built
                // later line up with them.
                getSecondTag();

            }
        });
    }

    private void setTabWidth() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);	//设置tab模式为可滚动

        // The first child of TabLayout is the strip that holds one view per tab.
        LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View v = mTabStrip.getChildAt(i);
            // Zeroing padding and minimum width lets each tab shrink to its text before the
            // margins are applied.
            v.setPadding(0, 0, 0, 0);
            v.setMinimumWidth(0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            // With three tabs: tab 0 gets a 10dp start and 20dp end margin, tab 1 a 20dp end
            // margin, and tab 2 no end margin. With a single tab, both checks hit it, giving a
            // 10dp start and 0 end.
            params.setMarginEnd(DisplayUtil.dip2px(getContext(),20));
            if (i == 0){
                params.setMarginStart(DisplayUtil.dip2px(getContext(),10));
            }
            if (i == mTabStrip.getChildCount()-1){
                params.setMarginEnd(0);
            }
        }
    }

    private void getSecondTag(){

        JSONObject jsonObject = new JSONObject();//最外层的json对象
        try {
            // Here level goes inside param, unlike the first-level request.
            jsonObject.put("param",new JSONObject().put("level", 2));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetUtils.post(Constants.BASE_URL + "wallpaper-tags/list", jsonObject.toString(), new NetCallback() {
            @Override
            public void onError(int code, String message) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every error except code 996 is logged; none is shown to the user.
                        if (code != 996) {
                            Log.d(TAG,"getSecondTag,onError,code="+code+message);
                        }
                    }
                });

            }

            @Override
            public void parse(Object data) {
                // Entry i fills array slot i and list position i, so names and codes stay aligned
                // by index. A String reply carries no second-level tags, so no child fragments are
                // built.
                if (data instanceof String || getActivity() == null){
                    return;
                }
                jsonArray = (JSONArray) data;
                // Array and list are sized from the reply, replacing the 50-slot starting array.
                secondTagArray = new String[jsonArray.length()];
                secondTagCodeList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    innerJson = jsonArray.optJSONObject(i);
                    secondTagArray[i] = innerJson.optString("name");
                    secondTagCodeList.add(innerJson.optString("code"));
                }
                // initFrameLayout reads firstTabNameList and firstTagList, which are already
                // filled because this request starts only after they are built.
                initFrameLayout();
            }

        });
    }

    private void initFrameLayout() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // The children live in this fragment's own view, so its child manager holds them.
                fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Pages left from an earlier view or a restored activity make way for the ones built here.
                for (Fragment old : fragmentManager.getFragments()) {
                    fragmentTransaction.remove(old);
                }
                //添加一级分类的Fragment
                fragmentList.clear();
                // Every page gets the same second-level names and codes; only the first-level code
                // differs, taken from firstTagList at the tab's index.
                for (int i = 0; i < firstTabNameList.size(); i++) {
                    bizhiFragment = WallpaperFragment.getInstance(secondTagArray,secondTagCodeList,firstTagList.get(i).getCode());
                    fragmentList.add(bizhiFragment);
                    fragmentTransaction.add(R.id.fl_container_fenlei,bizhiFragment);
                    // Only page 0 stays visible at first; all other pages are added hidden.
                    if (i != 0){
                        fragmentTransaction.hide(bizhiFragment);
                    }

                }
                fragmentTransaction.commit();

                // Registered only after the pages are queued, so a selection finds fragmentList
                // filled.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {

                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        int position = tab.getPosition();
                        int size = fragmentList.size();
                        // Shows the chosen page and hides every other page in two sweeps. With
                        // four pages and position 2, page 2 is shown, page 3 is hidden, then pages
                        // 1 and 0 are hidden.
                        fragmentTransaction.show(fragmentList.get(position));
                        for (int i = position+1; i < size; i++) {
                            fragmentTransaction.hide(fragmentList.get(i));
                        }
                        for (int i = position-1; i >= 0; i--) {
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

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the span while
        // this screen is resumed.
        MobclickAgent.onPageStart(fragmentName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(fragmentName);
    }
}
