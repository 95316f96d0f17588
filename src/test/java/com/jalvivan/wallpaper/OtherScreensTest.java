/*
 * Opens activities that no test route reaches, by intents started from the running main screen,
 * and checks what each shows or where it goes next. setUp gives consent and stores a type-3 user
 * with a unionInfo before launching, so the app starts past consent as a signed-in user. open sets
 * the target class on a caller-built intent, starts it from the current activity and waits through
 * the refresh animation. tag and bizhiExtras build the Tag objects and tag-code extras the screens
 * read, and webText reads what a WebView was last given as data.
 */
package com.jalvivan.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivan.wallpaper.activity.BizhiActivity;
import com.jalvivan.wallpaper.activity.BizhiYulanActivity;
import com.jalvivan.wallpaper.activity.BizhiYulanActivity1;
import com.jalvivan.wallpaper.activity.MySplashActivity;
import com.jalvivan.wallpaper.activity.PrivacyPolicyActivity;
import com.jalvivan.wallpaper.activity.PrivacyPolicysActivity;
import com.jalvivan.wallpaper.activity.PrivacyProtectGuideActivity;
import com.jalvivan.wallpaper.activity.WallPaperPreViewDetailActivity;
import com.jalvivan.wallpaper.activity.WebPrivacyPolicyActivity;
import com.jalvivan.wallpaper.activity.WebPrivacyPolicysActivity;
import com.jalvivan.wallpaper.activity.ZhuantiBizhiActivity;
import com.jalvivan.wallpaper.bean.Tag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;

import standin.device.Device;
import standin.server.ApiServer;

