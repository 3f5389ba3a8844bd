/*
 * Tests the user settings screen. The profile is loaded from the server and edited through its
 * text fields, sex choice, date dialog and image picker. It is then saved and read back through
 * SharedPreferencesUtils. The first test needs native graphics because it encodes a real PNG for
 * the picker to find. first is a depth-first search over a view tree, used to reach the DatePicker
 * inside the dialog and the picker's ListView.
 */
package com.dordabex.parkshare;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.dordabex.parkshare.base.util.SharedPreferencesUtils;
import com.dordabex.parkshare.model.UserInfo;
import com.dordabex.parkshare.ui.person.UserSettingActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestCase {

    /** The user is loaded; name, email, sex, birthday and avatar are saved and cached; the birthday then locks. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileIsSavedAndCached() throws Exception {
        login(OWNER);
        // An 8x8 PNG in the public pictures folder gives the image picker one item to choose.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserSettingActivity screen = start(UserSettingActivity.class);
        waitFor(() -> text(screen, R.id.user_name).equals("王先生"));
        assertEquals("138****0001", text(screen, R.id.user_phone));
        assertEquals("男", text(screen, R.id.sex_text));

        ((EditText) screen.findViewById(R.id.user_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.user_email)).setText("z@a.cn");
        click(screen, "女");
        assertEquals("女", text(screen, R.id.sex_text));
        screen.findViewById(R.id.user_birth).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker picker = first(dialog.getWindow().getDecorView(), DatePicker.class);
        // DatePicker months count from 0, so 1990, 6, 5 is shown as 1990-07-05.
        picker.updateDate(1990, 6, 5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs the pending main-looper work before the birthday field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-07-05", text(screen, R.id.user_birth));

        click(screen, "头像");
        ImageGridActivity pick = next(screen, ImageGridActivity.class);
        // Clicking position 0 picks the written image; giveResult then hands the picker's result
        // back to the settings screen.
        first(pick.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        giveResult(screen, pick);

        click(screen, "保存");
        waitFor(screen::isFinishing);
        UserInfo cached = SharedPreferencesUtils.getUserInfo();
        assertEquals("张三", cached.getCusName());
        assertEquals("z@a.cn", cached.getCusEmail());
        // Choosing 女 is stored as sex 2, and the saved avatar path begins with upload/.
        assertEquals(2, cached.getSex());
        assertEquals("1990-07-05", cached.getBirthday());
        assertTrue(cached.getHeadImg().startsWith("upload/"));

        UserSettingActivity again = start(UserSettingActivity.class);
        waitFor(() -> text(again, R.id.user_name).equals("张三"));
        // Once a birthday is saved, the field is disabled on the next visit.
        assertFalse(again.findViewById(R.id.user_birth).isEnabled());
    }

    /** A new user without name or sex is refused by toasts before anything is sent. */
    @Test
    public void blankNameOrSexIsRefused() throws Exception {
        login("13900000009");
        UserSettingActivity screen = start(UserSettingActivity.class);
        // A new account shows only its masked phone. Save checks the name first, so the sex
        // message appears only after a name is typed.
        waitFor(() -> text(screen, R.id.user_phone).equals("139****0009"));
        click(screen, "保存");
        assertEquals("名称不能为空!", toast());
        ((EditText) screen.findViewById(R.id.user_name)).setText("新用户");
        click(screen, "保存");
        assertEquals("性别不能为空!", toast());
        assertFalse(screen.isFinishing());
    }

    /**
     * Returns root itself if it is of the type. Otherwise it returns the first match in a
     * depth-first walk in child order, or null when there is none. Views that are not ViewGroups
     * have no children to scan.
     */
    static <V extends View> V first(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
