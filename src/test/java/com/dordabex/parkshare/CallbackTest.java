/*
 * Checks how screens react to failed requests. A token the server rejects sends the user to login
 * and closes the screen. A server that cannot be reached gives a toast and clears the loading
 * text.
 */
package com.dordabex.parkshare;

import android.content.Intent;
import android.view.View;

import com.dordabex.parkshare.base.util.SharedPreferencesUtils;
import com.dordabex.parkshare.model.ParkInfo;
import com.dordabex.parkshare.ui.book.BookConfirmActivity;
import com.dordabex.parkshare.ui.book.BookHistoryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallbackTest extends OrderTestCase {

    /** Code 10 (expired token) opens login and closes the screen; an unreachable server gives a toast and hides the loading (code 1: see the refusal tests). */
    @Test
    public void expiredSessionOpensLoginAndNoServerToasts() throws Exception {
        // The screen starts with a stored token that the server does not accept.
        SharedPreferencesUtils.setToken("expired");
        BookHistoryActivity history = start(BookHistoryActivity.class);
        waitFor(history::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());

        login(DRIVER);
        savedCar("渝A12345");
        ParkInfo park = park(0);
        Intent intent = extras("parkInfo", park, "spaceInfo", spaces(park).get(0));
        // With the server stopped, every call fails to connect; the confirm screen's own start-up
        // load gives the first toast.
        server.stop();
        BookConfirmActivity confirm = start(BookConfirmActivity.class, intent);
        View root = confirm.getWindow().getDecorView();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        find(root, "确定预约").performClick(); // not idled: the loading shows before the failure is delivered
        assertNotNull(find(root, "预订中..."));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // The second toast is the booking failure; it contains ":" plus the server's port, so the
        // connection error text reaches the user.
        assertTrue(toast(), toast().contains(":" + server.port()));
        // The loading text 预订中... is removed once the failure arrives.
        assertNull(find(root, "预订中..."));
    }
}
