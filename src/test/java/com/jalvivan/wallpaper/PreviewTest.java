/*
 * Robolectric tests drive the app through Device and check the wallpaper preview screens against
 * ApiServer's ranking of five items opened from Home, the Mine tab lists reached from the preview,
 * and the single-wallpaper screen opened by intent. Before each test ApiServer is reset and
 * consent is stored; most tests also grant storage and cache a signed-in user before launch. The
 * helpers open the preview at a ranking position and read the id on top of the pager from
 * PreViewWallPaperAdapter's data. They also read the resource an ImageView was drawn from, so
 * assertions compare ids and mipmap resources, not pixels. Downloads are checked under the bizhi
 * cache folder, named by wallpaper id.
 */
package com.jalvivan.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.service.wallpaper.WallpaperService;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivan.wallpaper.activity.BizhiYulanActivity;
import com.jalvivan.wallpaper.activity.BizhiYulanActivity1;
import com.jalvivan.wallpaper.activity.LoginActivity;
import com.jalvivan.wallpaper.activity.WallPaperVerticalScrollActivity;
import com.jalvivan.wallpaper.adapter.PreViewWallPaperAdapter;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.util.FileUtilss;
import com.jalvivan.wallpaper.widget.wallpaper.VideoWallpaperService;
import com.jalvivan.wallpaper.widget.wallpaper.receive.VideoRespReceive;
import com.jalvivan.wallpaper.widget.wallpaper.util.VideoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.device.Device;
import standin.server.ApiServer;

