/*
 * Shows the user's park orders as a paged list. XSuperRecyclerView asks for pages through its
 * DataLoader, and loadData fetches ten orders per page and hands them back with the page index.
 * doBusiness starts with the default first page. Each row shows park, space, plate, times and a
 * status derived from pay and park status. Tapping a row opens the ticket or paid-ticket screen,
 * depending on those same fields.
 */
package com.dordabex.parkshare.ui.book;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.ui.adapter.base.ItemViewHolder;
import com.dordabex.library.android.base.ui.adapter.recyclerview.DefaultRecycleViewAdapter;
import com.dordabex.library.android.base.ui.view.superrecyclerview.XSuperRecyclerView;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ParkShareApplication;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.model.BookOrderInfo;
import com.dordabex.parkshare.service.BookService;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class BookHistoryActivity extends AppBaseActivity {
    private XSuperRecyclerView recyclerView;
    private DefaultRecycleViewAdapter<BookOrderInfo> defaultRecycleViewAdapter;

    @Override
    public int bindLayout() {
        return R.layout.activity_book_history;
    }

    @Override
    public void initView(View view) {
        recyclerView= (XSuperRecyclerView) findViewById(R.id.recyclerView);
        // The adapter starts with no data. Rows come only from handData after each page loads.
        defaultRecycleViewAdapter=new DefaultRecycleViewAdapter<BookOrderInfo>(this,R.layout.activity_book_history_list_item,null){
            @Override
            public void bindDataOnViewHolder(ItemViewHolder helper, final BookOrderInfo item, int position) {

                // The image path is made absolute, and the default image shows both while loading
                // and if loading fails.
                ImageView iv= (ImageView) helper.getView(R.id.park_photo);
                Glide.with(BookHistoryActivity.this)
                        .load(ParkShareApplication.convertAbsUrl(item.getParkImg()))
                        .error(R.mipmap.default_image)
                        .placeholder(R.mipmap.default_image)
                        .into(iv);

                helper.setText(R.id.park_name,item.getParkName());
                // Space code and plate are joined with a hyphen into one label.
                helper.setText(R.id.space_code,item.getSpaceCode()+"-"+item.getPlateNumber());
                helper.setText(R.id.time,item.getTimeKeepingTime());

                helper.setText(R.id.total_time,item.getTotalTimeStr());

                // Pay status is checked first. A paid order (1 or 2) shows as done with its total
                // cost, whatever its park status. Otherwise park status 0/1 is in progress, 3 is
                // cancelled and 4 is frozen. Any other combination blanks the status and the cost
                // of this row.
                if(item.getPayStatus()==1 || item.getPayStatus()==2){
                    helper.setText(R.id.status,"已完成");
                    ((TextView)helper.getView(R.id.status)).setTextColor(getResources().getColor(R.color.textColorHint));
                    helper.setText(R.id.cost,"￥"+item.getTotalCash());
                }else if(item.getParkStatus()==0
                        ||item.getParkStatus()==1){
                    helper.setText(R.id.status,"进行中");
                    ((TextView)helper.getView(R.id.status)).setTextColor(getResources().getColor(R.color.colorAccent));
                    helper.setText(R.id.cost,"");
                }else if(item.getParkStatus()==3){
                    helper.setText(R.id.status,"已取消");
                    ((TextView)helper.getView(R.id.status)).setTextColor(getResources().getColor(R.color.textColorHint));
                    helper.setText(R.id.cost,"");
                } else if(item.getParkStatus()==4){
                    helper.setText(R.id.status,"已冻结");
                    ((TextView)helper.getView(R.id.status)).setTextColor(getResources().getColor(R.color.colorAccent));
                    helper.setText(R.id.cost,"");
                } else {
                    helper.setText(R.id.status,"");
                    helper.setText(R.id.cost,"");
                }

                // The click checks park status first, unlike the status text, so a paid order
                // whose park status is 0, 1 or 4 still opens the ticket screen. Only orders with
                // another park status and pay status 1 open the paid ticket; the rest do nothing.
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(item.getParkStatus()==0
                                ||item.getParkStatus()==1
                                ||item.getParkStatus()==4){
                            BookTicksActivity.openWithBookId(BookHistoryActivity.this,item);
                        }else if(item.getPayStatus()==1){
                            PayTicksActivity.openWithBookId(BookHistoryActivity.this,item);
                        }
                    }
                });


            }
        };
        // The recycler calls back with the page it wants and loadData serves it. The adapter is
        // attached to the same view.
        recyclerView.addDataLoader(new XSuperRecyclerView.DataLoader() {
            @Override
            public void loadBusData(int pageIndex) {
                loadData(pageIndex);
            }
        }).setAdapter(defaultRecycleViewAdapter);

    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        // Progress shows before the first page request; later pages come through the DataLoader.
        recyclerView.showProgress();
        loadData(XSuperRecyclerView.defaultPageIndex);
    }

    /**
     * index is final so the callback can pass it back, and handData uses it to place the page in
     * the list.
     */
    public void loadData(final int index){
        HashMap<String, Object> params = getDefaultParams();
        params.put("currentPage",index);
        // Fixed page size of ten rows per request.
        params.put("pageSize",10);
        BookService apiService = getRetrofit().create(BookService.class);
        apiService.getParkOrderList(params).enqueue(new AsaCallback<BaseCallModel<List<BookOrderInfo>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<BookOrderInfo>>> response) {
                List<BookOrderInfo> data = response.body().data;
                recyclerView.handData(data,index);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // On failure no data is passed, but loadFinished is still called so the list stops
                // waiting for this page.
                recyclerView.loadFinished();
            }
        });
    }

}
