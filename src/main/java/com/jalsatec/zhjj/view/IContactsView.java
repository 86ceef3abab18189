/*
 * Declares a view callback that receives a list of User beans to display.
 */
package com.jalsatec.zhjj.view;

import com.jalsatec.android.libs.view.IBaseView;
import com.jalsatec.zhjj.bean.User;

import java.util.List;

public interface IContactsView extends IBaseView {

    /**
     * 显示联系人
     * @param users
     */
    void showContacts(List<User> users);
}