/** The wallpaper preview, opened from Home's ranking (ids 927, 827 pictures, 727, 627 videos, 527 聊天背景). */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    /**
     * Robolectric's application context, used both to seed shared preferences before Device.launch
     * and to find the files the app writes to its cache.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ApiServer.reset();
        // Stores consent so launch skips the agreement dialog; SplashTest shows that without this
        // key the dialog blocks every launch.
        app.getSharedPreferences("isagree", Context.MODE_PRIVATE).edit().putBoolean("isagree", true).commit();
    }

    /**
     * Optionally caches a signed-in user, then launches, switches to the Home tab and taps ranking
     * position rankingItem; with the ids in the class note, position 1 opens 827, 2 opens 727 and
     * 3 opens 627. The preview then gets 1500 ms of device time and a final waitIdle before the
     * caller asserts.
     */
    private Device open(boolean signedIn, int rankingItem) {
        if (signedIn) {
            // Type 3 with a union id and nickname is what these tests count as signed in; with
            // signedIn false nothing is cached, which the guest test relies on.
            app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                    .putInt("type", 3).putString("unionInfo", "qq-7").putString("nickName", "七").commit();
        }
        Device device = Device.launch();
        device.waitIdle();
        device.tap("rb_homepage");
        device.waitIdle();
        device.tapItem("rv_pai_hang_bang", rankingItem);
        device.waitIdle();
        device.sleepFor(1500);
        device.waitIdle();
        return device;
    }

    /**
     * The child's layout position indexes the adapter's data list, so the id stays right after
     * swipes have recycled views; it needs the preview's recyclerView on screen with at least one
     * child attached.
     */
    static String shownId(Device device) {
        RecyclerView rv = (RecyclerView) device.find("recyclerView");
        int position = rv.getChildLayoutPosition(rv.getChildAt(0));
        return ((PreViewWallPaperAdapter) rv.getAdapter()).getData().get(position).getTag().getId();
    }

    private static int shownRes(Device device, String imageView) {
        // Robolectric records which resource a drawable was created from, so comparing it with
        // R.mipmap ids tells the favourite states and preview overlays apart.
        return shadowOf(((ImageView) device.find(imageView)).getDrawable()).getCreatedFromResId();
    }

    /** Back from the preview to the Mine tab, into one of its lists and onto its first wallpaper: the one shown. */
    private static String firstOf(Device device, String list) {
        // The loop has no limit, so MainActivity must be somewhere in the back stack beneath the
        // preview.
        while (!(device.current() instanceof MainActivity)) {
            device.back();
        }
        device.tap("rb_mine");
        device.tap(list);
        // Gives the chosen Mine list 1500 ms of device time to load before its first row is
        // tapped.
        device.sleepFor(1500);
        device.waitIdle();
        device.tapItem("recycler_view", 0);
        device.waitIdle();
        return shownId(device);
    }

    // ---- the jobs

    @Test
    public void swipeOpensAtTappedItemAndLoadsNextPageOnTheLast() {
        Device.grantStorage();
        // Ranking position 1 holds 827, so the pager opens at the tapped item rather than at the
        // first of the five.
        Device device = open(true, 1);
        assertTrue(device.current() instanceof WallPaperVerticalScrollActivity);
        assertEquals("827", shownId(device));
        RecyclerView rv = (RecyclerView) device.find("recyclerView");
        // Only the five ranking items are loaded until the last one is reached.
        assertEquals(5, rv.getAdapter().getItemCount());

        // Each swipe moves one page: 827 to 727 here, then two more reach 527, the fifth and last
        // item, which starts the next-page load checked below.
        device.swipe("recyclerView");
        assertEquals("727", shownId(device));
        device.swipe("recyclerView");
        device.swipe("recyclerView");
        // Lets the next page arrive so the count below is 5 ranking items plus 50 appended ones.
        device.waitIdle();
        assertEquals("527", shownId(device));
        // a 聊天背景 is not offered as the wallpaper
        assertFalse(device.ids().contains("iv_yingyong"));
        // the ranking names no list, so the next page is the plain wallpaper list
        assertEquals(55, rv.getAdapter().getItemCount());
    }

    @Test
    public void favouriteTogglesWithToastAndIconAndShowsInMyFavourites() {
        Device.grantStorage();
        Device device = open(true, 1);
        // Starts unfavourited, so the first tap adds it.
        assertEquals(R.mipmap.wei_shoucang_icon, shownRes(device, "iv_shoucang"));

        device.tap("iv_shoucang");
        device.waitIdle();
        assertEquals("收藏成功", Device.lastToast());
        assertEquals(R.mipmap.yi_shoucang_icon, shownRes(device, "iv_shoucang"));
        // My favourites shows it and opens it again with the state the server keeps
        assertEquals("827", firstOf(device, "tv_favorite"));
        assertEquals(R.mipmap.yi_shoucang_icon, shownRes(device, "iv_shoucang"));
        device.tap("iv_shoucang");
        device.waitIdle();
        assertEquals("已取消收藏", Device.lastToast());
        assertEquals(R.mipmap.wei_shoucang_icon, shownRes(device, "iv_shoucang"));
        // Back on My favourites, a 12000 drag pulls the list to refresh; with the only favourite
        // removed, the list shows its empty-data text.
        device.back();
        device.drag("smartRefresh", 12000);
        device.waitIdle();
        assertTrue(device.texts().contains("暂无数据"));
    }

    @Test
    public void openingSignedInDownloadsIntoBizhiCacheAndRecordsIt() {
        Device.grantStorage();
        Device device = open(true, 1);
        // The download is named by id under the cache's bizhi folder and must decode as the 144 by
        // 256 image.
        File jpg = new File(app.getCacheDir(), "bizhi/827.jpg");
        Bitmap saved = BitmapFactory.decodeFile(jpg.getPath());
        assertEquals(144, saved.getWidth());
        assertEquals(256, saved.getHeight());
        assertEquals("下载成功,储存地址" + jpg.getPath(), Device.lastToast());
        // Once the file is cached, the download button is hidden.
        assertFalse(device.ids().contains("tv_download"));
        // The opened wallpaper is recorded as the first row of the download history list.
        assertEquals("827", firstOf(device, "tv_download_history"));
    }

    @Test
    public void desktopAndLockPreviewShowOverTheWallpaper() {
        Device.grantStorage();
        Device device = open(true, 1);
        // iv_yingyong opens the apply dialog; picking a preview closes it and lays that preview's
        // overlay into iv_preview.
        device.tap("iv_yingyong");
        assertNotNull(device.dialog());
        device.tap("tv_desktop_preview");
        assertNull(device.dialog());
        assertEquals(R.mipmap.bg_desktop_preview, shownRes(device, "iv_preview"));

        // The dialog is opened again for the lock preview, which replaces the desktop overlay.
        device.tap("iv_yingyong");
        device.tap("tv_lock_preview");
        assertEquals(R.mipmap.bg_lock_preview, shownRes(device, "iv_preview"));
    }

    @Test
    public void setPictureMakesItTheDeviceWallpaper() {
        Device.grantStorage();
        Device device = open(true, 1);
        WallpaperManager wm = WallpaperManager.getInstance(app);
        // No system wallpaper before; afterwards it holds the picture at the same 144 by 256 size
        // as the cached download.
        assertNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));

        device.tap("iv_yingyong");
        device.tap("tv_set_wallpaper");
        Bitmap wallpaper = shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(144, wallpaper.getWidth());
        assertEquals(256, wallpaper.getHeight());
    }

    @Test
    public void setVideoOpensLiveWallpaperPickerAndTheServicePlaysIt() throws Exception {
        Device.grantStorage();
        Device device = open(true, 2);
        // Ranking position 2 is the video 727, cached as an mp4 under bizhi and played in the
        // VideoView from that path.
        String mp4 = new File(app.getCacheDir(), "bizhi/727.mp4").getPath();
        assertEquals(mp4, shadowOf((android.widget.VideoView) device.find("videoView")).getVideoPath());

        device.tap("iv_yingyong");
        device.tap("tv_set_wallpaper");
        device.waitIdle();
        // Setting a video does not apply it directly: the app starts the system live-wallpaper
        // chooser naming VideoWallpaperService.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        ComponentName service = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(VideoWallpaperService.class.getName(), service.getClassName());
        // Cleared so the later null check sees only activities started after this point.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // the user picks it: the system starts the service and its engine draws
        List<ShadowMediaPlayer> players = new ArrayList<>();
        List<Object[]> answers = new ArrayList<>();
        // Every media source reports a 3000 ms clip that prepares without delay, so the players
        // the engine creates can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Keeps each player's shadow in creation order: index 0 for the first engine start, index
        // 1 for the video sent later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Keeps each result VideoUtils reports as a pair of file and state.
        VideoUtils.addOnVideoWallpaperRespListener((file, state) -> answers.add(new Object[]{file, state}));
        WallpaperService.Engine engine = startEngine();
        // Exactly one player, the engine's, playing the cached 727.mp4, and one success result for
        // that file.
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(mp4), players.get(0).getDataSource());
        assertTrue(players.get(0).isReallyPlaying());
        assertEquals(new File(mp4), answers.get(0)[0]);
        assertEquals(VideoRespReceive.STATE_SUCCESS, answers.get(0)[1]);

        // with it running (the picker's part), the next video goes straight to the service
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // After this, setting 627 must start no chooser and reach the running engine, which opens
        // a second player on 627.mp4.
        WallpaperManager.getInstance(app).setWallpaperComponent(service);
        device.swipe("recyclerView");
        device.waitIdle();
        device.tap("iv_yingyong");
        device.tap("tv_set_wallpaper");
        device.waitIdle();
        // Gives the hand-off to the running engine one second of device time before the checks.
        device.sleepFor(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(DataSource.toDataSource(new File(app.getCacheDir(), "bizhi/627.mp4").getPath()), players.get(1).getDataSource());
        assertTrue(players.get(1).isReallyPlaying());
        // Ends the engine started by hand in startEngine.
        engine.onDestroy();
    }

    /**
     * Does by hand what the system would do once the user picks the live wallpaper: creates the
     * service, asks it for an engine, calls onCreate then onSurfaceCreated with the engine's own
     * holder in that order, and idles the main looper so work posted there runs before the caller
     * asserts.
     */
    private static WallpaperService.Engine startEngine() {
        Service service = Robolectric.setupService(VideoWallpaperService.class);
        WallpaperService.Engine engine = ((WallpaperService) service).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return engine;
    }

    // ---- rules and error paths

    @Test
    public void guestIsSentToLoginOnOpeningAndOnFavourite() {
        Device.grantStorage();
        Device device = open(false, 1);
        // With no cached user the preview sends the guest to login as soon as it opens; back
        // returns to the preview, and a favourite tap sends them to login again.
        assertTrue(device.current() instanceof LoginActivity);
        device.back();
        assertTrue(device.current() instanceof WallPaperVerticalScrollActivity);
        device.tap("iv_shoucang");
        assertTrue(device.current() instanceof LoginActivity);
    }

    @Test
    public void refusedFavouriteShowsServerMessageAndKeepsIcon() {
        Device.grantStorage();
        Device device = open(true, 1);
        ApiServer.reset(); // the server forgets the session
        device.tap("iv_shoucang");
        device.waitIdle();
        // The server's message and code reach the toast unchanged, and the icon stays
        // unfavourited.
        assertEquals("未登录或token无效1001", Device.lastToast());
        assertEquals(R.mipmap.wei_shoucang_icon, shownRes(device, "iv_shoucang"));
    }

    @Test
    public void failedNextPageTakesTheSpinnerDownOnEveryPagedPreview() {
        Device.grantStorage();
        Device device = open(true, 3);
        // Reused so both screens reopen with the ranking data the first preview received.
        Intent opened = device.current().getIntent();
        // Both list endpoints now fail, so whichever list the next page would come from, its load
        // errors.
        ApiServer.fail("wallpaper/list|wallpaper-star/list");
        // as opened from a list (plain wallpapers or favourites) onto its last but one item
        for (Class<?> screen : new Class<?>[]{WallPaperVerticalScrollActivity.class, BizhiYulanActivity.class}) {
            for (String from : new String[]{"", "ShouCangActivity"}) {
                // Position 3 was tapped, so each copy opens on 627 and one swipe reaches 527, the
                // last item, which starts the failing load.
                device.current().startActivity(new Intent(opened).setClass(app, screen).putExtra("activity_type", from));
                device.settle();
                device.swipe("recyclerView");
                device.waitIdle();
                assertEquals("527", shownId(device));
                // Still five items, since nothing could be appended.
                assertEquals(5, ((RecyclerView) device.find("recyclerView")).getAdapter().getItemCount());
                // A dialog still showing means the loading spinner stayed up; the message names
                // the screen and origin that left it.
                assertNull(screen.getSimpleName() + " from " + from, device.dialog());
            }
        }
    }

    @Test
    public void brokenVideoDownloadIsNeitherKeptNorPlayed() {
        Device.grantStorage();
        // Video downloads are cut off before they complete.
        ApiServer.cutMedia("video/.*");
        Device device = open(true, 2);
        assertEquals("727", shownId(device));
        // The partial file is removed and nothing plays, no toast is shown, and the download
        // button stays so the user can retry.
        assertFalse(new File(app.getCacheDir(), "bizhi/727.mp4").exists());
        assertFalse(device.ids().contains("videoView"));
        assertNull(Device.lastToast());
        assertTrue(device.ids().contains("tv_download"));
    }

    @Test
    public void refusingStorageClosesThePreviewAndGrantingKeepsIt() {
        // Storage is not granted beforehand here, so opening the preview asks for it.
        Device device = open(true, 1);
        // Refusing closes the preview and leaves MainActivity current.
        device.answerPermissions(false);
        assertTrue(device.current() instanceof MainActivity);

        // Tapping the same ranking item asks again, and granting keeps the preview open.
        device.tapItem("rv_pai_hang_bang", 1);
        device.answerPermissions(true);
        assertTrue(device.current() instanceof WallPaperVerticalScrollActivity);
    }

    // ---- the single-wallpaper screen, opened by intent (动态壁纸 is a video)

    private Device signedIn() {
        // Caches user type 3 with a union id but no nickname and does no navigation, leaving the
        // app at its first screen for showOne to start from.
        Device.grantStorage();
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putInt("type", 3).putString("unionInfo", "qq-7").commit();
        Device device = Device.launch();
        device.waitIdle();
        return device;
    }

    /**
     * Builds a Tag by hand: type 动态壁纸 gets a video URL and any other type an image URL, both made
     * by swapping /api/ in the wallpaper.api.base system property for the media path, so id 727
     * becomes the base with /media/video/727.mp4 in place of /api/. The property must be set,
     * since replace is called on it.
     */
    private static void showOne(Device device, String id, String type) {
        Tag wallpaper = new Tag();
        wallpaper.setId(id);
        wallpaper.setFirstLevelTagCode(type);
        wallpaper.setUrl(System.getProperty("wallpaper.api.base").replace("/api/",
                "动态壁纸".equals(type) ? "/media/video/" + id + ".mp4" : "/media/img/" + id + ".jpg"));
        device.current().startActivity(new Intent(device.current(), BizhiYulanActivity1.class).putExtra("bizhi", wallpaper));
        device.waitIdle();
        assertTrue(device.current() instanceof BizhiYulanActivity1);
    }

    /** Taps and lets the download run until its progress dialog goes: real time for the worker, device time for the screen. */
    private static void tapAndDownload(Device device, String id) throws InterruptedException {
        device.tap(id);
        // Polls at most 100 times at 50 ms real and 100 ms device time each, so the wait tops out
        // near 5 s real and 10 s device time, and it stops early once the progress dialog is gone.
        for (int i = 0; i < 100 && device.dialog() != null; i++) {
            Thread.sleep(50);
            device.sleepFor(100);
        }
        device.waitIdle();
    }

    private File cached(String name) {
        // Resolves through FileUtilss, the same cache folder lookup the app uses, so paths match
        // wherever it places bizhi.
        return new File(FileUtilss.getInstance().getCacheDir("bizhi", app), name);
    }

    @Test
    public void oneSetPictureNotCachedDownloadsAndAppliesIt() throws Exception {
        Device device = signedIn();
        showOne(device, "827", "壁纸");
        // Not cached yet, so the download button shows and setting the wallpaper has to download
        // first.
        assertTrue(device.ids().contains("tv_download"));
        device.tap("iv_yingyong");
        tapAndDownload(device, "tv_set_wallpaper");
        assertFalse(device.ids().contains("tv_download"));
        assertTrue(cached("827.jpg").exists());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(144, wallpaper.getWidth());
        assertEquals("壁纸设置成功", Device.lastToast());
    }

    @Test
    public void oneDownloadedPictureIsFoundCachedAndSetFromThere() throws Exception {
        Device device = signedIn();
        showOne(device, "927", "壁纸");
        // Only downloads; the wallpaper is not set in this first visit.
        tapAndDownload(device, "tv_download");
        assertEquals("下载成功", Device.lastToast());
        assertTrue(cached("927.jpg").exists());
        device.tap("tv_go_back");

        // Reopened, the same id is found in the cache: the download button is gone and setting
        // applies at once without waiting on a download.
        showOne(device, "927", "壁纸");
        assertFalse(device.ids().contains("tv_download"));
        device.tap("iv_yingyong");
        device.tap("tv_set_wallpaper");
        assertEquals(144, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void oneDownloadedVideoPlaysAndIsSetFromTheCache() throws Exception {
        Device device = signedIn();
        showOne(device, "727", "动态壁纸");
        tapAndDownload(device, "tv_download");
        File mp4 = cached("727.mp4");
        assertTrue(mp4.exists());
        // Finishing the download also starts playback from the cached file.
        assertEquals(mp4.getPath(), shadowOf((android.widget.VideoView) device.current().findViewById(R.id.videoView)).getVideoPath());
        device.tap("tv_go_back");

        // Reopened from the cache, setting the video still goes through the live-wallpaper
        // chooser.
        showOne(device, "727", "动态壁纸");
        assertFalse(device.ids().contains("tv_download"));
        device.tap("iv_yingyong");
        device.tap("tv_set_wallpaper");
        device.waitIdle();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
    }

    @Test
    public void oneVideoCutOffMidwayIsReportedAndNotKept() throws Exception {
        Device device = signedIn();
        // Video downloads are cut off, so the download fails partway.
        ApiServer.cutMedia("video/.*");
        showOne(device, "727", "动态壁纸");
        tapAndDownload(device, "tv_download");
        assertEquals("设置失败，请重试", Device.lastToast());
        assertFalse(cached("727.mp4").exists());
        // No path on the VideoView: the partial file is never played.
        assertNull(shadowOf((android.widget.VideoView) device.current().findViewById(R.id.videoView)).getVideoPath());
        assertTrue(device.ids().contains("tv_download"));
    }
}
