/*
 * Takes a booked order from the ticket screen to payment and rating, using OrderTestCase's book,
 * server.ageOrder and current to set up and inspect order state. ageOrder ages the order by the
 * given minutes. That decides whether the ticket still offers cancellation or only settlement, and
 * how much is owed. Each finished order is checked by the UPDATE broadcast and by current()
 * returning null.
 */
package com.dordabex.parkshare;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordabex.parkshare.model.BookOrderInfo;
import com.dordabex.parkshare.model.BookPayInfo;
import com.dordabex.parkshare.ui.book.BookTicksActivity;
import com.dordabex.parkshare.ui.book.PayDetailActivity;
import com.dordabex.parkshare.ui.book.PaySuccessActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends OrderTestCase {

    /** The ticket shows the order, 去这里 navigates to the park, 取消预约 within the free time cancels it. */
    @Test
    public void ticketCancelsWithinTheFreeTime() throws Exception {
        login(DRIVER);
        BookOrderInfo order = book("1");
        BookTicksActivity ticks = start(BookTicksActivity.class, extras("orderInfo", order));
        assertEquals("车位号: A-012(B1)", text(ticks, R.id.space_no));
        assertEquals("渝A12345", text(ticks, R.id.platNumber));
        // Before the free time ends the pay button is hidden. The first warm tip quotes the
        // order's own allowEndTime.
        assertEquals(order.getTimeKeepingTime(), text(ticks, R.id.start_time));
        assertEquals(View.GONE, ticks.findViewById(R.id.btn_toPay).getVisibility());
        ListView warm = ticks.findViewById(R.id.listView_warm);
        waitFor(() -> warm.getAdapter() != null);
        assertEquals("1、免费取消截止时间：" + order.getAllowEndTime() + "，超时后订单不能取消",
                text(warm.getAdapter().getView(0, null, warm), R.id.warm_text));

        click(ticks, "去这里");
        Intent map = shadowOf(ticks).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The data string is passed as the failure message so a wrong geo URI shows in the report.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:29.5579,106.577?q="));

        click(ticks, "取消预约");
        // Cancelling answers in a popup rather than a toast.
        waitFor(() -> popup() != null);
        assertEquals("取消成功", popupText(R.id.result));
        assertNotNull(broadcast(UPDATE));
        assertNull(current());
    }

    /** Past the free time the ticket shows the elapsed time and 结算; pay shows cost, time, balance; other types answer unpaid, balance pays. */
    @Test
    public void payByBalanceAfterTheFreeTime() throws Exception {
        login(DRIVER);
        // An age of 90 minutes puts the order past its free time, so the ticket shows 1小时30分 and
        // hides btn_cancel.
        server.ageOrder(book("1").getId(), 90);
        BookTicksActivity ticks = start(BookTicksActivity.class, extras("orderInfo", current()));
        waitFor(() -> "1小时30分".equals(text(ticks, R.id.tick_message)));
        assertEquals(View.GONE, ticks.findViewById(R.id.btn_cancel).getVisibility());
        click(ticks, "结算");
        // The pay screen is not started at once after 结算, so the test waits for a started activity
        // before calling next().
        waitFor(() -> shadowOf(ticks).peekNextStartedActivity() != null);
        PayDetailActivity pay = next(ticks, PayDetailActivity.class);
        assertEquals("1小时30分", text(pay, R.id.total_time));
        assertEquals("￥12.0", text(pay, R.id.cost));
        assertEquals("￥50.0", text(pay, R.id.text_balance));
        // radio0 is preselected when the balance of 50.0 covers the cost of 12.0; the next test
        // shows radio1 taking over when it does not.
        assertTrue(((RadioButton) pay.findViewById(R.id.radio0)).isChecked());

        // An Alipay attempt answers unpaid with a toast and leaves the screen open. Balance is
        // tried only after that, so one screen covers both answers.
        click(pay, "支付宝支付");
        click(pay, "确认支付 ￥12.0");
        waitFor(() -> "支付未完成".equals(toast()));
        assertFalse(pay.isFinishing());
        click(pay, "余额支付");
        click(pay, "确认支付 ￥12.0");
        waitFor(pay::isFinishing);
        // The screen finishes with PayDetailActivity.ResponseCode as its result, and a
        // PaySuccessActivity follows.
        assertEquals(PayDetailActivity.ResponseCode, shadowOf(pay).getResultCode());
        assertNotNull(broadcast(UPDATE));
        next(pay, PaySuccessActivity.class);
        assertNull(current());
    }

    /** A balance below the cost is struck through, option 1 chosen and balance payment hidden. */
    @Test
    public void shortBalanceIsStruckThrough() throws Exception {
        login(DRIVER);
        // 20*60 = 1200 minutes, or 20 hours, makes the cost exceed the balance of 50.0, so the
        // balance line is marked (不足).
        server.ageOrder(book("1").getId(), 20 * 60);
        BookTicksActivity aged = start(BookTicksActivity.class, extras("orderInfo", current()));
        click(aged, "结算");
        waitFor(() -> shadowOf(aged).peekNextStartedActivity() != null);
        PayDetailActivity broke = next(aged, PayDetailActivity.class);
        TextView balance = broke.findViewById(R.id.text_balance);
        assertEquals("￥50.0 (不足)", balance.getText().toString());
        // The paint flags are masked with STRIKE_THRU_TEXT_FLAG because other flags may be set as
        // well.
        assertTrue((balance.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(((RadioButton) broke.findViewById(R.id.radio1)).isChecked());
        assertNull(find(broke.getWindow().getDecorView(), "余额支付"));
    }

    /** Star i checks stars 0..i and shows words.get(i); the server stores level i+1 and the text. */
    @Test
    public void ratingIsSaved() throws Exception {
        login(DRIVER);
        BookOrderInfo order = book("1");
        // The cost is fetched before paying because PaySuccessActivity is started here directly,
        // with a BookPayInfo extra.
        BookPayInfo cost = data(pays().getOrderCost(params("orderId", order.getId())));
        payByBalance(order);
        PaySuccessActivity rate = start(PaySuccessActivity.class, extras("bookPayInfo", cost));
        int[] stars = {R.id.cbx0, R.id.cbx1, R.id.cbx2, R.id.cbx3, R.id.cbx4};
        // cbx4 is clicked before cbx2, so the second click must uncheck stars 3 and 4. Afterwards
        // exactly stars 0, 1 and 2 are checked.
        rate.findViewById(R.id.cbx4).performClick();
        rate.findViewById(R.id.cbx2).performClick();
        for (int i = 0; i < 5; i++) assertEquals(i <= 2, ((CheckBox) rate.findViewById(stars[i])).isChecked());
        assertEquals(rate.words.get(2), text(rate, R.id.words));
        ((EditText) rate.findViewById(R.id.other_words)).setText("车位好找");
        click(rate, "提交评价");
        waitFor(rate::isFinishing);
        // Star index 2 is stored as level 3, followed by a space and the free text.
        assertEquals("3 车位好找", server.evaluation(order.getId()));
    }
}
