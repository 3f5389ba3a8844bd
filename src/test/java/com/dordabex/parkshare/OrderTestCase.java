/*
 * Helpers on top of AppTestCase that set up server state by calling the app's Retrofit services
 * synchronously. Each service is created fresh from AppTools.getRetrofit() on every call, and
 * data() unwraps the response's data field. Other helpers pick parks and spaces, book and pay
 * orders, build intents from key/value pairs, and find the last broadcast sent with a given
 * action.
 */
package com.dordabex.parkshare;

import android.content.Intent;
import android.os.Bundle;

import com.dordabex.library.android.base.model.BaseCallModel;
import com.dordabex.parkshare.base.AppTools;
import com.dordabex.parkshare.base.util.SharedPreferencesUtils;
import com.dordabex.parkshare.model.BookOrderInfo;
import com.dordabex.parkshare.model.BookPayInfo;
import com.dordabex.parkshare.model.ParkInfo;
import com.dordabex.parkshare.model.SpaceInfo;
import com.dordabex.parkshare.service.BookService;
import com.dordabex.parkshare.service.CarService;
import com.dordabex.parkshare.service.PayService;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import retrofit2.Call;

import static org.robolectric.Shadows.shadowOf;

/** Setup through the app's own services for the booking and payment tests. */
public abstract class OrderTestCase extends AppTestCase {

    /**
     * The action MainActivity uses for order updates; the tests look for broadcasts with it.
     */
    protected static final String UPDATE = MainActivity.ORDER_UPDATE;

    protected BookService books() {
        return AppTools.getRetrofit().create(BookService.class);
    }

    protected PayService pays() {
        return AppTools.getRetrofit().create(PayService.class);
    }

    protected static <T> T data(Call<BaseCallModel<T>> call) throws IOException {
        // The call runs on the test thread and blocks until the response comes; a failed
        // connection throws IOException.
        return call.execute().body().data;
    }

    protected ParkInfo park(int index) throws IOException {
        // Searches a box from longitude 106 to 107 and latitude 30 down to 29, given as left-top
        // and right-bottom corners; index picks among the parks found.
        return data(books().searchBookParkForMap(params("ltLongitude", 106, "ltLatitude", 30, "rbLongitude", 107, "rbLatitude", 29))).get(index);
    }

    protected List<SpaceInfo> spaces(ParkInfo park) throws IOException {
        // First page of up to 50 spaces in the park.
        return data(books().searchBookSpace(params("parkId", park.getParkId(), "pageSize", 50, "pageIndex", 1)));
    }

    /** Saves a plate and caches the saved list, as MainActivity does after login. */
    protected void savedCar(String plate) throws IOException {
        CarService cars = AppTools.getRetrofit().create(CarService.class);
        data(cars.savePlateNumber(params("plateNumber", plate)));
        SharedPreferencesUtils.setCarInfos(data(cars.getPlatNumberList(params())));
    }

    protected BookOrderInfo book(String publishId) throws IOException {
        // Every booking uses plate 渝A12345, which the tests later compare against.
        return data(books().bookSpace(params("publishId", publishId, "plateNumber", "渝A12345")));
    }

    protected BookOrderInfo current() throws IOException {
        return data(books().getCurrentParkOrder(params()));
    }

    protected void payByBalance(BookOrderInfo order) throws IOException {
        BookPayInfo cost = data(pays().getOrderCost(params("orderId", order.getId())));
        // The total from getOrderCost is sent back unchanged as totalCash, with payType 1.
        data(pays().parkOrderPay(params("orderId", order.getId(), "payType", 1, "totalCash", cost.getTotalCash())));
    }

    protected static Intent extras(String key, Serializable value, Object... more) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        // `more` must alternate String keys and Serializable values; an odd count ends in
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < more.length; i += 2) bundle.putSerializable((String) more[i], (Serializable) more[i + 1]);
        return new Intent().putExtras(bundle);
    }

    protected static Intent broadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The loop goes on after a match, so the latest broadcast with the action wins; null
            // means none was sent.
            if (action.equals(intent.getAction())) found = intent;
        }
        return found;
    }
}
