/*
 * Detail screen for one SOS: it shows who is calling for help and the SOS's SOP task list, lets
 * the user tick tasks off, and links to the map and contacts. onResume asks the presenter to load
 * the SOS at once and then every 10 seconds through a self-rescheduling runnable posted on the
 * list view; onPause removes the pending runnable and unregisters the SOS broadcast receiver. Each
 * load ends in showSosAndZone, which replaces the adapter's task list. Ticking a task posts its id
 * with the user's lat and lon, and on success the task is stamped with the current account id so
 * its row redraws as done.
 */
package com.jalsatec.zhjj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.jalsatec.android.libs.adapter.CommonAdapter;
import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.android.libs.viewholder.CommonViewHolder;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Constants;
import com.jalsatec.zhjj.bean.SopTask;
import com.jalsatec.zhjj.bean.Sos;
import com.jalsatec.zhjj.bean.SosRecord;
import com.jalsatec.zhjj.bean.User;
import com.jalsatec.zhjj.bean.Zone;
import com.jalsatec.zhjj.presenter.ISosMainPresenter;
import com.jalsatec.zhjj.presenter.SosMainPresenter;
import com.jalsatec.zhjj.util.HttpUtil;
import com.jalsatec.zhjj.util.JsonCallBack;
import com.jalsatec.zhjj.view.ISosMainView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sos详细页面,显示任务列表等信息
 */
public class SosMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ISosMainView {


    private static final Log log = Log.getLog(SosMainActivity.class);

    public static final String KEY_SOS_ID = "KEY_SOS_ID";


    private static final int REQUEST_LIVE = 1;


    private View btn_location = null;
    private View btn_contact = null;
    private View btn_live = null;
    private View btn_play = null;
    private TextView tv_status = null;
    private TextView tv_ignore = null;
    private ListView lv_sos_record = null;
    private CommonAdapter<SopTask> sosRecordCommonAdapter = null;
    private List<SosRecord> sosRecords = new ArrayList<>();

    private Sos currentSos = null;
    /**
     * Set from the intent extra; a missing extra gives -1, and the screen finishes.
     */
    private Long sosId = null;
    /**
     * Holds the most recently posted refresh runnable so onPause can remove it; each call to
     * refreshSos replaces it with a new instance.
     */
    private Runnable refreshTask = null;

