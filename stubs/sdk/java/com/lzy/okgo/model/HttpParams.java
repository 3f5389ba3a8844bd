// Stand-in for okgo's HttpParams: request parameters by name, in the order put.
package com.lzy.okgo.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class HttpParams implements Serializable {
    /**
     * The parameters (read by the version check stand-in).
     */
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
