/*
 * Hands a location to an installed map app through a geo URI view intent, and shows a short toast
 * instead when no app can handle it.
 */
package com.dordabex.parkshare.ui.book;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 调用手机上的地图应用导航
 */
public class MapHelper {

    /**
     * 打开地图应用，显示并导航到这个位置
     */
    public static void openMap(Activity activity, String latitude, String longitude, String address) {
        String point = latitude + "," + longitude;
        // The point is both the map centre and the query, with the encoded address as its label:
        // latitude 31.2 and longitude 121.5 give geo:31.2,121.5?q=31.2,121.5(label).
        Uri uri = Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(address) + ")");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有找到可以导航的地图应用", Toast.LENGTH_SHORT).show();
        }
    }
}
