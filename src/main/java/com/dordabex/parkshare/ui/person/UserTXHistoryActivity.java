/*
 * Shows the user's withdrawal records as a paged list. initView builds the row adapter and
 * registers a loader with the XSuperRecyclerView, so every page the view asks for goes through
 * loadData. doBusiness shows the progress state and requests the first page. Each
 * getWithdrawalList reply goes back to the view together with the page index it was requested for,
 * and a failure ends the loading state instead.
 */
package com.dordabex.parkshare.ui.person;

import android.content.Context;
import android.view.View;

import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.ui.adapter.base.ItemViewHolder;
import com.dordabex.library.android.base.ui.adapter.recyclerview.DefaultRecycleViewAdapter;
import com.dordabex.library.android.base.ui.view.superrecyclerview.XSuperRecyclerView;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.model.WithdrawalInfo;
import com.dordabex.parkshare.service.UserService;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UserTXHistoryActivity extends AppBaseActivity {

    /**
     * Assigned in initView and used by doBusiness and by every loadData callback, so initView must
     * have run before either of them.
     */
    private XSuperRecyclerView recyclerView;
    private DefaultRecycleViewAdapter<WithdrawalInfo> defaultRecycleViewAdapter;

    @Override
    public int bindLayout() {
        return R.layout.activity_user_txhistory;
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        recyclerView.showProgress();
        loadData(XSuperRecyclerView.defaultPageIndex);
    }

    @Override
    public void initView(View view) {
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter starts with a null list, and rows reach it only through
        // recyclerView.handData.
        defaultRecycleViewAdapter = new DefaultRecycleViewAdapter<WithdrawalInfo>(this, R.layout.activity_user_txhistory_item, null) {
            @Override
            public void bindDataOnViewHolder(ItemViewHolder helper, WithdrawalInfo item, int position) {
                // Each row combines the bill code, amount, status label and creation time of one
                // record.
                helper.setText(R.id.message_type, "提现 (编号: " + item.getBillCode() + ")");
                helper.setText(R.id.text_value, "金额: " + item.getWithdrawalAmount());
                helper.setText(R.id.status, getStatusStr(item.getStatus()));
                helper.setText(R.id.time, item.getCreateTime());
            }
        };

        // The view calls back with the page index it wants, and that index is passed to loadData
        // unchanged.
        recyclerView.addDataLoader(new XSuperRecyclerView.DataLoader() {
            @Override
            public void loadBusData(final int pageIndex) {
                loadData(pageIndex);
            }
        }).setAdapter(defaultRecycleViewAdapter);

    }

    /**
     * Maps status codes 1 through 5 to their labels; any other value, 0 included, gives an empty
     * string.
     */
    public String getStatusStr(int type) {
        return (type == 1 ? "待审核" : type == 2 ? "待打款" : type == 3 ? "已打款" : type == 4 ? "无需打款" : type == 5 ? "未通过" : "");
    }

    public void loadData(final int index) {

        HashMap<String, Object> params = getDefaultParams();
        params.put("currentPage", index);
        // Each request asks for 10 records of the page named by currentPage.
        params.put("pageSize", 10);

        UserService apiService = getRetrofit().create(UserService.class);
        Call<BaseCallModel<List<WithdrawalInfo>>> call = apiService.getWithdrawalList(params);

        call.enqueue(new AsaCallback<BaseCallModel<List<WithdrawalInfo>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<WithdrawalInfo>>> response) {

                List<WithdrawalInfo> data = response.body().data;
                // The index captured for this request, not any later one, is passed along with the
                // list.
                recyclerView.handData(data, index);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);

                // loadFinished is called in place of handData, so a failed page adds no rows.
                recyclerView.loadFinished();
            }
        });
    }
}
