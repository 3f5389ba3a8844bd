/*
 * Checks MainActivity's drawer navigation, Back handling, exit, the push alias and the order
 * notices. Without frames the drawer's slide does not run by itself, so slide() steps it with
 * computeScroll until it rests. Each click is followed by opened(), which reads the next started
 * intent in order. The push test sets the system property jpush.alias.code and clears
 * JPushInterface's static alias by reflection, so only what this MainActivity sets is seen. It
 * restores both settings at the end.
 */
package com.dordabex.parkshare;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;

import com.dordabex.parkshare.base.AppTools;
import com.dordabex.parkshare.base.util.SharedPreferencesUtils;
import com.dordabex.parkshare.model.BookOrderInfo;
import com.dordabex.parkshare.service.BookService;
import com.dordabex.parkshare.ui.book.BookHistoryActivity;
import com.dordabex.parkshare.ui.person.MessageListActivity;
import com.dordabex.parkshare.ui.person.SettingsActivity;
import com.dordabex.parkshare.ui.person.UserSettingActivity;
import com.dordabex.parkshare.ui.person.WalletActivity;
import com.dordabex.parkshare.ui.publish.PublishActivity;
import com.dordabex.parkshare.ui.publish.PublishHistoryActivity;
import com.dordabex.parkshare.ui.recommend.TJActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MainDrawerTest extends AppTestCase {

    private void opened(MainActivity main, Class<?> type) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call checks
        // the next screen opened since the last check.
        assertEquals(type.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the drawer's slide as frames would (computeScroll) until it rests open or closed. */
    private void slide(DrawerLayout drawer, boolean open) throws Exception {
        waitFor(() -> {
            // Each pass of waitFor advances the drawer's scroll one step before testing whether it
            // has settled.
            drawer.computeScroll();
            return open ? drawer.isDrawerOpen(GravityCompat.START) : !drawer.isDrawerVisible(GravityCompat.START);
        });
    }

    /** Without a token the menu sends the user to login. */
    @Test
    public void menuWithoutTokenOpensLogin() throws Exception {
        // No login has been made, so no token is stored.
        MainActivity main = start(MainActivity.class);
        click(main, "菜单");
        opened(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    /** With a token each drawer item and main action opens its screen; Back closes the drawer, then moves the task back; 关闭 exits. */
    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        login(OWNER);
        MainActivity main = start(MainActivity.class);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View menu = main.findViewById(R.id.menu_view);
        click(main, "菜单");
        slide(drawer, true);
        // Pairs of drawer label and the screen it must open.
        Object[][] items = {{"我的", UserSettingActivity.class}, {"钱包", WalletActivity.class},
                {"发布记录", PublishHistoryActivity.class}, {"预约记录", BookHistoryActivity.class},
                {"消息", MessageListActivity.class}, {"设置", SettingsActivity.class}};
        for (Object[] item : items) {
            // The drawer is opened without animation before each item; the click closes it again,
            // and slide waits for that.
            drawer.openDrawer(GravityCompat.START, false);
            click(main, (String) item[0]);
            opened(main, (Class<?>) item[1]);
            slide(drawer, false);
        }
        click(main, "发布车位");
        opened(main, PublishActivity.class);
        click(main, "推荐停车场");
        opened(main, TJActivity.class);
        main.findViewById(R.id.ic_message).performClick();
        opened(main, MessageListActivity.class);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        drawer.openDrawer(GravityCompat.START, false);
        // The first Back only closes the open drawer; the second moves the task to the back.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        slide(drawer, false);
        assertFalse(menu.isShown());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(main).isTaskMovedToBack());

        drawer.openDrawer(GravityCompat.START, false);
        SecurityManager previous = System.getSecurityManager();
        // This manager allows everything except exit, which it turns into a SecurityException; the
        // test survives System.exit and can read the status. The previous manager is put back in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(main, "关闭");
            fail("no exit");
        } catch (SecurityException e) {
            // 关闭 calls exit with status 0 and also finishes the screen.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(main.isFinishing());
    }

    /** Push alias is the loaded user's id, never the token (retried 60 s after 6002); a push marks the message icon; ORDER_UPDATE shows and hides the notice. */
    @Test
    public void pushAliasMessagesAndOrderUpdates() throws Exception {
        System.setProperty("jpush.alias.code", "6002");
        try {
            Field alias = JPushInterface.class.getDeclaredField("alias");
            alias.setAccessible(true);
            // Clearing the static alias makes sure the value read below comes from this
            // MainActivity.
            alias.set(null, null);
            String token = login(OWNER);
            MainActivity main = start(MainActivity.class);
            waitFor(() -> JPushInterface.getAlias() != null);
            String id = SharedPreferencesUtils.getUserInfo().getId();
            assertEquals(id, JPushInterface.getAlias());
            // The alias is the loaded user's id, and that id differs from the login token.
            assertNotEquals(token, id);
            alias.set(null, null);
            // After the alias is cleared again, nothing sets it within 58 s, but it is set again
            // by 61 s (58 + 3).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
            assertNull(JPushInterface.getAlias());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(id, JPushInterface.getAlias());

            // A received-message broadcast in the app's package category, with a title.
            Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.dordabex.parkshare");
            push.putExtra(JPushInterface.EXTRA_TITLE, "车位被预订");
            RuntimeEnvironment.getApplication().sendBroadcast(push);
            shadowOf(Looper.getMainLooper()).idle();
            // The message icon's background changes to ic_message_mark.
            assertEquals(R.drawable.ic_message_mark,
                    shadowOf(main.findViewById(R.id.ic_message).getBackground()).getCreatedFromResId());

            HashMap<String, Object> params = AppTools.getDefaultParams();
            params.put("publishId", "1");
            params.put("plateNumber", "渝B54321");
            // Books publish "1" straight through Retrofit to get a real order for the broadcast
            // below.
            BookOrderInfo order = AppTools.getRetrofit().create(BookService.class).bookSpace(params).execute().body().data;
            View notice = main.findViewById(R.id.ll_notice);
            assertFalse(notice.isShown());
            // ORDER_UPDATE with an order shows the notice, which starts with the order's plate;
            // without the extra it hides the notice.
            main.sendBroadcast(new Intent(MainActivity.ORDER_UPDATE).putExtra("BookOrderInfo", order));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(notice.isShown());
            assertTrue(text(main, R.id.tv_notice).startsWith("渝B54321 "));
            main.sendBroadcast(new Intent(MainActivity.ORDER_UPDATE));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(notice.isShown());
        } finally {
            // The property is cleared so that later tests see no forced alias code.
            System.clearProperty("jpush.alias.code");
        }
    }
}
