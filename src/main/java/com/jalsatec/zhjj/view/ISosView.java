/*
 * Declares a view callback that presents an Sos together with its Zone for display.
 */
package com.jalsatec.zhjj.view;

import com.jalsatec.android.libs.view.IBaseView;
import com.jalsatec.zhjj.bean.Sos;
import com.jalsatec.zhjj.bean.Zone;

public interface ISosView extends IBaseView {


    /**
     * 展示求救信息
     */
    void showSosAndZone(Sos sos, Zone zone);
}
