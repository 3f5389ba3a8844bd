/*
 * Covers app start-up. The Application reads its manifest meta-data, and MainActivity opens on
 * PortalFragment centred on the location fix. An UpgradeService start carries the version check.
 * The upgrade tests run that service by hand from the intents each activity started and look for
 * the update AlertDialog. Constant.VERSION is set before an activity starts, so the version that
 * activity sends is the one in force at that start.
 */
package com.dordabex.parkshare;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.dordabex.parkshare.base.ParkShareApplication;
import com.dordabex.parkshare.ui.PortalFragment;
import com.dordabex.parkshare.ui.WebActivity;
import com.dordabex.parkshare.ui.person.WalletActivity;
import com.dordabex.parkshare.upgrade.UpgradeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    /** The launcher reads its meta-data, shows the portal centred on the fix and starts the version check. */
    @Test
    public void launchShowsPortalAtTheFixAndChecksVersion() throws Exception {
        String testServer = ParkShareApplication.SERVER_UTL;
        // onCreate overwrites SERVER_UTL from meta-data. The test server value is saved beforehand
        // and restored so that later requests still reach it.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("http://localhost:8480", ParkShareApplication.SERVER_UTL);
        ParkShareApplication.SERVER_UTL = testServer;
        assertEquals("1.0.0", Constant.VERSION);
        assertEquals("huawei", Constant.CHANNEL);

        MainActivity main = start(MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PortalFragment);
        MapView map = (MapView) main.findViewById(R.id.bmapView);
        // The wait ends only when the map is shown at zoom 17 with the fix as its target.
        waitFor(() -> map.isShown() && map.getMap().getMapStatus().zoom == 17f);
        MapStatus status = map.getMap().getMapStatus();
        assertEquals(29.5579, status.target.latitude, 1e-6);
        assertEquals(106.5770, status.target.longitude, 1e-6);

        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), check.getComponent().getClassName());
        assertTrue(check.hasExtra("VERSION_PARAMS_KEY"));
    }

    /** The server names a newer version => update dialog; already the latest, or an answer that is no JSON object or has no code => none. */
    @Test
    public void updateDialogOnlyForANewerVersion() throws Exception {
        // latest starts with 1.0.1, the version the server names, and older with 1.0.0. VERSION is
        // left at 1.0.0.
        Constant.VERSION = "1.0.1";
        MainActivity latest = start(MainActivity.class);
        Constant.VERSION = "1.0.0";
        MainActivity older = start(MainActivity.class);
        // The latest build's check runs first and settles, so a missing dialog afterwards shows it
        // raised none.
        Robolectric.buildService(UpgradeService.class, shadowOf(latest).getNextStartedService()).create().startCommand(0, 1);
        settle();
        UpgradeService service = Robolectric.buildService(UpgradeService.class).create().get();
        // A non-JSON body and an object without a code are fed straight to onResponses; neither
        // may raise a dialog.
        service.onResponses(service, "<html>502 Bad Gateway</html>");
        service.onResponses(service, "{}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Only the older build's check, with its own startId, is expected to produce the dialog.
        Robolectric.buildService(UpgradeService.class, shadowOf(older).getNextStartedService()).create().startCommand(0, 2);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检查到新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("1.0.1 版本更新：\n1. 地图找车位更流畅\n2. 修复已知问题", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
    }

    /** A build below the server's minimum version gets code 11 on a screen's first call => the update dialog. */
    @Test
    public void tooOldVersionEndsInTheUpdateDialog() throws Exception {
        // No check is started by hand here. The wallet's first request is answered with code 11,
        // which leads to an UpgradeService start.
        Constant.VERSION = "0.9.0";
        WalletActivity wallet = start(WalletActivity.class);
        waitFor(() -> shadowOf(wallet).peekNextStartedService() != null);
        Robolectric.buildService(UpgradeService.class, shadowOf(wallet).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("检查到新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** The login page's agreement link opens WebActivity on the server's registration page. */
    @Test
    public void agreementLinkLoadsTheRegistrationPage() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The agreement line is clicked by its full label, link text included.
        click(login, "登录即表示同意《注册协议》");
        WebActivity web = next(login, WebActivity.class);
        assertEquals("注册协议", text(web, R.id.headerTextView));
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(ParkShareApplication.SERVER_UTL + "/share/ShareAPI/registrationProtocol.do", url);
    }
}
