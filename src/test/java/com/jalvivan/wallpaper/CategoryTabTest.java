/*
 * Robolectric tests of the category screens, driven through Device (launch, tap, drag, back,
 * waitIdle) while ApiServer is reset, tweaked, held or made to fail per test. They check that
 * first-level tags become tabs with one WallpaperFragment each, that second-level tabs switch
 * between MoviesFragment and IdolFragment children, that third- and fourth-level rows and the
 * wallpaper grid load, page, refresh and open the preview, and that rebuilt views, recreated
 * activities and late replies leave one set of pages. setUp installs a default uncaught-exception
 * handler that fills crashes, which categoryCrashes narrows to frames in the category fragments;
 * pages walks fragment trees to find pages of a class.
 */
package com.jalvivan.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalvivan.wallpaper.activity.BizhiActivity;
import com.jalvivan.wallpaper.activity.WallpaperActivity;
import com.jalvivan.wallpaper.adapter.BaseAdapter;
import com.jalvivan.wallpaper.adapter.BizhiAdapter2;
import com.jalvivan.wallpaper.adapter.ThirdLevelTagAdapter;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.bean.ThirdLevelTag;
import com.jalvivan.wallpaper.fragment.CategoryFragment;
import com.jalvivan.wallpaper.fragment.FenLeiFragment;
import com.jalvivan.wallpaper.fragment.IdolFragment;
import com.jalvivan.wallpaper.fragment.MoviesFragment;
import com.jalvivan.wallpaper.fragment.WallpaperFragment;
import com.jalvivan.wallpaper.netUtil.NetUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okio.Buffer;

