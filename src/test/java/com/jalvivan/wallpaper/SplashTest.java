/*
 * Robolectric tests for the consent dialog and the two splash screens, driving the app through
 * Device with ApiServer reset before each test. Without the isagree key, launch shows the consent
 * dialog; its agreement and privacy links open pages whose close button starts a fresh
 * SplashActivity. With consent stored, the start-ad flag and the result of the config request
 * decide what shows before MainActivity. page reads a web page's text from the first shown text
 * that starts with the web: prefix.
 */
package com.jalvivan.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import com.jalvivan.wallpaper.activity.MySplashActivity;
import com.jalvivan.wallpaper.activity.PrivacyPolicysTxActivity;
import com.jalvivan.wallpaper.activity.SplashActivity;
import com.jalvivan.wallpaper.activity.UserAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;

import standin.device.Device;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Robolectric's application context, used to store consent and read the saved flag.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ApiServer.reset();
    }

    private void agreedBefore() {
        // Stores the same consent flag that StartTest shows tapping bt_sure saves.
        app.getSharedPreferences("isagree", Context.MODE_PRIVATE).edit().putBoolean("isagree", true).commit();
    }

    private String page(Device device) {
        // Returns an empty string when no such text is shown, so a failing assertion prints a
        // readable message instead of failing on null.
        return device.texts().stream().filter(t -> t.startsWith("web: ")).findFirst().orElse("");
    }

    @Test
    public void consentDialogStaysUntilAgreedAndCancelClosesWithoutSaving() {
        Device device = Device.launch();
        // Back does not dismiss the consent dialog.
        device.back();
        assertNotNull(device.dialog());
        device.tap("bt_cancle");
        // Cancel finishes the app with no activity left and saves no consent.
        assertNull(device.current());
        assertFalse(app.getSharedPreferences("isagree", Context.MODE_PRIVATE).contains("isagree"));

        device = Device.launch();
        device.tap("bt_sure");
        device.waitIdle();
        // A third launch after agreeing shows no dialog and goes on to Main.
        device = Device.launch();
        assertNull(device.dialog());
        device.waitIdle();
        assertTrue(device.current() instanceof MainActivity);
    }

    @Test
    public void agreementLinkShowsAssetPageAndCloseStartsTheSplashAgain() {
        Device device = Device.launch();
        Activity splash = device.current();
        // Taps the linked span with that text inside tv_message.
        device.tapLink("tv_message", "用户协议");
        assertTrue(device.current() instanceof UserAgreementActivity);
        // The agreement page fills in the app and company names from string resources.
        assertTrue(page(device), page(device).contains("应用：" + app.getString(R.string.app_name)));
        assertTrue(page(device).contains("运营方：" + app.getString(R.string.company_name)));

        device.tap("tv_qx");
        assertTrue(device.current() instanceof SplashActivity);
        // Closing starts a new splash instance rather than returning to the old one, and its
        // consent dialog is up again.
        assertNotSame(splash, device.current());
        assertNotNull(device.dialog());
    }

    @Test
    public void privacyLinkLoadsThePolicyForThePhoneMaker() {
        // The reported phone maker selects which version of the privacy policy is loaded.
        Device.maker("Xiaomi");
        Device device = Device.launch();
        device.tapLink("tv_message", "隐私协议");
        device.waitIdle();
        assertTrue(device.current() instanceof PrivacyPolicysTxActivity);
        assertTrue(page(device), page(device).contains("小米版"));

        device.tap("tv_qx");
        assertTrue(device.current() instanceof SplashActivity);
        assertNotNull(device.dialog());
    }

    @Test
    public void sysShowsTheOwnSplashForThreeSecondsThenMain() {
        agreedBefore();
        ApiServer.setStartAdFlag("SYS");
        Device device = Device.launch();
        device.waitIdle();
        assertNotNull(device.find("img_logo"));
        // Still on the splash at 2900 ms and on Main by 3100 ms, so the switch comes at three
        // seconds.
        device.sleepFor(2900);
        assertTrue(device.current() instanceof SplashActivity);
        device.sleepFor(200);
        assertTrue(device.current() instanceof MainActivity);
    }

    @Test
    public void csjWithoutAnAdGoesOnToMain() {
        agreedBefore();
        ApiServer.setStartAdFlag("CSJ");
        Device device = Device.launch();
        device.waitIdle();
        // With the CSJ flag but no ad to show, a no-ad toast appears and the app goes on to Main.
        assertEquals("no ad", Device.lastToast());
        assertTrue(device.current() instanceof MainActivity);
    }

    @Test
    public void privacyLinkWithoutNetworkStaysOnThePageAndCloses() {
        // Every app/appid request fails, so the privacy page has nothing to load.
        ApiServer.fail("app/appid/.*");
        List<Throwable> unhandled = new ArrayList<>(); // on a phone these end the app
        RxJavaPlugins.setErrorHandler(unhandled::add);
        Device device = Device.launch();
        device.tapLink("tv_message", "隐私协议");
        device.waitIdle();
        // Restores the default handler before any assertion can fail and skip the reset.
        RxJavaPlugins.reset();
        assertEquals(new ArrayList<>(), unhandled);
        assertTrue(device.current() instanceof PrivacyPolicysTxActivity);
        device.tap("tv_qx");
        assertTrue(device.current() instanceof SplashActivity);
        assertNotNull(device.dialog());
    }

    @Test
    public void configRequestFailingStillGoesOnToMain() {
        agreedBefore();
        // The config request fails, yet launch still reaches Main.
        ApiServer.fail("app-v/check");
        Device device = Device.launch();
        device.waitIdle();
        assertTrue(device.current() instanceof MainActivity);
    }

    @Test
    public void configWithoutResultGoesOnToMainFromEitherSplash() {
        agreedBefore();
        // The config request answers without a result; both SplashActivity and MySplashActivity go
        // on to Main without the server-down toast.
        ApiServer.answerEmpty("app-v/check");
        Device device = Device.launch();
        device.waitIdle();
        assertTrue(device.current() instanceof MainActivity);

        device.current().startActivity(new Intent(device.current(), MySplashActivity.class));
        device.waitIdle();
        assertTrue(device.current() instanceof MainActivity);
        assertNotEquals("服务器宕机了。。。", Device.lastToast());
    }

    @Test
    public void mySplashSysShowsItsImageForThreeSecondsThenMain() {
        agreedBefore();
        Device device = Device.launch();
        device.waitIdle();
        // Set after the first launch, so only MySplashActivity sees the SYS flag.
        ApiServer.setStartAdFlag("SYS");
        device.current().startActivity(new Intent(device.current(), MySplashActivity.class));
        device.waitIdle();
        assertTrue(device.current() instanceof MySplashActivity);
        assertNotNull(device.find("img_logo"));
        // After three seconds of device time it moves on to Main.
        device.sleepFor(3000);
        assertTrue(device.current() instanceof MainActivity);
    }
}
