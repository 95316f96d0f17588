/*
 * Builds one radio button per first-level tag and one child FirstFragment per tag, and shows only
 * the child whose button is checked. onViewCreated calls initRadioButton, which adds the buttons
 * with ids equal to their list positions and then calls initFrameLayout. That method adds or
 * recovers the children, hides them all and installs the check listener. The listener relies on
 * button id i matching fragmentList index i, and checking button 0 at the end shows the first
 * child.
 */
package com.jalvivan.wallpaper.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class RenqiPaihangFragment extends Fragment {

    private String TAG = "RenqiPaihangFragment";
    private static String firstLevelTagListKey = "firstLevelTagList";
    private List<Tag> firstLevelTagList;
    private View contentView;
    private RadioGroup rgTag;
    private RadioButton rbTag1, rbTag2, rbTag3, rbTag4, rbTag5;
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * The list is cast to an ArrayList of Parcelable, so the caller must pass an ArrayList.
     */
    public static RenqiPaihangFragment getInstance(List<Tag> firstLevelTagList) {
        RenqiPaihangFragment renqiPaihangFragment = new RenqiPaihangFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(firstLevelTagListKey, (ArrayList<? extends Parcelable>) firstLevelTagList);
        renqiPaihangFragment.setArguments(bundle);
        return renqiPaihangFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments firstLevelTagList stays null, and initRadioButton would then throw on
        // size().
        if (getArguments() != null) {
            firstLevelTagList = getArguments().getParcelableArrayList(firstLevelTagListKey);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_renqi_paihang, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initRadioButton();
    }

    private void initRadioButton() {
        rgTag = contentView.findViewById(R.id.rg_tag);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < firstLevelTagList.size(); i++) {
            // Inflated without a parent; the params below set its size and a 14 dp end margin.
            RadioButton button = (RadioButton) inflater.inflate(R.layout.layout_radio_button, null);
            button.setText(firstLevelTagList.get(i).getName());
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(DisplayUtil.dip2px(getContext(), 14));
            rgTag.addView(button, params);
            // The id is the position i, which the check listener uses as an index; with 3 tags the
            // ids are 0, 1 and 2.
            button.setId(i);
        }
        initFrameLayout();
    }

    private void initFrameLayout() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Emptied first so a rebuilt view does not keep fragments from an earlier view next to the
        // recovered ones.
        fragmentList.clear();
        for (int i = 0; i < firstLevelTagList.size(); i++) {
            // A recreated fragment or view gets its children back from the child fragment manager.
            FirstFragment firstFragment = (FirstFragment) fragmentManager.findFragmentByTag("" + i);
            if (firstFragment == null) {
                firstFragment = FirstFragment.getInstance(firstLevelTagList.get(i).getCode(),1);
                fragmentTransaction.add(R.id.fl_container_renqi_paihang, firstFragment, "" + i);
            }
            // Every child starts hidden, whether found or new, so only the checked one is shown
            // later.
            fragmentTransaction.hide(firstFragment);
            fragmentList.add(firstFragment);
        }
        fragmentTransaction.commit();
        rgTag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // With 3 buttons and checkedId 1, child 1 is shown and children 0 and 2 are hidden
                // in one transaction.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Loops over the group's child count, so the group must hold exactly one button
                // per fragment.
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (i== checkedId){
                        transaction.show(fragmentList.get(i));
                        continue;
                    }
                    transaction.hide(fragmentList.get(i));
                }
                transaction.commit();
            }
        });
        // Runs after the listener is set, so the listener fires and shows the first child.
        rgTag.check(0);
    }
}
