/*
 * Builds a row of radio buttons, one per first-level tag, and a child FirstFragment for each tag,
 * showing only the child of the checked button. onViewCreated finds the group and calls
 * addRadioButton, which adds the buttons with ids equal to their positions and then calls
 * addFragment. addFragment adds or recovers the children under the tags 0, 1 and so on, hides them
 * all, installs the check listener and checks button 0, which shows the first child.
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

public class XinpinPaihangFragment extends Fragment {

    private static String firstLevelTagListKey = "firstLevelTagList";
    private List<Tag> firstLevelTagList;
    private View contentView;
    private String TAG = "XinpinPaihangFragment";
    private RadioGroup radioGroup;
    private String[] tagNameArray;
    private ArrayList<Fragment> fragmentList;

    public static XinpinPaihangFragment getInstance(List<Tag> firstLevelTagList) {
        XinpinPaihangFragment xinpinPaihangFragment = new XinpinPaihangFragment();
        Bundle bundle = new Bundle();
        // The list is cast to an ArrayList of Parcelable, so the caller must pass an ArrayList.
        bundle.putParcelableArrayList(firstLevelTagListKey, (ArrayList<? extends Parcelable>) firstLevelTagList);
        xinpinPaihangFragment.setArguments(bundle);

        return xinpinPaihangFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments firstLevelTagList stays null, and addRadioButton would then throw on
        // size().
        if (getArguments() != null) {
            firstLevelTagList = getArguments().getParcelableArrayList(firstLevelTagListKey);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_xinpin_paihang, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        radioGroup = contentView.findViewById(R.id.radio_group);
        addRadioButton();
    }


    private void addRadioButton() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < firstLevelTagList.size(); i++) {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.layout_radio_button, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With three tags, button 0 gets a 20 dp start margin and a 14 dp end margin, button 1
            // a 14 dp end margin and button 2 an end margin of 0; a single tag gets a 20 dp start
            // and 0 end.
            params.setMarginEnd(DisplayUtil.dip2px(getContext(), 14));
            if (i == 0) {
                params.setMarginStart(DisplayUtil.dip2px(getContext(), 20));
            }
            if (i == firstLevelTagList.size() - 1) {
                params.setMarginEnd(0);
            }
            radioGroup.addView(radioButton, params);
            // The id is the position i, which onCheckedChanged uses as an index into fragmentList.
            radioButton.setId(i);
            radioButton.setText(firstLevelTagList.get(i).getName());
        }
        addFragment();
    }

    private void addFragment() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A new list on each call, filled in button order so that index i matches button id i.
        fragmentList = new ArrayList<>();
        for (int i = 0; i < firstLevelTagList.size(); i++) {
            // A recreated fragment gets its children back from the child fragment manager.
            FirstFragment firstFragment = (FirstFragment) fragmentManager.findFragmentByTag("" + i);
            if (firstFragment == null) {
                firstFragment = FirstFragment.getInstance(firstLevelTagList.get(i).getCode(),2);
                fragmentTransaction.add(R.id.fl_container_xinpin_paihang, firstFragment, "" + i);
            }
            // Every child starts hidden, whether found or new.
            fragmentTransaction.hide(firstFragment);
            fragmentList.add(firstFragment);
        }

        fragmentTransaction.commit();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // With three children and checkedId 2, only child 2 is shown, and children 0 and 1
                // are hidden in the same transaction.
                for (int i = 0; i < fragmentList.size(); i++) {
                    if (i == checkedId) {
                        transaction.show(fragmentList.get(i));
                    } else {
                        transaction.hide(fragmentList.get(i));
                    }
                }
                transaction.commit();
            }
        });

        // Checked after the listener is set, so the listener fires and shows child 0.
        radioGroup.check(0);

    }
}
