/*
 * Covers booking a space from a park's detail screen, and the plate editor that the confirm screen
 * relies on. The first test runs detail → confirm → result popup → ticket. It checks the
 * ORDER_UPDATE broadcast, and that results passed back with giveResult close both earlier screens.
 * The second test opens the confirm screen with no saved plate, so the screen starts the editor by
 * itself. It then checks the server's refusal, upper-casing, the result code, saving to
 * preferences and picking from the saved list.
 */
package com.dordabex.parkshare;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dordabex.parkshare.base.util.SharedPreferencesUtils;
import com.dordabex.parkshare.model.BookOrderInfo;
import com.dordabex.parkshare.model.ParkInfo;
import com.dordabex.parkshare.ui.book.BookConfirmActivity;
import com.dordabex.parkshare.ui.book.BookTicksActivity;
import com.dordabex.parkshare.ui.book.CarNoEditorActivity;
import com.dordabex.parkshare.ui.book.ParkDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends OrderTestCase {

    /** A space tapped in the park's detail is booked with the saved plate; the ticket opens and the screens close. */
    @Test
    public void bookingWithTheSavedPlateOpensTheTicket() throws Exception {
        login(DRIVER);
        // savedCar stores the plate on the server and in the preferences cache; the confirm screen
        // shows it in car_no.
        savedCar("渝A12345");
        ParkDetailActivity detail = start(ParkDetailActivity.class, extras("parkInfo", park(0)));
        // The detail screen loads its spaces asynchronously, so the row's text must appear before
        // it can be clicked.
        waitFor(() -> find(detail.getWindow().getDecorView(), "平台车位A-012(B1)") != null);
        click(detail, "平台车位A-012(B1)");
        BookConfirmActivity confirm = next(detail, BookConfirmActivity.class);
        assertEquals("渝A12345", text(confirm, R.id.car_no));
        ListView warm = confirm.findViewById(R.id.listView_warm);
        // The notes adapter is set only after a load; getView with a null convertView inflates
        // each row afresh.
        waitFor(() -> warm.getAdapter() != null);
        assertEquals("1、预订成功后15分钟内可免费取消，超时后订单不能取消", text(warm.getAdapter().getView(0, null, warm), R.id.warm_text));
        assertEquals("2、车位价格6元/小时，不足1小时按1小时计费，从预订时起计时", text(warm.getAdapter().getView(1, null, warm), R.id.warm_text));

        click(confirm, "确定预约");
        // The booking result comes up in a popup, and its IKnow button leads on to the ticket
        // screen.
        waitFor(() -> popup() != null);
        assertEquals("预订成功", popupText(R.id.result));
        popup().getContentView().findViewById(R.id.IKnow).performClick();
        BookTicksActivity ticks = next(confirm, BookTicksActivity.class);
        assertEquals("渝A12345", text(ticks, R.id.platNumber));
        // The last ORDER_UPDATE broadcast carries the new order under "BookOrderInfo"; its id must
        // equal the server's current order.
        BookOrderInfo sent = (BookOrderInfo) broadcast(UPDATE).getSerializableExtra("BookOrderInfo");
        assertEquals(current().getId(), sent.getId());
        assertTrue(confirm.isFinishing());
        shadowOf(confirm).getNextStartedActivityForResult(); // the ticket, started last, holds no request
        // Handing confirm's result back to the detail screen makes the detail screen finish as
        // well.
        giveResult(detail, confirm);
        assertTrue(detail.isFinishing());
    }

    /** With no saved plate the editor opens; a booking without one gets the server's refusal as a toast,
     *  and closing the editor ends it; letters go upper case, ok returns 1006 and saves; a saved plate can be picked. */
    @Test
    public void plateEditorReturnsAndSavesThePlate() throws Exception {
        login(DRIVER);
        ParkInfo park = park(0);
        Intent booking = extras("parkInfo", park, "spaceInfo", spaces(park).get(0));
        // No plate has been saved, so the confirm screen starts the editor on its own; next()
        // picks that editor up.
        BookConfirmActivity closed = start(BookConfirmActivity.class, booking);
        CarNoEditorActivity first = next(closed, CarNoEditorActivity.class);
        // Booking without a plate reaches the server, and its refusal text comes back as a toast.
        click(closed, "确定预约");
        waitFor(() -> "请先添加车牌号".equals(toast()));
        first.finish();
        // Closing the editor with no plate and passing that back ends the confirm screen.
        giveResult(closed, first);
        assertTrue(closed.isFinishing());

        BookConfirmActivity confirm = start(BookConfirmActivity.class, booking);
        // The editor is built from the intent that the second confirm screen sent, so its result
        // goes back to that screen.
        CarNoEditorActivity editor = start(CarNoEditorActivity.class, shadowOf(confirm).getNextStartedActivity());
        EditText field = editor.findViewById(R.id.car_no);
        field.setText("渝b8888x");
        // Lower-case letters are turned to upper case as they are typed: "渝b8888x" becomes
        // "渝B8888X".
        assertEquals("渝B8888X", field.getText().toString());
        click(editor, "确定");
        assertEquals(CarNoEditorActivity.SELECTED_CAR, shadowOf(editor).getResultCode());
        giveResult(confirm, editor);
        assertEquals("渝B8888X", text(confirm, R.id.car_no));
        // The plate is saved to preferences asynchronously, so the cache is polled until it is
        // filled.
        waitFor(() -> SharedPreferencesUtils.getCarInfos() != null);
        assertEquals("渝B8888X", SharedPreferencesUtils.getCarInfos().get(0).getPlateNumber());

        click(confirm, "车牌号");
        CarNoEditorActivity again = next(confirm, CarNoEditorActivity.class);
        click(again, "确定");
        // This editor's 确定 is refused with a toast, and the screen stays open.
        assertEquals("请输入有效车牌", toast());
        assertFalse(again.isFinishing());
        ListView saved = again.findViewById(R.id.car_no_list);
        // The one saved entry is the plate confirmed above.
        assertEquals(1, saved.getAdapter().getCount());
        saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0);
        // Picking a saved row returns its plate in the "carNo" extra.
        assertEquals("渝B8888X", shadowOf(again).getResultIntent().getStringExtra("carNo"));
    }
}