import standin.device.Device;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest {
    /**
     * Replaced by relaunchWithFenLei, so later calls act on the newest launch.
     */
    private Device device;
    /** What a thread of the app threw and nobody caught: on a phone, the app stops. */
    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void setUp() {
        // Set before launch so exceptions on app threads land in crashes instead of ending the
        // run; tests then compare categoryCrashes with an empty list.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        ApiServer.reset();
        // commit() writes the flag synchronously before Device.launch, so the app reads "isagree"
        // as true from its first read.
        RuntimeEnvironment.getApplication().getSharedPreferences("isagree", Context.MODE_PRIVATE)
                .edit().putBoolean("isagree", true).commit();
        device = Device.launch();
        // Lets startup requests and their UI work finish before any test looks at the screen.
        device.waitIdle();
    }

    /** The fragments of one class, in the order they were added, looking into the children of the others. */
    private static List<Fragment> pages(List<Fragment> all, Class<?> cls) {
        // Depth-first: a matching fragment is added without searching its own children. For
        // example, the top-level fragments with WallpaperFragment.class yield the pages held
        // inside the category page.
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : all) {
            if (cls.isInstance(f)) {
                out.add(f);
            } else if (f.isAdded()) {
                out.addAll(pages(f.getChildFragmentManager().getFragments(), cls));
            }
        }
        return out;
    }

    /** Starts the app again, on the stand-in as it answers now, and adds the other category page over the Category tab. */
    private List<Fragment> relaunchWithFenLei() {
        // Launching after the caller's ApiServer.tweak makes the new settings apply to this
        // launch.
        device = Device.launch();
        device.waitIdle();
        FragmentActivity main = (FragmentActivity) device.current();
        // commitNow adds FenLeiFragment at once, so both CategoryFragment and FenLeiFragment are
        // in the returned top-level list.
        main.getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, new FenLeiFragment()).commitNow();
        device.waitIdle();
        return main.getSupportFragmentManager().getFragments();
    }

    /** The crashes thrown in the category pages' own code (the pages inside them are not looked at here). */
    private List<Throwable> categoryCrashes() {
        List<Throwable> out = new ArrayList<>();
        for (Throwable t : crashes) {
            // Each frame is checked; break records a throwable once even when several of its
            // frames match.
            for (StackTraceElement e : t.getStackTrace()) {
                // Matches a class name ending in .CategoryFragment or .FenLeiFragment, optionally
                // followed by $ and an inner or lambda class name: ...fragment.CategoryFragment$1
                // matches, ...fragment.WallpaperFragment does not.
                if (e.getClassName().matches(".*\\.(CategoryFragment|FenLeiFragment)(\\$.*)?")) {
                    out.add(t);
                    break;
                }
            }
        }
        return out;
    }

    private static int tabs(Fragment page) {
        // Reads the page's view, so the page must be created and not detached.
        return ((TabLayout) page.getView().findViewById(R.id.tab_layout)).getTabCount();
    }

    @Test
    public void everyFirstLevelTagTheServerSendsGetsOneTabAndOnePage() {
        // Each count gets a fresh launch: with 3 both category pages must show 3 tabs and hold 3
        // WallpaperFragment children, then the same with 7.
        for (int count : new int[]{3, 7}) {
            ApiServer.tweak("tags1", "" + count);
            List<Fragment> all = relaunchWithFenLei();
            for (Class<?> cls : Arrays.asList(CategoryFragment.class, FenLeiFragment.class)) {
                // get(0) takes the first page of each class in the tree.
                Fragment category = pages(all, cls).get(0);
                assertEquals(count, tabs(category));
                assertEquals(count, pages(category.getChildFragmentManager().getFragments(), WallpaperFragment.class).size());
            }
        }
        // Crashes from both launches are checked once, at the end.
        assertEquals(new ArrayList<>(), categoryCrashes());
    }

    @Test
    public void secondLevelRepliesWithNoTagsOrOverFiftyTagsBuildThePages() {
        // One first-level tag and an empty second-level reply must still build a single tab
        // without a crash.
        ApiServer.tweak("tags1", "1");
        ApiServer.tweak("tags2", "0");
        List<Fragment> all = relaunchWithFenLei();
        assertEquals(1, tabs(pages(all, FenLeiFragment.class).get(0)));
        assertEquals(new ArrayList<>(), categoryCrashes());
        // With 51 second-level tags, the first WallpaperFragment of each category page must hold
        // 51 child fragments.
        ApiServer.tweak("tags2", "51");
        all = relaunchWithFenLei();
        for (Class<?> cls : Arrays.asList(CategoryFragment.class, FenLeiFragment.class)) {
            // The inner pages call searches inside the category pages the outer call found.
            Fragment page = pages(pages(all, cls), WallpaperFragment.class).get(0);
            assertEquals(51, page.getChildFragmentManager().getFragments().size());
        }
        assertEquals(new ArrayList<>(), categoryCrashes());
    }

    @Test
    public void aRebuiltViewKeepsItsPagesAndRepliesAfterLeavingAreDropped() {
        FragmentActivity main = (FragmentActivity) device.current();
        Fragment category = pages(main.getSupportFragmentManager().getFragments(), CategoryFragment.class).get(0);
        // Detaching destroys the category page's view but keeps its five WallpaperFragment
        // children, each left with a null view.
        main.getSupportFragmentManager().beginTransaction().detach(category).commitNow();
        List<Fragment> left = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        // The detached page is not added, so its children are gathered here by hand.
        left.addAll(category.getChildFragmentManager().getFragments());
        assertEquals(5, pages(left, WallpaperFragment.class).size());
        for (Fragment page : pages(left, WallpaperFragment.class)) {
            assertEquals(null, page.getView());
        }
        // Tag-list replies are held while attach rebuilds the view, FenLeiFragment is added and
        // back leaves the screen.
        ApiServer.hold("wallpaper-tags/list");
        main.getSupportFragmentManager().beginTransaction().attach(category).commitNow();
        main.getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, new FenLeiFragment()).commitNow();
        device.back();
        ApiServer.hold(null);
        // Releasing the hold and waiting delivers those replies after leaving; category code must
        // not throw on them.
        device.waitIdle();
        assertEquals(new ArrayList<>(), categoryCrashes());
    }

    @Test
    public void aRecreatedActivityOrARebuiltViewKeepsOneCategoryPageWithOneSetOfPages() {
        // A separate MainActivity built by Robolectric, given a second for its requests before and
        // after recreate.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        device.sleepFor(1000);
        device.waitIdle();
        main.recreate();
        device.sleepFor(1000);
        device.waitIdle();
        FragmentManager manager = main.get().getSupportFragmentManager();
        List<Fragment> categories = pages(manager.getFragments(), CategoryFragment.class);
        // Recreation must leave one CategoryFragment, not a restored one plus a new one.
        assertEquals(1, categories.size());
        // Detaching and attaching rebuilds the page's view; its child manager must still hold five
        // fragments afterwards, not a second set.
        manager.beginTransaction().detach(categories.get(0)).commitNow();
        manager.beginTransaction().attach(categories.get(0)).commitNow();
        device.sleepFor(1000);
        device.waitIdle();
        assertEquals(5, categories.get(0).getChildFragmentManager().getFragments().size());
        // Tears the extra activity down so it does not outlive the test.
        main.pause().stop().destroy();
    }

    @Test
    public void firstLevelTabsSwitchTheirWallpaperFragment() {
        // The first five visible texts are the first-level tab labels, in this order.
        assertEquals(Arrays.asList("壁纸", "动态壁纸", "聊天背景", "个性头像", "表情包"), device.texts().subList(0, 5));
        List<Fragment> pages = pages(((FragmentActivity) device.current()).getSupportFragmentManager().getFragments(), WallpaperFragment.class);
        assertEquals(5, pages.size());
        assertFalse(pages.get(0).isHidden());

        // Tapping the second label shows page 1 and hides the rest: for i == 1 not hidden is
        // expected, for every other index hidden.
        device.tapText("动态壁纸");
        for (int i = 0; i < 5; i++) {
            assertEquals(i != 1, pages.get(i).isHidden());
        }
        // The first fourth-level tag on the shown page opens a screen whose firstTagCode extra is
        // the tapped label.
        device.tapItem("rv_fourth_tag", 0);
        assertEquals("动态壁纸", device.current().getIntent().getStringExtra("firstTagCode"));
    }

    @Test
    public void secondLevelTabsShowMoviesThenIdolFragments() {
        // Second-level labels and third-level row names of the first page are on screen together.
        assertTrue(device.texts().containsAll(Arrays.asList("影视", "明星", "动漫", "风景", "文字", "电影", "剧集")));
        device.tapText("明星");
        device.waitIdle();

        // After tapping "明星", the first WallpaperFragment holds one MoviesFragment and four
        // IdolFragment children; child 0 is hidden and child 1 shown.
        Fragment page = pages(((FragmentActivity) device.current()).getSupportFragmentManager().getFragments(), WallpaperFragment.class).get(0);
        List<Fragment> children = page.getChildFragmentManager().getFragments();
        assertEquals(1, pages(children, MoviesFragment.class).size());
        assertEquals(4, pages(children, IdolFragment.class).size());
        assertTrue(children.get(0).isHidden());
        assertFalse(children.get(1).isHidden());
        // Only the shown list's rows appear in the texts, so the movies row "电影" is gone.
        List<String> texts = device.texts();
        assertTrue(texts.containsAll(Arrays.asList("男星", "女星", "组合", "乐队")));
        assertFalse(texts.contains("电影"));
    }

    @Test
    public void thirdLevelRowsHoldFourthLevelTagsOrTheNoDataView() {
        List<String> texts = device.texts();
        // From the "电影" row on come nine texts: each row name followed by its fourth-level tags;
        // the first row's tag list has four items.
        int row = texts.indexOf("电影");
        assertEquals(Arrays.asList("电影", "经典", "动作", "科幻", "动画", "剧集", "古装", "都市", "悬疑"), texts.subList(row, row + 9));
        assertEquals(4, ((RecyclerView) device.find("rv_fourth_tag")).getAdapter().getItemCount());

        // A second-level tab with no rows shows the no-wallpaper views and no third-level list.
        device.tapText("文字");
        device.waitIdle();
        assertTrue(device.ids().containsAll(Arrays.asList("iv_have_no_wallpaper", "tv_have_no_wallpaper")));
        assertFalse(device.ids().contains("rv_third_tag"));
    }

    @Test
    public void fourthLevelTagOpensItsWallpapersAndOneOpensThePreviewOnIt() {
        // Tapping the first fourth-level tag opens its wallpaper list; the sleep gives the list
        // request time to answer.
        device.tapItem("rv_fourth_tag", 0);
        device.sleepFor(1000);
        device.waitIdle();

        Intent opened = device.current().getIntent();
        // The title is the tag's name and the intent carries the codes of all four levels.
        assertEquals("经典", ((TextView) device.find("tv_title")).getText().toString());
        assertEquals(Arrays.asList("1BZ", "2YS", "3YS1", "4YS11"), Arrays.asList(opened.getStringExtra("firstTagCode"),
                opened.getStringExtra("secondTagCode"), opened.getStringExtra("thirdTagCode"), opened.getStringExtra("fourthTagCode")));
        List<Tag> shown = grid().getData();
        // The first page of the grid holds 50 items named after the tag.
        assertEquals(50, shown.size());
        assertTrue(shown.get(0).getName().startsWith("经典"));

        // Tapping item 2 must open the preview on that same item.
        assertEquals(shown.get(2).getId(), preview(2));
    }

    @Test
    public void loadMoreAddsPagesUntilNoneLaterItemsOpenThemselvesAndPullingDownReloads() {
        device.tapItem("rv_fourth_tag", 0);
        device.sleepFor(1000);
        device.waitIdle();
        // Dragging up by 3000 pixels loads the next page; after two drags the grid holds 56 and a
        // third drag adds nothing.
        device.drag("smartRefresh", -3000);
        device.waitIdle();
        device.drag("smartRefresh", -3000);
        device.waitIdle();
        assertEquals(56, grid().getItemCount());
        device.drag("smartRefresh", -3000);
        device.waitIdle();
        assertEquals(56, grid().getItemCount());

        // Item 53 lies past the first 50, and the preview opened from it carries PAGE 3 in its
        // intent.
        assertEquals(grid().getData().get(53).getId(), preview(53));
        assertEquals(3, device.current().getIntent().getIntExtra(WallpaperActivity.PAGE, 0));

        device.back();
        // Back returns to the grid; dragging down by 12000 refreshes it to the first 50 items.
        device.drag("smartRefresh", 12000);
        device.waitIdle();
        assertEquals(50, grid().getItemCount());
    }

    @Test
    public void tagWithoutWallpapersShowsTheNoWallpaperView() {
        // Position 3 is the "动画" tag, whose list is empty, so ll_have_no_wallpaper is shown.
        device.tapItem("rv_fourth_tag", 3);
        device.sleepFor(1000);
        device.waitIdle();
        assertEquals("动画", ((TextView) device.find("tv_title")).getText().toString());
        assertEquals(View.VISIBLE, device.find("ll_have_no_wallpaper").getVisibility());
    }

    /**
     * Rows of the movies list as rows() flattens them: each row name followed by its fourth-level
     * tag names.
     */
    private static final List<String> MOVIE_ROWS = Arrays.asList("电影", "经典", "动作", "科幻", "动画", "剧集", "古装", "都市", "悬疑");
    /**
     * The same for the idol list; repeated names belong to different rows.
     */
    private static final List<String> STAR_ROWS = Arrays.asList("男星", "歌手", "演员", "女星", "歌手", "演员", "模特", "组合", "乐队");
    /**
     * The NetUtils client in place before intercept, put back by restoreClient; null when
     * intercept was not called.
     */
    private OkHttpClient client;

    @After
    public void restoreClient() {
        // Only tests that called intercept changed the static field, so the others leave it alone.
        if (client != null) {
            ReflectionHelpers.setStaticField(NetUtils.class, "client", client);
        }
    }

    /** The app's calls go through gate first (it may drop them) until the test ends. */
    private void intercept(Interceptor gate) {
        // The current static client is saved first, then replaced by a copy built from it with
        // gate added as an application interceptor.
        client = ReflectionHelpers.getStaticField(NetUtils.class, "client");
        ReflectionHelpers.setStaticField(NetUtils.class, "client", client.newBuilder().addInterceptor(gate).build());
    }

    /** The first page's child fragment of that class. */
    private Fragment child(Class<?> cls) {
        // Looks in the first WallpaperFragment of the current screen and returns its first child
        // of cls.
        Fragment page = pages(((FragmentActivity) device.current()).getSupportFragmentManager().getFragments(), WallpaperFragment.class).get(0);
        return pages(page.getChildFragmentManager().getFragments(), cls).get(0);
    }

    /** Each row of a third-level list: its name, then the names of its fourth-level tags. */
    private static List<String> rows(Fragment list) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list.getView().findViewById(R.id.rv_third_tag);
        for (ThirdLevelTag row : ((ThirdLevelTagAdapter) rv.getAdapter()).getData()) {
            out.add(row.getThirdTagName());
            // A row with a null tag list contributes only its name.
            for (Tag tag : row.getTagList() == null ? new ArrayList<Tag>() : row.getTagList()) {
                out.add(tag.getName());
            }
        }
        return out;
    }

    @Test
    public void listsShownAgainWhileLoadingFillEveryRow() {
        // With every reply held, switching between the two second-level tabs four times shows each
        // list again while its requests are open; once released, both lists must end with every
        // row filled.
        ApiServer.hold(".*");
        device.tapText("明星");
        device.tapText("影视");
        device.tapText("明星");
        device.tapText("影视");
        ApiServer.hold(null);
        device.waitIdle();
        assertEquals(MOVIE_ROWS, rows(child(MoviesFragment.class)));
        assertEquals(STAR_ROWS, rows(child(IdolFragment.class)));
    }

    @Test
    public void moviesReloadAfterAFailedFourthLevelRequestFillsEveryRow() {
        boolean[] offline = {true};
        // The gate copies each request body into a Buffer to read it and, while offline[0] is
        // true, throws IOException for bodies containing 3YS2, so that fourth-level request fails.
        intercept(chain -> {
            Buffer body = new Buffer();
            chain.request().body().writeTo(body);
            if (offline[0] && body.readUtf8().contains("3YS2")) {
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        });
        device.tapText("明星");
        device.tapText("影视");
        device.waitIdle();
        // Going back online and switching tabs again must reload the movies list with every row.
        offline[0] = false;
        device.tapText("明星");
        device.tapText("影视");
        device.waitIdle();
        assertEquals(MOVIE_ROWS, rows(child(MoviesFragment.class)));
    }

    @Test
    public void moviesListRebuiltWithItsViewShowsItsRows() {
        // Detaching and reattaching the movies list rebuilds its view; all its rows must come
        // back.
        Fragment movies = child(MoviesFragment.class);
        FragmentManager manager = movies.getParentFragmentManager();
        manager.beginTransaction().detach(movies).commitNow();
        manager.beginTransaction().attach(movies).commitNow();
        device.waitIdle();
        assertEquals(MOVIE_ROWS, rows(movies));
    }

    @Test
    public void leavingBeforeTheTagListsArriveCrashesNothing() {
        // Any uncaught exception, not only one from category code, fails this test; the previous
        // handler is put back in finally.
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // All replies are held while three tabs are tapped and back leaves the screen, then
            // released so they arrive after leaving.
            ApiServer.hold(".*");
            device.tapText("明星");
            device.tapText("文字");
            device.tapText("影视");
            device.back();
            ApiServer.hold(null);
            device.waitIdle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    @Test
    public void aListThatCannotLoadStopsItsSpinner() {
        // Opens the first fourth-level tag's list before wallpaper/list requests are made to fail.
        device.tapItem("rv_fourth_tag", 0);
        device.sleepFor(1000);
        device.waitIdle();
        ApiServer.fail("wallpaper/list");
        // Once for load-more (drag up) and once for refresh (drag down); two seconds later the
        // layout must be back at RefreshState.None.
        for (int dy : new int[]{-3000, 12000}) {
            device.drag("smartRefresh", dy);
            device.waitIdle();
            device.sleepFor(2000);
            assertEquals(RefreshState.None, ((SmartRefreshLayout) device.find("smartRefresh")).getState());
        }
    }

    @Test
    public void liveWallpaperCodeOpensItsListWithTheSunIconAndAFailedLoadStopsTheSpinner() {
        // ApiServer is tweaked for the 1DTBZ type, then BizhiActivity is started directly with
        // that code and a fourth-level name.
        ApiServer.tweak("type:1DTBZ", "动态壁纸");
        device.current().startActivity(new Intent(device.current(), BizhiActivity.class)
                .putExtra(BizhiActivity.FIRST_TAG_CODE, "1DTBZ").putExtra(BizhiActivity.FOURTH_TAG_NAME, "动态壁纸"));
        device.settle();
        device.sleepFor(1000);
        device.waitIdle();
        // That code must give the grid a BizhiAdapter2 and show iv_sun.
        assertTrue(grid() instanceof BizhiAdapter2);
        assertEquals(View.VISIBLE, device.find("iv_sun").getVisibility());

        // A failing load-more on this screen must end the spinner too.
        ApiServer.fail("wallpaper/list");
        device.drag("smartRefresh", -3000);
        device.waitIdle();
        device.sleepFor(2000);
        assertEquals(RefreshState.None, ((SmartRefreshLayout) device.find("smartRefresh")).getState());
    }

    @SuppressWarnings("unchecked")
    private BaseAdapter<Tag, ?> grid() {
        return (BaseAdapter<Tag, ?>) ((RecyclerView) device.find("recycler_view")).getAdapter();
    }

    /** Taps a wallpaper of the grid: the preview opens (a guest is sent to sign in first, and goes back); the one it shows. */
    private String preview(int position) {
        Device.grantStorage();
        device.tapItem("recycler_view", position);
        device.back();
        return PreviewTest.shownId(device);
    }
}
