/*
 * Shows a map that follows the device location and lists bookable parks inside whatever area is
 * visible. onCreateView sets up the map and its listeners, then starts location. A location fix
 * and the map's load can arrive in either order, so mapIsLoad and firstLocationIsFinish decide
 * which of the two calls focusLocation. Each finished map move flows through a reverse geocode,
 * then updateUI, then the server search, then updateParkList. updateParkList reconciles the
 * markers map keyed by park id and opens an info window for the park with the most spaces.
 */
package com.dordabex.parkshare.ui;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordabex.library.android.base.common.Logger;
import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.utils.StringUtils;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.AppTools;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.ui.SpeakRecognizerDialog;
import com.dordabex.parkshare.base.util.SharedPreferencesUtils;
import com.dordabex.parkshare.model.AddressBean;
import com.dordabex.parkshare.model.BookOrderInfo;
import com.dordabex.parkshare.model.ParkInfo;
import com.dordabex.parkshare.service.BookService;
import com.dordabex.parkshare.ui.book.BookTicksActivity;
import com.dordabex.parkshare.ui.book.ParkDetailActivity;
import com.dordabex.parkshare.ui.book.ParkListActivity;
import com.dordabex.parkshare.ui.widgets.BaiduLocation;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 首图
 */

public class PortalFragment extends Fragment implements View.OnClickListener {
    MapView mMapView = null;
    BaiduMap mBaiduMap = null;

