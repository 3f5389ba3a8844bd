// Stand-in for the iFlytek speech SDK's RecognizerDialog: no microphone or speech service here. An
// AlertDialog where the user types what they would say; its positive button hands the listener the
// words as results {"ls":false,"ws":[{"cw":[{"w":word}]},...]} then {"ls":true,...,"w":"。"}; empty
// text gives onError.
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.HashMap;
import java.util.Map;

/**
 * No speech engine runs here. Init always reports 0 on the next main-loop turn. The positive
 * button hands over all the typed words at once, split on whitespace, where the SDK streams
 * results as speech arrives.
 */
public class RecognizerDialog extends AlertDialog {
    private final EditText editText;
    /**
     * These values are stored but never read, so parameters set here change nothing.
     */
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        setTitle("请说话");
        editText = new EditText(context);
        editText.setHint("输入要说的话");
        setView(editText);
        setButton(BUTTON_POSITIVE, "说完了", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deliver(editText.getText().toString().trim());
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    private void deliver(String text) {
        if (listener == null) return;
        if (text.isEmpty()) {
            listener.onError(new SpeechError("没有输入文字"));
            return;
        }
        JSONArray ws = new JSONArray();
        for (String word : text.split("\\s+")) ws.add(result(word));
        JSONObject first = new JSONObject();
        first.put("ls", false);
        first.put("ws", ws);
        listener.onResult(new RecognizerResult(first.toJSONString()), false);
        JSONObject last = new JSONObject();
        last.put("ls", true);
        JSONArray end = new JSONArray();
        end.add(result("。"));
        last.put("ws", end);
        listener.onResult(new RecognizerResult(last.toJSONString()), true);
    }

    private static JSONObject result(String word) {
        JSONObject cw = new JSONObject();
        cw.put("w", word);
        JSONArray cws = new JSONArray();
        cws.add(cw);
        JSONObject w = new JSONObject();
        w.put("cw", cws);
        return w;
    }
}
