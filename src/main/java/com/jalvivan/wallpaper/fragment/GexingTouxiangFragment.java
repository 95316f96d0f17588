/*
 * Passes an array of second-level tag names and a list of their codes through the fragment
 * arguments. getInstance writes them and onCreate reads them back. It inflates its layout with no
 * further setup.
 */
package com.jalvivan.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalvivan.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性头像fragment
 */

public class GexingTouxiangFragment extends Fragment {
    private String[] secondTagArray;//二级标签
    private List<String> secondTagCodeList;//二级标签code
    private View contentView;

    private static String SECOND_TAG_CODE_LIST = "secondTagCodeList";

    public static GexingTouxiangFragment getInstance(String[] secondTagArray, List<String> secondTagCodeList) {
        Bundle args = new Bundle();
        args.putStringArray("secondTagArray", secondTagArray);
        // The cast requires callers to pass an ArrayList, because putStringArrayList accepts only
        // ArrayList<String>.
        args.putStringArrayList(SECOND_TAG_CODE_LIST, (ArrayList<String>) secondTagCodeList);
        GexingTouxiangFragment fragment = new GexingTouxiangFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys must match the ones written in getInstance. They are read in onCreate, before
        // the view is created.
        secondTagArray = getArguments().getStringArray("secondTagArray");
        secondTagCodeList = getArguments().getStringArrayList(SECOND_TAG_CODE_LIST);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_gexing_touxiang, container, false);
        return contentView;
    }
}
