/*
 * Loads the current facility and its users for the main screen. loadFacility checks the user and
 * facility id first and shows the first element of the reply's data array as the Facility.
 * loadContacts parses the whole array and counts online and offline users before passing the list
 * and both counts to the view. Each request shows the progress dialog and hides it in every
 * callback. On a network error loadFacility logs and toasts, while loadContacts only logs.
 */
package com.jalsatec.zhjj.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.zhjj.App;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Constants;
import com.jalsatec.zhjj.bean.Facility;
import com.jalsatec.zhjj.bean.User;
import com.jalsatec.zhjj.util.HttpUtil;
import com.jalsatec.zhjj.util.JsonCallBack;
import com.jalsatec.zhjj.view.IMainView;

import java.util.List;

public class MainPresenter extends BasePresenter implements IMainPresenter {
    private static final Log log = Log.getLog(MainPresenter.class);

    private IMainView mainView = null;

    public MainPresenter(App app, IMainView mainView) {
        super(app, mainView);
        this.mainView = mainView;
    }

    @Override
    public void loadFacility() {
        // With no user or facility id, no request is sent and no dialog is shown.
        User currentUser = app.getCurrentUser();
        if (currentUser != null && currentUser.getFacilityId() != null) {
            mainView.showProgressDialog();
            // Kept in a local so the error callback logs the same id that went into the URL.
            Integer fid = currentUser.getFacilityId();
            HttpUtil.asynGet(String.format(Constants.URL_LOAD_FACILITY, fid), new JsonCallBack() {
                @Override
                public void onSuccess(JSONObject json) {
                    log.v(json.toJSONString());

                    if (isSuccess(json)) {
                        // Only the first element of data is shown; any further facilities are
                        // ignored.
                        Facility facility = json.getJSONArray("data").getJSONObject(0).toJavaObject(Facility.class);
                        mainView.showFacility(facility);
                    }
                    else
                        mainView.toast(getReturnMessage(json));
                    mainView.hideProgressDialog();
                }

                @Override
                public void onError(int errcode, String errmsg) {
                    log.e("加载facility " + fid + "错误" + errcode);
                    mainView.toast(R.string.wlcxyc);
                    mainView.hideProgressDialog();
                }
            });
        }
    }

    @Override
    public void loadContacts() {
        mainView.showProgressDialog();

        // Unlike loadFacility, this dereferences the user without a null check, so it needs a
        // logged-in user.
        Integer fid = app.getCurrentUser().getFacilityId();
        HttpUtil.asynGet(String.format(Constants.URL_LOAD_FACILITY_USERS, fid), new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                log.v(json.toJSONString());

                if (isSuccess(json)) {
                    List<User> contactList = JSON.parseArray(json.getJSONArray("data").toJSONString(), User.class);

                    // Each user lands in exactly one count, so online plus offline equals the list
                    // size; e.g. 5 users with 3 online give 3 and 2.
                    int onlineCount = 0;
                    int offlineCount = 0;
                    for (User user : contactList) {
                        if (user.isOnline()) onlineCount ++;
                        else offlineCount ++;
                    }
                    mainView.showContacts(contactList, onlineCount, offlineCount);
                }
                else
                    mainView.toast(getReturnMessage(json));
                mainView.hideProgressDialog();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                // Failures are only logged and the dialog is closed; unlike loadFacility, no toast
                // is shown.
                log.e("加载loadContacts " + fid + "错误" + errcode);
                mainView.hideProgressDialog();
            }
        });
    }
}
