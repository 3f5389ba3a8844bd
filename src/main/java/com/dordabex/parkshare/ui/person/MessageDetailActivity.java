/*
 * Shows one message, which is either fetched by id or taken whole from the caller.
 * openWithMessageId puts a "messageId" extra, and initView then loads the message through
 * MessageService. openWithMessage puts the MessageInfo itself. The text panel stays invisible
 * until the chosen branch has run. cancel later returns a result code that tells whether the shown
 * message was unread.
 */
package com.dordabex.parkshare.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.model.MessageInfo;
import com.dordabex.parkshare.service.MessageService;

import java.util.HashMap;

import retrofit2.Response;

public class MessageDetailActivity extends AppBaseActivity {
    /**
     * cancel returns ResponseCode_Read when the message had isRead 0, and ResponseCode otherwise,
     * including when no message was loaded.
     */
    public static int RequestCode = 45001;
    public static int ResponseCode = 45002;
    public static int ResponseCode_Read = 45003;

    public static void openWithMessage(Activity activity, MessageInfo messageInfo) {
        Intent intent = new Intent(activity, MessageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openWithMessageId(Activity activity, String messageId) {
        Intent intent = new Intent(activity, MessageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    MessageInfo messageInfo;

    @Override
    public int bindLayout() {
        return R.layout.activity_message_detail;
    }

    View msg_txt_pl;

    @Override
    public void initView(View view) {
        msg_txt_pl = findViewById(R.id.msg_txt_pl);
        // INVISIBLE hides the panel but keeps its space in the layout until content is bound.
        msg_txt_pl.setVisibility(View.INVISIBLE);
        // The id extra takes priority: if both extras are present, the message is fetched and the
        // passed object is ignored.
        if (getIntent().hasExtra("messageId")) {
            showLoading("打开中...");
            HashMap<String, Object> params = getDefaultParams();
            params.put("id", getIntent().getStringExtra("messageId"));
            MessageService apiService = getRetrofit().create(MessageService.class);
            apiService.getMessage(params).enqueue(new AsaCallback<BaseCallModel<MessageInfo>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<MessageInfo>> response) {
                    messageInfo = response.body().data;
                    if (messageInfo != null) {
                        // Only content type 1 fills the title, time and body; type 3 and any other
                        // type bind nothing, though the panel still becomes visible.
                        if (messageInfo.getContentType() == 1) {
                            setViewText(R.id.message_title, messageInfo.getMsgTitle());
                            setViewText(R.id.time, messageInfo.getSendTime());
                            setViewText(R.id.message_content, messageInfo.getMsgContent());
                        } else if (messageInfo.getContentType() == 3) {
                        }
                    }
                    // This runs for a null message in the response too, which leaves the panel
                    // visible but empty.
                    msg_txt_pl.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // The passed message is bound as a fetched one is, and used by the read check in
            // cancel().
            messageInfo = (MessageInfo) getIntent().getSerializableExtra("messageInfo");
            if (messageInfo != null && messageInfo.getContentType() == 1) {
                setViewText(R.id.message_title, messageInfo.getMsgTitle());
                setViewText(R.id.time, messageInfo.getSendTime());
                setViewText(R.id.message_content, messageInfo.getMsgContent());
            }
            msg_txt_pl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void cancel(View view) {
        Intent intent = new Intent();
        // isRead is the value as loaded or passed in, before this screen showed the message, so
        // opening an unread message returns ResponseCode_Read.
        if (messageInfo != null && messageInfo.getIsRead() == 0) {
            setResult(ResponseCode_Read, intent);
        } else {
            setResult(ResponseCode, intent);
        }
        finish();
    }
}
