// Stand-in for versionchecklib's HttpRequestMethod: POSTJSON posts the parameters as a JSON object.
package com.allenliu.versionchecklib;

public enum HttpRequestMethod {
    POSTJSON
}
