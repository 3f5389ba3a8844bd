/*
 * Maps a Retrofit response to overridable hooks by HTTP status and the body's code. Body code 0
 * goes to onSuc and codes 10, 11 and 12 go to the activity's login or upgrade hooks. Other body
 * codes, and any exception, go to onFail, while non-200 statuses go to onFailure. onFinish runs
 * after each response to hide the activity's loading view.
 */
package com.dordabex.library.android.base.common.retrofit;

import android.widget.Toast;

import com.dordabex.library.android.base.common.AppBaseContext;
import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.library.android.base.ui.activity.BaseActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AsaCallback<T extends BaseCallModel> implements Callback<T> {
    BaseActivity baseActivity;

    /**
     * Without an activity, codes 10 to 12 are silently ignored and onFinish hides nothing.
     */
    public AsaCallback() {

    }

    public AsaCallback(BaseActivity aBaseActivity) {
        baseActivity = aBaseActivity;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            // Only exactly 200 counts as success, so 201 or 204 are routed to onFailure.
            if (response.raw().code() == 200) {
                if(response.body().code == 0){
                    onSuc(response);
                }
                else if (response.body().code == 1) {   //请求成功，但是条件不满足
                    onFail(response.body().code, response.body().message);
                }
                else if (response.body().code == 10) {   //去登录
                    // Codes 10 to 12 call neither onSuc nor onFail, so subclasses get only
                    // onFinish for them.
                    if (baseActivity != null)
                        baseActivity.needLogin();
                }
                else if (response.body().code == 11) {
                    if (baseActivity != null)
                        baseActivity.mustUpgrade();
                }
                else if (response.body().code == 12) {
                    if (baseActivity != null)
                        baseActivity.needUpgrade();
                }
                else{
                    onFail(response.body().code, response.body().message);
                }
            } else {
                // onFailure calls onFinish itself and the finally block calls it again, so
                // hideLoading runs twice for a non-200 status.
                onFailure(call, new RuntimeException("response error,detail = " + response.raw().toString()));
            }

        } catch (Exception e) {
            // A null body throws a NullPointerException on the code check and is reported here as
            // error 1200 with the exception message.
            onFail(1200, e.getMessage());
        } finally {
            onFinish();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // The branches are empty, so every throwable is reported the same way, as error 1200 with
        // its message.
        if (t instanceof SocketTimeoutException) {

        } else if (t instanceof ConnectException) {

        } else if (t instanceof RuntimeException) {

        }
        onFail(1200, t.getMessage());
        onFinish();
    }

    public void onSuc(Response<T> response) {

    }

    public void onFail(int errorno, String errormsg) {
        // Concatenating with the empty string turns a null message into the text "null" instead of
        // failing.
        Toast.makeText(AppBaseContext.getInstance(), "" + errormsg, Toast.LENGTH_SHORT).show();
    }

    public void onFinish() {
        if (baseActivity != null)
            baseActivity.hideLoading();
    }
}
