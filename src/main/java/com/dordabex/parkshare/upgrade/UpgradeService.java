package com.dordabex.parkshare.upgrade;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.allenliu.versionchecklib.AVersionService;
import com.dordabex.library.android.base.utils.JsonUtils;
import com.dordabex.library.android.base.utils.StringUtils;

public class UpgradeService extends AVersionService {

    public UpgradeService() {
    }

    /**
     * Acts only when the response is a JSON object whose code is 0, then reads data.appURL; the
     * update dialog appears only for a non-blank URL, showing updateRemark.
     */
    @Override
    public void onResponses(AVersionService service, String response) {
        JSONObject jsonObject;
        try {
            jsonObject = JsonUtils.toJSONObject(response);
        } catch (JSONException e) {
            return;
        }
        if (JsonUtils.isSuccess(jsonObject)) {
            jsonObject = jsonObject.getJSONObject("data");
            if (StringUtils.isNotBlank(jsonObject.getString("appURL")))
                service.showVersionDialog(jsonObject.getString("appURL"), "检查到新版本",jsonObject.getString("updateRemark"));
        }
    }

}
