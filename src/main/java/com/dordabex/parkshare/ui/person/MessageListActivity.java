/*
 * Lists the user's messages page by page and opens one when its row is tapped. initView builds the
 * row adapter and the page loader. doBusiness shows progress and loads the default first page.
 * loadData requests ten messages per page from MessageService and passes them to handData with the
 * page index. A tap opens MessageDetailActivity by id and marks the row read in the local list
 * straight away.
 */
package com.dordabex.parkshare.ui.person;

import android.content.Context;
import android.view.View;

import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.ui.adapter.base.ItemViewHolder;
import com.dordabex.library.android.base.ui.adapter.recyclerview.DefaultRecycleViewAdapter;
import com.dordabex.library.android.base.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.dordabex.library.android.base.ui.view.superrecyclerview.XSuperRecyclerView;
import com.dordabex.library.android.base.utils.DateUtil;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.model.MessageInfo;
import com.dordabex.parkshare.service.MessageService;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class MessageListActivity extends AppBaseActivity {


    private XSuperRecyclerView recyclerView;
    private DefaultRecycleViewAdapter<MessageInfo> defaultRecycleViewAdapter;

    @Override
    public int bindLayout() {
        return R.layout.activity_message_list;
    }

    @Override
    public void initView(View view) {
        recyclerView = (XSuperRecyclerView) findViewById(R.id.recyclerView);
        // The adapter starts with null data; rows arrive through handData.
        defaultRecycleViewAdapter = new DefaultRecycleViewAdapter<MessageInfo>(MessageListActivity.this, R.layout.activity_message_list_item, null) {
            @Override
            public void bindDataOnViewHolder(ItemViewHolder helper, MessageInfo item, int position) {
                helper.setText(R.id.message_type, getHeaderText(item.getMsgType()));
                helper.setText(R.id.message_title, item.getMsgTitle());
                // The send time is shown in the form DateUtil.friendly_time returns, not as the
                // raw value.
                helper.setText(R.id.time, DateUtil.friendly_time(item.getSendTime()));
                // Unread rows (isRead 0) show 未读 in the accent color; any other value shows 已读 in
                // the hint color.
                helper.setText(R.id.status,item.getIsRead() == 0?"未读":"已读");
                helper.setTextColor(R.id.status,item.getIsRead() == 0?getResources().getColor(R.color.colorAccent):getResources().getColor(R.color.textColorHint));
            }
        };
        recyclerView.addDataLoader(new XSuperRecyclerView.DataLoader() {
            @Override
            public void loadBusData(int pageIndex) {
                loadData(pageIndex);
            }
        }).setAdapter(defaultRecycleViewAdapter);
        defaultRecycleViewAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ItemViewHolder holder, int position) {
                // position indexes the adapter's current data, which is the list that handData
                // fills.
                MessageInfo messageInfo = defaultRecycleViewAdapter.getItemData(position);
                MessageDetailActivity.openWithMessageId(MessageListActivity.this, messageInfo.getId());
                // Only an unread row changes: isRead is set to 1 and the refresh redraws it as
                // read, while a tap on a row already read triggers no refresh.
                if(messageInfo.getIsRead() == 0){
                    messageInfo.setIsRead(1);
                    defaultRecycleViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean onItemLongClick(View view, ItemViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    /**
     * Maps message type codes to header labels. Codes 3 and 4, 5 and 6, and 7 and 8 share a label,
     * and 12 or any unlisted code yields an empty string.
     */
    public String getHeaderText(int type) {
        String re = "";
        switch (type) {
            case 1:
                re = "车位审核通过";
                break;
            case 2:
                re = "车位审核未通过";
                break;
            case 3:
                re = "车位预定";
                break;
            case 4:
                re = "车位预定";
                break;
            case 5:
                re = "车位取消";
                break;
            case 6:
                re = "车位取消";
                break;
            case 7:
                re = "订单结束";
                break;
            case 8:
                re = "订单结束";
                break;
            case 9:
                re = "订单冻结";
                break;
            case 10:
                re = "订单取消冻结";
                break;
            case 11:
                re = "充值成功";
                break;
            case 13:
                re = "退款成功";
                break;
        }
        return re;
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        // The first page is requested here; the DataLoader from initView asks for later pages.
        recyclerView.showProgress();
        loadData(XSuperRecyclerView.defaultPageIndex);
    }

    public void loadData(final int index) {
        HashMap<String, Object> params = getDefaultParams();
        params.put("currentPage", index);
        params.put("pageSize", 10);
        MessageService apiService = getRetrofit().create(MessageService.class);
        apiService.getMessageList(params).enqueue(new AsaCallback<BaseCallModel<List<MessageInfo>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<MessageInfo>>> response) {
                List<MessageInfo> data = response.body().data;
                recyclerView.handData(data, index);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // On failure this still calls loadFinished, so the list learns that the request
                // ended without data.
                recyclerView.loadFinished();
            }
        });
    }

}
