// Stand-in for versionchecklib's VersionParams: where and how AVersionService asks for the latest version.
package com.allenliu.versionchecklib;

import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;

public class VersionParams implements Serializable {
    String requestUrl;
    HttpRequestMethod requestMethod = HttpRequestMethod.POSTJSON;
    HttpParams requestParams = new HttpParams();

    public VersionParams setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public VersionParams setRequestMethod(HttpRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public VersionParams setRequestParams(HttpParams requestParams) {
        this.requestParams = requestParams;
        return this;
    }
}
