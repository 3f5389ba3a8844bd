/*
 * Tests the owner's wallet screens: the balance and its three links, the recharge tiles built from
 * server data, and the statement of trades. driverPaysOwner logs in as the driver and books, ages
 * and pays through the Retrofit services directly. That gives the owner's statement an income
 * trade without driving any screen, and the caller then logs back in as the owner.
 */
package com.dordabex.parkshare;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dordabex.parkshare.base.AppTools;
import com.dordabex.parkshare.model.BookOrderInfo;
import com.dordabex.parkshare.model.UserInfo;
import com.dordabex.parkshare.service.BookService;
import com.dordabex.parkshare.service.PayService;
import com.dordabex.parkshare.service.UserService;
import com.dordabex.parkshare.ui.person.FinancialStatementActivity;
import com.dordabex.parkshare.ui.person.RechargeActivity;
import com.dordabex.parkshare.ui.person.UserTXActivity;
import com.dordabex.parkshare.ui.person.WalletActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTestCase {

    /** The driver books the owner's space 1, parks 90 minutes and pays 12 by balance. */
    void driverPaysOwner() throws Exception {
        login(DRIVER);
        BookOrderInfo order = AppTools.getRetrofit().create(BookService.class)
                .bookSpace(params("publishId", "1", "plateNumber", "渝B54321")).execute().body().data;
        // Ageing the order 90 minutes gives a cost of 12, which appears as 车位收入 ￥12.0 in the
        // owner's statement.
        server.ageOrder(order.getId(), 90);
        AppTools.getRetrofit().create(PayService.class).parkOrderPay(params("orderId", order.getId(), "payType", 1)).execute();
    }

    /** The balance shows; 充值, 提现 (with the user, for a result) and 收支明细 open their screens. */
    @Test
    public void walletShowsBalanceAndLinks() throws Exception {
        login(OWNER);
        WalletActivity wallet = start(WalletActivity.class);
        waitFor(() -> text(wallet, R.id.text_balance).equals("￥100.0"));
        // One shadow is kept so each click's started intent is popped in turn from the same
        // record.
        ShadowActivity shadow = shadowOf(wallet);
        click(wallet, "充值");
        assertEquals(RechargeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(wallet, "收支明细");
        assertEquals(FinancialStatementActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(wallet, "提现");
        // Only 提现 is started for a result, so it is read from the for-result record together with
        // its request code.
        ShadowActivity.IntentForResult tx = shadow.getNextStartedActivityForResult();
        assertEquals(UserTXActivity.class.getName(), tx.intent.getComponent().getClassName());
        assertEquals(UserTXActivity.RequestCode, tx.requestCode);
        assertEquals(OWNER, ((UserInfo) tx.intent.getSerializableExtra("userInfo")).getCusPhone());
    }

    /** Server tiles 3 a row with gifts; a tap fills amount and offer; pay type radios; 充值 => unpaid toast. */
    @Test
    public void rechargeTilesAndUnpaidAnswer() throws Exception {
        login(OWNER);
        RechargeActivity recharge = start(RechargeActivity.class);
        TableLayout table = (TableLayout) recharge.findViewById(R.id.type_rq);
        // Two table rows are expected, with three tiles per row. The first tile, 50元, has no gift,
        // so its gift label is gone; it also fills the amount by default, with --- as the offer.
        waitFor(() -> table.getChildCount() == 2);
        TableRow row = (TableRow) table.getChildAt(0);
        assertEquals(3, row.getChildCount());
        assertEquals("50元", text(row.getChildAt(0), R.id.recharge_value));
        assertEquals(View.GONE, row.getChildAt(0).findViewById(R.id.recharge_song).getVisibility());
        assertEquals("赠送20元", text(row.getChildAt(2), R.id.recharge_song));
        assertEquals("50", text(recharge, R.id.edit_value));
        assertEquals("---", text(recharge, R.id.text_yh));
        // Tapping the 200元 tile copies its value into the amount and its offer text into text_yh.
        click(recharge, "200元");
        assertEquals("200", text(recharge, R.id.edit_value));
        assertEquals("充值200送20", text(recharge, R.id.text_yh));

        click(recharge, "支付宝支付");
        // The pay type radios exclude each other: choosing 支付宝支付 checks radio2 and clears radio1.
        assertTrue(((RadioButton) recharge.findViewById(R.id.radio2)).isChecked());
        assertFalse(((RadioButton) recharge.findViewById(R.id.radio1)).isChecked());
        click(recharge, "充值");
        waitFor(() -> "支付未完成".equals(toast()));
    }

    /** Trades from a paid booking and a withdrawal, newest first, with type labels and ￥N / -￥N. */
    @Test
    public void statementListsTrades() throws Exception {
        driverPaysOwner();
        login(OWNER);
        // The withdrawal is made after the payment, so it is the newer trade and should sit above
        // the income row.
        AppTools.getRetrofit().create(UserService.class).saveWithdrawal(params("withdrawalAmount", "10", "alipayAccount", "a@b.cn")).execute();
        FinancialStatementActivity statement = start(FinancialStatementActivity.class);
        View decor = statement.getWindow().getDecorView();
        waitFor(() -> find(decor, "车位收入") != null);
        assertEquals("￥12.0", text(find(decor, "车位收入"), R.id.text_value));
        assertEquals("-￥10.0", text(find(decor, "提现"), R.id.text_value));
        // getTop compares positions on screen to check that the newest trade comes first.
        assertTrue(find(decor, "提现").getTop() < find(decor, "车位收入").getTop());
    }
}
