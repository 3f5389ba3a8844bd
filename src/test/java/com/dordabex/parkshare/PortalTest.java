/*
 * Checks the map portal of MainActivity. Parks come back as Baidu map markers with an info window,
 * and camera moves reload them. Tapping a window, the notice bar, the empty-area mask or the
 * search box starts the matching screen. started pops the next started intent and checks its
 * class, so each call uses up one start, in order. A booking made straight through BookService
 * before the activity starts gives the portal a current order to show. The voice test feeds text
 * into the iFlytek recognizer dialog and reads it back in the park list.
 */
package com.dordabex.parkshare;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dordabex.parkshare.base.AppTools;
import com.dordabex.parkshare.model.BookOrderInfo;
import com.dordabex.parkshare.model.ParkInfo;
import com.dordabex.parkshare.service.BookService;
import com.dordabex.parkshare.ui.book.BookTicksActivity;
import com.dordabex.parkshare.ui.book.ParkDetailActivity;
import com.dordabex.parkshare.ui.book.ParkListActivity;
import com.iflytek.cloud.ui.RecognizerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PortalTest extends AppTestCase {

    private Intent started(MainActivity main, Class<?> type) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Finds each marker whose bean extra names the park and clicks the map child tagged with that
     * same Marker object, compared by identity; that child is how the info window is reached. If
     * no marker matches, nothing is clicked.
     */
    private void tapMarker(MapView map, String parkName) {
        for (Marker m : map.getMap().getMarkers()) {
            if (parkName.equals(((ParkInfo) m.getExtraInfo().getSerializable("bean")).getParkName())) {
                for (int i = 0; i < map.getChildCount(); i++) {
                    if (map.getChildAt(i).getTag() == m) map.getChildAt(i).performClick();
                }
            }
        }
    }

    /** Parks as markers, window on the park with most spaces, taps, no-park mask, current order notice. */
    @Test
    public void mapShowsParksAndOpensTheirScreens() throws Exception {
        login(DRIVER);
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("publishId", "3");
        params.put("plateNumber", "渝A12345");
        AppTools.getRetrofit().create(BookService.class).bookSpace(params).execute();

        MainActivity main = start(MainActivity.class);
        MapView map = (MapView) main.findViewById(R.id.bmapView);
        // At the start only one park is in view, and its window shows two bookable spaces.
        waitFor(() -> find(map, "可预约:2") != null);
        assertEquals("解放碑停车场", text(main, R.id.location));
        assertEquals(1, map.getMap().getMarkers().size());

        waitFor(() -> main.findViewById(R.id.ll_notice).isShown());
        assertTrue(text(main, R.id.tv_notice).startsWith("渝A12345 预订时间："));
        main.findViewById(R.id.ll_notice).performClick();
        assertEquals("渝A12345", ((BookOrderInfo) started(main, BookTicksActivity.class)
                .getSerializableExtra("orderInfo")).getPlateNumber());

        // Zooming out to 12.5 around this point brings a second park into view, so the marker list
        // grows to two.
        map.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(29.525, 106.515), 12.5f));
        waitFor(() -> map.getMap().getMarkers().size() == 2 && find(map, "大坪停车场") != null);
        assertEquals("可预约:1", text(find(map, "大坪停车场"), R.id.park_space_count));
        tapMarker(map, "杨家坪停车场");
        View full = find(map, "杨家坪停车场");
        // A full park shows an empty count, and a click on its window starts nothing.
        assertEquals("", text(full, R.id.park_space_count));
        full.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        tapMarker(map, "大坪停车场");
        find(map, "大坪停车场").performClick();
        assertEquals("6", ((ParkInfo) started(main, ParkDetailActivity.class)
                .getSerializableExtra("parkInfo")).getParkId());

        // A point with no parks nearby at zoom 17 brings up the rl_mask overlay.
        map.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(29.70, 106.80), 17f));
        waitFor(() -> main.findViewById(R.id.rl_mask).isShown());
        click(main, "附近暂无可预约的停车场，点击搜索");
        started(main, ParkListActivity.class);
        click(main, "你要去哪儿？");
        // Opening the list from the search box carries no address extra, unlike the voice path.
        assertTrue(!started(main, ParkListActivity.class).hasExtra("address"));
    }

    /** Speaking on the portal opens the park list with the recognised text. */
    @Test
    public void voiceOpensParkListWithTheText() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, "语音");
        RecognizerDialog dialog = (RecognizerDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("解放碑 停车场");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ParkListActivity list = next(main, ParkListActivity.class);
        assertEquals("解放碑停车场", text(list, R.id.search_text));
    }
}
