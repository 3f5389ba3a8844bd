/*
 * Runs an iFlytek recognizer dialog for Chinese dictation and passes the text it recognises to a
 * callback. Each call to speak creates a new dialog and listener, and returns at once after
 * showing the dialog. Partial results are parsed with fastjson into Sentence objects, and their
 * word strings are gathered into one text. The callback fires only when the parsed sentence
 * reports isLs().
 */
package com.dordabex.parkshare.base.ui;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dordabex.library.android.base.common.Logger;
import com.dordabex.parkshare.bean.Cw;
import com.dordabex.parkshare.bean.Sentence;
import com.dordabex.parkshare.bean.Ws;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.List;

public class SpeakRecognizerDialog {
    RecognizerDialog mDialog;
    OnReceiveStr onReceiveStr;

    public void speak(Context context, OnReceiveStr onReceiveStr) {
        this.onReceiveStr = onReceiveStr;
        // The init code is only logged; speaking goes ahead whatever the code reports.
        mDialog = new RecognizerDialog(context, new InitListener() {
            @Override
            public void onInit(int code) {
                Logger.d("portal", "SpeechRecognizer init() code = " + code);

            }
        });
        /**
         * 设置参数
         */
        //Type
        mDialog.setParameter("domain", "iat");
        //Language
        mDialog.setParameter("language", "zh_cn");

        mDialog.setListener(new RecognizerDialogListener() {
            // These buffers belong to this listener instance. They build up across every onResult
            // of one session, and each speak call starts again from empty.
            List<String> chineseWordList = new ArrayList<>();
            String resultText = "";
            String segmentResult = "分词结果：";

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                Sentence sentence = JSON.parseObject(recognizerResult.getResultString(), Sentence.class);
                List<Ws> wsList = sentence.getWs();
                for (Ws w : wsList) {
                    List<Cw> cwList = w.getCw();
                    for (Cw c : cwList) {
                        String chineseWord = c.getW();
                        chineseWordList.add(chineseWord);
                        resultText += chineseWord;
                        segmentResult += chineseWord + ",";
                    }
                }
                // The full-width full stop is removed from the whole built-up text. The callback
                // then gets the joined words of all partial results, but only when isLs() is true;
                // earlier partial results produce no callback.
                resultText = resultText.replace("。", "");
                if (sentence.isLs()) {
                    onReceiveStr.onReceived(resultText);
                }

            }

            @Override
            public void onError(SpeechError speechError) {

            }
        });

        //开始识别
        mDialog.show();
    }


    public interface OnReceiveStr {
        void onReceived(String text);
    }
}
