/*
 * Static helpers for reading the server's JSON envelope of code, message and data. Callbacks that
 * extend this class can call these helpers without qualifying them.
 */
package com.jalsatec.zhjj.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public abstract class JsonCallBack extends com.jalsatec.android.libs.net.JsonCallBack {
    public static boolean isReturnSuccess(JSONObject json) {
        // Success requires a code key equal to 0; null json or a missing code counts as failure.
        return json != null && json.containsKey("code") && json.getIntValue("code") == 0;
    }

    public static JSONObject getData(JSONObject json) {
        JSONArray array = getDataArray(json);
        if (array != null && array.size() > 0) {
            return array.getJSONObject(0);
        }
        return null;
    }

    public static JSONArray getDataArray(JSONObject json) {
        return json.getJSONArray("data");
    }

    public static int getReturnCode(JSONObject json) {
        return json.getIntValue("code");
    }

    public static String getReturnMessage(JSONObject json) {
        return json.getString("message");
    }

}
