package com.bralevo;

import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.R;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;

import java.util.HashMap;
import java.util.Map;

/** The headers and params every request to the shop servers carries. */
public class ShopHttpBaseParams {

    public Map<String, String> getHeaders(Map<String, String> headers) {
        // Copies the map so the caller's map is not changed.
        Map<String, String> all = new HashMap<>(headers);
        all.put("version", String.valueOf(AppInfoUtil.getInstance().getVersionCode()));
        return all;
    }

    /** The given params plus appid, timeline, version and the sign over all of them. */
    public Map<String, String> getParams(Map<String, String> params) {
        Map<String, String> all = new HashMap<>(params);
        all.put("appid", BaseApplication.appContext.getString(R.string.diy4));
        // Unix time in seconds, not milliseconds.
        all.put("timeline", String.valueOf(System.currentTimeMillis() / 1000));
        all.put("version", String.valueOf(AppInfoUtil.getInstance().getVersionCode()));
        // The sign must be added last, so it covers everything added above. A param put after this
        // line would be sent unsigned.
        all.put("sign", EncryptionUtil.getSign(all));
        return all;
    }
}
