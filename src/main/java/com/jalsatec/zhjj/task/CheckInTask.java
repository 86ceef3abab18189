/*
 * Reports the current user's position to the check-in endpoint once for each run, as a Runnable
 * that can be handed to a thread or executor; it only logs the outcome.
 */
package com.jalsatec.zhjj.task;

import com.alibaba.fastjson.JSONObject;
import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.zhjj.App;
import com.jalsatec.zhjj.bean.Constants;
import com.jalsatec.zhjj.bean.User;
import com.jalsatec.zhjj.util.HttpUtil;
import com.jalsatec.zhjj.util.JsonCallBack;

public class CheckInTask implements Runnable {
    private static final Log log = Log.getLog(CheckInTask.class);

    private App app = null;

    public CheckInTask(App app) {
        this.app = app;
    }

    @Override
    public void run() {
        log.v("check in run ....");
        User u = app.getCurrentUser();
        // With no user there are no coordinates to send, so the run ends without a request.
        if(u == null) {
            log.e("user is null not check in");
            return;
        }

        JSONObject args = new JSONObject();
        args.put("lat", u.getLat());
        args.put("lon", u.getLon());
        args.put("remarks", "app check in");
        HttpUtil.asynPostJson(Constants.URL_CHECK_IN, null, args.toJSONString(), new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // A reply that arrives with a non-zero or missing code is logged with the server's
                // message; transport failures go to onError with the status instead.
                if(isReturnSuccess(json)) {
                    log.v("check in success");
                } else {
                    log.e("check in error:"+getReturnMessage(json));
                }
            }

            @Override
            public void onError(int status, String errorMsg) {
                log.e("check in error:"+status+" - " + errorMsg);
            }
        });
    }
}
