/*
 * Tests the owner's publish history list and the usage screen of one shared space. Spaces
 * published in the test sit above the server's existing ones (大坪停车场 and others), because the list
 * is newest first. Rows are reached by scrolling the RecyclerView and searching its views for a
 * text. A row's status decides which screen a tap opens. The usage test books and pays an order as
 * the driver, then logs in as the owner to read it.
 */
package com.dordabex.parkshare.ui.publish;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dordabex.parkshare.AppTestCase;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.AppTools;
import com.dordabex.parkshare.model.PublishTimeRuleInfo;
import com.dordabex.parkshare.service.BookService;
import com.dordabex.parkshare.service.PayService;
import com.dordabex.parkshare.service.PublishService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishHistoryTest extends AppTestCase {

    /**
     * Walks the view tree depth first and scrolls each RecyclerView it meets, without descending
     * into it. Views that are not ViewGroups end the walk on that branch.
     */
    private void scroll(View v, int position) {
        if (v instanceof RecyclerView) ((RecyclerView) v).scrollToPosition(position);
        else for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i), position);
    }

    /** The list row that shows the text. */
    private View row(PublishHistoryActivity history, String text) {
        // Searches only inside the list, so the same text shown elsewhere on the screen is not
        // matched.
        return find(history.findViewById(R.id.recyclerView), text);
    }

    /** Publishes newest first, 10 a page, with status, time and rule; reviewed => usage, pending => publish form. */
    @Test
    public void historyListsPublishesAndOpensByStatus() throws Exception {
        login(OWNER);
        // Five new spaces with an empty publishId and a default time rule. As the newest they take
        // rows 0 to 4, which pushes 大坪停车场 to row 5.
        for (int i = 1; i <= 5; i++) {
            AppTools.getRetrofit().create(PublishService.class).publishSpace(params("publishId", "", "parkName", "新车位" + i,
                    "parkAddress", "重庆市渝中区", "spaceCode", "X-" + i, "timeRule", new PublishTimeRuleInfo())).execute();
        }
        PublishHistoryActivity history = start(PublishHistoryActivity.class);
        View list = history.findViewById(R.id.recyclerView);
        waitFor(() -> row(history, "新车位5") != null);
        assertEquals("待审核", text(row(history, "新车位5"), R.id.status));
        // Scrolls to row 5 so that it is laid out before find looks for it.
        scroll(list, 5);
        waitFor(() -> row(history, "大坪停车场") != null);
        assertEquals("待租用", text(row(history, "大坪停车场"), R.id.status));
        assertEquals("2025-03-12 18:00:00", text(row(history, "大坪停车场"), R.id.time));
        assertEquals("06:00-23:30 每天", text(row(history, "大坪停车场"), R.id.total_time));
        scroll(list, 7);
        waitFor(() -> row(history, "沙坪坝停车场") != null);
        // A date-range rule's total time starts with its day count, here 2124天.
        assertTrue(text(row(history, "沙坪坝停车场"), R.id.total_time).startsWith("2124天"));
        scroll(list, 9);
        // Row 10 is the first row of the second page of 10. Scrolling again on every check moves
        // the list onto it once that page has arrived, so A-012 can be found.
        waitFor(() -> {
            scroll(list, 10);
            return row(history, "A-012") != null;
        });

        scroll(list, 5);
        waitFor(() -> row(history, "大坪停车场") != null);
        row(history, "大坪停车场").performClick();
        // A reviewed row starts PublishUsedHistoryActivity with publishId "6", dataIndex 5 (its
        // row position) and status 1, while the row itself reads 待租用.
        Intent used = shadowOf(history).getNextStartedActivity();
        assertEquals(PublishUsedHistoryActivity.class.getName(), used.getComponent().getClassName());
        assertEquals("6", used.getStringExtra("publishId"));
        assertEquals(5, used.getIntExtra("dataIndex", -1));
        assertEquals(1, used.getIntExtra("status", -1));
        scroll(list, 0);
        waitFor(() -> row(history, "新车位5") != null);
        // A pending row opens the publish form instead.
        row(history, "新车位5").performClick();
        next(history, PublishActivity.class);
    }

    /** Summary and orders of a space; 停止分享 => the history row shows 分享结束. */
    @Test
    public void usageShowsOrdersAndStopEndsTheShare() throws Exception {
        // The driver books publishId 6, which is 大坪停车场. The order is aged by 90 and then paid with
        // payType 1, which gives the single ￥8 order that the owner's usage screen shows.
        login(DRIVER);
        BookService book = AppTools.getRetrofit().create(BookService.class);
        String first = book.bookSpace(params("publishId", "6", "plateNumber", "渝A12345")).execute().body().data.getId();
        server.ageOrder(first, 90);
        AppTools.getRetrofit().create(PayService.class).parkOrderPay(params("orderId", first, "payType", 1)).execute();
        login(OWNER);

        PublishHistoryActivity history = start(PublishHistoryActivity.class);
        waitFor(() -> row(history, "大坪停车场") != null);
        click(history, "大坪停车场");
        PublishUsedHistoryActivity usage = next(history, PublishUsedHistoryActivity.class);
        waitFor(() -> find(usage.findViewById(R.id.recyclerView), "渝A12345") != null);
        assertEquals("1", text(usage, R.id.times));
        // The summary total uses two decimals and the order row one decimal for the same 8.
        assertEquals("￥8.00", text(usage, R.id.total_money));
        assertEquals("￥8.0", text(find(usage.findViewById(R.id.recyclerView), "渝A12345"), R.id.cost));

        click(usage, "停止分享");
        waitFor(() -> popup() != null && popupText(R.id.result).equals("停止成功"));
        // Once the share is stopped, the 停止分享 button is gone from the view tree.
        assertNull(find(usage.getWindow().getDecorView(), "停止分享"));
        // Back closes the usage screen, and giveResult hands its result to the history screen,
        // which then shows 分享结束 on the row.
        usage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        giveResult(history, usage);
        waitFor(() -> "分享结束".equals(text(row(history, "大坪停车场"), R.id.status)));
    }
}
