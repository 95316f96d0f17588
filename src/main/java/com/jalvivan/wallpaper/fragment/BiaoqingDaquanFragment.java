/*
 * Fragment that receives second-level tag names and codes through its arguments Bundle and
 * inflates a fixed layout. getInstance packs both values and onCreate reads them back into fields.
 * The fragment therefore needs to be created through getInstance, so that onCreate finds its
 * arguments.
 */
package com.jalvivan.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalvivan.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class BiaoqingDaquanFragment extends Fragment {
    private String[] secondTagArray;
    private List<String> secondTagCodeList;

    private View contentView;

    public BiaoqingDaquanFragment() {
    }

    public static BiaoqingDaquanFragment getInstance(String[] secondTagArray, List<String> secondTagCodeList) {
        Bundle args = new Bundle();
        args.putStringArray("secondTagArray", secondTagArray);
        // The cast requires an ArrayList, because Bundle.putStringArrayList takes one; any other
        // List type throws ClassCastException here.
        args.putStringArrayList("secondTagCodeList", (ArrayList<String>) secondTagCodeList);
        BiaoqingDaquanFragment fragment = new BiaoqingDaquanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        secondTagArray = getArguments().getStringArray("secondTagArray");
        secondTagCodeList = getArguments().getStringArrayList("secondTagCodeList");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.fragment_biaoqiang_daquan, container, false);

        return contentView;
    }

}
