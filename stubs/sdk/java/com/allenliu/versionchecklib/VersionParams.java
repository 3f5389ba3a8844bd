// Stand-in for versionchecklib's VersionParams: where and how AVersionService asks for the latest version.
package com.allenliu.versionchecklib;

import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;

public class VersionParams implements Serializable {
    String requestUrl;
    HttpParams requestParams = new HttpParams();

    public VersionParams setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    /** POSTJSON, the only method, is what AVersionService always does. */
    public VersionParams setRequestMethod(HttpRequestMethod requestMethod) {
        return this;
    }

    public VersionParams setRequestParams(HttpParams requestParams) {
        this.requestParams = requestParams;
        return this;
    }
}
