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

import com.jalvivan.wallpaper.activity.WallpaperActivity;
import com.jalvivan.wallpaper.adapter.BaseAdapter;
import com.jalvivan.wallpaper.adapter.ThirdLevelTagAdapter1;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.bean.ThirdLevelTag;
import com.jalvivan.wallpaper.fragment.IdolFragment;
import com.jalvivan.wallpaper.fragment.MoviesFragment;
import com.jalvivan.wallpaper.fragment.WallpaperFragment;
import com.jalvivan.wallpaper.netUtil.NetUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okio.Buffer;

import standin.device.Device;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest {
    private Device device;

    @Before
    public void setUp() {
        ApiServer.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("isagree", Context.MODE_PRIVATE)
                .edit().putBoolean("isagree", true).commit();
        device = Device.launch();
        device.waitIdle();
    }

    /** The fragments of one class, in the order they were added. */
    private static List<Fragment> pages(List<Fragment> all, Class<?> cls) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : all) {
            if (cls.isInstance(f)) {
                out.add(f);
            }
        }
        return out;
    }

    @Test
    public void firstLevelTabsSwitchTheirWallpaperFragment() {
        assertEquals(Arrays.asList("壁纸", "动态壁纸", "聊天背景", "个性头像", "表情包"), device.texts().subList(0, 5));
        List<Fragment> pages = pages(((FragmentActivity) device.current()).getSupportFragmentManager().getFragments(), WallpaperFragment.class);
        assertEquals(5, pages.size());
        assertFalse(pages.get(0).isHidden());

        device.tapText("动态壁纸");
        for (int i = 0; i < 5; i++) {
            assertEquals(i != 1, pages.get(i).isHidden());
        }
        device.tapItem("rv_fourth_tag", 0);
        assertEquals("动态壁纸", device.current().getIntent().getStringExtra("firstTagCode"));
    }

    @Test
    public void secondLevelTabsShowMoviesThenIdolFragments() {
        assertTrue(device.texts().containsAll(Arrays.asList("影视", "明星", "动漫", "风景", "文字", "电影", "剧集")));
        device.tapText("明星");
        device.waitIdle();

        Fragment page = pages(((FragmentActivity) device.current()).getSupportFragmentManager().getFragments(), WallpaperFragment.class).get(0);
        List<Fragment> children = page.getChildFragmentManager().getFragments();
        assertEquals(1, pages(children, MoviesFragment.class).size());
        assertEquals(4, pages(children, IdolFragment.class).size());
        assertTrue(children.get(0).isHidden());
        assertFalse(children.get(1).isHidden());
        List<String> texts = device.texts();
        assertTrue(texts.containsAll(Arrays.asList("男星", "女星", "组合", "乐队")));
        assertFalse(texts.contains("电影"));
    }

    @Test
    public void thirdLevelRowsHoldFourthLevelTagsOrTheNoDataView() {
        List<String> texts = device.texts();
        int row = texts.indexOf("电影");
        assertEquals(Arrays.asList("电影", "经典", "动作", "科幻", "动画", "剧集", "古装", "都市", "悬疑"), texts.subList(row, row + 9));
        assertEquals(4, ((RecyclerView) device.find("rv_fourth_tag")).getAdapter().getItemCount());

        device.tapText("文字");
        device.waitIdle();
        assertTrue(device.ids().containsAll(Arrays.asList("iv_have_no_wallpaper", "tv_have_no_wallpaper")));
        assertFalse(device.ids().contains("rv_third_tag"));
    }

    @Test
    public void fourthLevelTagOpensItsWallpapersAndOneOpensThePreviewOnIt() {
        device.tapItem("rv_fourth_tag", 0);
        device.sleepFor(1000);
        device.waitIdle();

        Intent opened = device.current().getIntent();
        assertEquals("经典", ((TextView) device.find("tv_title")).getText().toString());
        assertEquals(Arrays.asList("1BZ", "2YS", "3YS1", "4YS11"), Arrays.asList(opened.getStringExtra("firstTagCode"),
                opened.getStringExtra("secondTagCode"), opened.getStringExtra("thirdTagCode"), opened.getStringExtra("fourthTagCode")));
        List<Tag> shown = grid().getData();
        assertEquals(50, shown.size());
        assertTrue(shown.get(0).getName().startsWith("经典"));

        assertEquals(shown.get(2).getId(), preview(2));
    }

    @Test
    public void loadMoreAddsPagesUntilNoneLaterItemsOpenThemselvesAndPullingDownReloads() {
        device.tapItem("rv_fourth_tag", 0);
        device.sleepFor(1000);
        device.waitIdle();
        device.drag("smartRefresh", -3000);
        device.waitIdle();
        device.drag("smartRefresh", -3000);
        device.waitIdle();
        assertEquals(56, grid().getItemCount());
        device.drag("smartRefresh", -3000);
        device.waitIdle();
        assertEquals(56, grid().getItemCount());

        assertEquals(grid().getData().get(53).getId(), preview(53));
        assertEquals(3, device.current().getIntent().getIntExtra(WallpaperActivity.PAGE, 0));

        device.back();
        device.drag("smartRefresh", 12000);
        device.waitIdle();
        assertEquals(50, grid().getItemCount());
    }

    @Test
    public void tagWithoutWallpapersShowsTheNoWallpaperView() {
        device.tapItem("rv_fourth_tag", 3);
        device.sleepFor(1000);
        device.waitIdle();
        assertEquals("动画", ((TextView) device.find("tv_title")).getText().toString());
        assertEquals(View.VISIBLE, device.find("ll_have_no_wallpaper").getVisibility());
    }

    private static final List<String> MOVIE_ROWS = Arrays.asList("电影", "经典", "动作", "科幻", "动画", "剧集", "古装", "都市", "悬疑");
    private static final List<String> STAR_ROWS = Arrays.asList("男星", "歌手", "演员", "女星", "歌手", "演员", "模特", "组合", "乐队");
    private OkHttpClient client;

    @After
    public void restoreClient() {
        if (client != null) {
            ReflectionHelpers.setStaticField(NetUtils.class, "client", client);
        }
    }

    /** The app's calls go through gate first (it may hold or drop them) until the test ends. */
    private void intercept(Interceptor gate) {
        client = ReflectionHelpers.getStaticField(NetUtils.class, "client");
        ReflectionHelpers.setStaticField(NetUtils.class, "client", client.newBuilder().addInterceptor(gate).build());
    }

    /** Holds every call of the app until the latch opens. */
    private CountDownLatch holdCalls() {
        CountDownLatch open = new CountDownLatch(1);
        intercept(chain -> {
            try {
                open.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        return open;
    }

    /** The first page's child fragment of that class. */
    private Fragment child(Class<?> cls) {
        Fragment page = pages(((FragmentActivity) device.current()).getSupportFragmentManager().getFragments(), WallpaperFragment.class).get(0);
        return pages(page.getChildFragmentManager().getFragments(), cls).get(0);
    }

    /** Each row of a third-level list: its name, then the names of its fourth-level tags. */
    private static List<String> rows(Fragment list) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list.getView().findViewById(R.id.rv_third_tag);
        for (ThirdLevelTag row : ((ThirdLevelTagAdapter1) rv.getAdapter()).getData()) {
            out.add(row.getThirdTagName());
            for (Tag tag : row.getTagList() == null ? new ArrayList<Tag>() : row.getTagList()) {
                out.add(tag.getName());
            }
        }
        return out;
    }

    @Test
    public void listsShownAgainWhileLoadingFillEveryRow() {
        CountDownLatch open = holdCalls();
        device.tapText("明星");
        device.tapText("影视");
        device.tapText("明星");
        device.tapText("影视");
        open.countDown();
        device.waitIdle();
        assertEquals(MOVIE_ROWS, rows(child(MoviesFragment.class)));
        assertEquals(STAR_ROWS, rows(child(IdolFragment.class)));
    }

    @Test
    public void moviesReloadAfterAFailedFourthLevelRequestFillsEveryRow() {
        boolean[] offline = {true};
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
        offline[0] = false;
        device.tapText("明星");
        device.tapText("影视");
        device.waitIdle();
        assertEquals(MOVIE_ROWS, rows(child(MoviesFragment.class)));
    }

    @Test
    public void moviesListRebuiltWithItsViewShowsItsRows() {
        Fragment movies = child(MoviesFragment.class);
        FragmentManager manager = movies.getParentFragmentManager();
        manager.beginTransaction().detach(movies).commitNow();
        manager.beginTransaction().attach(movies).commitNow();
        device.waitIdle();
        assertEquals(MOVIE_ROWS, rows(movies));
    }

    @Test
    public void leavingBeforeTheTagListsArriveCrashesNothing() {
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            CountDownLatch open = holdCalls();
            device.tapText("明星");
            device.tapText("文字");
            device.tapText("影视");
            device.back();
            open.countDown();
            device.waitIdle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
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
