/*
 * Tests the recommend-a-park form opened from the main screen. It checks the contact prefilled
 * from the logged-in user, the toast for each blank field in order, and the thanks popup on
 * submit.
 */
package com.dordabex.parkshare.ui.recommend;

import android.widget.EditText;

import com.dordabex.parkshare.AppTestCase;
import com.dordabex.parkshare.MainActivity;
import com.dordabex.parkshare.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RecommendTest extends AppTestCase {

    /** Contact prefilled from the saved user; each blank field => its toast; 提交 => thanks popup. */
    @Test
    public void recommendParkWithPrefilledContact() throws Exception {
        login(OWNER);
        MainActivity main = start(MainActivity.class);
        // Waits for the masked phone so the user is loaded before TJActivity opens and prefills
        // the name and full phone.
        waitFor(() -> text(main, R.id.user_phone).equals("138****0001"));
        click(main, "推荐停车场");
        TJActivity tj = next(main, TJActivity.class);
        assertEquals("王先生", text(tj, R.id.user_name));
        assertEquals(OWNER, text(tj, R.id.user_phone));

        EditText name = tj.findViewById(R.id.park_name), address = tj.findViewById(R.id.park_address);
        EditText contact = tj.findViewById(R.id.user_name), phone = tj.findViewById(R.id.user_phone);
        contact.setText("");
        // A single space still counts as blank, since the 联系方式 toast appears for it. The fields
        // are checked in the order name, address, contact, phone.
        phone.setText(" ");
        click(tj, "提交");
        assertEquals("停车场名称不能为空!", toast());
        name.setText("磁器口停车场");
        click(tj, "提交");
        assertEquals("停车场地址不能为空!", toast());
        address.setText("重庆市沙坪坝区磁器口正街");
        click(tj, "提交");
        assertEquals("联系人!", toast());
        contact.setText("王先生");
        click(tj, "提交");
        assertEquals("联系方式不能为空!", toast());
        phone.setText(OWNER);
        click(tj, "提交");
        waitFor(() -> popup() != null && popupText(R.id.result).equals("非常感谢您的支持!"));
    }
}
