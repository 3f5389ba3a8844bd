/*
 * Shows the app's result pop-up from popup_publish_success, with a result heading, a message, an
 * optional note and a single dismiss button. Every overload ends in the five-argument showMessage.
 * Variants without a dismiss listener call the activity's close() once the pop-up is dismissed.
 * Success variants pass an empty result so the layout's own heading stays. Failure variants
 * without a result pass a fixed default heading.
 */
package com.dordabex.parkshare.base.ui;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordabex.library.android.base.ui.popup.CommonPopupWindow;
import com.dordabex.library.android.base.utils.StringUtils;
import com.dordabex.parkshare.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class PopUpTools {

    /**
     * The listener is attached before the pop-up is shown, so it runs on every dismissal, whether
     * from the button or from outside. An empty note hides the note view entirely, so it takes no
     * space.
     */
    public static void showMessage(final String result, final String message, final String note,  final AppBaseActivity activity, PopupWindow.OnDismissListener handler) {
        final CommonPopupWindow popupWindow = CommonPopupWindow.getDefaultBuilder(activity, R.layout.popup_publish_success).create();
        popupWindow.setOnDismissListener(handler);
        FancyButton button = popupWindow.getView().findViewById(R.id.IKnow);
        ((TextView)popupWindow.getView().findViewById(R.id.message)).setText(message);
        // An empty result leaves the layout's default result text in place, rather than clearing
        // it.
        if (StringUtils.isNotEmpty(result)){
            ((TextView)popupWindow.getView().findViewById(R.id.result)).setText(result);
        }
        if (StringUtils.isEmpty(note)){
            popupWindow.getView().findViewById(R.id.note).setVisibility(View.GONE);
        } else {
            ((TextView)popupWindow.getView().findViewById(R.id.note)).setText(note);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showCenter(activity.getRootView());
    }

    /**
     * The default listener calls activity.close() on dismissal. In AppBaseActivity close() is
     * empty, so nothing happens unless the screen overrides it.
     */
    public static void showMessage(final String result, final String message, final String note,  final AppBaseActivity activity) {
        PopupWindow.OnDismissListener listener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.close();
            }
        };
        showMessage(result, message, note, activity, listener);
    }

    public static void showSuccess(String result, String message, AppBaseActivity activity) {
        showMessage(result, message, "", activity);
    }

    public static void showSuccess(String message, AppBaseActivity activity) {
        showMessage("", message, "", activity);
    }

    public static void showSuccess(String result, String message, AppBaseActivity activity, PopupWindow.OnDismissListener handler) {
        showMessage(result, message, "", activity, handler);
    }

    public static void showSuccess(String message, AppBaseActivity activity, PopupWindow.OnDismissListener handler) {
        showMessage("", message, "", activity, handler);
    }

    public static void showFailed(String result, String message, AppBaseActivity activity) {
        showMessage(result, message, "", activity);
    }

    public static void showFailed(String message, AppBaseActivity activity) {
        // With no result given, this fixed string becomes the heading instead of the layout's
        // default.
        showMessage("提交失败", message, "", activity);
    }

    public static void showFailed(String result, String message, AppBaseActivity activity, PopupWindow.OnDismissListener handler) {
        showMessage(result, message, "", activity, handler);
    }

    public static void showFailed(String message, AppBaseActivity activity, PopupWindow.OnDismissListener handler) {
        showMessage("提交失败", message, "", activity, handler);
    }
}
