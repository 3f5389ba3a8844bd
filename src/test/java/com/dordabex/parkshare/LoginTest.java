/*
 * Logs in with an SMS code against the test server. Login is refused until a code has been asked
 * for. The code the server issued is then typed in, and a token is stored. MainActivity, started
 * from login's intent, then shows the masked phone number.
 */
package com.dordabex.parkshare;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dordabex.parkshare.base.util.SharedPreferencesUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginTest extends AppTestCase {

    @Test
    public void smsCodeLogsInAndMainLoadsTheUser() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.sigin_account)).setText(OWNER);
        click(login, "登录");
        assertEquals("请先获取验证码", toast());

        View button = click(login, "获取验证码");
        // The button disables once the request goes out; waiting for that means the server has
        // issued a code to read back.
        waitFor(() -> !button.isEnabled());
        ((EditText) login.findViewById(R.id.sigin_authCode)).setText(server.lastCode(OWNER));
        click(login, "登录");
        waitFor(login::isFinishing);
        assertFalse(SharedPreferencesUtils.getToken().isEmpty());

        Intent intent = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
        // The intent that login starts carries login=true, and MainActivity is started with that
        // intent.
        assertEquals(true, intent.getBooleanExtra("login", false));
        MainActivity main = start(MainActivity.class, intent);
        // The loaded user's phone is shown masked as 138****0001.
        waitFor(() -> text(main, R.id.user_phone).equals("138****0001"));
    }
}
