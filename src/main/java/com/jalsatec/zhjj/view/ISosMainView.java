/*
 * Declares one view callback that receives an Sos together with its Zone.
 */
package com.jalsatec.zhjj.view;

import com.jalsatec.android.libs.view.IBaseView;
import com.jalsatec.zhjj.bean.Sos;
import com.jalsatec.zhjj.bean.Zone;

public interface ISosMainView extends IBaseView {

    void showSosAndZone(Sos sos, Zone zone);
}
