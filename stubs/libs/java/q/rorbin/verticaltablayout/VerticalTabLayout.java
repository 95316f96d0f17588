// Stand-in for the VerticalTabLayout library (not served on Maven Central): a ScrollView of vertical text tabs.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;

/**
 * Child 0 is a vertical LinearLayout holding one CheckedTextView per tab. The selected tab is
 * both selected and checked, so a selector background shows it. Tapping a tab selects it.
 */
public class VerticalTabLayout extends ScrollView {

    private final LinearLayout mTabStrip;
    private int mSelectedTab;
    /** Set by setupWithFragment; shows the fragment of each newly selected tab. */
    private OnTabSelectedListener mFragmentSwitcher;

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabAdapter(TabAdapter adapter) {
        mTabStrip.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            ITabView.TabTitle title = adapter.getTitle(i);
            CheckedTextView tab = new CheckedTextView(getContext());
            tab.setText(title.getContent());
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.getTextSize());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setBackgroundResource(adapter.getBackground(i));
            final int position = i;
            tab.setOnClickListener(v -> setTabSelected(position));
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setTabSelected(0);
    }

    public void setTabSelected(int position) {
        mSelectedTab = position;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            CheckedTextView tab = (CheckedTextView) mTabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setChecked(i == position);
        }
        if (mFragmentSwitcher != null) {
            mFragmentSwitcher.onTabSelected(mTabStrip.getChildAt(position), position);
        }
    }

    /**
     * Adds every fragment to the container, then shows the one at the selected tab's position
     * and hides the others, now and on each later selection.
     */
    public void setupWithFragment(final FragmentManager manager, int containerId, final List<Fragment> fragments) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(containerId, fragment);
        }
        transaction.commit();
        mFragmentSwitcher = (tab, position) -> {
            FragmentTransaction switchTransaction = manager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == position) {
                    switchTransaction.show(fragments.get(i));
                } else {
                    switchTransaction.hide(fragments.get(i));
                }
            }
            switchTransaction.commit();
        };
        setTabSelected(mSelectedTab);
    }

    public interface OnTabSelectedListener {

        void onTabSelected(View tab, int position);
    }
}
