/*
 * Shows the orders made against one published parking space, with a summary of its order count and
 * revenue, and lets the share be stopped. openWithPublishId opens it, passing the publish id, the
 * caller's row index and the status as extras, and starts it for a result. doBusiness loads the
 * summary and the first page of ten orders; later pages come from the recycler's data loader
 * through loadData. Both the back key and cancel go through close, which returns
 * ResponseCode_Status only after a successful stop and ResponseCode otherwise.
 */
package com.dordabex.parkshare.ui.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.ui.adapter.base.ItemViewHolder;
import com.dordabex.library.android.base.ui.adapter.recyclerview.DefaultRecycleViewAdapter;
import com.dordabex.library.android.base.ui.view.superrecyclerview.XSuperRecyclerView;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.ui.HeaderUI;
import com.dordabex.parkshare.base.ui.PopUpTools;
import com.dordabex.parkshare.model.BookOrderInfo;
import com.dordabex.parkshare.service.BookService;
import com.dordabex.parkshare.service.PublishService;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 发布过的停车场使用情况
 */
public class PublishUsedHistoryActivity extends AppBaseActivity {
    public static int RequestCode = 11031;
    public static int ResponseCode = 11032;
    /**
     * This result code means the share was stopped. The list screen checks for it together with
     * RequestCode to mark the row as ended.
     */
    public static int ResponseCode_Status = 11033;

    public static void openWithPublishId(Activity activity, String publishId, int dataIndex, int status) {
        Intent intent = new Intent(activity, PublishUsedHistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("publishId", publishId);
        bundle.putInt("dataIndex", dataIndex);
        bundle.putInt("status", status);
        intent.putExtras(bundle);
        // Starting for a result under RequestCode means the caller's onActivityResult receives
        // whatever close sets.
        activity.startActivityForResult(intent, RequestCode);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_publish_used_history;
    }

    private String publishId;
    /**
     * Holds the row index from the caller's list, read from the extras and handed back unchanged
     * when the share is stopped.
     */
    private int dataIndex = 0;
    HeaderUI headerUI;
    private XSuperRecyclerView recyclerView;
    private DefaultRecycleViewAdapter<BookOrderInfo> defaultRecycleViewAdapter;
    boolean isLoading = false;

    @Override
    public void initView(View view) {
        publishId = getIntent().getStringExtra("publishId");
        dataIndex = getIntent().getIntExtra("dataIndex", 0);
        headerUI = (HeaderUI) findViewById(R.id.header);
        recyclerView = (XSuperRecyclerView) findViewById(R.id.recyclerView);
        defaultRecycleViewAdapter = new DefaultRecycleViewAdapter<BookOrderInfo>(this, R.layout.activity_publish_used_history_list_item, null) {
            @Override
            public void bindDataOnViewHolder(ItemViewHolder helper, BookOrderInfo item, int position) {
                // Each row shows one BookOrderInfo: its times, plate number, total duration text,
                // and the cost prefixed with a yuan sign.
                helper.setText(R.id.start_time, item.getTimeKeepingTime());
                helper.setText(R.id.end_time, item.getEndTime());
                helper.setText(R.id.platNumber, item.getPlateNumber());
                helper.setText(R.id.total_time, item.getTotalTimeStr());
                helper.setText(R.id.cost, "￥"+item.getTotalCash());
                helper.setText(R.id.create_time, item.getTimeKeepingTime());
            }
        };
        recyclerView.addDataLoader(new XSuperRecyclerView.DataLoader() {
            @Override
            public void loadBusData(int index) {
                loadData(index);
            }
        }).setAdapter(defaultRecycleViewAdapter);




        // Any status other than 1 clears the header's right text; for status 1 it is left as the
        // layout defines it.
        int status = getIntent().getIntExtra("status", 0);
        if(status == 1) {

        } else {
            headerUI.setRightText("");
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        //加载统计
        loadSummeryData();
        // The summary and the first page are requested back to back; the two calls run
        // independently, and either may finish first.
        recyclerView.showProgress();
        loadData(XSuperRecyclerView.defaultPageIndex);
    }

    /**
     * Fetches the order count and total revenue for this publish id. The values come back as
     * strings in a map under the keys orderCount and totalRevenue and are written straight into
     * their views.
     */
    public void loadSummeryData() {
        showLoading("加载中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("publishId", publishId);

        PublishService apiService = getRetrofit().create(PublishService.class);
        Call<BaseCallModel<HashMap<String, String>>> call = apiService.getOrderSummaryByPublishId(params);
        call.enqueue(new AsaCallback<BaseCallModel<HashMap<String, String>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<HashMap<String, String>>> response) {
                HashMap<String, String> data = response.body().data;
                setViewText(R.id.times, data.get("orderCount"));
                setViewText(R.id.total_money, "￥"+data.get("totalRevenue"));
            }
        });
    }

    public void loadData(final int index) {
        HashMap<String, Object> params = getDefaultParams();
        params.put("currentPage", index);
        // Orders are filtered by this publish id and paged ten at a time. The index is captured so
        // each reply reaches the recycler with the page it answers.
        params.put("publishId", publishId);
        params.put("pageSize", 10);

        BookService apiService = getRetrofit().create(BookService.class);
        Call<BaseCallModel<List<BookOrderInfo>>> call = apiService.getParkOrderList(params);
        call.enqueue(new AsaCallback<BaseCallModel<List<BookOrderInfo>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<BookOrderInfo>>> response) {
                final List<BookOrderInfo> list = response.body().data;
                recyclerView.handData(list, index);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // On failure the recycler is told that loading finished.
                recyclerView.loadFinished();
            }
        });
    }

    /**
     * Set only by a successful stop; close reads it to choose the result code.
     */
    private boolean isStop = false;
    /**
     * Sends the stop request for this publish id. On success it marks the share stopped, clears
     * the header's right text, and shows a success popup whose dismiss does nothing further. No
     * result is sent here; it is returned only when the screen closes.
     */
    public void stop(View view) {
        showLoading("停止中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("publishId", publishId);

        PublishService apiService = getRetrofit().create(PublishService.class);
        Call<BaseCallModel<String>> call = apiService.stopPublishSpace(params);
        call.enqueue(new AsaCallback<BaseCallModel<String>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<String>> response) {
                isStop = true;
                headerUI.setRightText("");
                PopUpTools.showSuccess("停止成功", "非常感谢您的分享", PublishUsedHistoryActivity.this, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
    }



    @Override
    public void cancel(View v) {
        close();
    }

    @Override
    public void close() {
        // For example, after a successful stop, closing returns ResponseCode_Status with publishId
        // and dataIndex, and the list sets that row to status 5. Without a stop it returns
        // ResponseCode with an empty intent.
        Intent intent = new Intent();
        if(isStop) {
            intent.putExtra("publishId", publishId);
            intent.putExtra("dataIndex", dataIndex);
            setResult(ResponseCode_Status, intent);
        } else {
            setResult(ResponseCode, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that it always goes through close and sets a result; other keys get
        // the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
