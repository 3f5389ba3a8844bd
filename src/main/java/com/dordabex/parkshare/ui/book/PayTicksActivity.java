/*
 * Displays a read-only receipt for a booking order. It fills the park, space, plate, time and cost
 * fields from the BookOrderInfo that openWithBookId passes under the "orderInfo" extra.
 */
package com.dordabex.parkshare.ui.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ParkShareApplication;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.model.BookOrderInfo;

public class PayTicksActivity extends AppBaseActivity {


    public static void openWithBookId(Activity activity, BookOrderInfo orderInfo) {
        Intent intent = new Intent(activity, PayTicksActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfo", orderInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    BookOrderInfo orderInfo;

    @Override
    public int bindLayout() {
        return R.layout.activity_pay_ticks;
    }

    @Override
    public void initView(View view) {
        // Started without that extra, orderInfo is null and the first field read throws.
        orderInfo = (BookOrderInfo) getIntent().getSerializableExtra("orderInfo");
        setViewText(R.id.park_name, orderInfo.getParkName());
        setViewText(R.id.space_no, "车位号:" + orderInfo.spaceCodeAndFloorName());
        setViewText(R.id.address, orderInfo.getParkAddress());
        // The park image path is made absolute before loading, with park_default_photo given as
        // the fallback drawable.
        setImageUrl(R.id.park_photo, ParkShareApplication.convertAbsUrl(orderInfo.getParkImg()), R.drawable.park_default_photo);
        setViewText(R.id.platNumber, orderInfo.getPlateNumber());
        setViewText(R.id.start_time, orderInfo.getTimeKeepingTime());
        setViewText(R.id.end_time, orderInfo.getEndTime());
        setViewText(R.id.total_time, orderInfo.getTotalTimeStr());
        setViewText(R.id.total_cost, "￥" + orderInfo.getTotalCash());
        // The payment time field reuses getEndTime, the same value shown in end_time.
        setViewText(R.id.pay_time, orderInfo.getEndTime());
    }
}
