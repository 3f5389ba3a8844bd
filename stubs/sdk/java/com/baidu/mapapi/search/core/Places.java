// Helper of the Baidu search and location stand-ins (no SDK class): the places data file
// baidu_places.json on the class path, read once, and distances between points.
package com.baidu.mapapi.search.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Places {
    private static List<JSONObject> places;

    /**
     * Every place of the file: name, city, district, address, latitude, longitude.
     */
    public static synchronized List<JSONObject> all() {
        if (places == null) {
            places = new ArrayList<>();
            try (InputStream in = Places.class.getClassLoader().getResourceAsStream("baidu_places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                places = JSON.parseArray(out.toString("UTF-8"), JSONObject.class);
            } catch (Exception e) {
                throw new RuntimeException("baidu_places.json", e);
            }
        }
        return places;
    }

    public static LatLng latLng(JSONObject place) {
        return new LatLng(place.getDoubleValue("latitude"), place.getDoubleValue("longitude"));
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(LatLng a, LatLng b) {
        double r = Math.PI / 180;
        double h = Math.pow(Math.sin((b.latitude - a.latitude) * r / 2), 2)
                + Math.cos(a.latitude * r) * Math.cos(b.latitude * r) * Math.pow(Math.sin((b.longitude - a.longitude) * r / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * The places sorted nearest first from the point.
     */
    public static List<JSONObject> byDistance(final LatLng point) {
        List<JSONObject> list = new ArrayList<>(all());
        java.util.Collections.sort(list, (a, b) -> Double.compare(distance(point, latLng(a)), distance(point, latLng(b))));
        return list;
    }

    /**
     * The street of an address: without city and district, up to the house number.
     */
    public static String street(JSONObject place) {
        String s = place.getString("address").replace(place.getString("city"), "").replace(place.getString("district"), "");
        return s.replaceAll("[0-9].*$", "");
    }
}
