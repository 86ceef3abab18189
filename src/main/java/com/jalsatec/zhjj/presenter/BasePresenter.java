/*
 * Shared base for presenters. It keeps the App, used for string resources, and the view. It builds
 * request parameter maps and reads the server's code/message reply envelope. Subclasses test a
 * reply with isSuccess and build failure text with getErrMsg.
 */
package com.jalsatec.zhjj.presenter;

import com.alibaba.fastjson.JSONObject;
import com.jalsatec.android.libs.utils.TextUtils;
import com.jalsatec.android.libs.view.IBaseView;
import com.jalsatec.zhjj.App;
import com.jalsatec.zhjj.R;

import java.util.HashMap;
import java.util.Map;

public class BasePresenter {
    protected App app = null;
    private IBaseView baseView = null;

    public BasePresenter(App app, IBaseView baseView) {
        this.app = app;
        this.baseView = baseView;
    }

    /**
     * Each map starts with a token key, so callers only need to add their own fields.
     */
    public Map<String, String> newParamterMap() {
        Map<String, String> map = new HashMap<>();
        map.put("token", "");
        return map;
    }

    public Map<String, String> newPageParamterMap(int pageNo, int pageSize) {
        Map<String, String> map = newParamterMap();
        // Values are stored as text: page 2 with size 20 becomes pageNo "2" and pageSize "20".
        map.put("pageNo", "" + pageNo);
        map.put("pageSize", "" + pageSize);
        return map;
    }

    public boolean isSuccess(JSONObject json) {
        // Only a code that reads exactly "0" counts as success, and a missing code counts as
        // failure. fastjson's getString turns a numeric 0 into "0", so both forms pass.
        final String code = json.containsKey("code") ? json.getString("code") : null;
        return "0".equals(code);
    }

    public String getErrMsg(JSONObject json) {
        final String code = json.getString("code");
        final String message = json.getString("message");
        // Uses the wzcwm string when the message is null or empty, then appends the cwm string
        // formatted with the code, which may be null.
        return (TextUtils.isEmptyOrNull(message) ? app.getString(R.string.wzcwm) : message)
                + " "
                + app.getString(R.string.cwm, code);
    }
}
