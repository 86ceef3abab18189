/*
 * Holds app-wide state that activities reach through getApp(): the signed-in user, an SQLite
 * database per account, the SOS list and the facility. On start it sets storage paths and image
 * loading, wires push messages and starts CoreService. It then sets up periodic work: a Timer that
 * runs CheckInTask every 10 seconds, a local receiver that runs it on a new thread when
 * ACTION_GPS_CHECK_IN arrives, and a repeating alarm whose SOS-check broadcast reaches a receiver
 * registered here. setCurrentUser keeps the open database matched to the account, so getDb returns
 * the one for the last account that had an id.
 */
package com.jalsatec.zhjj;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalsatec.android.libs.image.ImageLoader;
import com.jalsatec.android.libs.plugins.push.PushManager;
import com.jalsatec.android.libs.utils.AlarmUtil;
import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.android.libs.utils.ThreadPool;
import com.jalsatec.android.libs.utils.UIUtils;
import com.jalsatec.zhjj.bean.Constants;
import com.jalsatec.zhjj.bean.Facility;
import com.jalsatec.zhjj.bean.Sos;
import com.jalsatec.zhjj.bean.User;
import com.jalsatec.zhjj.listener.OnMessagePushListener;
import com.jalsatec.zhjj.reciver.SosCheckBroadcastReceiver;
import com.jalsatec.zhjj.reciver.WakeUpReceiver;
import com.jalsatec.zhjj.service.CoreService;
import com.jalsatec.zhjj.task.CheckInTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class App extends Application {
    private static final Log log = Log.getLog(App.class);
    private User currentUser = null;
    private SQLiteDatabase db = null;
    private File cacheDir;
    public static final String ACTION_GPS_CHECK_IN = "ACTION_GPS_CHECK_IN";
    private List<Sos> soses = new ArrayList<>();
    private Facility facility = null;
    private SosCheckBroadcastReceiver sosCheckBroadcastReceiver = null;
    private WakeUpReceiver wakeUpReceiver = null;


    @Override
    public void onCreate() {
        super.onCreate();
        ThreadPool.initThreadPool(10);
        // Only paths are built here, nothing is created. For example, <external
        // storage>/com.jalsatec.zhjj/download, with imgs and pdf folders under it.
        Constants.APP_MAIN_DIR = new File(Environment.getExternalStorageDirectory() + File.separator + getPackageName() + File.separator + "download");
        Constants.IMAGE_DIR = new File(Constants.APP_MAIN_DIR.getAbsolutePath() + File.separator + "imgs");
        Constants.PDF_DIR = new File(Constants.APP_MAIN_DIR.getAbsolutePath() + File.separator + "pdf");
        ImageLoader.setCacheDir(this.getCacheDir());
        ImageLoader.setContext(this);
        UIUtils.init(this);
        PushManager.getInstance().init(this.getApplicationContext());
        PushManager.getInstance().setOnPushListener(new OnMessagePushListener(this));
        startService(new Intent(this, CoreService.class));
        // The filter is registered through LocalBroadcastManager, so this receiver hears
        // ACTION_GPS_CHECK_IN only when it is sent through that manager inside this process, not
        // as a system-wide broadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GPS_CHECK_IN);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,intentFilter);
        Intent intent = new Intent("com.jalsatec.zhjj.ACTION_RECEIVER_ALARM_TIMER");
        intent.putExtra("KEY_ACTION", ACTION_GPS_CHECK_IN);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The first run comes after 10 s and later runs are spaced 10 s apart. Runs never overlap
        // because a Timer has a single thread, and a run that takes longer than 10 s delays the
        // next one.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                new CheckInTask(App.this).run();
            }
        },10000,10000);
        // Both receivers are registered in code, so they exist only while this process is alive.
        registerBroadcast();
        initAlarmManager();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }



    /**
     * The field initializer builds the receiver before onCreate registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log.v(" app onReceive");
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case ACTION_GPS_CHECK_IN:
                    // A new thread is started for each broadcast, so this check-in can run at the
                    // same time as one started by the Timer.
                    new Thread(new CheckInTask(App.this)).start();
                    break;
            }
        }
    };

    /**
     * 注册定时任务广播接收器
     */
    public void registerBroadcast() {
        // Each receiver is registered only while its field is still null, so calling
        // registerBroadcast more than once does not register a receiver twice.
        if (sosCheckBroadcastReceiver == null) {
            sosCheckBroadcastReceiver = new SosCheckBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.jalsatec.zhjj.reciver.CHECK_SOS");
            registerReceiver(sosCheckBroadcastReceiver, intentFilter);
        }
        if (wakeUpReceiver == null) {
            wakeUpReceiver = new WakeUpReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // The system sends ACTION_TIME_TICK once a minute and delivers it only to receivers
            // registered in code, which is why wakeUpReceiver is registered here rather than in
            // the manifest.
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            registerReceiver(wakeUpReceiver, intentFilter);
        }
    }

    /**
     * 初始化闹钟，一直循环检测是否有sos
     */
    private void initAlarmManager() {
        // The action matches the filter of sosCheckBroadcastReceiver in registerBroadcast, so each
        // alarm firing reaches that receiver.
        Intent intent = new Intent("com.jalsatec.zhjj.reciver.CHECK_SOS");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 1000 * 60 is 60,000 ms, one minute, passed for both time arguments.
        AlarmUtil.interval(this, pendingIntent, 1000 * 60, 1000 * 60);
    }


    public User getCurrentUser() {

        return currentUser;
    }

    /**
     * Example: switching from account 5 to account 7 closes the database for 5 and opens "db-7".
     * Setting account 5 again while 5 is current keeps the same database. Setting null leaves
     * newUserId at -1, so the previous account's database stays open and getDb still returns it.
     */
    public void setCurrentUser(User currentUser) {
        // A fixed position stands in only for a user who comes without one of their own.
        if (currentUser != null && currentUser.getLat() == null) {
            currentUser.setLat(11.009);
            currentUser.setLon(77.123);
        }
        // -1 stands for "no user" on either side. If getAccountId returns null, newUserId is null
        // and the database is left unchanged.
        Long oldUserId = -1l;
        Long newUserId = -1l;
        if (this.currentUser != null) {
            oldUserId = this.currentUser.getAccountId();
        }
        if (currentUser != null) {
            newUserId = currentUser.getAccountId();
        }
        this.currentUser = currentUser;
        // open the per-account database only when a different real account is set
        if (newUserId != null && !newUserId.equals(-1l) && !newUserId.equals(oldUserId)) {
            if (this.db != null) {
                this.db.close();
            }
            this.db = this.openOrCreateDatabase("db-" + newUserId, Context.MODE_PRIVATE, null);
        }
    }

    /**
     * The entries are copied into the list this class owns, so later changes to the caller's list
     * do not show here. A null argument makes addAll throw after clear has already emptied the
     * list.
     */
    public void setSoses(List<Sos> soses) {
        this.soses.clear();
        this.soses.addAll(soses);
    }

    /**
     * Returns the internal list itself, so callers see, and can change, the contents that setSoses
     * replaces.
     */
    public List<Sos> getSoses() {
        return soses;
    }

    /**
     * Builds a new list on each call that holds only entries whose getCompleted is false. The
     * stored list is not changed.
     */
    public List<Sos> getSosings() {
        List<Sos> sosings = new ArrayList<>();
        for (Sos sos : this.soses) {
            if (!sos.getCompleted()) {
                sosings.add(sos);
            }
        }
        return sosings;
    }

    /**
     * Creates an empty Facility on demand, so this never returns null, even after
     * setFacility(null).
     */
    public Facility getFacility() {
        if (facility == null) {
            facility = new Facility();
        }
        return facility;
    }

    public void setFacility(Facility facility) {
        this.facility = facility;
    }

    public SQLiteDatabase getDb() {
        return db;
    }
}
