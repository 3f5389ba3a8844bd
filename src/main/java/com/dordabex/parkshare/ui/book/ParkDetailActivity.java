/*
 * Shows one park, passed in as a serialized ParkInfo, with its photo, name and address, and below
 * them a list of bookable spaces fetched from the server. Tapping a space opens
 * BookConfirmActivity. When that screen returns its ResponseCode, close() sets this screen's
 * ResponseCode and finishes, and ParkListActivity closes in turn, so a finished booking unwinds
 * the chain back to its caller. Only the first page of spaces is ever requested.
 */
package com.dordabex.parkshare.ui.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.dordabex.parkshare.model.ParkInfo;
import com.dordabex.parkshare.model.SpaceInfo;
import com.dordabex.parkshare.service.BookService;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ParkDetailActivity extends AppBaseActivity {

    /**
     * RequestCode is what openWithParkInfo starts this screen with, and ResponseCode is the result
     * set by close(). Both are non-final statics that other screens compare by value.
     */
    public static int RequestCode = 3001;
    public static int ResponseCode = 3002;

    ParkInfo parkInfo;
    private XSuperRecyclerView recyclerView ;
    private DefaultRecycleViewAdapter<SpaceInfo> defaultRecycleViewAdapter;

    /**
     * Opens this screen for a result. The ParkInfo travels in the Bundle as a Serializable, and
     * initView reads it back under the same "parkInfo" key.
     */
    public static void openWithParkInfo(Activity activity,ParkInfo parkInfo){
        Intent intent = new Intent(activity,ParkDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("parkInfo",parkInfo);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,RequestCode);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_park_detail;
    }

    @Override
    public void initView(View view) {
        // Read first because every view and request below uses it; without the extra this is null
        // and the next lines fail.
        parkInfo = (ParkInfo) getIntent().getSerializableExtra("parkInfo");
        ImageView park_photo = (ImageView)findViewById(R.id.park_photo);
        TextView park_name = (TextView)findViewById(R.id.park_name);
        TextView park_address = (TextView)findViewById(R.id.address);

        // The application helper makes the image URL absolute; the default image shows while
        // loading and after any load error.
        Glide.with(this)
                .load(ParkShareApplication.convertAbsUrl(parkInfo.getParkImg()))
                .error(R.mipmap.default_image)
                .placeholder(R.mipmap.default_image)
                .into(park_photo);

        park_name.setText(parkInfo.getParkName());
        park_address.setText(parkInfo.getParkAddress());

        recyclerView = (XSuperRecyclerView) findViewById(R.id.recyclerView);
        // The adapter starts with null data; rows arrive through recyclerView.handData.
        defaultRecycleViewAdapter = new DefaultRecycleViewAdapter<SpaceInfo>(this,R.layout.activity_park_detail_item,null) {
            @Override
            public void bindDataOnViewHolder(ItemViewHolder helper, SpaceInfo item, int position) {

                // A publish type of 0, 1 or 2 picks a label prefix; any other value leaves it
                // empty, so the row shows only the space code and floor name.
                String typeName = "";
                if(item.getPublishType() == 0) typeName = "临停车位";
                else if(item.getPublishType() == 1) typeName = "车场车位";
                else if(item.getPublishType() == 2) typeName = "平台车位";

                helper.setText(R.id.space_address,typeName + item.spaceCodeAndFloorName());
                helper.setText(R.id.space_end_date,item.getEndTime());
                helper.setText(R.id.space_price,item.getSpacePrice());
            }
        };
        // Paging on scroll calls this loader with the next page index, and loadData decides what
        // that index does.
        recyclerView.addDataLoader(new XSuperRecyclerView.DataLoader() {
            @Override
            public void loadBusData(int currentPageIndex) {
                loadData(currentPageIndex);
            }
        }).setAdapter(defaultRecycleViewAdapter);

        defaultRecycleViewAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ItemViewHolder holder, int position) {
                SpaceInfo spaceInfo = defaultRecycleViewAdapter.getItemData(position);
                // Passes both the park and the chosen space; the result from that screen is
                // handled in onActivityResult.
                BookConfirmActivity.openWithSpaceInfo(ParkDetailActivity.this,parkInfo,spaceInfo);
            }

            @Override
            public boolean onItemLongClick(View view, ItemViewHolder holder, int position) {
                return false;
            }
        });

    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        // Shows progress and loads the first page; later pages come only through the data loader.
        recyclerView.showProgress();
        loadData(XSuperRecyclerView.defaultPageIndex);
    }

    /**
     * Only the default page index reaches the server, asking for up to 50 spaces. Any other index
     * just shows the list and ends loading, so paging stops after the first page.
     */
    public void loadData(final int index) {
        if(index == XSuperRecyclerView.defaultPageIndex) {
            HashMap<String,Object> params = getDefaultParams();
            params.put("parkId",parkInfo.getParkId());
            params.put("pageSize","50");
            params.put("pageIndex",index);

            BookService apiService = getRetrofit().create(BookService.class);

            Call<BaseCallModel<List<SpaceInfo>>> searchBookSpace = apiService.searchBookSpace(params);
            searchBookSpace.enqueue(new AsaCallback<BaseCallModel<List<SpaceInfo>>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<List<SpaceInfo>>> response) {

                    List<SpaceInfo> data = response.body().data;
                    recyclerView.handData(data, index);
                }

                @Override
                public void onFail(int code, String message) {
                    super.onFail(code, message);
                    // The base onFail runs first, then loadFinished clears the loading state so
                    // the list is not stuck waiting.
                    recyclerView.loadFinished();
                }
            });

        }else {
            recyclerView.showRecycler();
            recyclerView.loadFinished();
        }
    }

    /**
     * Sets ResponseCode with an empty intent; ParkListActivity checks for this code and closes
     * too.
     */
    @Override
    public void close() {
        Intent intent = new Intent();
        setResult(ResponseCode,intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only BookConfirmActivity's response code closes this screen; any other result leaves it
        // open.
        if(requestCode == BookConfirmActivity.RequestCode && resultCode == BookConfirmActivity.ResponseCode){
            close();
        }
    }
}
