/*
 * Shows two ranking fragments in one container and switches between them with two radio buttons.
 * initView first restores or creates the fragments, then wires the buttons. Checking the renqi
 * button at the end makes RenqiPaihangFragment the visible one. Both fragments get the same list
 * from the "firstLevelTagList" intent extra. They are shown and hidden rather than replaced, so
 * each keeps its state while the other is visible.
 */
package com.jalvivan.wallpaper.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentManager;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.fragment.RenqiPaihangFragment;
import com.jalvivan.wallpaper.fragment.XinpinPaihangFragment;

import java.util.ArrayList;

public class PaiHangBangActivity extends BaseActivity {

    private String TAG;
    private RadioButton rbRenqiPaihang;
    private RadioButton rbXinpinPaihang;
    /**
     * Intent extra key for the list passed to both fragments.
     */
    private String firstLevelTagListKey ="firstLevelTagList";

    private FragmentManager fragmentManager;
    private RenqiPaihangFragment renqiPaihangFragment;
    private XinpinPaihangFragment xinpinPaihangFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pai_hang_bang;
    }


    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initView() {
        TAG = getLocalClassName();
        // Must run before initRadioButton, because the button listeners and setChecked(true) use
        // the fragment fields set here.
        initFrameLayout();
        initRadioButton();
    }

    /**
     * 初始化fragment
     */
    private void initFrameLayout(){
        // Raw ArrayList; it is null when the extra is missing, and it is handed as-is to both
        // getInstance calls.
        ArrayList categoryNetList = getIntent().getParcelableArrayListExtra(firstLevelTagListKey);
        fragmentManager = getSupportFragmentManager();
        // A recreated activity gets both fragments back from the fragment manager and keeps them.
        renqiPaihangFragment = (RenqiPaihangFragment) fragmentManager.findFragmentByTag("renqi");
        xinpinPaihangFragment = (XinpinPaihangFragment) fragmentManager.findFragmentByTag("xinpin");
        if (renqiPaihangFragment != null && xinpinPaihangFragment != null) {
            return;
        }
        renqiPaihangFragment = RenqiPaihangFragment.getInstance(categoryNetList);
        xinpinPaihangFragment = XinpinPaihangFragment.getInstance(categoryNetList);
        // Both new fragments are added under tags that the restore lookup above searches for;
        // xinpin starts hidden, so only the renqi list shows.
        fragmentManager.beginTransaction()
                .add(R.id.fl_container, renqiPaihangFragment, "renqi")
                .add(R.id.fl_container, xinpinPaihangFragment, "xinpin")
                .hide(xinpinPaihangFragment)
                .commit();
    }

    /**
     * 初始化按钮
     */
    private void initRadioButton() {
        rbRenqiPaihang = findViewById(R.id.rb_renqi_paihang);
        rbXinpinPaihang = findViewById(R.id.rb_xinpin_paihang);
        // Each listener acts only when its button becomes checked; the other button's unchecked
        // callback does nothing, so one switch makes one transaction.
        rbXinpinPaihang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    fragmentManager.beginTransaction()
                            .show(xinpinPaihangFragment)
                            .hide(renqiPaihangFragment)
                            .commit();
                }
            }
        });
        rbRenqiPaihang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    fragmentManager.beginTransaction()
                            .show(renqiPaihangFragment)
                            .hide(xinpinPaihangFragment)
                            .commit();
                }
            }
        });
        // CompoundButton notifies only on a change, so this fires the renqi listener only if the
        // button was not already checked.
        rbRenqiPaihang.setChecked(true);
    }

    /**
     * Only iv_go_back is handled, and it finishes the activity; any other id does nothing.
     */
    public void onViewClick(View v){
        switch (v.getId()){
            case R.id.iv_go_back:
                finish();
                break;
        }
    }
}
