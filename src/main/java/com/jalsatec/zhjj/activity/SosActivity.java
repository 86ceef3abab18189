/*
 * Shows a floor map for one SOS. The SOS id from the intent goes to a presenter, which answers
 * through showSosAndZone; when there is a zone, its map image is downloaded and the zone's Aed,
 * Epb, Qrcode and Fak positions are drawn over it as typed markers, with one alert marker on the
 * Epb that raised the SOS. currentSos and currentZone are set by that callback and read later by
 * the download callback, so loadMap only works once showSosAndZone has run. SOS start and stop
 * broadcasts are listened for only while the screen is resumed.
 */
package com.jalsatec.zhjj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalsatec.android.libs.crypto.Md5Util;
import com.jalsatec.android.libs.net.DownloadCallBack;
import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Aed;
import com.jalsatec.zhjj.bean.Asset;
import com.jalsatec.zhjj.bean.Epb;
import com.jalsatec.zhjj.bean.Fak;
import com.jalsatec.zhjj.bean.Qrcode;
import com.jalsatec.zhjj.bean.Sos;
import com.jalsatec.zhjj.bean.SosAlert;
import com.jalsatec.zhjj.bean.Zone;
import com.jalsatec.zhjj.presenter.ISosPresenter;
import com.jalsatec.zhjj.presenter.SosPresenter;
import com.jalsatec.zhjj.util.HttpUtil;
import com.jalsatec.zhjj.view.ISosView;
import com.jalsatec.zhjj.widget.FloorFlatView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图界面,显示sos位置以及AED 急救箱 设备位置
 */
public class SosActivity extends BaseActivity implements View.OnClickListener, ISosView {


    private static final Log log = Log.getLog(SosActivity.class);

    /**
     * Extra key for the long SOS id; it is the same string as SosMainActivity.KEY_SOS_ID, which
     * passes the id on to this screen.
     */
    public static final String KEY_SOS_ID = "KEY_SOS_ID";


    private FloorFlatView ffv_floor = null;
    private TextView tv_status = null;
    private TextView tv_recive = null;
    private Vibrator vibrator = null;
    /**
     * -1 means no id; onActivityCreated closes the screen for any value of zero or below.
     */
    private long sosId = -1;
    private Sos currentSos = null;
    private Zone currentZone = null;

