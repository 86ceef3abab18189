/*
 * Home screen that shows device counts, contact online and offline counts, and incoming SOS calls.
 * On every resume the presenter is asked for the facility and contacts, and its results come back
 * through showFacility and showContacts, which post their text updates with runOnSafeUiThread.
 * Local broadcasts ACTION_SOS and ACTION_STOP_SOS switch the vibration view, the breathing circle
 * and the status line on or off. Tapping the SOS icon or the status line opens SosMainActivity for
 * the one active call, or offers a chooser when there are several, labelled by zones looked up in
 * the facility that showFacility cached.
 */
package com.jalsatec.zhjj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Epb;
import com.jalsatec.zhjj.bean.Facility;
import com.jalsatec.zhjj.bean.Qrcode;
import com.jalsatec.zhjj.bean.Sos;
import com.jalsatec.zhjj.bean.User;
import com.jalsatec.zhjj.bean.Zone;
import com.jalsatec.zhjj.presenter.IMainPresenter;
import com.jalsatec.zhjj.presenter.MainPresenter;
import com.jalsatec.zhjj.view.IMainView;
import com.jalsatec.zhjj.widget.BreathCircleView;
import com.jalsatec.zhjj.widget.VibrationView;

import java.util.List;

public class MainAcivity extends BaseActivity implements View.OnClickListener, IMainView {

    private static final Log log = Log.getLog(MainAcivity.class);

    private View btn_floor = null;
    private View btn_contacts = null;
    private View iv_sos = null;

    private VibrationView vv_vibration = null;
    private BreathCircleView bcv_view = null;

    private TextView tv_aed_count = null;
    private TextView tv_fak_count = null;
    private TextView tv_epb_count = null;
    private TextView tv_qrcode_count = null;

    private TextView tv_online_count = null;
    private TextView tv_offline_count = null;
    private TextView tv_status = null;

    /**
     * Becomes true on the first showContacts call and is never reset; until then the contacts
     * button shows a loading toast instead of opening the list.
     */
    private boolean isContactLoad = false;

    private IMainPresenter mainPresenter = null;

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Clears the toolbar's navigation click handling on this screen.
        toolbar.setNavigationOnClickListener(null);
        setTitle(R.string.app_name);

        mainPresenter = new MainPresenter(getApp(), this);

        btn_floor = getView(R.id.btn_floor);
        btn_contacts = getView(R.id.btn_contacts);
        iv_sos = getView(R.id.iv_sos);

        tv_aed_count = getView(R.id.tv_aed_count);
        tv_fak_count = getView(R.id.tv_fak_count);
        // The EPB count is shown in the view whose id is tv_button_count.
        tv_epb_count = getView(R.id.tv_button_count);
        tv_qrcode_count = getView(R.id.tv_qrcode_count);

        tv_online_count = getView(R.id.tv_online_count);
        tv_offline_count = getView(R.id.tv_offline_count);
        bcv_view = getView(R.id.bcv_view);

        vv_vibration = getView(R.id.vv_vibration);

        tv_status = getView(R.id.tv_status);
        // The status line stays hidden until an SOS broadcast arrives.
        tv_status.setVisibility(View.GONE);

        btn_floor.setOnClickListener(this);
        btn_contacts.setOnClickListener(this);
        iv_sos.setOnClickListener(this);
        tv_status.setOnClickListener(this);

        // The alert visuals start switched off, and only onSosCome switches them on.
        bcv_view.setBreathing(false);
        vv_vibration.stopVibration();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalsatec.zhjj.service.CoreService.ACTION_SOS");
        filter.addAction("com.jalsatec.zhjj.service.CoreService.ACTION_STOP_SOS");
        // The receiver is a field initialised when the object is constructed, so it exists by this
        // point. The registration is paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(sosReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        User currentUser = getApp().getCurrentUser();
        // Loading needs a user with a facility id. Because it runs on every resume, the counts
        // refresh whenever the user comes back to this screen.
        if (currentUser != null && null != currentUser.getFacilityId()) {

            mainPresenter.loadFacility();
            mainPresenter.loadContacts();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sosReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_setting) {

            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private BroadcastReceiver sosReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null)
                return;

