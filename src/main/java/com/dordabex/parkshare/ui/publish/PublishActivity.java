/*
 * Lets the user fill in and submit a parking-space listing: park name and address, floor, space
 * code, remark, a photo and a rental time rule. initView starts from blank spaceInfo and
 * timeRuleInfo objects and draws them; doBusiness then asks the server for an existing listing
 * and, if there is one, replaces both objects and redraws. The address, photo and time rule come
 * back from other screens through onActivityResult, which updates fields and views. ok validates
 * the form and then either sends only the time rule for a locked listing or posts every field,
 * with the photo as Base64 JPEG.
 */
package com.dordabex.parkshare.ui.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.utils.JsonUtils;
import com.dordabex.library.android.base.utils.StringUtils;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ParkShareApplication;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.ui.PopUpTools;
import com.dordabex.parkshare.model.ParkInfo;
import com.dordabex.parkshare.model.PublishSpaceInfo;
import com.dordabex.parkshare.model.PublishTimeRuleInfo;
import com.dordabex.parkshare.service.PublishService;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

//停车位发布信息界面
public class PublishActivity extends AppBaseActivity {
    public static int RequestCode = 11001;
    public static int ResponseCode = 11002;

    /**
     * Holds the listing's data. Name, address, floor, code and remark are shown from it but read
     * back from the views in ok, while id, status, longitude and latitude are read from this
     * object.
     */
    PublishSpaceInfo spaceInfo;

    /**
     * Replaced whole by the server reply in doBusiness and by the rule SelectTimeActivity returns,
     * and sent under timeRule on both request paths.
     */
    PublishTimeRuleInfo timeRuleInfo;

    /**
     * Local path of the photo picked in ImagePicker; ok uploads it only if a file exists at that
     * path.
     */
    String imageUrl = "";

    @Override
    public int bindLayout() {
        return R.layout.activity_publish;
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);

        showLoading("加载中...");