/** The screens no route starts, each opened by an intent from the running app. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /**
     * Launched anew in every setUp, so each test starts on a fresh main screen.
     */
    private Device device;

    @Before
    public void setUp() {
        ApiServer.reset();
        Context app = RuntimeEnvironment.getApplication();
        // Both preference files are written before launch, so the app reads them at start-up.
        app.getSharedPreferences("isagree", Context.MODE_PRIVATE).edit().putBoolean("isagree", true).commit();
        // signed in with QQ before: downloads and favourites need it
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putInt("type", 3).putString("unionInfo", "qq-1").commit();
        device = Device.launch();
        device.waitIdle();
    }

    private Activity open(Class<? extends Activity> screen, Intent extras) {
        // setClass keeps any extras the caller put on the intent. Starting from the current
        // activity puts the screen above it, so back returns there.
        device.current().startActivity(extras.setClass(device.current(), screen));
        device.waitIdle();
        device.sleepFor(1000); // pull-to-refresh animation
        device.waitIdle();
        // This is whatever is in front after settling, which may be a later screen if the opened
        // one moved on, as the splash does.
        return device.current();
    }

    /**
     * Builds a Tag from setters alone, for passing as an intent extra.
     */
    private static Tag tag(String name, String type, String snd, String thd, String code) {
        Tag t = new Tag();
        t.setName(name);
        t.setFirstLevelTagCode(type);
        t.setSndType(snd);
        t.setThdType(thd);
        t.setCode(code);
        return t;
    }

    /**
     * The first three tag levels are fixed. Only the fourth level's code and name vary between
     * tests.
     */
    private static Intent bizhiExtras(String fourthName, String fourthCode) {
        return new Intent().putExtra(BizhiActivity.FIRST_TAG_CODE, "1BZ").putExtra(BizhiActivity.SECOND_TAG_CODE, "2YS")
                .putExtra(BizhiActivity.THIRD_TAG_CODE, "3YS1").putExtra(BizhiActivity.FOURTH_TAG_CODE, fourthCode)
                .putExtra(BizhiActivity.FOURTH_TAG_NAME, fourthName);
    }

    private String webText() {
        // Reads the data of the last loadDataWithBaseURL call. It fails with a null result if
        // nothing was loaded that way.
        return shadowOf((WebView) device.find("webView")).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void mySplashChecksTheConfigAndGoesOnToMain() {
        assertTrue(open(MySplashActivity.class, new Intent()) instanceof MainActivity);
        // The config check passed, since the server-down toast did not appear.
        assertNotEquals("服务器宕机了。。。", Device.lastToast());
    }

    @Test
    public void mySplashWithAdFlagAsksTheAdSdkAndGoesOnWhenItHasNone() {
        // Makes the server report an ad flag at start. The ad SDK has no ad, so the splash toasts
        // and goes on to main.
        ApiServer.setStartAdFlag("CSJ");
        assertTrue(open(MySplashActivity.class, new Intent()) instanceof MainActivity);
        assertEquals("no ad", Device.lastToast());
    }

    @Test
    public void webPrivacyPolicyShowsTheServersTextAndCloseRestartsTheSplash() {
        open(WebPrivacyPolicyActivity.class, new Intent());
        // The text is the server's; no maker is set in this test.
        assertTrue(webText().contains("华为版"));
        device.tap("tv_qx");
        assertFalse(device.current() instanceof WebPrivacyPolicyActivity);
    }

    @Test
    public void webPrivacyPolicysShowsTheMakersTextAndCloseGoesBack() {
        // The maker selects which text the page shows.
        Device.maker("vivo");
        open(WebPrivacyPolicysActivity.class, new Intent());
        assertTrue(webText().contains("vivo版"));
        device.tap("tv_qx");
        assertTrue(device.current() instanceof MainActivity);
    }

    @Test
    public void bizhiListsTheTagsWallpapersAndOpensThePreview() {
        open(BizhiActivity.class, bizhiExtras("动作", "4YS12"));
        assertEquals("动作", ((TextView) device.find("tv_title")).getText().toString());
        // The server holds 9 wallpapers for tag 4YS12.
        assertEquals(9, ((RecyclerView) device.find("recycler_view")).getAdapter().getItemCount());
        device.tapItem("recycler_view", 2);
        assertTrue(device.current() instanceof BizhiYulanActivity);
    }

    @Test
    public void bizhiItemOfALaterPageOpensItself() {
        open(BizhiActivity.class, bizhiExtras("经典", "4YS11"));
        // Waits for the first page to settle. The negative drag then loads the second page, so
        // index 53 exists.
        device.sleepFor(1500);
        device.drag("smartRefresh", -3000);
        device.waitIdle();
        device.tapItem("recycler_view", 53);
        RecyclerView list = (RecyclerView) device.find("recyclerView");
        // The preview gets all 56 loaded items and opens scrolled to the tapped index 53.
        assertEquals(56, list.getAdapter().getItemCount());
        assertEquals(53, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void bizhiYulanShowsTheTappedWallpaperAndLoadsTheNextPageAtTheEnd() {
        open(BizhiActivity.class, bizhiExtras("经典", "4YS11")); // 56 wallpapers, 50 a page
        device.tapItem("recycler_view", 48);
        RecyclerView list = (RecyclerView) device.find("recyclerView");
        // The preview opens at the tapped position but holds only the first page of 50.
        assertEquals(48, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(50, list.getAdapter().getItemCount());
        device.swipe("recyclerView");
        device.waitIdle();
        // Swiping past the end loads the remaining 6 of the 56.
        assertEquals(56, list.getAdapter().getItemCount());
    }

    @Test
    public void zhuantiListsTheTopicsWallpapers() {
        open(ZhuantiBizhiActivity.class, new Intent().putExtra("fourthLevelTag", tag("动作", "1BZ", "2YS", "3YS1", "4YS12")));
        // The title is the tag name followed by 专题.
        assertEquals("动作专题", ((TextView) device.find("tv_title")).getText().toString());
        assertEquals(9, ((RecyclerView) device.find("recycler_view")).getAdapter().getItemCount());
    }

    @Test
    public void bizhiYulan1ShowsTheWallpaperAndItsFavouriteStateFromTheServer() {
        Tag wallpaper = tag("经典 1", "1BZ", null, null, null);
        wallpaper.setId("1");
        // The API base address is read from the wallpaper.api.base property, and its /api/ part is
        // replaced to form the media URL of image 1.
        wallpaper.setUrl(System.getProperty("wallpaper.api.base").replace("/api/", "/media/img/1.jpg"));
        Intent extras = new Intent().putExtra("bizhi", wallpaper);
        open(BizhiYulanActivity1.class, extras);
        device.tap("iv_shoucang");
        device.waitIdle();
        assertEquals("收藏成功", Device.lastToast());
        device.tap("tv_go_back");

        // Reopening with the same extras must show the favourite state from the server, which is
        // the filled star icon.
        open(BizhiYulanActivity1.class, extras);
        ImageView star = (ImageView) device.find("iv_shoucang");
        assertEquals(R.mipmap.yi_shoucang_icon, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void privacyPolicyShowsItsAssetAndPassesTheNamesToIt() throws Exception {
        open(PrivacyPolicyActivity.class, new Intent());
        WebView web = (WebView) device.find("web_view");
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/PrivacyAgreement.html", url);
        // Opening the asset proves the file the WebView points at exists; open throws otherwise.
        RuntimeEnvironment.getApplication().getAssets().open("PrivacyAgreement.html").close();
        // Robolectric does not run page loads, so the page-finished callback is invoked by hand.
        // The app then loads a javascript: URL that calls getFromAndroid.
        shadowOf(web).getWebViewClient().onPageFinished(web, url); // the page has loaded
        device.waitIdle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:getFromAndroid(\""));
        assertNull(device.dialog());
    }

    @Test
    public void privacyPolicysWithoutNetworkStaysOpenAndCloses() {
        // The pattern makes every app/appid request fail.
        ApiServer.fail("app/appid/.*");
        List<Throwable> unhandled = new ArrayList<>(); // on a phone these end the app
        // Collects errors that RxJava would pass to its global handler. reset restores the default
        // before the list is checked, so later tests are unaffected.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        assertTrue(open(PrivacyPolicysActivity.class, new Intent()) instanceof PrivacyPolicysActivity);
        RxJavaPlugins.reset();
        assertEquals(new ArrayList<>(), unhandled);
        device.tap("tv_qx");
        assertTrue(device.current() instanceof MainActivity);
    }

    @Test
    public void privacyProtectGuideOpensOnItsWebView() {
        assertTrue(open(PrivacyProtectGuideActivity.class, new Intent()) instanceof PrivacyProtectGuideActivity);
        device.find("web_view");
    }

    @Test
    public void wallPaperPreViewDetailOpens() {
        Activity screen = open(WallPaperPreViewDetailActivity.class, new Intent());
        assertTrue(screen instanceof WallPaperPreViewDetailActivity);
        // The screen stays open rather than finishing as soon as it starts.
        assertFalse(screen.isFinishing());
    }
}