    /**
     * Both lists are rebuilt on each successful map download and handed to the floor view.
     */
    private List<Asset> resources = new ArrayList<>();
    private List<SosAlert> alerts = new ArrayList<>();
    private ISosPresenter sosPresenter = null;


    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_sos);
        initToolbar();
        setTitle(R.string.jjhj);


        // A missing extra yields -1, and any id of zero or below closes the screen before the
        // presenter and views are set up.
        sosId = getIntent().getLongExtra(KEY_SOS_ID, -1);
        if (sosId <= 0) {
            finish();
            return;
        }
        sosPresenter = new SosPresenter(getApp(), this);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        ffv_floor = getView(R.id.ffv_floor);
        tv_status = getView(R.id.tv_status);
        tv_recive = getView(R.id.tv_recive);


        // The load is asynchronous; its result arrives through showSosAndZone.
        sosPresenter.loadZoneAndSosBySosId(sosId);
    }


    /**
     * The fields are stored on the calling thread, and the view work is posted to the UI thread.
     * The map download starts from here when the SOS has a zone (APP and CONSOLE calls have none).
     */
    @Override
    public void showSosAndZone(final Sos sos, final Zone zone) {
        currentSos = sos;
        currentZone = zone;
        runOnSafeUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a zone, nothing is shown and no map is downloaded, so the status text
                // keeps whatever it had.
                if (currentZone != null) {
                    tv_status.setText(zone.getName() + "正在紧急呼救,请及时处理");
                    loadMap();
                }
            }
        });
    }

    /**
     * Both the start and the stop action lead to checkSos; a null intent is ignored.
     */
    private BroadcastReceiver sosReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "com.jalsatec.zhjj.service.CoreService.ACTION_SOS":
                    checkSos();
                    break;
                case "com.jalsatec.zhjj.service.CoreService.ACTION_STOP_SOS":
                    checkSos();
                    break;
            }
        }
    };

    private void checkSos() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalsatec.zhjj.service.CoreService.ACTION_SOS");
        intentFilter.addAction("com.jalsatec.zhjj.service.CoreService.ACTION_STOP_SOS");
        // Registered in onResume and removed in onPause, so broadcasts sent while the screen is
        // paused are not received.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(sosReceiver, intentFilter);
    }


    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(sosReceiver);
    }

    private void loadMap() {
        String mapUrl = currentZone.getMapUrl();
        // The file name is the MD5 of the map URL, so the same URL always maps to the same file
        // under zhjj/img on external storage, and different URLs get different files.
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zhjj/img/" + Md5Util.MD5(mapUrl);
        showProgressDialog();
        HttpUtil.asynDownloadToFile(mapUrl, new File(path), false, true, new DownloadCallBack() {
            @Override
            public void onSuccess(final File file) {
                log.e("onSuccess");
                // The lists are emptied before rebuilding so that a repeated download does not
                // duplicate markers.
                resources.clear();
                alerts.clear();

                List<Aed> aedList = currentZone.getAedList();
                List<Epb> epbList = currentZone.getEpbList();
                List<Qrcode> qrcodeList = currentZone.getQrcodeList();
                List<Fak> fakList = currentZone.getFakList();


                if (aedList != null && aedList.size() > 0) {
                    for (Aed aedDevice : aedList) {
                        Asset asset = new Asset();

                        asset.setX(aedDevice.getX());
                        asset.setY(aedDevice.getY());
                        // Marker type codes used in this method: 1 for Aed, 2 for Fak, 3 for Epb,
                        // 4 for Qrcode.
                        asset.setType(1);

                        resources.add(asset);
                    }
                }

                Epb currentEmergencyButton = null;
                if (epbList != null && epbList.size() > 0) {
                    for (Epb emergencyButton : epbList) {
                        Asset asset = new Asset();
                        asset.setX(emergencyButton.getX());
                        asset.setY(emergencyButton.getY());
                        asset.setType(3);
                        // The SOS's sourceId is compared with each Epb id; for example, a sourceId
                        // of 42 with buttons 17 and 42 makes button 42's position the single
                        // alert. If several ids match, the last one wins, and if none matches, no
                        // alert is drawn.
                        if (currentSos.getSourceId().equals(emergencyButton.getId())) {
                            currentEmergencyButton = emergencyButton;
                        }
                        resources.add(asset);
                    }
                }


                if (qrcodeList != null && qrcodeList.size() > 0) {
                    for (Qrcode qrcode : qrcodeList) {
                        Asset asset = new Asset();
                        asset.setX(qrcode.getX());
                        asset.setY(qrcode.getY());
                        asset.setType(4);
                        resources.add(asset);
                    }
                }

                if (fakList != null && fakList.size() > 0) {
                    for (Fak aid : fakList) {
                        Asset asset = new Asset();
                        asset.setX(aid.getX());
                        asset.setY(aid.getY());
                        asset.setType(2);
                        resources.add(asset);
                    }
                }

                alerts.clear();
                if (currentEmergencyButton != null) {
                    SosAlert sosAlert = new SosAlert();
                    sosAlert.setX(currentEmergencyButton.getX());
                    sosAlert.setY(currentEmergencyButton.getY());
                    alerts.add(sosAlert);
                }


                // The download callback is not assumed to run on the UI thread, so the floor view
                // is updated through runOnSafeUiThread.
                runOnSafeUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ffv_floor.setBackgroundPath(file.getAbsolutePath());
                        ffv_floor.setAssets(resources);
                        ffv_floor.setAlerts(alerts);
                    }
                });


                hideProgressDialog();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On error, only the log and the dialog are touched; the map stays empty and the
                // download is not retried.
                log.e(errorMessage);
                hideProgressDialog();
            }

            @Override
            public void onDownloadStart(long totalSize) {

            }

            @Override
            public void onDownloading(long downloadSize, long totalSize) {

            }
        });

    }


    private void onActionClick() {

    }


    @Override
    public void onClick(View v) {

    }
}