    BaiduLocation baiduLocation;
    Toolbar toolbar;
    TextView textView_location, textView_destination, tv_notice;
    /**
     * Counts finished map moves; the count is only logged.
     */
    int onMapStatusChangeFinishTimes = 0;
    View mark_location, rl_mask, ll_notice, no_park_notice;
    /**
     * Counts map load callbacks; the count is only logged.
     */
    int mapLoadedTimes = 0;
    /**
     * Kept from onCreateView so showParkInfoWindow can inflate its info view later.
     */
    private LayoutInflater inflater;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_portal, container, false);

        view.findViewById(R.id.speak_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onSpeak(v);

            }
        });

        ll_notice = view.findViewById(R.id.ll_notice);
        tv_notice = (TextView) view.findViewById(R.id.tv_notice);
        textView_location = (TextView) view.findViewById(R.id.location);
        textView_destination = (TextView) view.findViewById(R.id.destination);
        rl_mask = view.findViewById(R.id.rl_mask);
        mark_location = view.findViewById(R.id.mark_location);
        no_park_notice = view.findViewById(R.id.no_park_notice);

        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap. setTrafficEnabled(false);
        mBaiduMap.setBuildingsEnabled(false);
        // The map stays hidden until the first onMapLoaded makes it visible.
        mMapView.setVisibility(View.INVISIBLE);
        // Removes the MapView's child at index 1; the index depends on the child order the map SDK
        // creates.
        mMapView.removeViewAt(1);

        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                mapLoadedTimes++;
                Logger.d("onMapLoaded", mapLoadedTimes + "");
                Logger.d("getProjection", (mBaiduMap.getProjection() != null) + "");
                // Only the first load changes visibility. Later loads leave it to onPause and
                // onResume.
                if (!mapIsLoad) {
                    mMapView.setVisibility(View.VISIBLE);
                }
                mapIsLoad = true;

                // A fix that arrived before the map loaded is stored in lastAddressBean and
                // applied here instead.
                if (!firstLocationIsFinish && lastAddressBean != null) {
                    focusLocation(lastAddressBean);
                    firstLocationIsFinish = true;
                }

            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // The "bean" extra is the ParkInfo that updateParkList attached to, or refreshed
                // on, this marker.
                ParkInfo bean = (ParkInfo) marker.getExtraInfo().getSerializable("bean");
                showParkInfoWindow(bean);

                return false;
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

                // A move hides the no-parks mask; updateParkList shows it again if the new area
                // has no parks.
                rl_mask.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                onMapStatusChangeFinishTimes++;
                Logger.d("地图--", onMapStatusChangeFinishTimes + "");
                // Every finished move, including the one caused by focusLocation's animation,
                // starts a reverse geocode of the new map center.
                final GeoCoder geoCoder = GeoCoder.newInstance();

                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));

                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        // One geocoder a move: released once it has answered.
                        geoCoder.destroy();

                        String address = reverseGeoCodeResult.getAddress();

                        // Without an address the move ends here, so the label and the park search
                        // are not updated.
                        if (address == null || address.length() <= 0) {
                            Logger.d("baidu-sdk", "获取地址失败");
                            return;
                        }

                        // Uses the first comma-separated part of the semantic description, e.g.
                        // "A,B" gives "A". If that is empty, the full address is used instead.
                        address = reverseGeoCodeResult.getSematicDescription().split(",")[0];

                        if (StringUtils.isEmpty(address)) {
                            address = reverseGeoCodeResult.getAddress();
                        }

                        Logger.d("baidu-sdk 1", reverseGeoCodeResult.getSematicDescription());
                        Logger.d("baidu-sdk 2", reverseGeoCodeResult.getBusinessCircle());
                        updateUI(address);

                    }
                });
            }
        });

        textView_destination.setOnClickListener(this);
        no_park_notice.setOnClickListener(this);

        startFixLocation();

        return view;
    }

    /**
     * Builds a clickable window above the park's position, raised by 47 pixels. Parks reporting
     * "0" spaces show no count, and clicking them does nothing.
     */
    public void showParkInfoWindow(ParkInfo parkInfo) {

        View infoView = inflater.inflate(R.layout.fragment_portal_map_parkinfo, null, false);

        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"0".equals(parkInfo.getSpaceCount())) {
                    ParkDetailActivity.openWithParkInfo(getActivity(), parkInfo);
                }

            }
        });

        TextView nameView = (TextView) infoView.findViewById(R.id.park_name);
        TextView countView = (TextView) infoView.findViewById(R.id.park_space_count);

        nameView.setText(parkInfo.getParkName());
        if ("0".equals(parkInfo.getSpaceCount())) {
            countView.setText("");
        } else
            countView.setText("可预约:" + parkInfo.getSpaceCount());

        InfoWindow mInfoWindow = new InfoWindow(infoView, new LatLng(parkInfo.getLatitude()
                , parkInfo.getLongitude()), -47);

        mBaiduMap.showInfoWindow(mInfoWindow);

    }

    /**
     * The latest fix from the location listener, read by onMapLoaded when the map finishes loading
     * after the fix.
     */
    AddressBean lastAddressBean;

    private void startFixLocation() {
        baiduLocation = new BaiduLocation();
        baiduLocation.setLocationListener(getActivity(), new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {

                // Fixes that are null, or that arrive without a MapView, are dropped.
                if (bdLocation == null || mMapView == null)
                    return;

                lastAddressBean = new AddressBean(bdLocation.getAddrStr(), bdLocation.getLatitude(),
                        bdLocation.getLongitude(), bdLocation.getRadius());

                Logger.d("定位", lastAddressBean.getAddress());
                // Each fix is also persisted through SharedPreferencesUtils.
                SharedPreferencesUtils.setLastAddressBean(lastAddressBean);

                // Before the map has loaded, the fix waits in lastAddressBean for onMapLoaded.
                if (mapIsLoad) {
                    focusLocation(lastAddressBean);
                    firstLocationIsFinish = true;
                } else {
                    firstLocationIsFinish = false;
                }


            }

            public void onConnectHotSpotMessage(String s, int i) {

            }
        }).start();

    }

    boolean mapIsLoad = false;

    boolean firstLocationIsFinish = false;

    /**
     * Draws the location dot, with the fix radius as accuracy and a fixed direction of 100. It
     * then animates to the point at zoom 17, and the end of that animation triggers a park search.
     */
    public void focusLocation(AddressBean addressBean) {


        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(addressBean.getRadius())
                .direction(100).latitude(addressBean.getLatitude())
                .longitude(addressBean.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);


        LatLng ll = new LatLng(addressBean.getLatitude(), addressBean.getLongitude());
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 17.0f);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * A non-null booking shows the banner with plate and time and links it to the booking's
     * tickets. Null hides the banner.
     */
    public void setCurrentOrderBookInfo(final BookOrderInfo bookInfo) {
        if (bookInfo != null) {
            ll_notice.setVisibility(View.VISIBLE);

            ll_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookTicksActivity.openWithBookId(getActivity(), bookInfo);
                }
            });

            tv_notice.setText(bookInfo.getPlateNumber() + " 预订时间：" + bookInfo.getTimeKeepingTime());
        } else {
            ll_notice.setVisibility(View.GONE);
        }
    }


    public void updateUI(final String address) {
        // The background step does nothing. The only effect is onPostExecute setting the location
        // label on the main thread.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                textView_location.setText(address);
            }
        }.execute();

        // The map view's edges, converted through the map projection, give the top-left (lt) and
        // bottom-right (rb) corners of the search box.
        int bottom = mMapView.getBottom();
        int top = mMapView.getTop();
        int right = mMapView.getRight();
        int left = mMapView.getLeft();

        mBaiduMap.getMapStatus();
        // Query parks inside the visible map area (left-top to right-bottom corner)
        LatLng lt = mBaiduMap.getProjection().fromScreenLocation(new Point(left, top));
        LatLng rb = mBaiduMap.getProjection().fromScreenLocation(new Point(right, bottom));

        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("ltLongitude", lt.longitude);
        params.put("ltLatitude", lt.latitude);
        params.put("rbLongitude", rb.longitude);
        params.put("rbLatitude", rb.latitude);
        BookService apiService = AppTools.getRetrofit()
                .create(BookService.class);
        Call<BaseCallModel<List<ParkInfo>>> call = apiService.searchBookParkForMap(params);
        // AsaCallback is built with the host activity cast to AppBaseActivity, so the host must be
        // of that type. Only onSuc is handled here.
        call.enqueue(new AsaCallback<BaseCallModel<List<ParkInfo>>>((AppBaseActivity) getActivity()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<ParkInfo>>> response) {
                updateParkList(response.body().data);
            }
        });

    }

    HashMap<String, Marker> markers = new HashMap<>();

    /**
     * A null or empty list shows the mask and leaves the existing markers in place. Otherwise
     * markers are reconciled by park id. Example: markers {A,B} and list [B,C] give B reused, C
     * newly added and A removed, so markers becomes {B,C}.
     */
    private void updateParkList(List<ParkInfo> list) {

        if (list == null || list.size() == 0) {
            rl_mask.setVisibility(View.VISIBLE);
            return;
        }

        rl_mask.setVisibility(View.INVISIBLE);

        HashMap<String, Marker> newMarkers = new HashMap<>();

        // One icon descriptor is shared by all markers added in this call.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_location);
        int maxSpaceCount = 0;
        ParkInfo parkInfo = null;
        for (ParkInfo bean : list) {
            // Reused markers move to newMarkers. Whatever remains in markers after the loop is
            // stale. A reused marker gets this result's ParkInfo.
            if (markers.containsKey(bean.getParkId())) {
                markers.get(bean.getParkId()).getExtraInfo().putSerializable("bean", bean);
                newMarkers.put(bean.getParkId(), markers.get(bean.getParkId()));
                markers.remove(bean.getParkId());
            } else {
                LatLng pt = new LatLng(bean.getLatitude(), bean.getLongitude());
                MarkerOptions option = new MarkerOptions().position(pt)
                        .animateType(MarkerOptions.MarkerAnimateType.drop).icon(bitmap);

                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                newMarkers.put(bean.getParkId(), marker);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                marker.setExtraInfo(bundle);
            }

            // Counts are parsed from strings. Because the comparison is strict, ties keep the
            // earlier park: counts "3","5","5" pick the second park. If every count is 0, parkInfo
            // stays null and no window opens.
            int spaceCount = Integer.parseInt(bean.getSpaceCount());
            if (maxSpaceCount < spaceCount) {
                maxSpaceCount = spaceCount;
                parkInfo = bean;
            }


        }

        // Markers of parks no longer in the result are removed
        for (Marker marker : markers.values()) {
            marker.remove();
        }
        markers = newMarkers;

        if (parkInfo != null)
            showParkInfoWindow(parkInfo);

    }


    /**
     * Both the destination field and the no-park notice open the same park list.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.destination)
            ParkListActivity.openWithPortal(getActivity());
        else if (v.getId() == R.id.no_park_notice)
            ParkListActivity.openWithPortal(getActivity());
    }

    /**
     * Text recognized from speech is passed to the park list as its query.
     */
    public void onSpeak(View view) {
        SpeakRecognizerDialog recognizerDialog = new SpeakRecognizerDialog();
        recognizerDialog.speak(getActivity(), new SpeakRecognizerDialog.OnReceiveStr() {
            @Override
            public void onReceived(String string) {

                ParkListActivity.openWithPortal(getActivity(), string);

            }
        });
    }

    @Override
    public void onPause() {
        // Pause and resume only touch a map that has loaded. An unloaded map stays hidden until
        // onMapLoaded runs.
        if (mapIsLoad) {
            mMapView.setVisibility(View.INVISIBLE);
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mapIsLoad) {
            mMapView.setVisibility(View.VISIBLE);
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The location client and the map are released with the view; onCreateView starts both
        // again.
        baiduLocation.locationClient.stop();
        mMapView.onDestroy();
        super.onDestroyView();
    }

}
