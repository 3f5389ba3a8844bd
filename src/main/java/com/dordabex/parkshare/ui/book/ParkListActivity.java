/*
 * Searches for parks near a place the user types or speaks, and lists them for booking or
 * navigation. Each search has two steps: a Baidu suggestion request turns the text into a located
 * address, and the first usable suggestion is then sent to the server, whose park list fills the
 * adapter and the header count. isSearching and pendingText keep one search in flight and rerun
 * only the latest text given meanwhile. Parks with spaces open ParkDetailActivity, others open map
 * navigation, and a ResponseCode from the detail screen closes this one with its own ResponseCode.
 */
package com.dordabex.parkshare.ui.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordabex.library.android.base.common.Logger;
import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.ui.adapter.base.ItemViewHolder;
import com.dordabex.library.android.base.ui.adapter.listview.DefaultListViewAdapter;
import com.dordabex.library.android.base.utils.StringUtils;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ParkShareApplication;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.ui.SpeakRecognizerDialog;
import com.dordabex.parkshare.model.AddressBean;
import com.dordabex.parkshare.model.ParkInfo;
import com.dordabex.parkshare.service.BookService;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ParkListActivity extends AppBaseActivity {

    ListView listView;
    View listViewEmpty ;
    EditText search_text ;
    View listViewHeader ;
    /**
     * Declared as a raw type, so rows are cast back to ParkInfo in the click listener.
     */
    DefaultListViewAdapter adapter;
    /**
     * True from the start of a search until its park list arrives or fails. A new search during
     * that time waits in pendingText.
     */
    boolean isSearching=false;
    /**
     * The latest text given while a search ran; searched when that search ends.
     */
    String pendingText;

    /**
     * RequestCode is what both openWithPortal overloads start this screen with, and ResponseCode
     * is the result set by close().
     */
    public static int RequestCode = 2001;
    public static int ResponseCode = 2002;

    /**
     * Opens with an empty search field, which gets focus; the overload below pre-fills the field
     * with an address.
     */
    public static void openWithPortal(Activity activity){

        Intent intent = new Intent(activity,ParkListActivity.class);

        activity.startActivityForResult(intent,RequestCode);
    }

    public static void openWithPortal(Activity activity,String address){

        Intent intent = new Intent(activity,ParkListActivity.class);
        intent.putExtra("address",address);

        activity.startActivityForResult(intent,RequestCode);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_park_list;
    }

    @Override
    public void initView(View view) {
        LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = (ListView) findViewById(R.id.park_list) ;
        // Inflated without a parent; its headerInfo text shows the park count after each
        // successful search.
        listViewHeader = lif.inflate(R.layout.activity_park_list_header,null);
        listViewEmpty = findViewById(R.id.no_data_view);
        adapter = new DefaultListViewAdapter<ParkInfo>(this,R.layout.activity_park_list_item) {
            @Override
            public void bindDataOnViewHolder(ItemViewHolder helper, ParkInfo item, int position) {
                helper.setText(R.id.address,item.getParkAddress());
                helper.setText(R.id.park_name,item.getParkName());
                // The space count is a string, and null or "0" means the park has no bookable
                // space.
                helper.setText(R.id.space_info,item.getSpaceCount());
                ImageView iv = (ImageView) helper.getView(R.id.park_photo);

                // Rows with no spaces get the target icon, which goes with navigation; other rows
                // get the arrow, which goes with booking. This matches the click handling below.
                if(item.getSpaceCount() == null || item.getSpaceCount().equals("0")) helper.setImageResource(R.id.ic_go,R.drawable.ic_go_target);
                else helper.setImageResource(R.id.ic_go,R.drawable.ic_go_right);

                Glide.with(ParkListActivity.this)
                        .load(ParkShareApplication.convertAbsUrl(item.getParkImg()))
                        .error(R.mipmap.default_image)
                        .placeholder(R.mipmap.default_image)
                        .into(iv);
            }
        };
        listView.setAdapter(adapter);
        // The header takes list position 0, so every item is shifted down by one. It is not
        // selectable, so a tap on it reaches no click listener.
        listView.addHeaderView(listViewHeader, null, false);
        // The empty view shows whenever the adapter holds no rows, including before the first
        // search.
        listView.setEmptyView(listViewEmpty);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one undoes the header offset; for example, a tap on list position 1
                // reads adapter item 0.
                ParkInfo parkInfo = (ParkInfo) adapter.getItem(position-1);

                if(parkInfo.getSpaceCount() == null ||parkInfo.getSpaceCount().equals("0")){
                    //为空或者为0则打开导航页面
                    MapHelper.openMap(ParkListActivity.this,parkInfo.getLatitude()+"",parkInfo.getLongitude()+"",parkInfo.getParkAddress());
                }else {
                    //列表页面、进行预定
                    ParkDetailActivity.openWithParkInfo(ParkListActivity.this,parkInfo);
                }
            }
        });

        search_text= (EditText) findViewById(R.id.search_text);
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Every edit starts a search with no loading dialog. An edit made while a search is
                // running is searched when that search ends.
                beginSearchAddress(text,false);
            }
        });
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Fires on the keyboard's search action or on an Enter key event; event is null
                // for plain editor actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    String text = v.getText().toString();
                    // Empty text is ignored and false is returned, so default handling applies.
                    // Unlike edits, this search shows the loading dialog; if a search is already
                    // running, the text is queued and its later rerun shows no dialog.
                    if(StringUtils.isNotEmpty(text)){
                        beginSearchAddress(text,true);
                        handled = true;
                    }

                }

                return handled;
            }
        });

        // Pre-fills an address passed by the caller; otherwise the field gets focus for typing.
        if(getIntent().hasExtra("address")){
            String address = getIntent().getStringExtra("address");
            //自动填充地址、让其搜索车位
            setViewText(R.id.search_text,address,true);
        }else {
            requestFocus((EditText)findViewById(R.id.search_text));
        }
    }

    public void beginSearchAddress(String text,final boolean isShowUI){
        // Only one search runs at a time. Each exit path below must reset isSearching, hide the
        // loading dialog and run searchPending, or later searches are blocked.
        if(isSearching){
            pendingText = text;
            return;
        }
        isSearching = true;
        // The dialog is shown only for explicit keyboard searches, not for each edit.
        if(isShowUI)showLoading("搜索中...");

        // 实例化建议搜索
        SuggestionSearch mSuggestionSearch = SuggestionSearch.newInstance();

        // Every end of the suggestion step happens in this listener, so each of its exits either
        // resets state or hands off to beginSearchParkList.
        mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                // With a null result or list no park request will follow, so the search ends here.
                if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
                    isSearching = false;
                    hideLoading();
                    searchPending();
                    return ;
                }

                List<AddressBean> data = new ArrayList<AddressBean>();
                // Only the first suggestion with both a key and a point is used, and the rest are
                // ignored; data ever holds just that one bean.
                for(SuggestionResult.SuggestionInfo su:suggestionResult.getAllSuggestions()){
                    Logger.d("地址建议",su.key);
                    if(su.key != null && su.pt != null) {

                        AddressBean bean = new AddressBean();
                        // The address is the district, a dot, then the suggestion key; it is sent
                        // to the server as the destination.
                        bean.setAddress(su.district + "." + su.key);
                        bean.setLatitude(su.pt.latitude);
                        bean.setLongitude(su.pt.longitude);
                        data.add(bean);

                        beginSearchParkList(bean);

                        // Returning skips the reset below, because beginSearchParkList's callbacks
                        // end the search instead.
                        return;
                    }
                }
                // Reached when no suggestion had both a key and a point; the search ends with no
                // park request.
                isSearching = false;
                hideLoading();
                searchPending();
            }
        });

        // Suggestions are limited to one fixed city.
        mSuggestionSearch
                .requestSuggestion((new SuggestionSearchOption())
                        .keyword(text)
                        .city("重庆") );
    }


    /**
     * Second step: the server looks up parks near the suggestion's point, with timeType fixed to
     * "2". Every callback path must end the search as described in beginSearchAddress.
     */
    public void beginSearchParkList(AddressBean bean){
        HashMap<String,Object> params = getDefaultParams();
        params.put("destination",bean.getAddress());
        params.put("longitude",bean.getLongitude());
        params.put("latitude",bean.getLatitude());
        params.put("timeType","2");

        BookService apiService = getRetrofit().create(BookService.class);

        Call<BaseCallModel<List<ParkInfo>>> searchBookPark = apiService.searchBookPark(params);
        searchBookPark.enqueue(new AsaCallback<BaseCallModel<List<ParkInfo>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<ParkInfo>>> response) {
                isSearching = false;
                // The adapter is given the list even when it is null. The header is updated only
                // for a non-null list, e.g. a count of 3 for three parks, so a null list leaves
                // the previous header text.
                List<ParkInfo> data = response.body().data;
                adapter.update(data);
                if(data != null){
                    ((TextView)listViewHeader.findViewById(R.id.headerInfo)).setText("总共找到"+data.size()+"条停车场信息");
                }
                hideLoading();
                searchPending();
            }

            @Override
            public void onFail(int code, String message) {
                // The base onFail runs first, then the same reset as on success.
                super.onFail(code, message);
                isSearching = false;
                hideLoading();
                searchPending();
            }
        });
    }

    /**
     * Called when a search ends: searches the text given while it ran, if any.
     */
    private void searchPending() {
        // pendingText is cleared before the rerun so that the rerun's own end does not repeat it.
        // Only the last text is kept: typing "a", "ab" and "abc" during one search reruns only
        // "abc".
        String text = pendingText;
        pendingText = null;
        if (text != null) beginSearchAddress(text, false);
    }

    @Override
    public void close() {
        Intent intent = new Intent();
        setResult(ResponseCode,intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Closing after the detail screen's success passes this screen's ResponseCode up to its
        // own caller.
        if(requestCode == ParkDetailActivity.RequestCode && resultCode == ParkDetailActivity.ResponseCode){
            close();
        }
    }
    /**
     * Starts speech recognition; the recognized text replaces the search field.
     */
    public void onSpeak(View v){
        SpeakRecognizerDialog speakRecognizerDialog = new SpeakRecognizerDialog();
        speakRecognizerDialog.speak(this, new SpeakRecognizerDialog.OnReceiveStr() {
            @Override
            public void onReceived(String str) {
                setViewText(R.id.search_text,str);
            }
        });
    }
}
