/*
 * Drives the booking history screen against the test server. It first creates orders through the
 * app's services, then checks the first page, the status and cost labels, and which screen each
 * row opens. It also checks that scrolling loads the next page and that pull to refresh reloads
 * the first page. Loads finish asynchronously on the main looper, so each check waits on the
 * adapter's item count before asserting.
 */
package com.dordabex.parkshare;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dordabex.parkshare.model.BookOrderInfo;
import com.dordabex.parkshare.ui.book.BookHistoryActivity;
import com.dordabex.parkshare.ui.book.BookTicksActivity;
import com.dordabex.parkshare.ui.book.PayTicksActivity;

import org.junit.Test;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BookHistoryTest extends OrderTestCase {

    /** Orders 10 a page with status labels; load more, pull to refresh; active row opens the ticket, paid row the receipt. */
    @Test
    public void historyPagesAndOpensOrders() throws Exception {
        login(DRIVER);
        // Each round books publish "1" and cancels the new order at once, so eleven cancelled
        // orders are left; with the paid and the open order there are 13, more than one page.
        for (int i = 0; i < 11; i++) data(books().cancelParkOrder(params("orderId", book("1").getId())));
        // Publish "2" is booked and paid; this gives the 已完成 row whose cost is checked as ￥6.0.
        payByBalance(book("2"));
        // This order is booked last and left open; it is expected on row 0 as 进行中, so the list
        // shows the newest order first.
        BookOrderInfo active = book("1");
        BookHistoryActivity history = start(BookHistoryActivity.class);
        // The swipe layout is the first child of the view with id recyclerView; the list and the
        // spinner share it, so the list is picked by type rather than by position.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((ViewGroup) history.findViewById(R.id.recyclerView)).getChildAt(0);
        RecyclerView list = (RecyclerView) (swipe.getChildAt(0) instanceof RecyclerView ? swipe.getChildAt(0) : swipe.getChildAt(1));
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Only 10 rows show although 13 orders exist: one page.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("进行中", text(list.getChildAt(0), R.id.status));
        assertEquals("已完成", text(list.getChildAt(1), R.id.status));
        assertEquals("￥6.0", text(list.getChildAt(1), R.id.cost));
        assertEquals("已取消", text(list.getChildAt(2), R.id.status));

        click(history, "进行中");
        // The ticket screen gets the order as the serialized "orderInfo" extra; it is matched by
        // id because the object is a fresh copy.
        assertEquals(active.getId(), ((BookOrderInfo) next(history, BookTicksActivity.class).getIntent().getSerializableExtra("orderInfo")).getId());
        click(history, "已完成");
        // The paid order opens the receipt, which shows the plate every book() call uses.
        assertEquals("渝A12345", text(next(history, PayTicksActivity.class), R.id.platNumber));

        // Reaching the last row of the page loads the rest: 10 + 3 = 13.
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(0);
        // The open order is cancelled on the server before refreshing, so row 0 reads 已取消 only if
        // the list really reloads.
        data(books().cancelParkOrder(params("orderId", active.getId())));
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The gesture is a downward drag from y 10 to y 400 that shares one down time, delivered
        // straight to the swipe layout.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 60, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 400, 0));
        // The host draws nothing, so the spinner's animation never ends by itself: end it as drawing would.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The spinner is whichever child of the swipe layout is not the list.
        end.invoke(swipe.getChildAt(0) == list ? swipe.getChildAt(1) : swipe.getChildAt(0));
        // The refresh replaces the data with a fresh first page, so the count drops back from 13
        // to 10.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("已取消", text(list.getChildAt(0), R.id.status));
    }
}
