/*
 * Lists the parking spaces returned by the publish-list call as a paged list and routes each tap
 * by the space's status. initView builds the row adapter. The first load in doBusiness and each
 * later page request from the recycler's data loader both go through loadData, which fetches ten
 * items per page and hands them to the recycler with their page index. Rows with status 0 or 2
 * open the publish screen; any other status opens the usage detail screen for a result.
 * onActivityResult then marks that same row as ended in memory without reloading. doBusiness
 * relies on initView having looked up the recycler first.
 */
package com.dordabex.parkshare.ui.publish;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.ui.adapter.base.ItemViewHolder;
import com.dordabex.library.android.base.ui.adapter.recyclerview.DefaultRecycleViewAdapter;
import com.dordabex.library.android.base.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.dordabex.library.android.base.ui.view.superrecyclerview.XSuperRecyclerView;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ParkShareApplication;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.model.PublishSpaceInfo;
import com.dordabex.parkshare.service.PublishService;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PublishHistoryActivity extends AppBaseActivity {
    public static int RequestCode = 11011;
    public static int ResponseCode = 11012;

    private XSuperRecyclerView recyclerView;
    private DefaultRecycleViewAdapter<PublishSpaceInfo> defaultRecycleViewAdapter;


    @Override
    public int bindLayout() {
        return R.layout.activity_publish_history;
    }

    @Override
    public void initView(View view) {
        recyclerView = (XSuperRecyclerView) findViewById(R.id.recyclerView);


        // Each row binds one PublishSpaceInfo: photo, park name, space code, share time, a
        // duration line chosen by time type, and a status label whose color depends on the status.
        defaultRecycleViewAdapter = new DefaultRecycleViewAdapter<PublishSpaceInfo>(this, R.layout.activity_publish_history_list_item, null) {
            @Override
            public void bindDataOnViewHolder(ItemViewHolder helper, PublishSpaceInfo item, int position) {
                ImageView iv = (ImageView) helper.getView(R.id.park_photo);
                // The image URL is made absolute before loading, and the default image is shown
                // both while loading and if the load fails.
                Glide.with(PublishHistoryActivity.this).load(ParkShareApplication.convertAbsUrl(item.getParkImg())).error(R.mipmap.default_image).placeholder(R.mipmap.default_image).into(iv);

                helper.setText(R.id.park_name, item.getParkName());
                helper.setText(R.id.space_code, item.getSpaceCode());
                //时间
                helper.setText(R.id.time, item.getShareTime());
                //时长
                if(item.getTimeType() == 0) {
                    // Time type 0 shows the start and end times joined by a dash, then the
                    // rent-date string turned into a day list and back into display text.
                    helper.setText(R.id.total_time, item.getStartTime() + "-" + item.getEndTime() + " " + SelectTimeActivity.getStrFromDays(SelectTimeActivity.toDayList(item.getRentDate())));
                } else if(item.getTimeType() == 1) {
                    // Time type 1 shows no duration at all.
                    helper.setText(R.id.total_time, "");
                } else if(item.getTimeType() == 2) {
                    // Time type 2 shows the span between the start and end dates, as built by
                    // SelectTimeActivity.getDiffDate.
                    helper.setText(R.id.total_time, SelectTimeActivity.getDiffDate(item.getStartDate(), item.getEndDate()));
                }

                // Status codes map to label text and color: 1, 3 and 4 use the accent color, while
                // 0, 2, 5 and 6 use the hint color. Status 5 is also the value onActivityResult
                // writes once a share has been stopped.
                if(item.getStatus() == 0) {
                    helper.setText(R.id.status, "待审核");
                    ((TextView)helper.getView(R.id.status)).setTextColor(getResources().getColor(R.color.textColorHint));
                } else if(item.getStatus() == 2) {
                    helper.setText(R.id.status, "审核不通过");
                    ((TextView)helper.getView(R.id.status)).setTextColor(getResources().getColor(R.color.textColorHint));
                } else if(item.getStatus() == 1) {
                    helper.setText(R.id.status, "待租用");
                    ((TextView)helper.getView(R.id.status)).setTextColor(getResources().getColor(R.color.colorAccent));
                } else if(item.getStatus() == 3) {
                    helper.setText(R.id.status, "租用中");
                    ((TextView)helper.getView(R.id.status)).setTextColor(getResources().getColor(R.color.colorAccent));
                } else if(item.getStatus() == 4) {
                    helper.setText(R.id.status, "已停车");
                    ((TextView)helper.getView(R.id.status)).setTextColor(getResources().getColor(R.color.colorAccent));
                } else if(item.getStatus() == 5) {
                    helper.setText(R.id.status, "分享结束");
                    ((TextView)helper.getView(R.id.status)).setTextColor(getResources().getColor(R.color.textColorHint));
                } else if(item.getStatus() == 6) {
                    helper.setText(R.id.status, "部分预约");
                    ((TextView)helper.getView(R.id.status)).setTextColor(getResources().getColor(R.color.textColorHint));
                }
            }
        };

        // The data loader is how the recycler asks for further pages; it passes its own page index
        // straight to loadData.
        recyclerView.addDataLoader(new XSuperRecyclerView.DataLoader() {
            @Override
            public void loadBusData(int index) {
                loadData(index);
            }
        }).setAdapter(defaultRecycleViewAdapter);


        defaultRecycleViewAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ItemViewHolder holder, int position) {
                PublishSpaceInfo item = defaultRecycleViewAdapter.getItemData(position);
                // Statuses 0 and 2 go to the publish screen instead of the usage detail. Every
                // other status opens the detail with this row's position, so the result can point
                // back at the row. For example, tapping position 4 with status 1 sends dataIndex
                // 4.
                if(item.getStatus() != 0 && item.getStatus() != 2) {
                    PublishUsedHistoryActivity.openWithPublishId(PublishHistoryActivity.this, item.getId(), position, item.getStatus());
                } else {
                    Intent intent = new Intent(PublishHistoryActivity.this, PublishActivity.class);
                    PublishHistoryActivity.this.startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, ItemViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        //加载
        recyclerView.showProgress();
        // The recycler shows its progress state before the first page is requested; later pages
        // arrive through the data loader.
        loadData(XSuperRecyclerView.defaultPageIndex);
    }

    public void loadData(final int index) {
        HashMap<String, Object> params = getDefaultParams();
        // Paging values are added on top of the base params from getDefaultParams, with the page
        // size fixed at 10.
        params.put("currentPage", index);
        params.put("pageSize", 10);

        PublishService apiService = getRetrofit().create(PublishService.class);
        Call<BaseCallModel<List<PublishSpaceInfo>>> call = apiService.getSpacePublishList(params);
        call.enqueue(new AsaCallback<BaseCallModel<List<PublishSpaceInfo>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<PublishSpaceInfo>>> response) {
                final List<PublishSpaceInfo> list = response.body().data;
                // The index captured when the request was made goes back with the list, so each
                // asynchronous reply is matched to the page it answers.
                recyclerView.handData(list, index);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // On failure the recycler is told that loading finished, so it is not left waiting
                // on this page.
                recyclerView.loadFinished();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the stop result from the detail screen is handled here. That screen sets this
        // result code only after its stop call succeeded, and it returns the row index this screen
        // sent.
        if(requestCode == PublishUsedHistoryActivity.RequestCode && resultCode == PublishUsedHistoryActivity.ResponseCode_Status) {
            // When no result data came back, this activity's own intent is used instead, and
            // dataIndex then falls back to 0.
            Intent result = data != null ? data : getIntent();
            String publishId = result.getStringExtra("publishId");
            int dataIndex = result.getIntExtra("dataIndex", 0);
            // The row is changed in place to status 5 and the whole list is redrawn, so its label
            // and color update without another request.
            defaultRecycleViewAdapter.getItemData(dataIndex).setStatus(5);
            defaultRecycleViewAdapter.notifyDataSetChanged();
        }
    }
}
