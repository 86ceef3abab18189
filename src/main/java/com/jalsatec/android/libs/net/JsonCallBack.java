/*
 * Parses a successful body into a fastjson JSONObject, accepting single-quoted strings, and leaves
 * onSuccess and onError to subclasses. A parse failure reaches onError as ERROR_PROCCESS_DATA.
 */
package com.jalsatec.android.libs.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public abstract class JsonCallBack extends CommonCallBack<JSONObject> {

    @Override
    public JSONObject proccess(String data) throws Exception {
        return JSON.parseObject(data, Feature.AllowSingleQuotes);
    }

    @Override
    public abstract void onSuccess(JSONObject data);

    @Override
    public abstract void onError(int errorCode, String errorMsg);

}
