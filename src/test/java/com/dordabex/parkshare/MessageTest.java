/*
 * Creates two messages by booking and then cancelling an order through BookService, then checks
 * MessageListActivity. The rows show a type label, friendly time and read state, with the newest
 * on top. Tapping a row opens MessageDetailActivity and marks only that row read. openWithMessage
 * shows a message that is passed in whole.
 */
package com.dordabex.parkshare;

import android.os.Looper;
import android.view.View;

import com.dordabex.parkshare.base.AppTools;
import com.dordabex.parkshare.model.BookOrderInfo;
import com.dordabex.parkshare.model.MessageInfo;
import com.dordabex.parkshare.service.BookService;
import com.dordabex.parkshare.service.MessageService;
import com.dordabex.parkshare.ui.person.MessageDetailActivity;
import com.dordabex.parkshare.ui.person.MessageListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTestCase {

    /** Messages with type label, friendly time and 未读; a tap opens the detail by id and the row turns 已读; a message handed over whole is shown too. */
    @Test
    public void messagesOpenAndTurnRead() throws Exception {
        login(DRIVER);
        BookService books = AppTools.getRetrofit().create(BookService.class);
        BookOrderInfo order = books.bookSpace(params("publishId", "1", "plateNumber", "渝B54321")).execute().body().data;
        // The booking and the cancellation each leave one message for this user.
        books.cancelParkOrder(params("orderId", order.getId())).execute();

        MessageListActivity list = start(MessageListActivity.class);
        View decor = list.getWindow().getDecorView();
        // Messages load asynchronously, so the newest one's title is awaited before reading the
        // rows.
        waitFor(() -> find(decor, "订单已取消") != null);
        View booked = find(decor, "车位预订成功");
        assertEquals("车位预定", text(booked, R.id.message_type));
        View cancelled = find(decor, "订单已取消");
        // The cancellation is newer and sits above the booking: a smaller top.
        assertTrue(cancelled.getTop() < booked.getTop());
        assertEquals("车位取消", text(cancelled, R.id.message_type));
        // A message created moments ago reads 刚刚.
        assertEquals("刚刚", text(cancelled, R.id.time));
        assertEquals("未读", text(cancelled, R.id.status));

        cancelled.performClick();
        MessageDetailActivity detail = next(list, MessageDetailActivity.class);
        waitFor(() -> text(detail, R.id.message_title).equals("订单已取消"));
        assertTrue(text(detail, R.id.message_content).contains("预订已取消"));
        // Idling lets the list refresh after the detail marks the message read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已读", text(find(decor, "订单已取消"), R.id.status));
        // Only the opened message turns 已读; the other stays 未读.
        assertEquals("未读", text(find(decor, "车位预订成功"), R.id.status));

        // Page 1 fetched directly; with newest first, index 1 is the booking message.
        MessageInfo whole = AppTools.getRetrofit().create(MessageService.class).getMessageList(params("currentPage", 1, "pageSize", 10)).execute().body().data.get(1);
        MessageDetailActivity.openWithMessage(list, whole);
        MessageDetailActivity given = next(list, MessageDetailActivity.class);
        assertEquals("车位预订成功", text(given, R.id.message_title));
        // msg_txt_pl is visible for a message passed in whole.
        assertEquals(View.VISIBLE, given.findViewById(R.id.msg_txt_pl).getVisibility());
    }
}
