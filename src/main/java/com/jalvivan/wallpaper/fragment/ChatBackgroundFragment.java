/*
 * Fragment that carries second-level tag names and codes in its arguments and inflates
 * R.layout.fragment_chat_background. getInstance stores both values in a Bundle and onCreate
 * restores them into fields. Instances therefore need to come from getInstance, so that onCreate
 * finds its arguments.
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

public class ChatBackgroundFragment extends Fragment {
    private String[] secondTagArray;
    private List<String> secondTagCodeList;
    /**
     * One constant serves as the key for both the put and the get of the code list, so the two
     * stay in step; the name array uses a literal key instead.
     */
    private static String SECOND_TAG_CODE_LIST = "secondTagCodeList";
    private View contentView;

    public ChatBackgroundFragment() {
    }

    public static ChatBackgroundFragment getInstance(String[] secondTagArray, List<String> secondTagCodeList) {
        Bundle args = new Bundle();
        args.putStringArray("secondTagArray", secondTagArray);
        // The cast requires an ArrayList; any other List implementation throws ClassCastException
        // here.
        args.putStringArrayList(SECOND_TAG_CODE_LIST, (ArrayList<String>) secondTagCodeList);
        ChatBackgroundFragment fragment = new ChatBackgroundFragment();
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
        contentView = inflater.inflate(R.layout.fragment_chat_background, container, false);

        return contentView;
    }

}
