/*
 * Mine-tab tests, plus package-level helpers that LoginTest reuses: start, signIn, prefs, call,
 * savedTags and chosenTags. call posts JSON to ApiServer as a second client. Tests use it to store
 * tags, favourites or downloads under the app's current token before the app reads them, and
 * savedTags reads back what the app saved. Each test drives the app with Device taps, drags and
 * waits, then checks UI text, toasts, preferences and server records.
 */
package com.jalvivan.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivan.wallpaper.activity.HelpFeedbackActivity;
import com.jalvivan.wallpaper.activity.InterestCategoryActivity;
import com.jalvivan.wallpaper.activity.InterestCategoryChangeActivity;
import com.jalvivan.wallpaper.activity.PrivacyPolicysActivity;
import com.jalvivan.wallpaper.adapter.TagNameAdapter;
import com.jalvivan.wallpaper.bean.Tag;
import com.jalvivan.wallpaper.bean.User;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.device.Device;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Before
    public void setUp() {
        ApiServer.reset();
    }

    /** The app started before (consent given), on the Mine tab. */
    static Device start() {
        // commit writes synchronously, so the consent flag is already stored when Device.launch
        // starts the app.
        prefs("isagree").edit().putBoolean("isagree", true).commit();
        Device device = Device.launch();
        // Waits for the main screen to finish loading before the Mine tab button is tapped.
        device.waitIdle();
        device.tap("rb_mine");
        return device;
    }

    /** Mine tab to the interest screen: QQ sign-in with the licence ticked. */
    static void signIn(Device device) {
        // QQ must be reported as installed, or the QQ tap would stop at the client check, as
        // LoginTest shows for WeChat.
        Device.install("com.tencent.mobileqq");
        device.tap("tv_nickname");
        device.tap("cb_xuke_xiyi");
        device.tap("ll_qq_login");
        device.waitIdle();
    }

    /**
     * Opens the same preference files the app writes, through the Robolectric application context.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Another client of the stand-in server (e.g. the preview on another phone) calls it. */
    static JSONObject call(String token, String path, String json) throws Exception {
        // ensureStarted starts the server if needed and returns its base address, to which the API
        // path is appended.
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.ensureStarted() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // A null token sends no Authorization header, as used for user/login.
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The whole reply is parsed as one JSON object. An error status makes getInputStream
        // throw, which fails the calling test.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static List<String> savedTags(String token) throws Exception {
        // If the reply has no list array, optJSONArray returns null and the loop yields an empty
        // list instead of throwing.
        JSONArray list = call(token, "wallpaper-fav/me/list", "{}").optJSONArray("list");
        List<String> codes = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            codes.add(list.getJSONObject(i).getString("code"));
        }
        return codes;
    }

    static List<String> chosenTags(Device device) {
        List<String> names = new ArrayList<>();
        // Reads names from the adapter's data, not the views, so off-screen items count and the
        // order is the adapter's.
        for (Tag tag : ((TagNameAdapter) ((RecyclerView) device.find("rv_choose_tag_name")).getAdapter()).getData()) {
            names.add(tag.getName());
        }
        return names;
    }

    private static String text(Device device, String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    private static int items(Device device) {
        return ((RecyclerView) device.find("recycler_view")).getAdapter().getItemCount();
    }

    /** Opens a paged list from the Mine tab and waits for its first page. */
    private static void open(Device device, String id) {
        device.tap(id);
        // The sleep gives the refresh animation and the first page request time to finish before
        // waitIdle. Callers assert on the loaded list right after this.
        device.sleepFor(1500);
        device.waitIdle();
    }

    @Test
    public void changeInterestTagsShowsTheSavedOnesAndSavesTheNewChoice() throws Exception {
        Device device = start();
        String token = User.getInstance().getToken();
        // Saves two tags for the guest token before the change screen opens, so the screen shows
        // them preselected.
        call(token, "wallpaper-fav/me/", "{\"param\":{\"resTags\":\"2MX,2FJ\"}}");
        device.tap("tv_tab_change");
        device.waitIdle();
        assertEquals(List.of("明星", "风景"), chosenTags(device));

        device.tapItem("rv_choose_tag_name", 0);
        assertEquals(List.of("风景"), chosenTags(device));
        // tv_chongxin_choose clears every chosen tag.
        device.tap("tv_chongxin_choose");
        assertEquals(List.of(), chosenTags(device));
        // cleared tags can be chosen again, each once
        device.tapItem("recycler_view", 1);
        // The second tap on item 1 neither duplicates nor removes 明星.
        device.tapItem("recycler_view", 1);
        device.tapItem("recycler_view", 4);
        assertEquals(List.of("明星", "文字"), chosenTags(device));
        // Confirming saves the choice under the same token and returns to the main screen.
        device.tap("tv_confirm_change");
        device.waitIdle();

        assertEquals("修改成功", Device.lastToast());
        assertTrue(device.current() instanceof MainActivity);
        assertEquals(List.of("2MX", "2WZ"), savedTags(token));
    }

    /**
     * 51 wallpapers put in a list by the signed-in user's other phone: the list shows them newest first, 51..2
     * on its first page; the preview of one stops on the last, 2, and loads 1 from the same list.
     */
    private static void pageThroughTheListAndItsPreview(String path, String param, String list) throws Exception {
        // The wallpapers must be stored under the signed-in token, so sign-in and skipping the
        // interest screen come first.
        Device device = start();
        signIn(device);
        device.tap("tv_jump_over");
        for (int id = 1; id <= 51; id++) {
            // Ids 1 to 51 are posted one per call. param appends extra JSON fields, such as
            // starType for favourites.
            call(User.getInstance().getToken(), path, "{\"param\":{\"resId\":" + id + param + "}}");
        }
        open(device, list);
        // The first page holds 50 items, newest first, so id 1 is not shown yet.
        assertEquals(50, items(device));
        Device.grantStorage();
        // Newest first, index 48 is id 51 - 48 = 3.
        device.tapItem("recycler_view", 48);
        assertEquals("3", PreviewTest.shownId(device));
        // Swiping past the last preview item makes the preview fetch the next page of the same
        // list, growing it from 50 to 51.
        device.swipe("recyclerView");
        device.waitIdle();
        assertEquals(51, ((RecyclerView) device.find("recyclerView")).getAdapter().getItemCount());

        device.back();
        // A negative drag on smartRefresh loads more, bringing in id 1 at index 50.
        device.drag("smartRefresh", -3000);
        device.waitIdle();
        assertEquals(51, items(device));
        device.tapItem("recycler_view", 50);
        assertEquals("1", PreviewTest.shownId(device));
    }

    @Test
    public void favouritesArePagedAndTheirPreviewLoadsTheNextPageOfFavourites() throws Exception {
        // Favourites are posted to wallpaper-star/ with starType 1 and opened from tv_favorite.
        pageThroughTheListAndItsPreview("wallpaper-star/", ",\"starType\":1", "tv_favorite");
    }

    @Test
    public void downloadsArePagedAndTheirPreviewLoadsTheNextPageOfDownloads() throws Exception {
        // Downloads are posted to wallpaper/me/ with no extra field and opened from
        // tv_download_history.
        pageThroughTheListAndItsPreview("wallpaper/me/", "", "tv_download_history");
    }

    @Test
    public void interestScreensWithoutTheirTagListAskForAChoiceAndKeepTheSavedTags() throws Exception {
        Device device = start();
        String token = User.getInstance().getToken();
        call(token, "wallpaper-fav/me/", "{\"param\":{\"resTags\":\"2MX\"}}");
        // With the tag list request failing, the screen has no tags to offer. Clearing and
        // confirming then saves nothing, and the screen stays open.
        ApiServer.fail("wallpaper-tags/list");
        device.tap("tv_tab_change");
        device.waitIdle();
        device.tap("tv_chongxin_choose");
        device.tap("tv_confirm_change");
        device.waitIdle();
        assertTrue(device.current() instanceof InterestCategoryChangeActivity);
        assertEquals(List.of("2MX"), savedTags(token));

        device.tap("iv_go_back");
        // The interest screen after sign-in also lacks its tag list, so confirming with nothing
        // chosen is refused.
        signIn(device);
        device.tap("tv_confirm");
        assertEquals("请选择您感兴趣的分类", Device.lastToast());
        assertTrue(device.current() instanceof InterestCategoryActivity);
    }

    /** The other phone puts a wallpaper in the list shown: the next pull shows it in place of the no-data views. */
    private static void pullShowsTheNewWallpaper(Device device, String path, String param) throws Exception {
        device.sleepFor(1000); // an earlier pull has closed
        device.waitIdle();
        // Requires that no pull is still running, so the drag below starts a fresh one.
        assertFalse(((SmartRefreshLayout) device.find("smartRefresh")).isRefreshing());
        call(User.getInstance().getToken(), path, "{\"param\":{\"resId\":7" + param + "}}");
        // A positive drag pulls to refresh. A negative one, as in paging, loads more.
        device.drag("smartRefresh", 800);
        device.waitIdle();
        assertEquals(View.VISIBLE, device.current().findViewById(R.id.recycler_view).getVisibility());
        assertFalse(device.texts().contains("暂无数据"));
        // Only the wallpaper with id 7 was stored, so the list has exactly one item.
        assertEquals(1, items(device));
    }

    @Test
    public void emptyOrUnloadedListsShowTheWallpaperOfTheNextPull() throws Exception {
        Device device = start();
        open(device, "tv_favorite");
        pullShowsTheNewWallpaper(device, "wallpaper-star/", ",\"starType\":1");
        device.back();
        // The download list's first load fails. fail(null) then lifts the failure, so the next
        // pull succeeds on an empty list and shows the no-data text.
        ApiServer.fail("wallpaper/me/list");
        open(device, "tv_download_history");
        ApiServer.fail(null);
        device.drag("smartRefresh", 800);
        device.waitIdle();
        assertTrue(device.texts().contains("暂无数据"));
        pullShowsTheNewWallpaper(device, "wallpaper/me/", "");
    }

    @Test
    public void emptyListsShowNoDataAndGoBrowseOpensHome() {
        Device device = start();
        open(device, "tv_favorite");
        // A list with nothing stored hides the recycler view and shows the no-data text with a
        // browse button.
        assertTrue(device.texts().containsAll(List.of("暂无数据", "去逛逛")));
        assertEquals(View.GONE, device.current().findViewById(R.id.recycler_view).getVisibility());
        device.back();
        open(device, "tv_download_history");
        assertTrue(device.texts().contains("暂无数据"));
        // The browse button returns to the main screen with the home tab checked.
        device.tap("tv_qu_guangguang");

        assertTrue(device.current() instanceof MainActivity);
        assertTrue(((RadioButton) device.find("rb_homepage")).isChecked());
    }

    @Test
    public void signOutReturnsToTheGuestWhoseSettingsHaveNoSignOut() {
        Device device = start();
        signIn(device);
        device.tap("tv_jump_over");
        device.tap("iv_set");
        device.tap("tv_logout");

        assertTrue(device.current() instanceof MainActivity);
        assertEquals("登录账号", text(device, "tv_nickname"));
        // Signing out restores the guest: type 2 and the device's own identity as unionInfo.
        assertEquals(2, prefs("user_info").getInt("type", -1));
        assertEquals("5eed0000device01", prefs("user_info").getString("unionInfo", null));
        device.tap("iv_set");
        // A guest's settings offer neither sign-out nor account removal.
        assertFalse(device.ids().contains("tv_logout"));
        assertFalse(device.ids().contains("tv_destroy"));
    }

    @Test
    public void feedbackCountsTheTextPostsItAndCopiesTheServiceNumbers() {
        Device device = start();
        device.tap("tv_comment_feedback");
        device.type("et_comment_content", "图片加载慢");
        // The counter shows the text length over 500; the input has 5 characters.
        assertEquals("5/500", text(device, "tv_text_count"));
        ClipboardManager clipboard = (ClipboardManager) device.current().getSystemService(Context.CLIPBOARD_SERVICE);
        String weixin = text(device, "tv_weixin_number"), qq = text(device, "tv_qq_number");
        device.tap("tv_copy_weixin_number");
        // The number labels put a full-width colon before the number, and only the part after it
        // is copied.
        assertEquals(weixin.substring(weixin.indexOf('：') + 1), clipboard.getText().toString());
        device.tap("tv_copy_qq_number");
        assertEquals(qq.substring(qq.indexOf('：') + 1), clipboard.getText().toString());
        // The toast is checked after the second copy only.
        assertEquals("复制成功", Device.lastToast());

        device.type("et_contact_number", "13800000000");
        device.tap("tv_commit_comment");
        device.waitIdle();
        assertEquals("提交成功", Device.lastToast());
        // feedbackCount counts the feedback posts the server received.
        assertEquals(1, ApiServer.feedbackCount());
        assertTrue(device.current() instanceof MainActivity);
    }

    @Test
    public void feedbackRefusesBlankTextOrNoContact() {
        Device device = start();
        device.tap("tv_comment_feedback");
        // Text of only spaces is refused, as is a contact of one space below.
        device.type("et_comment_content", "   ");
        device.type("et_contact_number", "13800000000");
        device.tap("tv_commit_comment");
        assertEquals("请输入您的问题", Device.lastToast());
        device.type("et_comment_content", "图片加载慢");
        device.type("et_contact_number", " ");
        device.tap("tv_commit_comment");
        device.waitIdle();

        assertEquals("请输入您的联系方式", Device.lastToast());
        // Neither attempt reached the server, and the screen stays open.
        assertEquals(0, ApiServer.feedbackCount());
        assertTrue(device.current() instanceof HelpFeedbackActivity);
    }

    @Test
    public void aboutOpensAndThePrivacyPageIsTheOneForThePhonesMaker() {
        Device device = start();
        device.tap("tv_about_us");
        assertTrue(device.texts().contains("版本 1.2.2"));
        device.tap("iv_go_back");
        // Device.maker sets the phone's maker before the privacy page opens, and the page text is
        // chosen from it.
        Device.maker("HUAWEI");
        device.tap("tv_privacy_policy");
        device.waitIdle();
        assertTrue(device.current() instanceof PrivacyPolicysActivity);
        assertTrue(shadowOf((WebView) device.find("webView")).getLastLoadDataWithBaseURL().data.contains("华为版"));
        // tv_qx closes the privacy page, so the next tap starts it afresh.
        device.tap("tv_qx");

        // a maker the code knows no page for: nothing is loaded
        Device.maker("samsung");
        device.tap("tv_privacy_policy");
        device.waitIdle();
        assertNull(shadowOf((WebView) device.find("webView")).getLastLoadDataWithBaseURL());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndUpdateSaysLatest() throws Exception {
        File probe = new File(RuntimeEnvironment.getApplication().getCacheDir(), "probe");
        // A 2048-byte file in the cache directory makes the shown cache size non-zero before
        // clearing.
        java.nio.file.Files.write(probe.toPath(), new byte[2048]);
        Device device = start();
        assertFalse("0B".equals(text(device, "tv_cache_value")));
        device.tap("tv_clear_cache");

        assertEquals("清理成功", Device.lastToast());
        assertEquals("0B", text(device, "tv_cache_value"));
        // Clearing deletes files in the cache directory, not just the shown value.
        assertFalse(probe.exists());
        device.tap("tv_update");
        assertEquals("已是最新版本", Device.lastToast());
    }
}
