/*
 * Shows a vertical tab bar of second-level tag names beside a container of child fragments, one
 * fragment per second-level code. onCreate reads the name array, the code list and the first-level
 * code from the arguments. onViewCreated finds the tab layout, and initTabText builds the tabs and
 * the fragments. Tab titles skip null names, while the fragment list takes every code, and the tab
 * layout switches the container between those fragments.
 */
package com.jalvivan.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;

public class WallpaperFragment extends Fragment {

    private static String SECOND_TAG_CODE_LIST = "secondTagCodeList";
    private String TAG = "WallpaperFragment";

    private JSONObject jsonObject1;
    private List<Tag> tagList = new ArrayList<>();
    private String[] secondTagArray;
    private View contentView;
    private JSONArray jsonArray;
    private VerticalTabLayout tabLayout;
    private RecyclerView rvThirdLevelTag;
    private FragmentManager fragmentManager;
    private List<String> secondTagCodeList;
    private static String FIRST_TAG_CODE = "firstTagCode";
    private String firstTagCode;
    private VerticalTabLayout.OnTabSelectedListener onTabSelectedListener;
    private Tag tag;

    /**
     * The code list is cast to ArrayList, so the caller must pass one.
     */
    public static WallpaperFragment getInstance(String[] secondTagArray, List<String> secondTagCodeList, String firstTagCode) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("secondTagArray", secondTagArray);
        bundle.putStringArrayList(SECOND_TAG_CODE_LIST, (ArrayList<String>) secondTagCodeList);
        bundle.putString(FIRST_TAG_CODE, firstTagCode);
        WallpaperFragment wallpaperFragment = new WallpaperFragment();
        wallpaperFragment.setArguments(bundle);
        return wallpaperFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the three values stored by getInstance; the arguments must be present.
        secondTagArray = getArguments().getStringArray("secondTagArray");
        secondTagCodeList = getArguments().getStringArrayList(SECOND_TAG_CODE_LIST);
        firstTagCode = getArguments().getString(FIRST_TAG_CODE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        findView();
        initTabText();
    }

    private void findView() {
        tabLayout = contentView.findViewById(R.id.tab_layout);
    }

    private void initTabText() {
        // Null names are dropped, so a name array of A, null, B gives two tabs, A and B.
        final List<String> secondTagList = new ArrayList<>();
        for (int i = 0; i < secondTagArray.length; i++) {
            if (secondTagArray[i] != null) {
                secondTagList.add(secondTagArray[i]);
            }
        }
        tabLayout.setTabAdapter(new TabAdapter() {
            @Override
            public int getCount() {
                // The tab count is the number of non-null names, not the length of secondTagArray.
                return secondTagList.size();
            }

            @Override
            public ITabView.TabTitle getTitle(int position) {
                // Each title is the name at that position in the filtered list, at text size 16.
                return new ITabView.TabTitle.Builder()
                        .setContent(secondTagList.get(position))
                        .setTextSize(16)
                        .build();
            }

            @Override
            public int getBackground(int position) {
                return R.drawable.selector_tab_color;
            }

            @Override
            public ITabView.TabIcon getIcon(int position) {
                // No tab has an icon or a badge.
                return null;
            }

            @Override
            public ITabView.TabBadge getBadge(int position) {
                return null;
            }
        });
        tabLayout.setTabSelected(0);
        // The child fragment manager, so the tab fragments are owned by this fragment.
        fragmentManager = getChildFragmentManager();
        final List<Fragment> fragmentList = new ArrayList<>();
        // The first second-level tag uses MoviesFragment, the rest use IdolFragment.
        for (int i = 0; i < secondTagCodeList.size(); i++) {
            if (i == 0) {
                // The code is passed as MoviesFragment's secondTagCode argument.
                fragmentList.add(MoviesFragment.getInstance(secondTagCodeList.get(i), firstTagCode));
            } else {
                fragmentList.add(IdolFragment.getInstance(secondTagCodeList.get(i), firstTagCode));
            }
        }

        // Links the tabs to the fragments inside fl_container_third_tag through the child fragment
        // manager.
        tabLayout.setupWithFragment(fragmentManager, R.id.fl_container_third_tag, fragmentList);
    }

    /**
     * Writes the elements back into arr in reverse order: the list holds arr.length items, so
     * toArray fills arr itself, and a, b, c becomes c, b, a.
     */
    private void reverse(String[] arr) {
        List<String> tempList = new ArrayList<>(arr.length);
        for (int i = arr.length - 1; i >= 0; i--) {
            tempList.add(arr[i]);
        }
        tempList.toArray(arr);
    }

    /**
     * Swaps words from both ends toward the middle; with four words it swaps positions 0 and 3,
     * then 1 and 2, and stops once i reaches len. The array is printed once, before the swaps.
     */
    public void testReverseSelf() throws Exception {
        System.out.println("use ReverseSelf");
        String[] words = {"ramer", "jelly", "bean", "cake"};
        System.out.println("\t" + Arrays.toString(words));
        int len = words.length - 1;
        for (int i = 0; i < len; i++, len--) {
            String temp = words[len];
            words[len] = words[i];
            words[i] = temp;
        }
    }


    /**
     * Clears the padding of every tab view, taking the tab layout's first child as the
     * LinearLayout that holds them.
     */
    private void setTagWidth() {
        LinearLayout tabs = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View view = tabs.getChildAt(i);
            view.setPadding(0, 0, 0, 0);
        }
    }
}
