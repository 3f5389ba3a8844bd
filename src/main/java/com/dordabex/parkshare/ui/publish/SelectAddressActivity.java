/*
 * Finds parking places near a typed or spoken address and returns the chosen one to the caller.
 * Text from the search box goes to a Baidu suggestion search fixed to one city. The first
 * suggestion with both a key and a point becomes the center of a nearby POI search for parking,
 * and its results fill the list. isSearching spans both searches, so only one runs at a time, and
 * the latest text entered meanwhile waits in pendingText until searchPending runs at the end of
 * the chain. Tapping a row returns that ParkInfo with ResponseCode and finishes.
 */
package com.dordabex.parkshare.ui.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordabex.library.android.base.common.Logger;
import com.dordabex.library.android.base.ui.adapter.base.ItemViewHolder;
import com.dordabex.library.android.base.ui.adapter.listview.DefaultListViewAdapter;
import com.dordabex.library.android.base.utils.StringUtils;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.ui.SpeakRecognizerDialog;
import com.dordabex.parkshare.model.AddressBean;
import com.dordabex.parkshare.model.ParkInfo;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 按地址搜索附近停车场并选择
 */
public class SelectAddressActivity extends AppBaseActivity {
    public static int RequestCode = 12001;
    public static int ResponseCode = 12002;

    /**
     * Starts the screen for a result under RequestCode, with the given address as an extra; the
     * chosen place comes back through selected.
     */
    public static void open(Activity activity, String address) {
        Intent intent = new Intent(activity, SelectAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("address", address);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, RequestCode);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_select_address;
    }

