/*
 * Polls the server for SOS calls and alerts the user when any are pending. While the service runs,
 * a Timer started in onCreate calls checkSos every 5 seconds, and the receivers call
 * checkSosFromWake, which holds a partial wake lock around the same check. checkSos stores the
 * fetched list in App and reads back the pending list. If that list is non-empty it broadcasts
 * ACTION_SOS locally, vibrates, plays an alert sound and posts a notification; otherwise it
 * broadcasts ACTION_STOP_SOS. Nothing can bind to the service, so onBind returns null.
 */
package com.jalsatec.zhjj.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.zhjj.App;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.activity.MainAcivity;
import com.jalsatec.zhjj.bean.Constants;
import com.jalsatec.zhjj.bean.Sos;
import com.jalsatec.zhjj.bean.User;
import com.jalsatec.zhjj.util.HttpUtil;
import com.jalsatec.zhjj.util.JsonCallBack;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CoreService extends Service {

    private static final Log log = Log.getLog(CoreService.class);
    private static final Log logFile = Log.getLog(CoreService.class);

    public final static String ACTION_SOS = "com.jalsatec.zhjj.service.CoreService.ACTION_SOS";
    public final static String ACTION_STOP_SOS = "com.jalsatec.zhjj.service.CoreService.ACTION_STOP_SOS";

    public final static String KEY_SOS_DEVICE_ID = "KEY_SOS_ID";
    public final static String KEY_SOS_ID = "KEY_SOS_ID";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Created in onCreate and cancelled in onDestroy; its single background thread runs every poll
     * made by this service instance.
     */
    private Timer timer = null;

    @Override
    public void onCreate() {
        super.onCreate();

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Exceptions are caught here because a TimerTask that throws ends its Timer,
                    // which would stop every later poll.
                    checkSos(getApp());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The first poll runs at once, then again 5 * 1000 = 5000 ms after each run started, with
        // a fixed delay.
        timer.schedule(timerTask, 0, 5 * 1000);
    }

    @Override
    public void onDestroy() {
        // The polling stops with the service; a new service starts its own timer in onCreate.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Posts the SOS id with the current user's latitude and longitude to the receive endpoint and
     * logs whether the server answered with code 0; a logged-in user is required, because the user
     * is read without a null check.
     */
    private void receiveCount(final Sos sos) {
        final User user = getApp().getCurrentUser();
        JSONObject args = new JSONObject();
        args.put("sosId", sos.getId());
        args.put("lat", user.getLat());
        args.put("lon", user.getLon());
        args.put("remarks", "app check in");
        HttpUtil.asynPostJson(Constants.URL_RECEIVE_SOS, null, args.toJSONString(), new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                log.v(json.toJSONString());
                if (isReturnSuccess(json)) {
                    log.v("sos(" + sos.getId() + ") is confirm");

                }
            }

            @Override
            public void onError(int status, String errorMsg) {
                log.e(errorMsg);
            }
        });
    }

    /**
     * Runs one SOS check for a broadcast wake-up, only when a user is logged in. A partial wake
     * lock keeps the CPU running during the check, and the 60-second timeout given to acquire
     * bounds how long the lock is held if release is not reached.
     */
    public static void checkSosFromWake(App app) {
        if (app.getCurrentUser() != null) {
            PowerManager powerManager = (PowerManager) app.getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wakeLock = null;
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WAKE_UP_LOCK");
                wakeLock.acquire(60 * 1000L);// 1 MINS
            }
            checkSos(app);
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }

    /**
     * Fetches the SOS list with a GET and handles the reply in the callback. Returns without
     * sending a request when no user is logged in; a reply whose code is not 0 is only logged.
     */
    public static void checkSos(final App app) {
        final User user = app.getCurrentUser();
        if (user == null) {
            return;
        }

        JSONObject args = new JSONObject();
        args.put("lat", user.getLat());
        args.put("lon", user.getLon());
        args.put("location", "test");
        args.put("remarks", "app check in");
        HttpUtil.asynGet(Constants.URL_LOAD_SOS, null, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                log.v(json.toJSONString());
                logFile.e("onSuccess " + json.toJSONString());
                if (isReturnSuccess(json)) {
                    // The data field is parsed as a list of Sos and stored in App, and only then
                    // is the pending list read back from App.
                    List<Sos> soses = JSON.parseArray(json.getString("data"), Sos.class);
                    app.setSoses(soses);
                    List<Sos> sosings = app.getSosings();



                    log.v("sos size: " + soses.size());
                    log.v("sosings size: " + sosings.size());



                    if (sosings != null && sosings.size() > 0) {
                        // Sent through LocalBroadcastManager, so only receivers registered in this
                        // app's process receive it.
                        Intent ackIntent = new Intent(ACTION_SOS);
                        LocalBroadcastManager.getInstance(app).sendBroadcast(ackIntent);

                        Vibrator vibrator = (Vibrator) app.getSystemService(VIBRATOR_SERVICE);
                        // The pattern alternates wait and vibrate: 100 ms off, then 400 ms on,
                        // three times, 1500 ms in all. The cancel call above stops any earlier
                        // pattern first.
                        long[] pattern = {100, 400, 100, 400, 100, 400};
                        vibrator.cancel();
                        vibrator.vibrate(pattern, -1);//-1不重复，非-1为从pattern的指定下标开始重复  重复时候只执行vibrate

                        // A new player is made on each poll that finds a pending SOS, so the sound
                        // plays again every 5 seconds; each player is released once it has played.
                        // If the asset fails, this is only logged and the notification still goes
                        // out.
                        final MediaPlayer mp = new MediaPlayer();
                        mp.reset();
                        try {
                            AssetFileDescriptor afd = app.getAssets().openFd("alert.wav");
                            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    player.release();
                                }
                            });
                            mp.prepare();
                            mp.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mp.release();
                        }

                        // Tapping the notification opens MainAcivity. CLEAR_TOP together with
                        // SINGLE_TOP brings an existing instance to the front instead of creating
                        // another one.
                        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent sosIntent = new Intent(app.getApplicationContext(), MainAcivity.class);
                        sosIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, sosIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification notification = new NotificationCompat.Builder(app)
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(app.getString(R.string.sdhj))
                                .setContentText(app.getString(R.string.qljcl))
                                .setWhen(System.currentTimeMillis())
                                .setContentIntent(pendingIntent)
                                .build();
                        // The fixed id 1 means each poll replaces the same notification rather
                        // than adding a new one.
                        nm.notify(1, notification);
                    } else {
                        // When nothing is pending, this stop broadcast carries no SOS id, unlike
                        // the one sent by stopSos.
                        Intent stopIntent = new Intent(ACTION_STOP_SOS);
                        LocalBroadcastManager.getInstance(app.getApplicationContext()).sendBroadcast(stopIntent);
                        log.v("此次呼救已经处理过，不再进行处理");
                    }
                }
            }

            @Override
            public void onError(int status, String errorMsg) {
                logFile.e("onError " + status + "  " + errorMsg);
                log.e(errorMsg);
            }
        });
    }

    /**
     * Broadcasts ACTION_STOP_SOS locally with the given id under KEY_SOS_ID; it is the same action
     * that checkSos sends without an id when nothing is pending.
     */
    public static void stopSos(Context c, int sosId) {
        Intent ackIntent = new Intent(ACTION_STOP_SOS);
        ackIntent.putExtra(KEY_SOS_ID, sosId);
        LocalBroadcastManager.getInstance(c.getApplicationContext()).sendBroadcast(ackIntent);
    }

    /**
     * The cast is unchecked, so the application class must be App.
     */
    public App getApp() {
        return (App) getApplication();
    }
}
