/*
 * Tests of the publish form. A new user fills it in, with an address picked on
 * SelectAddressActivity and a photo from the image picker. The address search on its own covers
 * empty results and search errors. An approved space loads locked and only its time rule can
 * change. Screens hand data back through their result intents, which giveResult delivers to the
 * form. Popups are compared as one "result|message" string.
 */
package com.dordabex.parkshare.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dordabex.parkshare.AppTestCase;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.model.ParkInfo;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishTest extends AppTestCase {

    /**
     * Gives "" when there is no popup or it is hidden, so waitFor can compare one string without a
     * null check.
     */
    private String shown() {
        return popup() == null || !popup().isShowing() ? "" : popupText(R.id.result) + "|" + popupText(R.id.message);
    }

    private void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** A new user fills the form, picks the address and a photo; 发布 sends it to review. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newSpaceWithAddressAndPhotoGoesToReview() throws Exception {
        // Writes an 8×8 PNG into the public Pictures directory so the image picker has one image
        // to list. The test runs in native graphics mode so the bitmap is really encoded.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "space.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        login(DRIVER);
        PublishActivity publish = start(PublishActivity.class);
        settle();
        // A user with no space starts with an empty name and a start time of 08:00.
        assertEquals("", text(publish, R.id.park_name));
        assertEquals("08:00", text(publish, R.id.time_start));
        // The checks run in the order name, address, space code. Each click shows only the first
        // missing field's toast.
        click(publish, "发布");
        assertEquals("停车场名称不能为空!", toast());
        type(publish, R.id.park_name, "我的车位");
        click(publish, "发布");
        assertEquals("停车场地址不能为空!", toast());

        click(publish, "停车场地址");
        SelectAddressActivity select = next(publish, SelectAddressActivity.class);
        ListView list = select.findViewById(R.id.park_list);
        // Typing starts the search. More than one item is needed because item 0 is a header row,
        // so item 1 is the first real result.
        type(select, R.id.search_text, "洪崖洞");
        waitFor(() -> list.getAdapter().getCount() > 1);
        shadowOf(list).performItemClick(1);
        ParkInfo chosen = (ParkInfo) list.getAdapter().getItem(1);
        // The result intent carries the picked ParkInfo. Its coordinates are doubles, so they are
        // compared within 1e-6.
        ParkInfo returned = (ParkInfo) shadowOf(select).getResultIntent().getSerializableExtra("parkInfo");
        assertEquals(chosen.getLongitude(), returned.getLongitude(), 1e-6);
        assertEquals(chosen.getLatitude(), returned.getLatitude(), 1e-6);
        giveResult(publish, select);
        assertEquals(chosen.getParkName(), text(publish, R.id.park_name));
        assertEquals(chosen.getParkAddress(), text(publish, R.id.park_address));
        click(publish, "发布");
        assertEquals("车位号不能为空!", toast());
        type(publish, R.id.spaceCode, "A-100");

        click(publish, "选择照片");
        ImageGridActivity picker = next(publish, ImageGridActivity.class);
        // The picker's image list is reached by position: the second child of the first child of
        // the content view. A layout change in the picker breaks this path.
        ListView images = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        shadowOf(images).performItemClick(0);
        giveResult(publish, picker);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.park_space_image).getVisibility());

        click(publish, "发布");
        waitFor(() -> shown().equals("信息审核中|审核结果会以手机短信方式通知"));

        // Reopening loads the pending space from the server. Its name stays editable, unlike the
        // approved space in the last test.
        PublishActivity again = start(PublishActivity.class);
        waitFor(() -> text(again, R.id.spaceCode).equals("A-100"));
        assertEquals(chosen.getParkName(), text(again, R.id.park_name));
        assertTrue(again.findViewById(R.id.park_name).isEnabled());
        assertEquals(View.VISIBLE, again.findViewById(R.id.park_space_image).getVisibility());
    }

    /** The header row does nothing; a place with no 停车场 nearby, or a failed search => toast 未找到结果 and the list emptied. */
    @Test
    public void addressSearchFindingNothingEmptiesTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAddressActivity.class).putExtra("address", "");
        SelectAddressActivity select = start(SelectAddressActivity.class, intent);
        ListView list = select.findViewById(R.id.park_list);
        type(select, R.id.search_text, "大坪时代天街");
        waitFor(() -> list.getAdapter().getCount() > 1);
        // Touching the header row leaves the screen open.
        touch(list, list.getChildAt(0));
        assertFalse(select.isFinishing());
        type(select, R.id.search_text, "江北国际机场");
        waitFor(() -> "未找到结果".equals(toast()));
        // Only the header row is left, and the no-data view is shown.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, select.findViewById(R.id.no_data_view).getVisibility());

        type(select, R.id.search_text, "大坪时代天街");
        waitFor(() -> list.getAdapter().getCount() > 1);
        // This property makes the search fail with a network error. It is cleared in finally so
        // later searches work.
        System.setProperty("baidu.search.error", "NETWORK_ERROR");
        try {
            type(select, R.id.search_text, "洪崖洞");
            waitFor(() -> list.getAdapter().getCount() == 1);
            // Two toasts in all: 未找到结果 from the earlier empty search and one from the failed
            // search. The successful searches show none.
            assertEquals(2, ShadowToast.shownToastCount());
        } finally {
            System.clearProperty("baidu.search.error");
        }
    }

    /** The owner's approved space loads locked; 发布 sends only the changed time rule. */
    @Test
    public void approvedSpaceSendsOnlyTheTimeRule() throws Exception {
        // The owner's approved space D-021 loads with its name field disabled.
        login(OWNER);
        PublishActivity publish = start(PublishActivity.class);
        waitFor(() -> text(publish, R.id.spaceCode).equals("D-021"));
        assertEquals("大坪停车场", text(publish, R.id.park_name));
        assertEquals("每天", text(publish, R.id.time_cycle));
        assertEquals("06:00", text(publish, R.id.time_start));
        assertFalse(publish.findViewById(R.id.park_name).isEnabled());

        click(publish, "出租时间");
        SelectTimeActivity time = next(publish, SelectTimeActivity.class);
        // The rule starts as every day, so unticking 日 leaves Monday to Saturday, written with a
        // leading space.
        click(time, "日");
        click(time, "确定");
        giveResult(publish, time);
        assertEquals(" 一, 二, 三, 四, 五, 六", text(publish, R.id.time_cycle));
        click(publish, "发布");
        // An approved space gets 提交成功|发布成功了 rather than the review popup.
        waitFor(() -> shown().equals("提交成功|发布成功了"));

        PublishActivity again = start(PublishActivity.class);
        // The saved rule comes back on reopening, and the space code is unchanged.
        waitFor(() -> text(again, R.id.time_cycle).equals(" 一, 二, 三, 四, 五, 六"));
        assertEquals("D-021", text(again, R.id.spaceCode));
    }
}