    private ISosMainPresenter sosMainPresenter = null;


    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_sosmain);
        initToolbar();
        setTitle(R.string.jjczx);


        sosId = getIntent().getLongExtra(KEY_SOS_ID, -1);
        if (sosId <= 0) {
            finish();
            return;
        }

        btn_location = getView(R.id.btn_location);
        btn_contact = getView(R.id.btn_contact);
        btn_live = getView(R.id.btn_live);
        btn_play = getView(R.id.btn_play);
        tv_status = getView(R.id.tv_status);
        tv_ignore = getView(R.id.tv_ignore);
        lv_sos_record = getView(R.id.lv_sos_record);


        btn_location.setOnClickListener(this);

        btn_contact.setOnClickListener(this);
        btn_live.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        lv_sos_record.setOnItemClickListener(this);


        sosMainPresenter = new SosMainPresenter(getApp(), this);

        // A task counts as done when it has an accountId: done rows get the fixed translucent
        // colour, open rows get colorPrimaryDark.
        sosRecordCommonAdapter = new CommonAdapter<SopTask>(this, R.layout.activity_sos_record_item) {
            @Override
            public void convert(CommonViewHolder holder, final SopTask item, int position) {
                holder.setTextViewText(R.id.tv_name, item.getSummary());

                if (item.getAccountId() != null) {
                    holder.getConvertView().setBackgroundColor(Color.parseColor("#5554e14d"));
                } else {
                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                AppCompatCheckBox view = holder.getView(R.id.cb_check);
                // Rows are recycled, so the old listener is cleared before setChecked; otherwise
                // setting a reused checkbox would fire the previous row's listener and post an
                // update for the wrong task.
                view.setOnCheckedChangeListener(null);
                view.setChecked(item.getAccountId() != null);


                // A done task's box is disabled, so a task can move from open to done but never
                // back.
                view.setEnabled(item.getAccountId() == null);
                view.setOnCheckedChangeListener(new AppCompatCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only ticking sends an update; unticking an open box does nothing, and
                        // the box stays enabled until an update succeeds.
                        if (isChecked) {
                            updateTodoItem(item, isChecked);
                        }
                    }
                });
            }
        };
        lv_sos_record.setAdapter(sosRecordCommonAdapter);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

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


    /**
     * The receiver is registered here and removed in onPause. The SOS is loaded right away, and
     * refreshSos schedules the next load, which onPause cancels.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalsatec.zhjj.service.CoreService.ACTION_SOS");
        intentFilter.addAction("com.jalsatec.zhjj.service.CoreService.ACTION_STOP_SOS");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(sosReceiver, intentFilter);
        // The SOS is loaded at once, then refreshSos queues the next load 10000 ms later.
        sosMainPresenter.loadZoneAndSosBySosId(sosId);

        refreshSos();

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(sosReceiver);
        // removeCallbacks targets the runnable in refreshTask, which is always the pending one,
        // because each run stores its successor when it posts it.
        lv_sos_record.removeCallbacks(refreshTask);
    }

    private void refreshSos() {
        // The runnable calls refreshSos again after each load, so loads repeat every 10 seconds
        // for as long as the screen stays resumed.
        lv_sos_record.postDelayed(refreshTask = new Runnable() {
            @Override
            public void run() {
                sosMainPresenter.loadZoneAndSosBySosId(sosId);
                refreshSos();
            }
        }, 10000);
    }

    private void checkSos() {

    }

    /**
     * 接收到sos，并确认
     */
    private void receiveSos(Sos sos) {

        // Sends the SOS id, the current user's lat and lon and a fixed remark to URL_RECEIVE_SOS;
        // the reply only goes to the log, and the screen is not changed either way.
        User user = getApp().getCurrentUser();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sosId", sos.getId());
        jsonObject.put("lat", user.getLat());
        jsonObject.put("lon", user.getLon());
        jsonObject.put("remarks", "app check in");


        HttpUtil.asynPostJson(Constants.URL_RECEIVE_SOS, null, jsonObject.toJSONString(), new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                log.v(json.toJSONString());
                if (isReturnSuccess(json)) {
                    log.v("sos(" + sos.getId() + ") is confirm");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                log.e(errorMessage);


            }
        });
    }

    /**
     * Success here is a "code" key equal to 0, unlike finishLive, which expects 10000. The task
     * then gets the current account id locally, so its row turns done on redraw without waiting
     * for the next 10-second load.
     */
    public void updateTodoItem(final SopTask sopTask, boolean isChecked) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sopTaskId", sopTask.getId());
        jsonObject.put("lat", getApp().getCurrentUser().getLat());
        jsonObject.put("lon", getApp().getCurrentUser().getLon());

        showProgressDialog();
        HttpUtil.asynPostJson(Constants.URL_TODOLIST_UPADTE, null, jsonObject.toJSONString(), new com.jalsatec.android.libs.net.JsonCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                log.v(json.toJSONString());
                if (json.containsKey("code") && json.getIntValue("code") == 0) {
                    sopTask.setAccountId(getApp().getCurrentUser().getAccountId());
                    runOnSafeUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sosRecordCommonAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    toast(json.getString("message"));
                }

                // The progress dialog is hidden on the success, failure and network-error paths
                // alike.
                hideProgressDialog();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                toast(R.string.wlcxyc);
                hideProgressDialog();
            }
        });
    }


    private void onSosLiveClick() {

    }


    private void finishLive(String sosResourceId) {
        showProgressDialog();

        String url = Constants.URL_SOS_LIVE_FINISH;

        Map<String, String> param = new HashMap<>();
        param.put("sosResourceId", sosResourceId);
        // Sends sosResourceId as a form parameter; any reply whose code is missing or is not 10000
        // shows the server's message as a toast.
        HttpUtil.asynPost(url, null, param, new com.jalsatec.android.libs.net.JsonCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                log.v(json.toJSONString());
                if (!json.containsKey("code") || json.getIntValue("code") != 10000) {

                    toast(json.getString("message"));
                }
                hideProgressDialog();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                toast(R.string.wlcxyc);
                hideProgressDialog();
            }
        });
    }

    private long loadDeviceId() {
        List<Sos> list = getApp().getSosings();
        if (list != null && list.size() <= 0) {

        }
        return -1;


    }


    @Override
    public void onClick(View v) {

        // The location button hands on the screen's own SOS id, so it works before the SOS has
        // loaded.
        if (v == btn_contact) {
            startActivity(new Intent(SosMainActivity.this, ContactsActivity.class));
        } else if (v == btn_location) {
            Intent it = new Intent(SosMainActivity.this, SosActivity.class);
            it.putExtra(SosActivity.KEY_SOS_ID, sosId.longValue());
            startActivity(it);
        } else if (v == btn_live) {
            onSosLiveClick();
        } else if (v == btn_play) {
            chooseLive();
        }


    }


    private void chooseLive() {

    }

    /**
     * Tapping a row flips its checkbox, which runs the same checked listener as tapping the box
     * itself. A done task's box is disabled and stays ticked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {


        // The checkbox is looked up inside the tapped row view, so it is the one bound to that
        // position.
        AppCompatCheckBox cb_check = view.findViewById(R.id.cb_check);
        if (cb_check.isEnabled()) {
            cb_check.setChecked(!cb_check.isChecked());
        }


    }

    @Override
    public void showSosAndZone(final Sos sos, final Zone zone) {
        currentSos = sos;
        runOnSafeUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a zone, the SOS's source type stands in for the zone name in the status
                // text.
                tv_status.setText((zone == null ? sos.getSourceType() : zone.getName()) + "正在呼救，请及时处理");
                // Each load replaces the adapter's data with the freshly loaded tasks, so any
                // accountId set locally is replaced by what the load returned.
                sosRecordCommonAdapter.setDatas(sos.getSopTasks());
                sosRecordCommonAdapter.notifyDataSetChanged();
            }
        });

    }
}
