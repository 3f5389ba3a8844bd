/*
 * Lets the user pick or type a car plate and returns it to the calling screen. Plates cached in
 * SharedPreferences fill a list, and tapping one returns it at once. ok() returns the typed plate
 * and also saves it on the server; after the save succeeds, the full plate list is fetched and
 * written back to the cache, so the list shown next time includes it. UpInputFilter forces typed
 * letters to upper case, and speech input can fill the field.
 */
package com.dordabex.parkshare.ui.book;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.ui.adapter.base.ItemViewHolder;
import com.dordabex.library.android.base.ui.adapter.listview.DefaultListViewAdapter;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.ui.SpeakRecognizerDialog;
import com.dordabex.parkshare.base.util.SharedPreferencesUtils;
import com.dordabex.parkshare.model.CarInfo;
import com.dordabex.parkshare.service.CarService;
import com.dordabex.parkshare.ui.widgets.ClearEditText;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CarNoEditorActivity extends AppBaseActivity {

    DefaultListViewAdapter<CarInfo> adapter;
    ListView listView;
    ClearEditText editText;

    /**
     * Result code passed to setResult together with the chosen plate; the caller compares it in
     * onActivityResult.
     */
    public static final int SELECTED_CAR = 1006;

    @Override
    public int bindLayout() {
        return R.layout.activity_car_no_editor;
    }

    @Override
    public void initView(View view) {
        editText = (ClearEditText)findViewById(R.id.car_no);
        editText.setText(getIntent().getStringExtra("carNo"));
        editText.setSelection(editText.getText().length());//edit光标添加到末尾
        // Typed or pasted lowercase letters become upper case before they reach the field, e.g.
        // "ab12" is stored as "AB12".
        editText.setFilters(new InputFilter[]{new UpInputFilter()});
        listView = (ListView)findViewById(R.id.car_no_list);
        adapter = new DefaultListViewAdapter<CarInfo>(this,R.layout.activity_car_no_editor_list_item){
            @Override
            public void bindDataOnViewHolder(ItemViewHolder helper, CarInfo item, int position) {
                helper.setText(R.id.car_no,item.getPlateNumber());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarInfo carInfo = adapter.getItem(position);
                selectedCarNo(carInfo.getPlateNumber());
            }
        });
        // The list shows only the cached plates; it is not refreshed from the server while this
        // screen is open.
        adapter.update(SharedPreferencesUtils.getCarInfos());
    }

    /**
     * Button handler. Only a completely empty field is rejected with a toast; any other text,
     * including spaces, is returned and saved.
     */
    public void ok(View view){
        String carNo = ((ClearEditText)findViewById(R.id.car_no)).getText().toString();
        if(carNo != null && "".equals(carNo)){
            Toast.makeText(getApplicationContext(),"请输入有效车牌",Toast.LENGTH_SHORT).show();
        }else {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the window token of the tapped view, before the screen
            // closes.
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
            // selectedCarNo calls finish() before the save below is enqueued; finish does not end
            // this method, so the request is still sent.
            selectedCarNo(carNo);
            savePlateNumber(carNo);
        }
    }

    /**
     * Puts the plate text under both the "carNo" and "id" extras and closes the screen; used for
     * list taps and typed plates alike.
     */
    public void selectedCarNo(String carNo){
        Intent intent = new Intent();
        intent.putExtra("carNo",carNo);
        intent.putExtra("id",carNo);
        setResult(SELECTED_CAR, intent);

        finish();
    }

    /**
     * After a successful save, a second request reloads every plate, so the local cache is
     * replaced by the server's list rather than appended to locally.
     */
    public void savePlateNumber(final String carNo){
        HashMap<String,Object> params = getDefaultParams();
        params.put("plateNumber",carNo);
        CarService apiService = getRetrofit().create(CarService.class);
        Call<BaseCallModel<CarInfo>> call = apiService.savePlateNumber(params);
        call.enqueue(new AsaCallback<BaseCallModel<CarInfo>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<CarInfo>> response) {
                //这里加载所有车辆信息
                loadCarInfo();
            }
        });
    }

    public void loadCarInfo(){

        HashMap<String, Object> params = getDefaultParams();
        CarService apiService = getRetrofit().create(CarService.class);
        Call<BaseCallModel<List<CarInfo>>> allCar = apiService.getPlatNumberList(params);
        allCar.enqueue(new AsaCallback<BaseCallModel<List<CarInfo>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CarInfo>>> response) {
                // Overwrites the whole cached list with the server's list.
                SharedPreferencesUtils.setCarInfos(response.body().data);
            }
        });
    }

    /**
     * Starts speech recognition; the recognized text replaces the plate field.
     */
    public void onSpeak(View v){
        SpeakRecognizerDialog speakRecognizerDialog = new SpeakRecognizerDialog();
        speakRecognizerDialog.speak(this, new SpeakRecognizerDialog.OnReceiveStr() {
            @Override
            public void onReceived(String str) {
                setViewText(R.id.car_no,str);
            }
        });
    }

    /**
     * Returning null tells Android to accept the source unchanged, which happens whenever
     * start..end holds no lowercase character.
     */
    class UpInputFilter implements InputFilter {
        public UpInputFilter(){
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            CharSequence res = null;
            // The scan stops at the first lowercase character, and the whole range start..end is
            // upper-cased at once. For example, source "a1b" with range 0..3 finds 'a' at 0 and
            // returns "A1B".
            for(int i = start; i < end; i++){
                if(Character.isLowerCase(source.charAt(i))){
                    char[] v = new char[end - start];
                    TextUtils.getChars(source, start, end, v, 0);
                    String s = new String(v).toUpperCase();
                    // Spans on the typed text are copied onto the new text so they carry over;
                    // plain strings are returned as they are.
                    if(source instanceof Spanned){
                        SpannableString spannable = new SpannableString(s);
                        TextUtils.copySpansFrom((Spanned)source, start, end, null, spannable, 0);
                        res = spannable;
                    }else{
                        res = s;
                    }
                    break;
                }
            }
            return res;
        }
    }
}
