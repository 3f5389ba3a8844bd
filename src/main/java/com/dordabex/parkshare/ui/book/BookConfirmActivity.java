/*
 * Confirms the booking of one published parking space. The caller passes park and space data in
 * the intent, and the screen shows them with a plate number and loads reminder lines for the
 * space. The plate comes from the first saved car, or from CarNoEditorActivity when no car is
 * saved or the user asks to change it. ok() books the space with that plate. Once the success
 * popup is dismissed, it opens the ticket screen, broadcasts the new order and returns
 * ResponseCode to the caller.
 */
package com.dordabex.parkshare.ui.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.ui.adapter.base.ItemViewHolder;
import com.dordabex.library.android.base.ui.adapter.listview.DefaultListViewAdapter;
import com.dordabex.parkshare.MainActivity;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ParkShareApplication;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.ui.PopUpTools;
import com.dordabex.parkshare.base.util.SharedPreferencesUtils;
import com.dordabex.parkshare.model.BookOrderInfo;
import com.dordabex.parkshare.model.CarInfo;
import com.dordabex.parkshare.model.ParkInfo;
import com.dordabex.parkshare.model.SpaceInfo;
import com.dordabex.parkshare.service.BookService;
import com.dordabex.parkshare.ui.WebActivity;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class BookConfirmActivity extends AppBaseActivity {


    ParkInfo parkInfo;
    SpaceInfo spaceInfo;
    ListView listView_warm;

    DefaultListViewAdapter<String> adapter;
    /**
     * Plate number sent with the booking. It stays null until a saved car or the plate editor
     * supplies one.
     */
    String carNo;


    /**
     * Request code used by openWithSpaceInfo. ResponseCode is the result that close() sets, so the
     * caller can match both.
     */
    public static int RequestCode=4001;
    public static int ResponseCode=4002;
    /**
     * Both objects travel as Serializable extras under the keys that initView reads back. The
     * screen is started for a result with RequestCode.
     */
    public static void openWithSpaceInfo(Activity activity, ParkInfo parkInfo,SpaceInfo spaceInfo){
        Intent intent=new Intent(activity,BookConfirmActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("parkInfo",parkInfo);
        bundle.putSerializable("spaceInfo",spaceInfo);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,RequestCode);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_book_confirm;
    }

    @Override
    public void initView(View view) {
        listView_warm= (ListView) findViewById(R.id.listView_warm);
        Intent intent = getIntent();
        parkInfo= (ParkInfo) intent.getSerializableExtra("parkInfo");
        spaceInfo= (SpaceInfo) intent.getSerializableExtra("spaceInfo");

        setViewText(R.id.park_name,parkInfo.getParkName());
        setViewText(R.id.space_no,spaceInfo.spaceCodeAndFloorName());
        setViewText(R.id.space_note,parkInfo.getParkName());
        setViewText(R.id.park_address,parkInfo.getParkAddress());

        // With no saved cars the plate editor opens at once, and the plate field keeps its prompt
        // until a plate comes back. Otherwise the first saved car's plate is used without asking.
        List<CarInfo> carList = SharedPreferencesUtils.getCarInfos();
        if(carList == null || carList.size()==0){
            selectCarNo(null);
        }else{
            carNo=carList.get(0).getPlateNumber();
            setViewText(R.id.car_no,carNo);
        }

    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        showLoading("加载中...");
        HashMap<String, Object> params = getDefaultParams();
        // Reminders are fetched for this space's publishId, the same id the booking request sends
        // later.
        params.put("publishId",spaceInfo.getPublishId());
        BookService apiService = getRetrofit().create(BookService.class);
        apiService.getWarmReminderForOrderConfirm(params).enqueue(new AsaCallback<BaseCallModel<List<String>>>(this) {
            @Override
            public void onSuc(final Response<BaseCallModel<List<String>>> response) {
                adapter=new DefaultListViewAdapter<String>(BookConfirmActivity.this,R.layout.warm_list_item,response.body().data){
                    @Override
                    public void bindDataOnViewHolder(ItemViewHolder helper, String item, int position) {
                        // Each reminder is numbered from its position plus one, so items at
                        // positions 0 and 1 show as "1、" and "2、".
                        helper.setText(R.id.warm_text,(position+1)+"、"+item);
                    }
                };
                listView_warm.setAdapter(adapter);
                adapter.fullListView(listView_warm);
            }
        });
    }

    /**
     * Request code that ties the plate editor's result back to onActivityResult.
     */
    int SELECT_CAR=212;


    /**
     * The view argument is not used, which is why initView can call this with null.
     */
    public void selectCarNo(View view){
        Intent intent = new Intent(this, CarNoEditorActivity.class);
        startActivityForResult(intent, SELECT_CAR);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(SELECT_CAR==requestCode){
            // A plate number was chosen in CarNoEditorActivity
            if(resultCode==CarNoEditorActivity.SELECTED_CAR){
                carNo= data.getStringExtra("carNo");
                setViewText(R.id.car_no,carNo);
            }else{
                // The editor returned without a plate. If the field still shows the input prompt,
                // no plate was ever chosen, so the screen closes instead of staying open to book
                // without one.
                TextView textView= (TextView) findViewById(R.id.car_no);
                if(textView.getText().equals("请输入车牌号")){
                    finish();
                }
            }
        }
    }


    /**
     * Books the space for carNo under the same publishId that the reminders used.
     */
    public void ok(View view){
        showLoading("预订中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("publishId",spaceInfo.getPublishId());
        params.put("plateNumber",carNo);
        BookService apiService = getRetrofit().create(BookService.class);
        apiService.bookSpace(params).enqueue(new AsaCallback<BaseCallModel<BookOrderInfo>>(this) {
            @Override
            public void onSuc(final Response<BaseCallModel<BookOrderInfo>> response) {

                PopUpTools.showSuccess("预订成功","非常感谢您的使用",BookConfirmActivity.this, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // This runs inside onDismiss, so the ticket screen opens only after the
                        // user closes the popup. The order also rides the ORDER_UPDATE broadcast
                        // before close() ends this screen.
                        BookTicksActivity.openWithBookId(BookConfirmActivity.this,response.body().data);
                        Intent intent=new Intent(MainActivity.ORDER_UPDATE);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("BookOrderInfo",response.body().data);
                        intent.putExtras(bundle);
                        sendBroadcast(intent);
                        close();
                    }
                });

            }
        });
    }
    @Override
    public void close(){
        Intent intent=new Intent();
        setResult(ResponseCode,intent);
        finish();
    }

    public void openWebAlliance(View view){
        // Opens the charging rules page for this space's publishId, turning the relative path into
        // a full URL first.
        WebActivity.open(this,"车巢计费规则", ParkShareApplication.convertAbsUrl("ShareAPI/chargeRule.do?publishId="+spaceInfo.getPublishId()));
    }

}
