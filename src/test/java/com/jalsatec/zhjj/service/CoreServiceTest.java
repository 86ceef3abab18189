/*
 * Tests the core service's SOS check. With a pending SOS, the check shows the count on the main
 * screen, starts the breathing circle, vibration and alert sound, and posts notification 1 that
 * opens main. The alert clears once all tasks are completed, and destroying the service stops its
 * polling. A second test triggers the check from its alarm broadcast and the system time tick, and
 * checks that TimerReceiver relays the action it carries as a local broadcast.
 */
package com.jalsatec.zhjj.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalsatec.zhjj.App;
import com.jalsatec.zhjj.Backend;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.activity.LoginActivity;
import com.jalsatec.zhjj.activity.MainAcivity;
import com.jalsatec.zhjj.backend.BackendStub;
import com.jalsatec.zhjj.receiver.TimerReceiver;
import com.jalsatec.zhjj.reciver.SosCheckBroadcastReceiver;
import com.jalsatec.zhjj.widget.BreathCircleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    /**
     * With no user a check does nothing, so a timer still running leaves later tests alone.
     */
    @After
    public void logOut() {
        ((App) RuntimeEnvironment.getApplication()).setCurrentUser(null);
    }

    @Test
    public void pendingSosAlertsMainUntilItsTasksAreDone() throws InterruptedException {
        BackendStub backend = Backend.start();
        MainAcivity main = Backend.openMain("13800000001", "123456");
        TextView status = main.findViewById(R.id.tv_status);
        BreathCircleView breath = main.findViewById(R.id.bcv_view);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        // alert.wav plays for a minute of the paused clock, so a started player stays STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
        // The listener collects each player's shadow so the first one's state can be checked
        // below.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // create() alone is run, and the checks that follow come from it.
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
        // The notification is the check's last step.
        Backend.waitFor(() -> status.getVisibility() == View.VISIBLE && notifications.getNotification(1) != null);
        assertEquals("收到1个呼救", status.getText().toString());
        assertTrue(breath.isBreathing());
        // The vibration view's private canAnimate flag shows its animation is on.
        assertTrue(ReflectionHelpers.<Boolean>getField(main.findViewById(R.id.vv_vibration), "canAnimate"));
        // The pattern alternates 100 ms and 400 ms three times.
        assertArrayEquals(new long[]{100, 400, 100, 400, 100, 400}, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        Notification notification = notifications.getNotification(1);
        assertEquals(MainAcivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // players.get(0) is the first player created after the listener was set.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // Both tasks of the SOS are completed on the server, and the alert clears only after that.
        backend.completeTask(7001, 1001);
        backend.completeTask(7002, 1001);
        Backend.waitFor(() -> status.getVisibility() == View.GONE);
        assertFalse(breath.isBreathing());

        // Destroyed, the service polls no more.
        service.destroy();
        // Half a second lets a poll already under way be recorded before counting. If 5.5 s more
        // brings no new GET, polling has stopped.
        Thread.sleep(500);
        int polls = Collections.frequency(backend.getRequests(), "GET /gz/med/app/sos");
        Thread.sleep(5500);
        assertEquals(polls, Collections.frequency(backend.getRequests(), "GET /gz/med/app/sos"));
    }

    @Test
    public void alarmAndTimeTickRunTheCheckAndTimerReceiverRelaysItsAction() throws Exception {
        Backend.start();
        LoginActivity login = Backend.login("13800000001", "123456");
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        App app = (App) login.getApplication();

        // The check action sent as an ordinary broadcast runs the check, which yields the one
        // pending SOS.
        app.sendBroadcast(new Intent(SosCheckBroadcastReceiver.ACTION));
        Backend.waitFor(() -> app.getSosings().size() == 1);
        app.setSoses(new ArrayList<>());
        // The system time tick must lead to the same single pending SOS.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Backend.waitFor(() -> app.getSosings().size() == 1);

        List<String> relayed = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent.getAction());
            }
        };
        // The receiver is on the local broadcast manager, so only a relay from inside the app
        // reaches it.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(App.ACTION_GPS_CHECK_IN));
        // The alarm's broadcast reaches the receiver the manifest declares for it.
        app.sendBroadcast(new Intent(TimerReceiver.ACTION_RECEIVER_ALARM_TIMER).putExtra(TimerReceiver.KEY_ACTION, App.ACTION_GPS_CHECK_IN));
        // One relayed action shows TimerReceiver re-sent its KEY_ACTION extra as a local
        // broadcast.
        Backend.waitFor(() -> relayed.size() == 1);
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }
}
