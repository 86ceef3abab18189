/*
 * Base for a WebSocket connection manager driven by local broadcasts. init registers a receiver
 * for connect, disconnect and check actions, then starts a repeating 10-second alarm whose intent
 * asks for a connection check. Concrete subclasses must supply connect, checkAndReConnect,
 * reConnect and disConnect, and record progress with setStatus. status starts as disconnected.
 * release undoes init and then disconnects, so it relies on init having run.
 */
package com.jalsatec.zhjj.presenter;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalsatec.android.libs.utils.AlarmUtil;
import com.jalsatec.zhjj.App;

/**
 * WebSocket
 */
public abstract class SocketPresenter extends BasePresenter implements ISocketPresenter {
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_DISCONNECTED = 3;

    public static final String BROADCAST_CONNECT = "com.jalsatec.zhjj.presenter.SocketPresenter.BROADCAST_CONNECT";
    public static final String BROADCAST_DISCONNECTED = "com.jalsatec.zhjj.presenter.SocketPresenter.BROADCAST_DISCONNECTED";
    /**
     * Actions are matched as exact strings, so senders should use these constants.
     */
    public static final String BROADCAST_CHECK_CONENCTION = "com.jalsatec.zhjj.sos.presenter.SocketPresenter.BROADCAST_CHECK_CONENCTION";

    private int status = STATUS_DISCONNECTED;
    private PendingIntent pendingIntent = null;

    /**
     * Registered with LocalBroadcastManager, so it receives only broadcasts sent inside this app's
     * process, delivered on the main thread.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return ;

            String action = intent.getAction();
            switch (action) {
                case BROADCAST_CONNECT:
                    connect(intent);
                    break;

                case BROADCAST_CHECK_CONENCTION:    // 定时器过来的Intent， 检查链接状态
                    checkAndReConnect();
                    break;

                case BROADCAST_DISCONNECTED:
                    disConnect();
                    break;
            }
        }
    };


    public SocketPresenter(App app) {
        // No view is passed, so the base presenter's view stays null.
        super(app, null);
    }

    @Override
    public void init() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_CHECK_CONENCTION);
        intentFilter.addAction(BROADCAST_CONNECT);
        intentFilter.addAction(BROADCAST_DISCONNECTED);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, intentFilter);

        // The receiver above never sees this broadcast directly, because its action differs and it
        // is not a local broadcast. The check action travels in the KEY_ACTION extra.
        Intent intent = new Intent("com.jalsatec.zhjj.ACTION_RECEIVER_ALARM_TIMER");
        intent.putExtra("KEY_ACTION", BROADCAST_CHECK_CONENCTION);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated init calls reuse one
        // PendingIntent and refresh its extras.
        pendingIntent = PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 10 * 1000L is ten seconds in milliseconds and is passed for both timing arguments.
        AlarmUtil.interval(app, pendingIntent, 10 * 1000L, 10 * 1000L);
    }

    @Override
    public void release() {
        // The receiver is removed before the disconnect, so broadcasts arriving during release are
        // not handled.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        AlarmUtil.cancel(app, pendingIntent);
        disConnect();
    }

    /**
     * Only STATUS_CONNECTED counts; a connection still in STATUS_CONNECTING returns false.
     */
    public boolean isConnected() {
        return status == STATUS_CONNECTED;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
