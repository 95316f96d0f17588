/*
 * Robolectric tests of the first start on MainActivity, with ApiServer reset before each test.
 * Agreeing to consent logs in as a guest, saving user type 2 and the isagree flag, and shows the
 * category tab with the home and mine fragments hidden. A cached user type that the server refuses
 * produces an error toast, and no fragments are built.
 */
package com.jalvivan.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.jalvivan.wallpaper.fragment.CategoryFragment;
import com.jalvivan.wallpaper.fragment.HomeFragment;
import com.jalvivan.wallpaper.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.Device;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        ApiServer.reset();
    }

    @Test
    public void firstStartAgreeLogsInAsGuestAndShowsCategoryTab() {
        // Nothing is stored yet, so launch shows the consent dialog.
        Device device = Device.launch();
        assertNotNull(device.dialog());
        device.tap("bt_sure");
        device.waitIdle();

        MainActivity main = (MainActivity) device.current();
        assertTrue(((RadioButton) device.find("rb_fen_lei")).isChecked());
        // Only the three tab fragments are checked; each must be hidden unless it is the category
        // one.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment || f instanceof MineFragment || f instanceof CategoryFragment) {
                assertEquals(f.getClass().getSimpleName(), !(f instanceof CategoryFragment), f.isHidden());
            }
        }
        assertTrue(device.texts().contains("动态壁纸"));
        Context app = RuntimeEnvironment.getApplication();
        // A guest login saves type 2, and agreeing saves the isagree flag.
        assertEquals(2, app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("type", -1));
        assertTrue(app.getSharedPreferences("isagree", Context.MODE_PRIVATE).getBoolean("isagree", false));
    }

    @Test
    public void refusedLoginShowsToastAndBuildsNoTabs() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("isagree", Context.MODE_PRIVATE).edit().putBoolean("isagree", true).commit();
        // a cached login type the server does not know
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putInt("type", 7).commit();
        Device device = Device.launch();
        device.waitIdle();

        MainActivity main = (MainActivity) device.current();
        // The toast carries the server's error code 1002, and with the login refused neither the
        // home fragment nor any other fragment is added.
        assertTrue(Device.lastToast().startsWith("login,onError=1002"));
        assertNull(main.getHomeFragment());
        assertTrue(main.getSupportFragmentManager().getFragments().isEmpty());
    }
}
