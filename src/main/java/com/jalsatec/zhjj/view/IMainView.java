package com.jalsatec.zhjj.view;

import com.jalsatec.android.libs.view.IBaseView;
import com.jalsatec.zhjj.bean.Facility;
import com.jalsatec.zhjj.bean.User;

import java.util.List;

public interface IMainView extends IBaseView {

    /**
     * online and offline are passed in alongside the list, not worked out from it.
     */
    void showContacts(List<User> list,int online,int offline);

    void showFacility(Facility facility);

}
