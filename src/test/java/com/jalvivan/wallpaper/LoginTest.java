/*
 * Drives the sign-in screen through the Device helper and checks what sign-in changes: the Mine
 * tab, the user_info preferences, the User singleton and the records ApiServer keeps. Each test
 * starts from MineTabTest.start, which leaves the app on the Mine tab with consent given. Most
 * then use MineTabTest.signIn, which installs QQ, ticks the licence and taps QQ sign-in, and the
 * interest screen follows. setUp sets two system properties that become the signed-in open id and
 * nickname, as the assertions on unionInfo and tv_nickname show, and tearDown clears them so they
 * do not leak into other test classes.
 */
package com.jalvivan.wallpaper;

import static com.jalvivan.wallpaper.MineTabTest.call;
import static com.jalvivan.wallpaper.MineTabTest.chosenTags;
import static com.jalvivan.wallpaper.MineTabTest.prefs;
import static com.jalvivan.wallpaper.MineTabTest.savedTags;
import static com.jalvivan.wallpaper.MineTabTest.signIn;
import static com.jalvivan.wallpaper.MineTabTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivan.wallpaper.activity.InterestCategoryActivity;
import com.jalvivan.wallpaper.activity.LoginActivity;
import com.jalvivan.wallpaper.activity.PrivacyPolicysActivity;
import com.jalvivan.wallpaper.activity.XukeXieyiActivity;
import com.jalvivan.wallpaper.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import standin.device.Device;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        // Resets the server before each test, so tags and lists asserted here come only from what
        // this test stores.
        ApiServer.reset();
        System.setProperty("standin.sharesdk.userId", "qq-open-id-1");
        System.setProperty("standin.sharesdk.userName", "小明");
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.sharesdk.userId");
        System.clearProperty("standin.sharesdk.userName");
    }

    /**
     * Takes the pixel at (width/2, width/2) as a cheap fingerprint for comparing the downloaded
     * avatar with the bitmap the portrait view shows.
     */
    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getWidth() / 2);
    }

    /**
     * Native graphics mode makes BitmapFactory decode real pixels, which the pixel comparison
     * below depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qqSignInCachesTheUserAndTheMineTabShowsNameAndAvatar() throws Exception {
        Device device = start();
        MainActivity main = (MainActivity) device.current();
        // Captured before sign-in, so the later assertNotEquals proves that QQ sign-in replaced
        // the guest token.
        String guestToken = User.getInstance().getToken();
        signIn(device);
        assertEquals("登录成功", Device.lastToast());
        assertTrue(device.current() instanceof InterestCategoryActivity);
        device.tap("tv_jump_over");

        // back on the same main screen, not a second one
        assertSame(main, device.current());
        assertEquals("小明", ((TextView) device.find("tv_nickname")).getText().toString());
        // QQ sign-in stores type 4. WeChat sign-in stores 3 in the next test, and a signed-out
        // guest has 2 in MineTabTest.
        assertEquals(4, prefs("user_info").getInt("type", -1));
        assertEquals("qq-open-id-1", prefs("user_info").getString("unionInfo", null));
        assertNotEquals(guestToken, User.getInstance().getToken());
        int avatar;
        // The expected colour comes from the head image URL the server returned, fetched and
        // decoded independently of the app.
        try (InputStream in = new URL(User.getInstance().getHeadImgUrl()).openStream()) {
            avatar = centre(BitmapFactory.decodeStream(in));
        }
        ImageView portrait = (ImageView) device.find("iv_portrait");
        // The portrait loads asynchronously, so this waits up to 20 idle rounds for its centre
        // pixel to match. If it never matches, the assertion after the loop fails.
        for (int i = 0; i < 20 && centre(((BitmapDrawable) portrait.getDrawable()).getBitmap()) != avatar; i++) {
            device.waitIdle();
        }
        assertEquals(avatar, centre(((BitmapDrawable) portrait.getDrawable()).getBitmap()));
        // signed in, the name no longer opens the sign-in
        device.tap("tv_nickname");
        assertSame(main, device.current());
    }

    @Test
    public void signInNeedsTheTickAndTheClientAndWeChatSignsInAsType3() {
        Device device = start();
        device.tap("tv_nickname");
        // The licence is not ticked yet, so this tap only toasts. The tick is checked before the
        // client check that follows.
        device.tap("ll_qq_login");
        assertEquals("请先勾选同意用户许可协议和隐私政策", Device.lastToast());
        device.tap("cb_xuke_xiyi");
        device.tap("ll_wechat_login");
        assertEquals("请先安装微信", Device.lastToast());
        assertTrue(device.current() instanceof LoginActivity);

        // Marks the WeChat package as installed, so the next tap passes the client check and signs
        // in.
        Device.install("com.tencent.mm");
        device.tap("ll_wechat_login");
        device.waitIdle();
        assertTrue(device.current() instanceof InterestCategoryActivity);
        assertEquals(3, prefs("user_info").getInt("type", -1));
        // nothing chosen: confirm is refused
        device.tap("tv_confirm");
        assertEquals("请选择您感兴趣的分类", Device.lastToast());
        assertTrue(device.current() instanceof InterestCategoryActivity);
    }

    @Test
    public void licenceAndPrivacyLinksOpenTheirPages() {
        Device device = start();
        device.tap("tv_nickname");
        CheckBox agree = (CheckBox) device.find("cb_xuke_xiyi");
        // The agreement checkbox text holds two clickable spans, the licence first and the privacy
        // policy second. Calling onClick directly avoids locating their text offsets.
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
        links[0].onClick(agree);
        // Lets the activity the span started come to the front before it is checked.
        device.settle();
        assertTrue(device.current() instanceof XukeXieyiActivity);
        assertEquals("file:///android_asset/UserLicenseAgreementHW.html", shadowOf((WebView) device.find("webView")).getLastLoadedUrl());
        device.back();
        links[1].onClick(agree);
        device.settle();
        assertTrue(device.current() instanceof PrivacyPolicysActivity);
    }

    @Test
    public void interestScreenMarksTheSavedTagsAndConfirmSavesTheChoice() throws Exception {
        // the same QQ account chose 动漫 on another phone
        String token = call(null, "user/login", "{\"param\":{\"type\":4,\"unionInfo\":\"qq-open-id-1\"}}").getString("result");
        call(token, "wallpaper-fav/me/", "{\"param\":{\"resTags\":\"2DM\"}}");
        Device device = start();
        MainActivity main = (MainActivity) device.current();
        signIn(device);
        // The interest screen preselects the tags the server already holds for the account.
        assertEquals(List.of("动漫"), chosenTags(device));

        // Two taps on the full list add only one name, so one of the tapped tags was already
        // chosen. The chosen list keeps the order in which tags were chosen.
        device.tapItem("recycler_view", 2);
        device.tapItem("recycler_view", 0);
        assertEquals(List.of("动漫", "影视"), chosenTags(device));
        // Tapping a chosen tag removes it: 动漫 goes and 文字 is added after 影视.
        device.tapItem("rv_choose_tag_name", 0);
        device.tapItem("recycler_view", 4);
        assertEquals(List.of("影视", "文字"), chosenTags(device));
        device.tap("tv_confirm");
        device.waitIdle();

        assertEquals("选择成功", Device.lastToast());
        assertSame(main, device.current());
        // The saved codes replace 2DM and follow the chosen order.
        assertEquals(List.of("2YS", "2WZ"), savedTags(token));
    }
}
