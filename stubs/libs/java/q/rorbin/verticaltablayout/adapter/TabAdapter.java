// Stand-in for the VerticalTabLayout library (not served on Maven Central): supplies the tabs.
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

public interface TabAdapter {

    int getCount();

    ITabView.TabTitle getTitle(int position);

    /** A drawable resource id, e.g. a selector on the selected state. */
    int getBackground(int position);

    ITabView.TabIcon getIcon(int position);

    ITabView.TabBadge getBadge(int position);
}
