/*
 * Robolectric tests of the home tab and the screens it opens: the first-level tag list, ranking,
 * hot subjects and recommendations, each checked for item counts, paging and that tapping an item
 * opens the preview on that item. setUp launches through Device and taps rb_homepage; item and
 * count read a list by view id name, and open taps an item, backs out of sign-in screens, reads
 * the id the preview shows and goes back. Later tests hold or fail ApiServer paths and recreate
 * activities so that late replies must crash nothing and leave one set of pages.
 */
package com.jalvivan.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalvivan.wallpaper.activity.HotTopicsWallpaperActivity;
import com.jalvivan.wallpaper.activity.LoginActivity;
import com.jalvivan.wallpaper.activity.PaiHangBangActivity;
import com.jalvivan.wallpaper.activity.WallPaperVerticalScrollActivity;
import com.jalvivan.wallpaper.adapter.BaseAdapter;
import com.jalvivan.wallpaper.adapter.PreViewWallPaperAdapter;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.bean.User;
import com.jalvivan.wallpaper.fragment.HomeFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.device.Device;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private Device device;

    @Before
    public void setUp() {
        ApiServer.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("isagree", Context.MODE_PRIVATE)
                .edit().putBoolean("isagree", true).commit();
        device = Device.launch();
        device.waitIdle();
        // Every test starts on the home tab after the startup requests have been answered.
        device.tap("rb_homepage");
        device.waitIdle();
    }

    private Tag item(String list, int position) {
        // Unchecked cast: the list's adapter is taken as a BaseAdapter of Tag.
        return ((BaseAdapter<Tag, ?>) ((RecyclerView) device.find(list)).getAdapter()).getData().get(position);
    }

    private int count(String list) {
        return ((RecyclerView) device.find(list)).getAdapter().getItemCount();
    }

    /** Taps a wallpaper and returns the id the preview shows (a guest first gets the login screen). */
    private String open(String list, int position) {
        device.tapItem(list, position);
        device.waitIdle();
        // A loop, since more than one sign-in screen may be stacked; back is pressed until none is
        // current.
        while (device.current() instanceof LoginActivity) {
            device.back();
        }
        assertTrue(device.current() instanceof WallPaperVerticalScrollActivity);
        RecyclerView pager = (RecyclerView) device.find("recyclerView");
        // The preview pages through a RecyclerView, so its first visible position is the item on
        // screen.
        int shown = ((LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition();
        String id = ((PreViewWallPaperAdapter) pager.getAdapter()).getData().get(shown).getTag().getId();
        // Back returns to the list so the caller can tap it again.
        device.back();
        return id;
    }

    @Test
    public void homePageShowsItsListsSwitchesToCategoryAndOpensWallpapers() {
        // Each of the four home lists shows five items.
        assertEquals(5, count("rv_first_level_tag"));
        assertEquals(5, count("rv_pai_hang_bang"));
        assertEquals(5, count("rv_hot_subject"));
        assertEquals(5, count("rv_tuijian"));
        assertEquals(item("rv_pai_hang_bang", 1).getId(), open("rv_pai_hang_bang", 1));
        assertEquals(item("rv_tuijian", 2).getId(), open("rv_tuijian", 2));

        // Tapping first-level tag 1 switches the bottom bar to rb_fen_lei and selects tab 1 there.
        device.tapItem("rv_first_level_tag", 1);
        assertTrue(((RadioButton) device.find("rb_fen_lei")).isChecked());
        assertEquals(1, ((TabLayout) device.find("tab_layout")).getSelectedTabPosition());
    }

    @Test
    public void fullRankingPagesPopularAndNewPerTagAndOpensLoadedItem() {
        // iv_more1 opens the full ranking: 12 items at first, 24 after one load-more drag, so item
        // 14 comes from the second page.
        device.tap("iv_more1");
        device.sleepFor(500);
        device.waitIdle();
        assertEquals(12, count("recycler_view"));
        String topPopular = item("recycler_view", 0).getId();
        device.sleepFor(1000);
        device.drag("smartRefresh", -3000);
        device.waitIdle();
        assertEquals(24, count("recycler_view"));
        assertEquals(item("recycler_view", 14).getId(), open("recycler_view", 14));

        // The new-items ranking reloads 12 items with a different first item; tapping the "表情包"
        // type loads items whose firstLevelTagCode is that label.
        device.tap("rb_xinpin_paihang");
        device.waitIdle();
        assertEquals(12, count("recycler_view"));
        assertTrue(!topPopular.equals(item("recycler_view", 0).getId()));
        device.tapText("表情包");
        device.sleepFor(500);
        device.waitIdle();
        assertEquals("表情包", item("recycler_view", 0).getFirstLevelTagCode());
    }

    @Test
    public void hotSubjectsOpenATopicsWallpapers() {
        // iv_more2 lists 10 hot subjects; the first opens a topic titled "经典专题" with 10
        // wallpapers.
        device.tap("iv_more2");
        device.waitIdle();
        assertEquals(10, count("recycler_view"));
        device.tapItem("recycler_view", 0);
        device.waitIdle();
        assertEquals("经典专题", ((TextView) device.find("tv_title")).getText().toString());
        assertEquals(10, count("recycler_view"));
        assertEquals(item("recycler_view", 2).getId(), open("recycler_view", 2));
    }

    @Test
    public void hotTopicOfEveryTypeShowsItsListOrNoData() {
        // Expected firstLevelTagCode of each hot subject's list by position, null marking an empty
        // list: for i = 2 recycler_view must be GONE, for i = 0 its first item's code must be 1BZ.
        String[] types = {"1BZ", "动态壁纸", null, "个性头像", "聊天背景"};
        for (int i = 0; i < types.length; i++) {
            device.tapItem("rv_hot_subject", i);
            device.waitIdle();
            HotTopicsWallpaperActivity topic = (HotTopicsWallpaperActivity) device.current();
            boolean empty = types[i] == null;
            assertEquals(empty, topic.findViewById(R.id.recycler_view).getVisibility() == View.GONE);
            if (!empty) {
                assertEquals(types[i], item("recycler_view", 0).getFirstLevelTagCode());
            }
            device.back();
        }
    }

    @Test
    public void recommendedListOpensPreviewOnTappedItem() {
        // iv_more3 opens the full recommendation list of 10 items.
        device.tap("iv_more3");
        device.waitIdle();
        assertEquals(10, count("recycler_view"));
        assertEquals(item("recycler_view", 3).getId(), open("recycler_view", 3));
    }

    @Test
    public void hotTopicOfAnUnknownTypeOpensOnAnEmptyList() {
        // With its code changed before the tap, the first subject opens a topic screen whose list
        // has no adapter.
        item("rv_hot_subject", 0).setFirstLevelTagCode("");
        device.tapItem("rv_hot_subject", 0);
        device.waitIdle();
        assertTrue(device.current() instanceof HotTopicsWallpaperActivity);
        assertNull(((RecyclerView) device.find("recycler_view")).getAdapter());
    }

    @Test
    public void rankingRowReboundToALowerEntryShowsNoMedalOrSun() {
        RecyclerView ranking = (RecyclerView) device.find("rv_pai_hang_bang");
        // Row 0 is rebound after its code becomes 1DTBZ: it must show a medal and a visible sun.
        item("rv_pai_hang_bang", 0).setFirstLevelTagCode("1DTBZ");
        RecyclerView.ViewHolder row = ranking.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) ranking.getAdapter()).bindViewHolder(row, 0);
        assertNotNull(((ImageView) row.itemView.findViewById(R.id.iv_jiang_pai)).getDrawable());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.iv_sun).getVisibility());
        ((RecyclerView.Adapter) ranking.getAdapter()).bindViewHolder(row, 4);
        // After the same holder is rebound to position 4, the medal must be cleared and the sun
        // GONE, so a reused row keeps nothing from its earlier item.
        assertNull(((ImageView) row.itemView.findViewById(R.id.iv_jiang_pai)).getDrawable());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.iv_sun).getVisibility());
    }

    @Test
    public void reloadedRecommendationsOpenTheTappedNewItem() throws Exception {
        String before = item("rv_tuijian", 0).getId();
        // A request sent through MineTabTest.call with the signed-in user's token; switching to
        // the mine tab and back must reload the recommendations with a different first item.
        MineTabTest.call(User.getInstance().getToken(), "wallpaper-fav/me/", "{\"param\":{\"resTags\":\"2MX\"}}");
        device.tap("rb_mine");
        device.tap("rb_homepage");
        device.waitIdle();
        assertNotEquals(before, item("rv_tuijian", 0).getId());
        assertEquals(item("rv_tuijian", 0).getId(), open("rv_tuijian", 0));
    }

    @Test
    public void homePageVisibleFromTheStartLoadsRecommendations() {
        // A second HomeFragment added straight into frame_layout is visible from creation without
        // a tab switch, and must still load five recommendations.
        HomeFragment home = new HomeFragment();
        ((MainActivity) device.current()).getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_layout, home).commitNow();
        device.waitIdle();
        assertEquals(5, ((RecyclerView) home.getView().findViewById(R.id.rv_tuijian)).getAdapter().getItemCount());
    }

    @Test
    public void rankingOpenedBeforeTheTypesArriveOpensEmpty() {
        // With the tag list failing, a fresh launch has no first-level types when the ranking is
        // opened, and PaiHangBangActivity must open anyway.
        ApiServer.fail("wallpaper-tags/list");
        Device offline = Device.launch();
        offline.waitIdle();
        offline.tap("rb_homepage");
        offline.tap("iv_more1");
        offline.waitIdle();
        assertTrue(offline.current() instanceof PaiHangBangActivity);
    }

    private static int shown(List<Fragment> fragments) {
        // Counts the fragments that are not hidden.
        int shown = 0;
        for (Fragment f : fragments) {
            shown += f.isHidden() ? 0 : 1;
        }
        return shown;
    }

    @Test
    public void recreatedRankingKeepsOneSetOfPages() throws InterruptedException {
        device.tap("iv_more1");
        // Sort-list replies are held while a second ranking activity is built from the same
        // intent, then released; Thread.sleep waits in real time.
        ApiServer.hold("wallpaper/sort/list");
        ActivityController<PaiHangBangActivity> ranking =
                Robolectric.buildActivity(PaiHangBangActivity.class, device.current().getIntent()).setup();
        device.sleepFor(500);
        ApiServer.hold(null);
        Thread.sleep(1000); // the lists asked for before the rebuild reach the UI thread after it
        ranking.recreate();
        device.sleepFor(500);
        List<Fragment> pages = ranking.get().getSupportFragmentManager().getFragments();
        // After recreation there must be two top-level pages, one shown, each with five children
        // of which one is shown.
        assertEquals(2, pages.size());
        assertEquals(1, shown(pages));
        for (Fragment page : pages) {
            assertEquals(5, page.getChildFragmentManager().getFragments().size());
            assertEquals(1, shown(page.getChildFragmentManager().getFragments()));
        }
        ranking.pause().stop().destroy();
    }

    @Test
    public void rankingPageEndsItsRefreshOnNoDataAndOnNoAnswer() {
        item("rv_first_level_tag", 0).setCode("新类别"); // a type with no wallpapers yet
        device.tap("iv_more1");
        device.sleepFor(500);
        device.waitIdle();
        device.sleepFor(1000);
        // The type without wallpapers shows fl_have_no_wallpaper and its refresh has ended.
        assertEquals(View.VISIBLE, device.find("fl_have_no_wallpaper").getVisibility());
        assertEquals(RefreshState.None, ((SmartRefreshLayout) device.find("smartRefresh")).getState());

        // A failing sort list on another type must also end the refresh.
        ApiServer.fail("wallpaper/sort/list");
        device.tapText("动态壁纸");
        device.sleepFor(500);
        device.waitIdle();
        device.sleepFor(1000);
        assertEquals(RefreshState.None, ((SmartRefreshLayout) device.find("smartRefresh")).getState());
    }

    @Test
    public void leavingBeforeTheListsArriveDoesNotCrash() throws InterruptedException {
        // Copy-on-write because the handler may add from app threads while the test reads the
        // list.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // List replies are held while the ranking is opened and left, the tabs are switched
            // and back leaves; they are released only afterwards.
            ApiServer.hold("wallpaper/.*list");
            device.tap("iv_more1");
            device.sleepFor(1000);
            device.back();
            device.tap("rb_mine");
            device.tap("rb_homepage");
            device.back();
            ApiServer.hold(null);
            device.waitIdle();
            assertEquals(List.of(), crashes);

            // answers taken in while the screen was there, handed to the UI thread after it is gone:
            // first the sign-in that builds the tabs, then the home lists
            ApiServer.hold(".*");
            // Each Thread.sleep gives held replies real time to come in before the next recreate,
            // and idle() runs what they posted to the main looper.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            ApiServer.hold("wallpaper.*/list");
            Thread.sleep(1000);
            main.recreate();
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            ApiServer.hold(null);
            Thread.sleep(1000);
            main.recreate();
            device.waitIdle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