            // Only the two registered actions are handled; any other action falls through the
            // switch without an effect.
            switch (intent.getAction()) {
                case "com.jalsatec.zhjj.service.CoreService.ACTION_SOS": {

                    onSosCome();
                    break;
                }

                case "com.jalsatec.zhjj.service.CoreService.ACTION_STOP_SOS": {

                    onSosLeave();
                    break;
                }
            }
        }
    };

    private void onSosCome() {
        // The call count comes from the app's shared list, not from the intent. Two active calls
        // give "收到2个呼救"; an empty or null list leaves the screen unchanged.
        List<Sos> sosList = getApp().getSosings();
        if (sosList != null && sosList.size() > 0) {

            tv_status.setText("收到" + sosList.size() + "个呼救");
            tv_status.setVisibility(View.VISIBLE);

            vv_vibration.startVibration();
            bcv_view.setBreathing(true);
        }
    }

    private void onSosLeave() {

        // Stops the alert visuals without checking whether calls remain in the shared list.
        vv_vibration.stopVibration();
        bcv_view.setBreathing(false);
        tv_status.setVisibility(View.GONE);
    }

    /**
     * Looks up the zone that owns the call's source device in the cached facility. EPB calls match
     * on EPB ids and QRCODE calls on QR code ids, and the first matching zone in list order is
     * returned. APP, CONSOLE and any other type, a missing facility or no match all give null.
     */
    private Zone loadZoneBySos(Sos sos) {

        Facility facility = getApp().getFacility();
        if (facility == null || facility.getZones() == null)
            return null;

        switch (sos.getSourceType()) {
            case "APP":
                break;

            case "EPB": {

                for (Zone zone : facility.getZones()) {
                    if (null == zone.getEpbList())
                        continue;

                    // Zones whose device list is null were skipped above, so this loop only sees
                    // zones that have a list.
                    for (Epb epb : zone.getEpbList()) {
                        if (epb.getId().equals(sos.getSourceId()))
                            return zone;
                    }
                }
                break;
            }

            case "CONSOLE":
                break;

            case "QRCODE": {
                for (Zone zone : facility.getZones()) {
                    if (null == zone.getQrcodeList())
                        continue;

                    for (Qrcode qrcode : zone.getQrcodeList()) {
                        if (qrcode.getId().equals(sos.getSourceId()))
                            return zone;
                    }
                }
                break;
            }
        }

        return null;
    }

    /**
     * With three active calls it builds three labels in list order, so the dialog index equals the
     * list index. With exactly one call it skips the dialog, and with none it shows a toast.
     */
    private void onSosClick() {

        final List<Sos> sosings = getApp().getSosings();
        if (sosings != null && sosings.size() > 0) {

            if (sosings.size() > 1) {
                //	选择发起呼救的地点
                String[] strings = new String[sosings.size()];
                for (int i = 0; i < sosings.size(); i++) {

                    Zone zone = loadZoneBySos(sosings.get(i));
                    // A call with no zone (APP, CONSOLE) is named by its source type.
                    strings[i] = (zone == null ? sosings.get(i).getSourceType() : zone.getName()) + " " + "正在呼救";
                }

                new AlertDialog.Builder(this)
                        .setItems(strings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(MainAcivity.this, SosMainActivity.class);
                                // which indexes the same sosings list the labels were built from,
                                // so the chosen label maps to the matching call id.
                                intent.putExtra("KEY_SOS_ID", sosings.get(which).getId());
                                startActivity(intent);
                            }
                        })
                        .show();
            } else {

                Intent intent = new Intent(this, SosMainActivity.class);
                intent.putExtra("KEY_SOS_ID", sosings.get(0).getId());
                startActivity(intent);
            }
        } else {
            toast(R.string.mysdsoshj);
        }
    }

    @Override
    public void onClick(View view) {

        if (view == btn_floor) {

            startActivity(new Intent(this, AssetsActivity.class));
        } else if (view == btn_contacts) {

            if (isContactLoad) {
                startActivity(new Intent(this, ContactsActivity.class));
            } else {
                toast(R.string.jzz);
            }
        } else if (view == iv_sos || view == tv_status) {

            onSosClick();
        }
    }

    /**
     * The facility is cached before counting so that loadZoneBySos can later find zones in it.
     * Sizes are summed across all zones and null lists add nothing; zones holding 2 and 1 AEDs
     * give an AED count of 3.
     */
    @Override
    public void showFacility(Facility facility) {

        getApp().setFacility(facility);

        int aedCount = 0;
        int epbCount = 0;
        int fakCount = 0;
        for (Zone zone : facility.getZones()) {
            if (zone.getAedList() != null)
                aedCount += zone.getAedList().size();

            if (zone.getEpbList() != null)
                epbCount += zone.getEpbList().size();

            if (zone.getFakList() != null)
                fakCount += zone.getFakList().size();
        }

        // The counters are reassigned in the loop, so they are copied into final locals that the
        // anonymous Runnable can capture.
        final int aedTotal = aedCount;
        final int fakTotal = fakCount;
        final int epbTotal = epbCount;
        runOnSafeUiThread(new Runnable() {
            @Override
            public void run() {

                tv_aed_count.setText(getString(R.string.aedsl, aedTotal));
                tv_fak_count.setText(getString(R.string.jjbsl, fakTotal));
                tv_epb_count.setText(getString(R.string.hjansl, epbTotal));
                // The QR code count is always shown as 0, because this method does not count QR
                // code lists.
                tv_qrcode_count.setText(getString(R.string.ewmsl, 0));
            }
        });
    }

    @Override
    public void showContacts(List<User> contacts, final int online, final int offline) {

        // The flag is set at once on the calling thread, before the text update is posted. Only
        // the two counts are displayed here.
        isContactLoad = true;
        runOnSafeUiThread(new Runnable() {
            @Override
            public void run() {

                tv_online_count.setText(getString(R.string.zxsl, online));
                tv_offline_count.setText(getString(R.string.lxsl, offline));
            }
        });
    }
}