    ListView listView;
    View listViewHeader;
    View listViewEmpty;
    EditText search_text;
    DefaultListViewAdapter adapter;
    @Override
    public void initView(View view) {
        LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        listView = (ListView) findViewById(R.id.park_list);
        listViewHeader = lif.inflate(R.layout.activity_park_list_header, null);
        listViewEmpty = findViewById(R.id.no_data_view);
        adapter = new DefaultListViewAdapter<ParkInfo>(this, R.layout.activity_select_address_list_item) {

            @Override
            public void bindDataOnViewHolder(ItemViewHolder helper, ParkInfo item, int position) {
                helper.setText(R.id.address, item.getParkAddress());
                helper.setText(R.id.park_name, item.getParkName());

            }
        };
        listView.setAdapter(adapter);
        // The header becomes list position 0, so click positions are one ahead of adapter data. It
        // is not selectable, so a tap on it reaches no click listener.
        listView.addHeaderView(listViewHeader, null, false);
        listView.setEmptyView(listViewEmpty);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the first park gives position 1, which maps to adapter item
                // 0.
                ParkInfo parkInfo = (ParkInfo)adapter.getItem(position - 1);
                selected(parkInfo);
            }
        });




        search_text = (EditText)findViewById(R.id.search_text);


        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit starts a search without the loading dialog. An edit made while a search is
            // running is searched when that search ends.
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                beginSearchAddress(str, false);
            }
        });
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key, or Enter, on non-empty text starts a search with the loading
                // dialog. Empty text and other actions return false, leaving the keyboard's
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String str = v.getText().toString();
                    if(StringUtils.isNotEmpty(str)) {
                        beginSearchAddress(str, true);
                        return true;
                    }
                }

                return false;
            }
        });
        requestFocus((EditText) findViewById(R.id.search_text));
    }


    boolean isSearching = false;
    /**
     * The latest text given while a search ran; searched when that search ends.
     */
    String pendingText;
    SuggestionSearch mSuggestionSearch;
    /**
     * Two steps: text to first usable suggestion, then nearby parking POIs. isSearching covers
     * both steps, so only one search runs at a time; text given meanwhile waits in pendingText.
     */
    public void beginSearchAddress(String address, final boolean isShowUI) {
        // While a search is running, new text only replaces pendingText. Typing "a", "ab" and
        // "abc" during one search therefore leaves just "abc" to be searched afterwards.
        if(isSearching) {
            pendingText = address;
            return;
        }
        isSearching = true;
        // Only explicit searches from the keyboard action show the dialog. It is hidden when the
        // suggestion step finds nothing usable or when the POI result arrives.
        if(isShowUI) {
            showLoading("搜索中...");
        }
        // A new SuggestionSearch is created on every call; the previous one is destroyed.
        if (mSuggestionSearch != null) mSuggestionSearch.destroy();
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            public void onGetSuggestionResult(SuggestionResult res) {

                // With no suggestions the search ends here: the flag is released, the dialog
                // hidden, and any pending text searched.
                if (res == null || res.getAllSuggestions() == null) {
                    isSearching = false;
                    hideLoading();
                    searchPending();
                    return;
                }

                List<AddressBean> data = new ArrayList<>();
                for (SuggestionResult.SuggestionInfo su : res.getAllSuggestions()) {
                    Logger.d("地址建议", su.key);
                    // A suggestion without a key or a point cannot serve as a search center, so it
                    // is skipped.
                    if (su.key == null || su.pt == null) {
                        continue;
                    }
                    AddressBean bean = new AddressBean();
                    // The display address is the district and the key joined by a dot.
                    bean.setAddress(su.district + "." + su.key);
                    bean.setLatitude(su.pt.latitude);
                    bean.setLongitude(su.pt.longitude);
                    data.add(bean);
                    //取第一个有效建议，直接搜索附近停车场
                    isSearching = false;
                    // The flag is cleared just before this call because beginSearchParkList
                    // returns at once while it is set. That method sets it again, so the chain
                    // still counts as one search and pending text keeps waiting; the loading
                    // dialog stays up into the POI step.
                    beginSearchParkList(bean);
                    return;
                }
                // Reached when every suggestion lacked a key or a point, and ends the search the
                // same way as an empty result.
                isSearching = false;
                hideLoading();
                searchPending();
            }
        });
        // Suggestions are requested for the raw text, limited to one fixed city.
        mSuggestionSearch
                .requestSuggestion((new SuggestionSearchOption())
                        .keyword(address).city("重庆"));

    }


    PoiSearch mPoiSearch;
    public void beginSearchParkList(AddressBean bean) {
        // This guard stops a second POI search from starting while one is running.
        if(isSearching) return;
        isSearching = true;
        // As with the suggestion searcher, the POI searcher is created anew for each search and
        // the previous one destroyed.
        if (mPoiSearch != null) mPoiSearch.destroy();
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            public void onGetPoiResult(PoiResult result) {
                hideLoading();

                //获取POI检索结果
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // A null or failed result (not found, or any other error) empties the list, so
                    // the empty view appears.
                    Toast.makeText(SelectAddressActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                    isSearching = false;
                    adapter.update(null);
                    searchPending();
                    return;
                }
                // The flag is cleared before the list update so that searchPending below can start
                // the next search.
                isSearching = false;
                List<PoiInfo> poiInfoList = result.getAllPoi();
                List<ParkInfo> data = new ArrayList<>();
                // Each POI becomes a ParkInfo with its address, name and location. The result
                // order is kept, so the list runs nearest first.
                for(PoiInfo info : poiInfoList) {
                    ParkInfo bean = new ParkInfo();
                    bean.setParkAddress(info.address);
                    bean.setLatitude(info.location.latitude);
                    bean.setLongitude(info.location.longitude);
                    bean.setParkName(info.name);
                    data.add(bean);
                    Logger.d("车场POI", info.name);
                }
                // update replaces the whole list with this page of up to 20 places.
                adapter.update(data);
                searchPending();
            }
            // Detail and indoor results only hide the dialog; the only search started here is the
            // nearby search.
            public void onGetPoiDetailResult(PoiDetailResult result) {
                //获取Place详情页检索结果
                hideLoading();
            }
            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                hideLoading();
            }
        });
        // Uses the parking keyword and a 5000 m radius around the suggestion's point, sorted
        // nearest to farthest, and fetches page 0 with 20 results.
        mPoiSearch.searchNearby(new PoiNearbySearchOption()
                .location(new LatLng(bean.getLatitude(), bean.getLongitude())).keyword("停车场")
                .sortType(PoiSortType.distance_from_near_to_far).radius(5000).pageNum(0).pageCapacity(20));

    }


    /**
     * Called when a search ends: searches the text given while it ran, if any.
     */
    private void searchPending() {
        // pendingText is cleared before searching so each text is searched once; an edit made
        // during that search sets it again.
        String text = pendingText;
        pendingText = null;
        if (text != null) beginSearchAddress(text, false);
    }

    @Override
    protected void onDestroy() {
        // Both SDK searchers are destroyed here, so they are released along with the screen.
        if (mSuggestionSearch != null) mSuggestionSearch.destroy();
        if (mPoiSearch != null) mPoiSearch.destroy();
        super.onDestroy();
    }

    public void selected(ParkInfo parkInfo) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // ParkInfo travels as a Serializable under "parkInfo", so the caller reads it back under
        // that key.
        bundle.putSerializable("parkInfo", parkInfo);
        intent.putExtras(bundle);
        setResult(ResponseCode, intent);
        finish();
    }

    /**
     * 语音
     * @param view
     */
    public void onSpeak(View view) {
        // The recognized text is written into the search box.
        new SpeakRecognizerDialog().speak(this, new SpeakRecognizerDialog.OnReceiveStr() {
            @Override
            public void onReceived(String str) {
                setViewText(R.id.search_text, str);
            }
        });
    }

}
