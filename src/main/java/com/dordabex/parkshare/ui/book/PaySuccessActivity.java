/*
 * Shows a payment confirmation where the user rates the order on a five-step scale and submits the
 * rating. initView reads the BookPayInfo extra, fills the phrase list and collects the five
 * checkboxes in order. cbxClick turns a tap into a rating level and a phrase. submitPJ sends the
 * level, the free text and the order id to BookService and finishes on success.
 */
package com.dordabex.parkshare.ui.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.model.BookPayInfo;
import com.dordabex.parkshare.service.BookService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class PaySuccessActivity extends AppBaseActivity {


    /**
     * Request and result codes that PayDetailActivity.onActivityResult compares against.
     */
    public static int RequestCode = 4001;
    public static int ResponseCode = 4002;


    public static void openWithPayInfo(Activity activity, BookPayInfo bean) {
        Intent intent = new Intent(activity, PaySuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookPayInfo", bean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    BookPayInfo bookPayInfo;

    @Override
    public int bindLayout() {
        return R.layout.activity_pay_success;
    }

    List<CheckBox> checkBoxList = new ArrayList<>();

    @Override
    public void initView(View view) {
        bookPayInfo = (BookPayInfo) getIntent().getSerializableExtra("bookPayInfo");
        initData();
        checkBoxList.add((CheckBox) findViewById(R.id.cbx0));
        checkBoxList.add((CheckBox) findViewById(R.id.cbx1));
        checkBoxList.add((CheckBox) findViewById(R.id.cbx2));
        checkBoxList.add((CheckBox) findViewById(R.id.cbx3));
        checkBoxList.add((CheckBox) findViewById(R.id.cbx4));
    }

    /**
     * One phrase per rating level, indexed like checkBoxList, so words.get(i) describes a rating
     * of i + 1.
     */
    public List<String> words = new ArrayList<>();

    public void initData() {
        words.add("非常糟糕，想吐槽的一次体验");
        words.add("不满意，做的不够好");
        words.add("一般啦，很普通的一次体验");
        words.add("满意，很不错的一次体验");
        words.add("非常满意，非常棒的一次体验");
    }


    public void submitPJ(View view) {
        showLoading("提交中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("orderId", bookPayInfo.getOrderId());
        // level is sent as a string; if the user never taps a box, it keeps its default of 4.
        params.put("levelKey", level + "");
        params.put("evaluateContent", getViewText(R.id.other_words));
        BookService apiService = getRetrofit().create(BookService.class);
        apiService.saveEvaluate(params).enqueue(new AsaCallback<BaseCallModel<String>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<String>> response) {
                finish();
            }
        });
    }


    /**
     * Rating from 1 to 5; it starts at 4 before any tap.
     */
    int level = 4;

    public void cbxClick(View view) {

        // The tag holds the box's zero-based position. For example, tag "2" checks boxes 0 to 2,
        // unchecks boxes 3 and 4, sets level to 3 and shows words.get(2). A tag above 4 makes
        // words.get throw.
        int index = Integer.parseInt(view.getTag().toString());
        for (int i = 0; i < checkBoxList.size(); i++) {
            if (i <= index) {
                level = index + 1;
                checkBoxList.get(i).setChecked(true);
            } else {
                checkBoxList.get(i).setChecked(false);
            }
        }
        setViewText(R.id.words, words.get(index));
    }
}
