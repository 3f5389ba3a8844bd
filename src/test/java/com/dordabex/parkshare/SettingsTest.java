package com.dordabex.parkshare;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.dordabex.parkshare.base.util.SharedPreferencesUtils;
import com.dordabex.parkshare.ui.person.SettingsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

    /** 版本信息 toasts the version; 退出登录 clears the token, opens login and main closes. */
    @Test
    public void logoutClosesMain() throws Exception {
        login(OWNER);
        MainActivity main = start(MainActivity.class);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        click(main, "设置");
        SettingsActivity settings = next(main, SettingsActivity.class);
        click(settings, "版本信息");
        assertEquals("1.0.0", toast());
        click(settings, "退出登录");
        assertEquals("", SharedPreferencesUtils.getToken());
        next(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        // the login start is the latest recorded; the settings request lies under it
        shadowOf(main).getNextStartedActivityForResult();
        giveResult(main, settings);
        assertTrue(main.isFinishing());
    }
}
