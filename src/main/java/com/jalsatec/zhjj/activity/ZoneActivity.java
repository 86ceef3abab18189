/*
 * Shows a floor map for each zone of the app's facility, with one tab per zone. Selecting a tab
 * gathers that zone's Aed, Epb, Qrcode and Fak entries into Asset points with a numeric type each,
 * and downloads the zone's map image to external storage. When the image arrives and its tab is
 * still the selected one, it is drawn, animated in and overlaid with the points. The tab selected
 * at start comes from the KEY_ZONE_ID extra.
 */
package com.jalsatec.zhjj.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;

import com.google.android.material.tabs.TabLayout;
import com.jalsatec.android.libs.crypto.Md5Util;
import com.jalsatec.android.libs.net.DownloadCallBack;
import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.animation.ScaleInAnimation;
import com.jalsatec.zhjj.bean.Aed;
import com.jalsatec.zhjj.bean.Asset;
import com.jalsatec.zhjj.bean.Epb;
import com.jalsatec.zhjj.bean.Fak;
import com.jalsatec.zhjj.bean.Qrcode;
import com.jalsatec.zhjj.bean.Zone;
import com.jalsatec.zhjj.util.HttpUtil;
import com.jalsatec.zhjj.widget.FloorFlatView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZoneActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Intent extra holding the zone id to open at start. When it is missing the default is -1, and
     * with no match the first tab is selected.
     */
    public static final String KEY_ZONE_ID = "KEY_ZONE_ID";
    private static final Log log = Log.getLog(ZoneActivity.class);
    private TabLayout tl_floor = null;
    private FloorFlatView ffv_floor = null;
    /**
     * Scale-in animation played on the map each time a new image is shown; its duration is set to
     * 200 ms in onActivityCreated.
     */
    private Animation animation = new ScaleInAnimation();
    private List<Zone> zones = new ArrayList<>();

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_floor);
        initToolbar();
        setTitle(R.string.wzfb);
        ffv_floor = getView(R.id.ffv_floor);
        tl_floor = getView(R.id.tl_floor);
        tl_floor.setOnTabSelectedListener(this);
        tl_floor.setSmoothScrollingEnabled(true);
        animation.setDuration(200);

        // When the facility has no zone list, no tabs are added and nothing is loaded.
        zones = getApp().getFacility().getZones();
        if (zones == null) {
            return;
        }
        long zoneId = getIntent().getLongExtra(KEY_ZONE_ID, -1L);
        int selectPosition = 0;
        for (int i = 0; i < zones.size(); i++) {
            Zone zone = zones.get(i);
            TabLayout.Tab tab = tl_floor.newTab();
            tab.setText(zone.getName());
            tl_floor.addTab(tab);
            // When several zones match, the last one wins.
            if (zone.getId().equals(zoneId)) {
                selectPosition = i;
            }
        }
        final int index = selectPosition;
        // Adding the first tab already selects it and loads zone 0. This posted select then
        // switches to the wanted tab, and the stale zone-0 download is dropped by the position
        // check in the callbacks.
        tl_floor.post(new Runnable() {
            @Override
            public void run() {
                tl_floor.getTabAt(index).select();
            }
        });
    }

    /**
     * Positions outside the zone list are ignored, so no dialog is shown for them.
     */
    private void loadFloorData(final int i) {
        if (i < 0 || i >= zones.size()) {
            return;
        }
        showProgressDialog();
        final List<Asset> resources = new ArrayList<>();
        Zone zone = zones.get(i);
        resources.clear();
        List<Aed> aeds = zone.getAedList();
        List<Epb> epbs = zone.getEpbList();
        List<Qrcode> qrcodes = zone.getQrcodeList();
        List<Fak> fakBoxs = zone.getFakList();

        // Type codes used for the assets: Aed is 1, Fak is 2, Epb is 3 and Qrcode is 4. They are
        // added in the order Aed, Epb, Qrcode, then Fak. A null or empty list adds nothing.
        if (aeds != null && aeds.size() > 0) {
            for (Aed ad : aeds) {
                Asset asset = new Asset();
                asset.setX(ad.getX());
                asset.setY(ad.getY());
                asset.setType(1);
                resources.add(asset);
            }
        }

        if (epbs != null && epbs.size() > 0) {
            for (Epb eb : epbs) {
                Asset asset = new Asset();
                asset.setX(eb.getX());
                asset.setY(eb.getY());
                asset.setType(3);
                resources.add(asset);
            }
        }

        if (qrcodes != null && qrcodes.size() > 0) {
            for (Qrcode qr : qrcodes) {
                Asset asset = new Asset();
                asset.setX(qr.getX());
                asset.setY(qr.getY());
                asset.setType(4);
                resources.add(asset);
            }
        }

        if (fakBoxs != null && fakBoxs.size() > 0) {
            for (Fak ab : fakBoxs) {
                Asset asset = new Asset();
                asset.setX(ab.getX());
                asset.setY(ab.getY());
                asset.setType(2);
                resources.add(asset);
            }
        }

        // Hidden while loading, so the previous zone's map is not shown under the new tab.
        ffv_floor.setVisibility(View.GONE);
        //加载图片
        String floorImgUrl = zone.getMapUrl();
        // The cache path is the MD5 of the map URL under zhjj/img, so each URL has its own file.
        String floorImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zhjj/img/" + Md5Util.MD5(floorImgUrl);
        HttpUtil.asynDownloadToFile(floorImgUrl, new File(floorImgPath), true, false, new DownloadCallBack() {
            @Override
            public void onDownloadStart(long allSize) {

            }

            @Override
            public void onDownloading(long currentSize, long allSize) {

            }

            @Override
            public void onSuccess(final File file) {
                log.e("onSuccess");
                // A download for a tab no longer selected leaves the map and the dialog to the
                // selected tab's own download.
                if (i != tl_floor.getSelectedTabPosition()) {
                    return;
                }
                runOnSafeUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ffv_floor.setBackgroundPath(file.getAbsolutePath());
                        ffv_floor.setVisibility(View.VISIBLE);
                        ffv_floor.startAnimation(animation);
                        ffv_floor.setAssets(resources);
                    }
                });
                // Called directly on the callback's thread, not inside the runnable above.
                hideProgressDialog();
            }

            @Override
            public void onError(int code, String msg) {
                log.e(msg);
                if (i != tl_floor.getSelectedTabPosition()) {
                    return;
                }
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setTitle(tab.getText());
        loadFloorData(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
