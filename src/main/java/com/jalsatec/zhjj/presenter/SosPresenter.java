/*
 * Loads one SOS record by id over HTTP and finds the zone it was raised from, then passes the
 * record and zone together to the view. The response callback parses the record, and loadZoneBySos
 * searches the app's current facility for a zone whose EPB or QR code list holds the record's
 * source id. The progress dialog is hidden on both success and error.
 */
package com.jalsatec.zhjj.presenter;

import com.alibaba.fastjson.JSONObject;
import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.zhjj.App;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Constants;
import com.jalsatec.zhjj.bean.Epb;
import com.jalsatec.zhjj.bean.Facility;
import com.jalsatec.zhjj.bean.Qrcode;
import com.jalsatec.zhjj.bean.Sos;
import com.jalsatec.zhjj.bean.Zone;
import com.jalsatec.zhjj.util.HttpUtil;
import com.jalsatec.zhjj.util.JsonCallBack;
import com.jalsatec.zhjj.view.ISosView;

public class SosPresenter extends BasePresenter implements ISosPresenter {
    private static final Log log = Log.getLog(SosPresenter.class);
    private ISosView view = null;

    public SosPresenter(App app, ISosView view) {
        super(app, view);
        this.view = view;
    }

    @Override
    public void loadZoneAndSosBySosId(long sosId) {
        // The id is put into Constants.URL_LOAD_SOS_DETAIL by String.format, so that template
        // needs exactly one placeholder for a long.
        String url = String.format(Constants.URL_LOAD_SOS_DETAIL, sosId);
        HttpUtil.asynGet(url, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                log.v(response.toJSONString());
                if (isSuccess(response)) {
                    // Only the first record in the "data" array is used.
                    Sos sos = response.getJSONArray("data").getJSONObject(0).toJavaObject(Sos.class);
                    Zone zone = null;
                    if (sos != null) {
                        zone = loadZoneBySos(sos);
                    }
                    view.showSosAndZone(sos, zone);
                } else {
                    // On a failed reply the server's message is shown; transport errors instead
                    // show the fixed text in onError.
                    view.toast(getReturnMessage(response));
                }
                view.hideProgressDialog();
            }

            @Override
            public void onError(int status, String errorMsg) {
                view.toast(R.string.wlcxyc);
                view.hideProgressDialog();
            }
        });
    }

    /**
     * Returns null when the app holds no facility, or one whose zones have not loaded yet.
     */
    private Zone loadZoneBySos(Sos sos) {
        Facility facility = app.getFacility();
        if (facility == null || facility.getZones() == null) {
            return null;
        } else {
            // APP and CONSOLE return null at once, and any other unmatched type falls to the final
            // null.
            switch (sos.getSourceType()) {
                case "APP":
                    return null;
                case "EPB": {
                    // The first zone in list order whose EPB list contains the source id is
                    // returned; zones without an EPB list are skipped.
                    for (Zone zone : facility.getZones()) {
                        if (zone.getEpbList() != null) {
                            for (Epb epb : zone.getEpbList()) {
                                if (epb.getId().equals(sos.getSourceId())) {
                                    return zone;
                                }
                            }
                        }
                    }
                    break;
                }
                case "QRCODE": {
                    // The same first-match search as the EPB case, against QR code ids.
                    for (Zone zone : facility.getZones()) {
                        if (zone.getQrcodeList() != null) {
                            for (Qrcode qrcode : zone.getQrcodeList()) {
                                if (qrcode.getId().equals(sos.getSourceId())) {
                                    return zone;
                                }
                            }
                        }
                    }
                    break;
                }
                case "CONSOLE": {
                    return null;
                }
            }
        }
        return null;
    }
}
