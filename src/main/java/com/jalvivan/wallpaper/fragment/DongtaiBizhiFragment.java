/*
 * Fragment that takes second-level tag names and codes through getInstance, which stores them in
 * its arguments, and reads them back in onCreate before it inflates
 * R.layout.fragment_dongtai_bizhi. The fragment needs to be built by getInstance, because the
 * default constructor leaves no arguments for onCreate to read.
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

public class DongtaiBizhiFragment extends Fragment {
    private String[] secondTagArray;
    private List<String> secondTagCodeList;
    /**
     * Shared key for writing and reading the code list; the name array uses the literal key
     * "secondTagArray" in both places.
     */
    private static String SECOND_TAG_CODE_LIST = "secondTagCodeList";

    private View contentView;

    public DongtaiBizhiFragment() {
    }

    public static DongtaiBizhiFragment getInstance(String[] secondTagArray, List<String> secondTagCodeList) {
        Bundle args = new Bundle();
        args.putStringArray("secondTagArray", secondTagArray);
        // Only an ArrayList passes this cast; a caller passing another List type gets a
        // ClassCastException.
        args.putStringArrayList(SECOND_TAG_CODE_LIST, (ArrayList<String>) secondTagCodeList);
        DongtaiBizhiFragment fragment = new DongtaiBizhiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        secondTagArray = getArguments().getStringArray("secondTagArray");
        secondTagCodeList = getArguments().getStringArrayList(SECOND_TAG_CODE_LIST);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_dongtai_bizhi, container, false);

        return contentView;
    }

}
