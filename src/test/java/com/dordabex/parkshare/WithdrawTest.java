/*
 * End-to-end UI tests of withdrawing money. The wallet opens UserTXActivity, which loads the
 * balance and a cutoff time and then submits an account. The wallet gets that screen's result and
 * reloads its balance. Each test logs in through AppTestCase helpers and waits for the
 * network-loaded text before it asserts. The withdraw helper posts a withdrawal straight to
 * UserService, bypassing the UI, so the history screen has a record to list.
 */
package com.dordabex.parkshare;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordabex.parkshare.base.AppTools;
import com.dordabex.parkshare.service.UserService;
import com.dordabex.parkshare.ui.person.UserTXActivity;
import com.dordabex.parkshare.ui.person.UserTXHistoryActivity;
import com.dordabex.parkshare.ui.person.WalletActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WithdrawTest extends AppTestCase {

    /**
     * Calls saveWithdrawal synchronously with execute() on a service built from the app's
     * Retrofit. The response is not checked, so a failed save only shows later as a missing
     * history row.
     */
    void withdraw(String amount) throws Exception {
        AppTools.getRetrofit().create(UserService.class).saveWithdrawal(params("withdrawalAmount", amount, "alipayAccount", "a@b.cn")).execute();
    }

    /**
     * Returns only once the balance text is non-empty, meaning the load has finished. Callers can
     * then read the button's enabled state and label.
     */
    UserTXActivity openTX() throws Exception {
        UserTXActivity tx = start(UserTXActivity.class, new Intent());
        waitFor(() -> !text(tx, R.id.text_balance).isEmpty());
        return tx;
    }

    /** Withdrawable amount, end time; submit => saved, popup, the wallet reloads its balance. */
    @Test
    public void withdrawalIsSavedAndWalletReloads() throws Exception {
        login(OWNER);
        WalletActivity wallet = start(WalletActivity.class);
        // The wallet shows one decimal place ("￥100.0"), while UserTXActivity shows two
        // ("￥100.00") for the same balance.
        waitFor(() -> text(wallet, R.id.text_balance).equals("￥100.0"));
        click(wallet, "提现");
        UserTXActivity tx = next(wallet, UserTXActivity.class);
        waitFor(() -> text(tx, R.id.text_balance).equals("￥100.00"));
        // The end-time label is the prefix, a newline, then a date whose year starts with 20.
        assertTrue(text(tx, R.id.date_end).startsWith("截至时间:\n20"));
        ((EditText) tx.findViewById(R.id.edit_card_no)).setText("a@b.cn");
        tx.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> popup() != null);
        assertEquals("提现申请已提交，请等待审核", popupText(R.id.message));
        popup().getContentView().findViewById(R.id.IKnow).performClick();
        // Tapping the popup button finishes UserTXActivity. giveResult then passes its result to
        // the wallet, whose reload drops the balance from 100.0 to 0.0.
        assertTrue(tx.isFinishing());
        giveResult(wallet, tx);
        waitFor(() -> text(wallet, R.id.text_balance).equals("￥0.0"));
    }

    /** A user below the minimum gets a disabled button; a blank account is refused by a toast; with no withdrawal info (server unreachable) submit sends nothing. */
    @Test
    public void withdrawalRefusals() throws Exception {
        // This account is below the 10.00 minimum, so the button is disabled and its label gives
        // the reason in place of a submit caption.
        login("13900000008");
        View button = openTX().findViewById(R.id.btn_ok);
        assertFalse(button.isEnabled());
        assertEquals("不可提现，提现最低金额10.00", ((TextView) button).getText().toString());

        login(OWNER);
        UserTXActivity tx = openTX();
        // The account field is still blank, so the submit is refused by a toast and the screen
        // stays open.
        tx.findViewById(R.id.btn_ok).performClick();
        assertEquals("帐号不能为空", toast());
        assertFalse(tx.isFinishing());

        // With the server stopped the load fails, and the toast text contains the server port.
        // Submitting with a filled account afterwards shows no popup and keeps the screen open.
        server.stop();
        UserTXActivity offline = start(UserTXActivity.class, new Intent());
        waitFor(() -> toast().contains(":" + server.port()));
        ((EditText) offline.findViewById(R.id.edit_card_no)).setText("a@b.cn");
        offline.findViewById(R.id.btn_ok).performClick();
        assertNull(popup());
        assertFalse(offline.isFinishing());
    }

    /** 提现记录 lists the user's withdrawals with amount and status label. */
    @Test
    public void historyListsRecords() throws Exception {
        login(OWNER);
        // A 30 withdrawal saved before the screen opens, so the history row reads 金额: 30.0, with
        // status 待审核 and a number starting with TX.
        withdraw("30");
        UserTXActivity tx = openTX();
        click(tx, "提现记录");
        UserTXHistoryActivity history = next(tx, UserTXHistoryActivity.class);
        View decor = history.getWindow().getDecorView();
        waitFor(() -> find(decor, "待审核") != null);
        View row = find(decor, "待审核");
        assertEquals("金额: 30.0", text(row, R.id.text_value));
        assertTrue(text(row, R.id.message_type).startsWith("提现 (编号: TX"));
    }
}
