/*
 * Shows the cost of a parking booking, lets the user pick one of three payment options and submits
 * the payment. openWithPayInfo passes a BookPayInfo as the "bookPayInfo" extra and starts this
 * screen for a result. initView reads that object back, fills the summary and wires the three
 * radio buttons, which setChecked keeps mutually exclusive. pay sends the order and the chosen
 * option to PayService. On success it opens PaySuccessActivity, broadcasts
 * MainActivity.ORDER_UPDATE and calls close, which returns ResponseCode to the caller.
 */
package com.dordabex.parkshare.ui.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.parkshare.MainActivity;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.model.BookPayInfo;
import com.dordabex.parkshare.service.PayService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class PayDetailActivity extends AppBaseActivity {

    /**
     * Request and result codes for this screen's startActivityForResult round trip; close always
     * sets ResponseCode.
     */
    public static int RequestCode = 6001;
    public static int ResponseCode = 6002;

    public static void openWithPayInfo(Activity activity, BookPayInfo bean) {
        Intent intent = new Intent(activity, PayDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookPayInfo", bean);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, RequestCode);
    }


    BookPayInfo bookPayInfo;

    @Override
    public int bindLayout() {
        return R.layout.activity_pay_detail;
    }

    /**
     * Radio buttons in option order; a button's position in this list is the payment option index
     * that setChecked and getSelectedType use.
     */
    List<RadioButton> radioGroup = new ArrayList<>();

    @Override
    public void initView(View view) {
        // The extra must be present, because every following line dereferences bookPayInfo;
        // started without "bookPayInfo", this field is null and the next line throws.
        bookPayInfo = (BookPayInfo) getIntent().getSerializableExtra("bookPayInfo");
        setViewText(R.id.total_time, bookPayInfo.getTotalTimeStr());
        setViewText(R.id.cost, "￥" + bookPayInfo.getTotalCash());
        setViewText(R.id.park_name, bookPayInfo.getParkName());
        setViewText(R.id.btn_pay, "确认支付 ￥" + bookPayInfo.getTotalCash());
        setViewText(R.id.text_balance, "￥" + bookPayInfo.getBalance());
        radioGroup.add((RadioButton) findViewById(R.id.radio0));
        radioGroup.add((RadioButton) findViewById(R.id.radio1));
        radioGroup.add((RadioButton) findViewById(R.id.radio2));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each radio button's tag holds its index as text, so tag "2" selects the third
                // option; a non-numeric tag throws NumberFormatException.
                int index = Integer.parseInt(v.getTag().toString());
                setChecked(index);
            }
        };
        for (RadioButton radioButton : radioGroup) {
            radioButton.setOnClickListener(clickListener);
        }

        // When the balance cannot cover the cost, the second option is preselected and the balance
        // is struck through in red with a shortfall note. The first option and its parent row also
        // stop accepting clicks, so the balance option cannot be picked by tapping.
        if (bookPayInfo.getBalance() < bookPayInfo.getTotalCash()) {
            setChecked(1);
            setViewText(R.id.text_balance, "￥" + bookPayInfo.getBalance() + " (不足)");
            ((TextView) findViewById(R.id.text_balance)).getPaint().setStrikeThruText(true);
            ((TextView) findViewById(R.id.text_balance)).setTextColor(getResources().getColor(R.color.red));
            radioGroup.get(0).setClickable(false);
            ((View)radioGroup.get(0).getParent()).setClickable(false);

        }
    }

    /**
     * Does the same tag-to-index selection as the radio listener, for a view that has this method
     * as its click handler.
     */
    public void typeSelected(View v) {
        int index = Integer.parseInt(v.getTag().toString());
        setChecked(index);
    }

    /**
     * Checks only the button at position type and unchecks the rest; a type outside 0..2 leaves
     * all three unchecked.
     */
    public void setChecked(int type) {
        int i = 0;
        for (RadioButton radioButton : radioGroup) {
            if (i == type) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            i++;
        }
    }

    /**
     * Returns the first checked position, or 0 when none is checked, so pay then sends payType 1.
     */
    private int getSelectedType() {
        int i = 0;
        for (RadioButton radioButton : radioGroup) {
            if (radioButton.isChecked()) {
                return i;
            }
            i++;
        }
        return 0;
    }


    public void pay(View view) {
        showLoading("支付中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("orderId", bookPayInfo.getOrderId());
        // The sent payType is one-based: option index 0 goes out as 1, and index 2 as 3.
        params.put("payType", getSelectedType() + 1);
        params.put("totalCash", bookPayInfo.getTotalCash());
        params.put("totalTime", bookPayInfo.getTotalTime());
        params.put("endDate", bookPayInfo.getEndDate());
        params.put("timeOutTime", bookPayInfo.getTimeOutTime());
        PayService apiService = getRetrofit().create(PayService.class);
        apiService.parkOrderPay(params).enqueue(new AsaCallback<BaseCallModel<HashMap<String, String>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<HashMap<String, String>>> response) {
                // On success the result screen opens, receivers of ORDER_UPDATE are told the order
                // changed, and this screen closes with ResponseCode.
                PaySuccessActivity.openWithPayInfo(PayDetailActivity.this, bookPayInfo);
                Intent intent = new Intent(MainActivity.ORDER_UPDATE);
                PayDetailActivity.this.sendBroadcast(intent);
                close();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes with ResponseCode when the result screen reports back with its own request and
        // result codes.
        if (requestCode == PaySuccessActivity.RequestCode && resultCode == PaySuccessActivity.ResponseCode) {
            close();
        }
    }

    @Override
    public void close() {
        Intent intent = new Intent();
        setResult(ResponseCode, intent);
        finish();
    }
}