        HashMap<String, Object> params = getDefaultParams();
        PublishService apiService = getRetrofit().create(PublishService.class);
        Call<BaseCallModel<HashMap<String, Object>>> call = apiService.getPublishSpace(params);
        call.enqueue(new AsaCallback<BaseCallModel<HashMap<String, Object>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<HashMap<String, Object>>> response) {

                HashMap<String, Object> data = response.body().data;

                // hasSpace must be present, since toString is called on it; any value other than
                // "1" leaves the blank form from initView as it is.
                if ("1".equals(data.get("hasSpace").toString())) {
                    // The casts expect fastjson JSONObject values in the map, which JsonUtils
                    // turns into the model classes.
                    spaceInfo = JsonUtils.toObject((JSONObject) data.get("spaceData"), PublishSpaceInfo.class);
                    timeRuleInfo = JsonUtils.toObject((JSONObject) data.get("timeRule"), PublishTimeRuleInfo.class);

                    timeRuleInfo.initOtherItem();

                    // Every '7' character in rentDate becomes '0' before the day list is built, so
                    // "1357" becomes "1350"; the label string is then derived from that list,
                    // keeping rentDate and rentDateStr in step.
                    timeRuleInfo.setRentDate(timeRuleInfo.getRentDate().replace('7', '0'));
                    timeRuleInfo.setRentDateStr(SelectTimeActivity.getStrFromDays(SelectTimeActivity.toDayList(timeRuleInfo.getRentDate())));

                    showInfo();
                }
            }
        });

    }

    @Override
    public void initView(View view) {

        // The blank objects keep showInfo and showTimeRule from reading null before the doBusiness
        // reply arrives, and serve as the new listing when the server has none.
        spaceInfo = new PublishSpaceInfo();
        timeRuleInfo = new PublishTimeRuleInfo();

        // ImagePicker is configured here, before selectImage can open its grid with these
        // settings.
        initImagePicker();

        showInfo();
    }

    public void showInfo() {

        setViewText(R.id.park_name, spaceInfo.getParkName());
        setViewText(R.id.park_address, spaceInfo.getParkAddress());
        setViewText(R.id.floorName, spaceInfo.getFloorName());
        setViewText(R.id.spaceCode, spaceInfo.getSpaceCode());
        setViewText(R.id.remark, spaceInfo.getRemark());
        // Only a stored listing image is shown here, turned into a full URL first; a newly picked
        // photo is loaded from its local path in onActivityResult.
        if (StringUtils.isNotEmpty(spaceInfo.getSpaceMapImg())) {
            ImageView image = findViewById(R.id.park_space_image);
            image.setVisibility(View.VISIBLE);
            Glide.with(this).load(ParkShareApplication.convertAbsUrl(spaceInfo.getSpaceMapImg())).into(image);
        }

        // The time rule is drawn before the lock check, so it stays editable whatever the status,
        // and ok still sends it for a locked listing.
        showTimeRule();

        //层车位 不可修改 禁用
        if (spaceInfo.getStatus() != 0) {
            ((LinearLayout) findViewById(R.id.park_address).getParent()).setClickable(false);
            // For any status other than 0, the address row, name, floor, code and remark are
            // disabled and the photo picker is hidden, which matches ok sending only publishId and
            // timeRule for such a listing.
            findViewById(R.id.ic_go_right_address).setVisibility(View.GONE);
            ((EditText) findViewById(R.id.park_name)).setEnabled(false);
            ((EditText) findViewById(R.id.park_name)).setTextColor(getResources().getColor(R.color.textColorHint));
            ((EditText) findViewById(R.id.floorName)).setEnabled(false);
            ((EditText) findViewById(R.id.floorName)).setTextColor(getResources().getColor(R.color.textColorHint));
            ((EditText) findViewById(R.id.spaceCode)).setEnabled(false);
            ((EditText) findViewById(R.id.spaceCode)).setTextColor(getResources().getColor(R.color.textColorHint));
            ((EditText) findViewById(R.id.remark)).setEnabled(false);
            ((EditText) findViewById(R.id.remark)).setHint("");
            ((EditText) findViewById(R.id.remark)).setTextColor(getResources().getColor(R.color.textColorHint));

            findViewById(R.id.park_space_image_select).setVisibility(View.GONE);

            findViewById(R.id.ic_tips_pic).setVisibility(View.GONE);
            findViewById(R.id.ic_tips_text).setVisibility(View.GONE);
        }
    }

    //停车场地址
    public void selectAddress(View view) {
        // The chosen park comes back in onActivityResult under SelectAddressActivity.RequestCode.
        SelectAddressActivity.open(this, "");
    }

    //租期设置
    public void selectTime(View view) {

        // The current rule is passed in, and the edited rule returns as the ruleInfo extra in
        // onActivityResult.
        SelectTimeActivity.open(this, timeRuleInfo);
    }

    //初始化照片控件
    public void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
                Glide.with(activity)                             //配置上下文
                        .load(path)                  //设置图片路径
                        .override(width, height)
                        .into(imageView);

            }

            @Override
            public void clearMemoryCache() {

            }
        });   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        // A limit of 1 keeps selection single, the case in which cropping applies, and
        // onActivityResult reads only the first item.
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        // The 800 by 800 crop area is saved at 1000 by 1000, scaling the cropped region up by
        // 1.25.
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    /**
     * Request code for ImageGridActivity, matched together with ImagePicker.RESULT_CODE_ITEMS in
     * onActivityResult.
     */
    public static int RequestImageCode = 210;

    //选图片
    public void selectImage(View view) {
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, RequestImageCode);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SelectAddressActivity.RequestCode && resultCode == SelectAddressActivity.ResponseCode) {//选地址

            // The park's name and address go only into the views, while its coordinates go into
            // spaceInfo; ok reads each from where it was put.
            ParkInfo parkInfoQuery = (ParkInfo) data.getSerializableExtra("parkInfo");

            setViewText(R.id.park_address, parkInfoQuery.getParkAddress());
            setViewText(R.id.park_name, parkInfoQuery.getParkName());

            spaceInfo.setLongitude(parkInfoQuery.getLongitude());
            spaceInfo.setLatitude(parkInfoQuery.getLatitude());

        } else if (requestCode == RequestImageCode && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {//选图片

            // If the list is empty, imageUrl keeps its previous path and that path is reloaded into
            // the view.
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images.size() > 0)
                imageUrl = images.get(0).path;

            ImageView image = findViewById(R.id.park_space_image);
            image.setVisibility(View.VISIBLE);
            // Loads the local file path directly, unlike showInfo, which converts a server path to
            // a URL.
            Glide.with(this).load(imageUrl).into(image);
        } else if (requestCode == SelectTimeActivity.RequestCode && resultCode == SelectTimeActivity.ResponseCode) {//选星期
            if (data != null) {
                // The returned rule replaces timeRuleInfo entirely, so the edits made on
                // SelectTimeActivity are what ok sends.
                timeRuleInfo = (PublishTimeRuleInfo) data.getExtras().getSerializable("ruleInfo");
                showTimeRule();
            }
        }
    }

    public void showTimeRule() {
        TextView time_cycle = findViewById(R.id.time_cycle);

        // timeType 0 shows start and end times plus the weekday label; any other value shows start
        // and end dates and hides the weekday line.
        if (timeRuleInfo.getTimeType() == 0) {//周期区间
            setViewText(R.id.time_start, timeRuleInfo.getStartTime());
            setViewText(R.id.time_end, timeRuleInfo.getEndTime());

            time_cycle.setVisibility(View.VISIBLE);
            time_cycle.setText(timeRuleInfo.getRentDateStr());
        } else {//日期区间
            time_cycle.setVisibility(View.GONE);

            setViewText(R.id.time_start, timeRuleInfo.getStartDate());
            setViewText(R.id.time_end, timeRuleInfo.getEndDate());
        }
    }


    //发布请求
    public void ok(View view) {

        // Checks run in the order name, address, space code; only the first blank field is
        // reported, and nothing is sent. Floor and remark may be blank.
        if (StringUtils.isBlank(getViewText(R.id.park_name))) {
            toastLong("停车场名称不能为空!");
            return;
        } else if (StringUtils.isBlank(getViewText(R.id.park_address))) {
            toastLong("停车场地址不能为空!");
            return;
        } else if (StringUtils.isBlank(getViewText(R.id.spaceCode))) {
            toastLong("车位号不能为空!");
            return;
        }

        showLoading("发布中...");

        // A listing with a non-empty id and a status other than 0 takes the update path, whose
        // other fields are locked in showInfo; a new listing, or one at status 0, posts all
        // fields. For example, id "12" with status 0 goes to publishSpace with publishId "12".
        if (!StringUtils.isEmpty(spaceInfo.getId()) && spaceInfo.getStatus() != 0) {

            HashMap<String, Object> params = getDefaultParams();
            params.put("publishId", spaceInfo.getId());
            params.put("timeRule", timeRuleInfo);

            PublishService apiService = getRetrofit().create(PublishService.class);
            Call<BaseCallModel<String>> call = apiService.updatePublishSpace(params);
            call.enqueue(new AsaCallback<BaseCallModel<String>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<String>> response) {
                    PopUpTools.showSuccess("发布成功了", PublishActivity.this);
                }
            });
        } else {

            HashMap<String, Object> params = getDefaultParams();
            // Sent on this path too, so a status-0 listing that has an id is posted again under
            // that id.
            params.put("publishId", spaceInfo.getId());
            params.put("parkName", getViewText(R.id.park_name));//名称
            params.put("parkAddress", getViewText(R.id.park_address));//地址
            params.put("floorName", getViewText(R.id.floorName));//楼层 停车层

            // Set only by the address result or the server reply; otherwise they keep the values
            // of the blank object.
            params.put("longitude", spaceInfo.getLongitude());//经度
            params.put("latitude", spaceInfo.getLatitude());//纬度

            params.put("spaceCode", getViewText(R.id.spaceCode));//车位号

            //照片
            File mFile = new File(imageUrl);
            // Only an existing file is encoded; without a newly picked photo no spaceMapImg is
            // sent.
            if (mFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // A quality of 20 on the 0 to 100 scale shrinks the encoded photo at the cost of
                // detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bos);//quality取值0-100

                // Base64.DEFAULT wraps the encoded text with line breaks, and the result is sent
                // as a plain string field.
                params.put("spaceMapImg", Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
                try {
                    bos.close();

                    // The bitmap is recycled once its bytes are encoded, and System.gc only
                    // requests a collection.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    System.gc();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            params.put("remark", getViewText(R.id.remark));//备注

            params.put("timeRule", timeRuleInfo);

            PublishService apiService = getRetrofit().create(PublishService.class);
            Call<BaseCallModel<String>> call = apiService.publishSpace(params);
            call.enqueue(new AsaCallback<BaseCallModel<String>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<String>> response) {
                    // The publish path shows a two-line popup, while the update path shows a
                    // single line.
                    PopUpTools.showSuccess("信息审核中", "审核结果会以手机短信方式通知", PublishActivity.this);
                }
            });
        }

    }

    @Override
    public void close() {
        // Closing finishes the activity without setting a result.
        finish();
    }
}
