/*
 * Shows an active parking order's ticket: park, space, plate, start and end times, and a running
 * count of minutes since timing began. While the order's allowEndTime is still ahead, a cancel
 * button shows in place of the pay button. A background loop refreshes the count every 30 seconds
 * and swaps the buttons once that time passes. toPay fetches the order's cost and opens pay
 * details, while toCancelUse cancels the order and broadcasts ORDER_UPDATE. A successful payment
 * result also closes this screen, and onDestroy stops the loop.
 */
package com.dordabex.parkshare.ui.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.ui.adapter.base.ItemViewHolder;
import com.dordabex.library.android.base.ui.adapter.listview.DefaultListViewAdapter;
import com.dordabex.library.android.base.utils.DateUtil;
import com.dordabex.parkshare.MainActivity;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ParkShareApplication;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.ui.PopUpTools;
import com.dordabex.parkshare.model.BookOrderInfo;
import com.dordabex.parkshare.model.BookPayInfo;
import com.dordabex.parkshare.service.BookService;
import com.dordabex.parkshare.service.PayService;
import com.dordabex.parkshare.ui.WebActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class BookTicksActivity extends AppBaseActivity {

    /**
     * The order passed in the intent; every request and the timer read from it.
     */
    BookOrderInfo orderInfo;

    TextView tick_message;
    ListView listView_warm;
    DefaultListViewAdapter<String> adapter;
    View btn_cancel;
    View btn_toPay;
    /**
     * Background loop started at the end of initView and stopped in onDestroy.
     */
    AsyncTask task;
    /**
     * Loop flag. Clearing it in stopTask ends the while loop after its current pass.
     */
    boolean running;

    /**
     * Set in initView and cleared by the background loop, so the loop reports the button swap only
     * once.
     */
    boolean cancel_visible=false;



    public static int RequestCode=5001;
    public static int ResponseCode=5002;
    /**
     * Called from booking confirmation and from order history with the full order, which travels
     * as a Serializable extra.
     */
    public static void openWithBookId(Activity activity, BookOrderInfo orderInfo){
        Intent intent=new Intent(activity,BookTicksActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("orderInfo",orderInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_book_ticks;
    }

    @Override
    public void initView(View view) {
        listView_warm= (ListView) findViewById(R.id.listView_warm);
        tick_message= (TextView) findViewById(R.id.tick_message);

        orderInfo= (BookOrderInfo) getIntent().getSerializableExtra("orderInfo");

        setViewText(R.id.park_name,orderInfo.getParkName());
        setViewText(R.id.space_no,"车位号: "+orderInfo.spaceCodeAndFloorName());
        setViewText(R.id.address,"地址: "+ orderInfo.getParkAddress());
        setImageUrl(R.id.park_photo, ParkShareApplication.convertAbsUrl(orderInfo.getParkImg()),R.drawable.park_default_photo);
        setViewText(R.id.platNumber,orderInfo.getPlateNumber());
        setViewText(R.id.start_time,orderInfo.getTimeKeepingTime());
        setViewText(R.id.end_time,orderInfo.getBookEndTime());

        // minutesLeft is the number of minutes from now until allowEndTime. When it is >= 0,
        // cancelling is still allowed. The button views are looked up only in this branch. The
        // background task touches them only while cancel_visible is true, so they are set whenever
        // they are used.
        Date allowEndDate= DateUtil.convert2Date(orderInfo.getAllowEndTime(), DateUtil.FORMART_DATE);
        Date now  = Calendar.getInstance().getTime();
        int minutesLeft=DateUtil.diffMinute(now, allowEndDate);
        if(minutesLeft>=0){
            btn_cancel=findViewById(R.id.btn_cancel);
            btn_toPay=findViewById(R.id.btn_toPay);
            btn_cancel.setVisibility(View.VISIBLE);
            btn_toPay.setVisibility(View.GONE);
            cancel_visible=true;
        }
        // Started after the buttons are set, so the loop's first pass already sees cancel_visible.
        startTask();
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        showLoading("加载中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("orderId",orderInfo.getId());
        BookService apiService = getRetrofit().create(BookService.class);
        // Reminders here are keyed by orderId and numbered the same way as on the confirmation
        // screen.
        apiService.getWarmReminderForOrderDetail(params).enqueue(new AsaCallback<BaseCallModel<List<String>>>(this) {
            @Override
            public void onSuc(final Response<BaseCallModel<List<String>>> response) {
                adapter=new DefaultListViewAdapter<String>(BookTicksActivity.this,R.layout.warm_list_item,response.body().data){
                    @Override
                    public void bindDataOnViewHolder(ItemViewHolder helper, String item, int position) {
                        helper.setText(R.id.warm_text,(position+1)+"、"+item);
                    }
                };
                listView_warm.setAdapter(adapter);
                adapter.fullListView(listView_warm);
            }
        });
    }

    private void startTask(){
        running=true;
        task=new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // Both dates are parsed once before the loop; each pass only reads the clock.
                Date allowEndDate= DateUtil.convert2Date(orderInfo.getAllowEndTime(), DateUtil.FORMART_DATE);
                Date startDate= DateUtil.convert2Date(orderInfo.getTimeKeepingTime(), DateUtil.FORMART_DATE);
                while (running){
                    try {

                        Date now  = Calendar.getInstance().getTime();
                        // Minutes elapsed since timing began, published on every pass; for
                        // example, 75 after an hour and a quarter.
                        int minutes=DateUtil.diffMinute(startDate, now);
                        publishProgress(minutes);
                        if(cancel_visible){
                            int minutesLeft=DateUtil.diffMinute(now, allowEndDate);
                            if(minutesLeft<=0){
                                // marker value: the free cancel period is over, switch to the pay button
                                publishProgress(-55555555);
                                cancel_visible=false;
                            }
                        }
                        // The 30-second sleep sets the refresh rate. cancel(true) interrupts it,
                        // the empty catch swallows that, and the loop then sees running as false
                        // and returns.
                        Thread.sleep(30*1000);
                    } catch (InterruptedException e) {

                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                super.onProgressUpdate(values);
                // Values arrive as raw Objects because the AsyncTask is untyped, so the Integer is
                // read back through its text.
                int value=Integer.parseInt(values[0].toString());
                if(value==0){
                    tick_message.setText("0分");
                }else if(value==-55555555){
                    btn_cancel.setVisibility(View.GONE);
                    btn_toPay.setVisibility(View.VISIBLE);
                }else{
                    // Minutes become seconds for the formatter, so 75 minutes is passed as 4500.
                    int seconds=value*60;
                    tick_message.setText(DateUtil.convertToStr(seconds));
                }
            }
        };
        task.execute();
    }

    private void stopTask(){
        if(task!=null){
            // running is cleared before cancel, so the interrupted loop exits instead of starting
            // another pass.
            running=false;
            task.cancel(true);
            task=null;
        }

    }

    public void go(View view){

        // Opens a map at the park's coordinates, labelled with its address.
        MapHelper.openMap(this,orderInfo.getLatitude(),orderInfo.getLongitude(),orderInfo.getParkAddress());

    }


    public void toPay(View view){
        showLoading("结算中...");
        HashMap<String, Object> params = getDefaultParams();
        // The server computes the cost for this order; the pay details screen is opened with that
        // result.
        params.put("orderId",orderInfo.getId());
        PayService apiService = getRetrofit().create(PayService.class);
        apiService.getOrderCost(params).enqueue(new AsaCallback<BaseCallModel<BookPayInfo>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<BookPayInfo>> response) {
                PayDetailActivity.openWithPayInfo(BookTicksActivity.this,response.body().data);
            }
        });

    }

    public void toCancelUse(View view){
        showLoading("取消中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("orderId",orderInfo.getId());
        BookService apiService = getRetrofit().create(BookService.class);
        apiService.cancelParkOrder(params).enqueue(new AsaCallback<BaseCallModel<String>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<String>> response) {
                // This broadcast carries no extras, unlike the one sent after booking; receivers
                // of ORDER_UPDATE only learn that an order changed.
                Intent intent=new Intent(MainActivity.ORDER_UPDATE);
                sendBroadcast(intent);

                PopUpTools.showSuccess("取消成功","非常感谢您的使用",BookTicksActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        stopTask();
        super.onDestroy();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a pay details result carrying its ResponseCode closes the ticket; any other return
        // leaves it open.
        if(requestCode==PayDetailActivity.RequestCode && resultCode==PayDetailActivity.ResponseCode){
            close();
        }
    }

    @Override
    public void close(){
        // Sets ResponseCode with an empty intent before finishing, in the same way as the booking
        // confirmation screen.
        Intent intent=new Intent();
        setResult(ResponseCode,intent);
        finish();
    }

    public void openWebAlliance(View view){
        // Opens the charging rules page for this order's publishId, made into a full URL first.
        WebActivity.open(this,"车巢计费规则", ParkShareApplication.convertAbsUrl("ShareAPI/chargeRule.do?publishId="+orderInfo.getPublishId()));
    }
}
