/*
 * Drives the park search list and the park detail screen through their views. A typed or passed-in
 * destination fills ParkListActivity, and tapRow routes a tap to the row for a park. The started
 * intents then show where each park leads. The second test goes on to BookConfirmActivity and its
 * charge rule WebActivity, checking the extras handed along (parkInfo, spaceInfo) and the URL
 * built from ParkShareApplication.SERVER_UTL. Both tests wait for the header count before touching
 * rows, since the rows exist only once the search answer has arrived.
 */
package com.dordabex.parkshare;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dordabex.parkshare.base.ParkShareApplication;
import com.dordabex.parkshare.model.ParkInfo;
import com.dordabex.parkshare.model.SpaceInfo;
import com.dordabex.parkshare.ui.WebActivity;
import com.dordabex.parkshare.ui.book.BookConfirmActivity;
import com.dordabex.parkshare.ui.book.ParkDetailActivity;
import com.dordabex.parkshare.ui.book.ParkListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParkSearchTest extends AppTestCase {

    /**
     * Clicks the laid-out row whose park_name text equals parkName, passing the adapter position
     * from getPositionForView so the click reaches the right item. Rows without a park_name view,
     * such as the header, are skipped. Only rows currently present as children are searched, so a
     * park scrolled off screen fails with an AssertionError.
     */
    private void tapRow(ParkListActivity activity, String parkName) {
        ListView list = (ListView) activity.findViewById(R.id.park_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.park_name) != null && parkName.equals(text(row, R.id.park_name))) {
                list.performItemClick(row, list.getPositionForView(row), 0);
                return;
            }
        }
        throw new AssertionError("no row " + parkName);
    }

    /** A destination lists the parks near it (the text typed on while a search runs is searched after it); the header row does nothing; a park with spaces opens its detail, a full one navigation. */
    @Test
    public void destinationListsNearbyParks() throws Exception {
        ParkListActivity list = start(ParkListActivity.class);
        ((EditText) list.findViewById(R.id.search_text)).setText("解放碑");
        ((EditText) list.findViewById(R.id.search_text)).setText("杨家坪");
        waitFor(() -> text(list, R.id.headerInfo).equals("总共找到2条停车场信息"));
        settle();
        ListView rows = (ListView) list.findViewById(R.id.park_list);
        // Child 0 is the header row; touching it must start nothing.
        touch(rows, rows.getChildAt(0));
        assertNull(shadowOf(list).getNextStartedActivity());

        tapRow(list, "大坪停车场");
        // Each tapRow is followed by popping the next started intent, so the two taps are checked
        // one at a time.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ParkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", ((ParkInfo) detail.getSerializableExtra("parkInfo")).getParkId());

        tapRow(list, "杨家坪停车场");
        Intent navigation = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertTrue(navigation.getData().toString().startsWith("geo:29.509,106.513?"));
    }

    /** The park's bookable spaces; a tap opens BookConfirm, whose charge rule link loads the space's page. */
    @Test
    public void parkDetailListsSpacesAndBooksOne() throws Exception {
        login(DRIVER);
        Intent voice = new Intent();
        voice.putExtra("address", "解放碑");
        // The address extra takes the place of a spoken destination, so the list searches without
        // any typing.
        ParkListActivity list = start(ParkListActivity.class, voice);
        waitFor(() -> text(list, R.id.headerInfo).startsWith("总共找到"));
        settle();
        tapRow(list, "解放碑停车场");
        ParkDetailActivity detail = next(list, ParkDetailActivity.class);
        waitFor(() -> find(detail.getWindow().getDecorView(), "平台车位A-015(B1)") != null);
        View row = find(detail.getWindow().getDecorView(), "平台车位A-012(B1)");
        assertEquals("22:00", text(row, R.id.space_end_date));
        assertEquals("6元/小时", text(row, R.id.space_price));

        click(detail, "平台车位A-015(B1)");
        BookConfirmActivity confirm = next(detail, BookConfirmActivity.class);
        // publishId 2 belongs to the clicked A-015, not to the A-012 row checked above, so the
        // extra shows which row was tapped.
        assertEquals("2", ((SpaceInfo) confirm.getIntent().getSerializableExtra("spaceInfo")).getPublishId());
        shadowOf(confirm).getNextStartedActivity(); // the plate editor, with no saved plate
        click(confirm, "查看计费规则");
        WebActivity web = next(confirm, WebActivity.class);
        assertTrue(text(web, R.id.headerTextView).endsWith("计费规则"));
        // The charge rule URL is the server root plus the path with the space's publishId, here 2.
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(ParkShareApplication.SERVER_UTL + "/share/ShareAPI/chargeRule.do?publishId=2", url);
    }
}
