/*
 * Lists the user's income and expenditure records page by page. initView builds a row adapter with
 * no initial data and registers a loader that the XSuperRecyclerView calls with a page index.
 * doBusiness shows progress and requests the default first page. loadData asks UserService for ten
 * records per page and hands each result, with its page index, to handData. A failed call still
 * reports loadFinished to the list.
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
import com.dordabex.parkshare.model.FinancialStatementInfo;
import com.dordabex.parkshare.service.UserService;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class FinancialStatementActivity extends AppBaseActivity {

    private XSuperRecyclerView recyclerView;
    private DefaultRecycleViewAdapter<FinancialStatementInfo> defaultRecycleViewAdapter;

    @Override
    public int bindLayout() {
        return R.layout.activity_finanical_statement;
    }

    @Override
    public void initView(View view) {
        recyclerView = (XSuperRecyclerView) findViewById(R.id.recyclerView);
        // The adapter starts with null data; rows appear only once handData receives a page.
        defaultRecycleViewAdapter = new DefaultRecycleViewAdapter<FinancialStatementInfo>(FinancialStatementActivity.this, R.layout.activity_finanical_statement_item, null) {
            @Override
            public void bindDataOnViewHolder(ItemViewHolder helper, FinancialStatementInfo item, int position) {
                helper.setText(R.id.message_type, getTypeText(item.getTradeType()));
                // The sign of a negative amount goes before the currency symbol, so -12.5 becomes
                // "-￥12.5" while 30 becomes "￥30".
                helper.setText(R.id.text_value, item.getTradeAmount() >= 0 ? "￥" + item.getTradeAmount() : "-￥" + Math.abs(item.getTradeAmount()));
                helper.setText(R.id.time, item.getTradeTime());
            }
        };
        recyclerView.addDataLoader(new XSuperRecyclerView.DataLoader() {
            @Override
            public void loadBusData(int pageIndex) {
                loadData(pageIndex);
            }
        }).setAdapter(defaultRecycleViewAdapter);
    }

    /**
     * Maps trade type codes 1 to 9 to the labels in the comment below; any other code gives an
     * empty label rather than an error.
     */
    public String getTypeText(int type) {
        // 1、车位收入；2、提现；3、停车支出；4、充值;5、赠送 ; 6、缴纳押金；7、退还押金；8、停车退款；9、停车退回
        String re = "";
        switch (type) {
            case 1:
                re = "车位收入";
                break;
            case 2:
                re = "提现";
                break;
            case 3:
                re = "停车支出";
                break;
            case 4:
                re = "充值";
                break;
            case 5:
                re = "赠送";
                break;
            case 6:
                re = "缴纳押金";
                break;
            case 7:
                re = "退还押金";
                break;
            case 8:
                re = "停车退款";
                break;
            case 9:
                re = "停车退回";
                break;
        }
        return re;
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        // The first page is requested here; later pages come through the DataLoader registered in
        // initView.
        recyclerView.showProgress();
        loadData(XSuperRecyclerView.defaultPageIndex);
    }

    public void loadData(final int index) {
        HashMap<String, Object> params = getDefaultParams();
        // index is final so the callback can pass the requested page number to handData along with
        // its records.
        params.put("currentPage", index);
        params.put("pageSize", 10);
        UserService apiService = getRetrofit().create(UserService.class);
        apiService.getIncomeExpenditureList(params).enqueue(new AsaCallback<BaseCallModel<List<FinancialStatementInfo>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<FinancialStatementInfo>>> response) {
                List<FinancialStatementInfo> data = response.body().data;
                recyclerView.handData(data, index);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // On failure this still tells the list that the request ended, even though no data
                // arrived.
                recyclerView.loadFinished();
            }
        });
    }

}
