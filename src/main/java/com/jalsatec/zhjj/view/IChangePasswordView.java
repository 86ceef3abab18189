/*
 * Declares the view callbacks a password change reports its success or failure to.
 */
package com.jalsatec.zhjj.view;

import com.jalsatec.android.libs.view.IBaseView;

public interface IChangePasswordView extends IBaseView {

    /**
     * 密码修改成功
     */
    public void onChangeSuccess();

    /**
     * 密码修改失败
     */
    public void onChangeFaild();
}
