/*
 * Lets the user view and edit their profile: name, email, birthday, sex and avatar. initView first
 * shows the copy cached in shared preferences, then doBusiness fetches the profile from the server
 * and shows it again. A new avatar picked through the image picker is only previewed and
 * remembered in imageUrl; save validates the form, attaches that image as Base64 JPEG, posts
 * everything, caches the returned profile and closes the screen. selectBirth opens a date picker
 * that writes a yyyy-MM-dd string into the birthday field.
 */
package com.dordabex.parkshare.ui.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordabex.library.android.base.common.glide.GlideCircleTransform;
import com.dordabex.library.android.base.common.retrofit.AsaCallback;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.utils.StringUtils;
import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ParkShareApplication;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.util.SharedPreferencesUtils;
import com.dordabex.parkshare.model.UserInfo;
import com.dordabex.parkshare.service.UserService;
import com.dordabex.parkshare.ui.widgets.TimePickerDialog;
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

import retrofit2.Response;

/**
 * 用户信息
 */
public class UserSettingActivity extends AppBaseActivity {

    /**
     * Request code for the image picker, checked in onActivityResult.
     */
    public static int RequestImageCode = 210;

    private UserInfo userInfo;

    TimePickerDialog mTimePickerDialog;

    /**
     * Local file path of the avatar picked on this screen; it stays null until one is picked, and
     * save uploads an image only when it is set.
     */
    String imageUrl;
    /**
     * Birthday text in yyyy-MM-dd form, shared between selectBirth and the picker's positive
     * callback.
     */
    String birth;

    @Override
    public int bindLayout() {
        return R.layout.activity_user_setting;
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);

        HashMap<String, Object> params = getDefaultParams();

