/*
 * Loads the users of the current user's facility and hands them to the contacts view. The facility
 * id is placed into the %d of URL_LOAD_FACILITY_USERS. On success the reply's data array is parsed
 * into User objects. On failure the reply becomes toast text. The progress dialog is hidden on
 * every path.
 */
package com.jalsatec.zhjj.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.zhjj.App;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Constants;
import com.jalsatec.zhjj.bean.User;
import com.jalsatec.zhjj.util.HttpUtil;
import com.jalsatec.zhjj.util.JsonCallBack;
import com.jalsatec.zhjj.view.IContactsView;

import java.util.List;

public class ContactsPresenter extends BasePresenter implements IContactsPresenter {
    private static final Log log = Log.getLog(ContactsPresenter.class);

    private IContactsView contactsView = null;

    public ContactsPresenter(App app, IContactsView contactsView) {
        super(app, contactsView);
        this.contactsView = contactsView;
    }

    @Override
    public void loadContacts() {
        contactsView.showProgressDialog();
        // The facility id fills %d, e.g. 7 gives a URL ending in /users/facilities/7.
        // getCurrentUser is used without a null check.
        HttpUtil.asynGet(String.format(Constants.URL_LOAD_FACILITY_USERS, app.getCurrentUser().getFacilityId()), new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                log.v(json.toJSONString());

                if (isSuccess(json)) {
                    // The data array is serialized back to text and parsed as a list of User.
                    List<User> contactList = JSON.parseArray(json.getJSONArray("data").toJSONString(), User.class);
                    contactsView.showContacts(contactList);
                }
                else
                    contactsView.toast(getReturnMessage(json));
                contactsView.hideProgressDialog();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                // Network errors show the generic wlcxyc toast; the error code is not shown.
                contactsView.toast(R.string.wlcxyc);
                contactsView.hideProgressDialog();
            }
        });
    }
}