        UserService apiService = getRetrofit().create(UserService.class);
        apiService.getUserInfo(params).enqueue(new AsaCallback<BaseCallModel<UserInfo>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<UserInfo>> response) {
                // Replaces the cached profile shown by initView with the server copy, so the
                // fields are redrawn with fresh data.
                userInfo = response.body().data;
                showUserInfo();
            }
        });
    }

    @Override
    public void initView(View view) {
        // The cached profile is shown only if it has a non-blank id, so the form is not filled
        // from an empty cache.
        userInfo = SharedPreferencesUtils.getUserInfo();
        if (userInfo != null && StringUtils.isNotBlank(userInfo.getId())) {
            showUserInfo();
        }

    }


    public void showUserInfo() {
        setViewText(R.id.user_name, userInfo.getCusName());

        // Masks the middle four digits of each run of 3+4+4 digits, e.g. 12345678901 becomes
        // 123****8901; a number with fewer than eleven digits is shown unchanged.
        setViewText(R.id.user_phone, userInfo.getCusPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

        setViewText(R.id.user_birth, userInfo.getBirthday());
        // Once a birthday is stored, the birthday field is disabled, so the date can only be
        // chosen here while the field is still empty.
        if(StringUtils.isNotEmpty(userInfo.getBirthday())){
            ((TextView)findViewById(R.id.user_birth)).setEnabled(false);
        }

        // Loads the avatar from its absolute URL with a circular crop, showing the default header
        // image while loading and on failure.
        Glide.with(this)
                .load(ParkShareApplication.convertAbsUrl(userInfo.getHeadImg()))
                .error(R.drawable.ic_user_header)
                .placeholder(R.drawable.ic_user_header) //用于在任何成功、失败发生之前填充视图的占位符。
                .transform(new GlideCircleTransform(this))
                .into((ImageView) this.findViewById(R.id.ivAvatar));

        setViewText(R.id.user_email, userInfo.getCusEmail());

        setSexToUI(userInfo.getSex());


        //实施监听
        ((RadioGroup) findViewById(R.id.sex_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.sex_1) {
                    setViewText(R.id.sex_text, "男");
                } else if (checkedId == R.id.sex_2) {
                    setViewText(R.id.sex_text, "女");
                } else {
                    setViewText(R.id.sex_text, "");
                }
            }
        });

    }

    /**
     * Reads the sex from userInfo: 1 checks sex_1 with label 男, 2 checks sex_2 with label 女, and
     * any other value unchecks both and clears the label.
     */
    public void setSexToUI(int sex) {

        RadioButton sex_1 = (RadioButton) findViewById(R.id.sex_1);
        RadioButton sex_2 = (RadioButton) findViewById(R.id.sex_2);

        if (userInfo.getSex() == 1) {
            sex_1.setChecked(true);
            setViewText(R.id.sex_text, "男");
        } else if (userInfo.getSex() == 2) {
            sex_2.setChecked(true);
            setViewText(R.id.sex_text, "女");
        } else {
            sex_1.setChecked(false);
            sex_2.setChecked(false);
            setViewText(R.id.sex_text, "");
        }

    }


    /**
     * 初始化头像选择器
     */
    public void initImagePicker() {
        // ImagePicker is a shared instance, so it is configured again before every pick; these
        // settings allow one image, cropped to an 800 by 800 pixel rectangle and saved at 1000 by
        // 1000.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
                Glide.with(activity)
                        .load(path)
                        .override(width, height)
                        .into(imageView);
            }

            @Override
            public void clearMemoryCache() {

            }
        });


        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    public void selectImage(View view) {
        initImagePicker();
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, RequestImageCode);
    }


    /**
     * 取得资源获得图片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a completed pick from the image picker is handled; any other result leaves imageUrl
        // and the avatar unchanged.
        if (requestCode == RequestImageCode && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                if (images.size() > 0) {
                    // Only the first image is used, matching the selection limit of one.
                    imageUrl = images.get(0).path;
                }

                ImageView imageView = (ImageView) findViewById(R.id.ivAvatar);
                imageView.setVisibility(View.VISIBLE);
                // The local file is only previewed here; it is uploaded later by save.
                Glide.with(this)
                        .load(imageUrl)
                        .transform(new GlideCircleTransform(this))
                        .into(imageView);
            }
        }
    }

    /**
     * 保存
     *
     * @param view
     */
    public void save(View view) {
        // A blank name is reported first, then a missing sex. rid is -1 when no button in the
        // group is checked, and a checked button with a blank tag also counts as missing, because
        // the tag text is the sex value sent to the server.
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.sex_group);
        //通过RadioGroup的getCheckedRadioButtonId()来获取目前状态为选中状态的按钮之ID
        int rid = radioGroup.getCheckedRadioButtonId();
        if (StringUtils.isBlank(getViewText(R.id.user_name))) {
            toastLong("名称不能为空!");
        }  else if (rid == -1 || StringUtils.isBlank(findViewById(rid).getTag().toString())) {
            toastLong("性别不能为空!");
        }  else {
            showLoading("保存中...");

            HashMap<String, Object> params = getDefaultParams();
            params.put("cusName", getViewText(R.id.user_name));
            params.put("cusEmail", getViewText(R.id.user_email));
            params.put("birthday", getViewText(R.id.user_birth));
            params.put("sex", findViewById(rid).getTag().toString());
            // The avatar is sent only if one was picked on this screen and the file still exists;
            // otherwise headImg is left out of the request.
            if (StringUtils.isNotEmpty(imageUrl)) {
                File mFile = new File(imageUrl);
                if (mFile.exists()) {
                    // Decodes the whole file into a bitmap and re-encodes it as JPEG at quality 20
                    // to keep the Base64 payload small.
                    Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    //图片过大可以减小但不能过小，会变的不清晰
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bos);//JPEG是有损压缩   PNG是无损压缩，所以这里改PNG的话，quality没有用处。

                    params.put("headImg", Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
                    // Once encoded, the stream is closed and the bitmap recycled to release its
                    // memory before the request goes out.
                    try {
                        bos.close();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        System.gc();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


            UserService userService = getRetrofit().create(UserService.class);
            userService.saveCustomer(params).enqueue(new AsaCallback<BaseCallModel<UserInfo>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<UserInfo>> response) {
                    // The returned profile replaces the cached one, so later reads of the cached
                    // profile see the saved values.
                    SharedPreferencesUtils.setUserInfo(response.body().data);
                    UserSettingActivity.this.finish();
                }
            });
        }

    }


    /**
     * Starts the picker at the current birthday, parsed by fixed positions in yyyy-MM-dd:
     * 1990-07-15 gives year 1990, month 7, day 15. With an empty field it starts at 1985-01-01.
     */
    public void selectBirth(View view) {
        int y = 1985;
        int m = 1;
        int d = 1;
        birth = getViewText(R.id.user_birth);
        if (StringUtils.isNotEmpty(birth)) {
            y = Integer.parseInt(birth.substring(0, 4));
            m = Integer.parseInt(birth.substring(5, 7));
            d = Integer.parseInt(birth.substring(8, 10));
        }

        mTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.TimePickerDialogInterface() {
            @Override
            public void positiveListener() {
                int year = mTimePickerDialog.getYear();
                int month = mTimePickerDialog.getMonth();
                int day = mTimePickerDialog.getDay();
                // Pads month and day to two digits, so 2001, 3, 9 becomes 2001-03-09, the same
                // format selectBirth parses.
                birth = year + "-" + (month >= 10 ? "" : "0") + month + "-" + (day >= 10 ? "" : "0") + day;
                setViewText(R.id.user_birth, birth);
            }

            @Override
            public void negativeListener() {
            }
        });
        mTimePickerDialog.showDatePickerDialog(y, m, d);
    }
}
