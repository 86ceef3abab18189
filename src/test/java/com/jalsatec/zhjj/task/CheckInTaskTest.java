package com.jalsatec.zhjj.task;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.jalsatec.zhjj.App;
import com.jalsatec.zhjj.Backend;
import com.jalsatec.zhjj.activity.LoginActivity;
import com.jalsatec.zhjj.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckInTaskTest {

    /**
     * Earlier tests' App timers check in too (with the shared session), at the position the login
     * gave; a moved user's position can only come from this App. Its own timer posts every
     * 10 s, so the broadcast's check-in is told apart by coming well before the timer's next one.
     */
    @Test
    public void postsTheUsersPositionOnTheTimerAndOnTheCheckInBroadcast() {
        BackendStub backend = Backend.start();
        LoginActivity login = Backend.login("13800000001", "123456");
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        App app = (App) login.getApplication();

        new CheckInTask(app).run();
        // The position the server holds for the user, not a fixed one.
        Backend.waitFor(() -> checkIn(backend, 1001, 30.21, 120.21) != null);

        move(app, 30.25, 120.16);
        // the timer's next run is at most 10 s away
        Backend.waitFor(15000, () -> checkIn(backend, 1001, 30.25, 120.16) != null);
        long timerTime = checkIn(backend, 1001, 30.25, 120.16).getLongValue("time");

        move(app, 31.5, 121.5);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(App.ACTION_GPS_CHECK_IN));
        Backend.waitFor(() -> checkIn(backend, 1001, 31.5, 121.5) != null);
        assertTrue(checkIn(backend, 1001, 31.5, 121.5).getLongValue("time") - timerTime < 5000);
    }

    private static void move(App app, double lat, double lon) {
        app.getCurrentUser().setLat(lat);
        app.getCurrentUser().setLon(lon);
    }

    private static JSONObject checkIn(BackendStub backend, long accountId, double lat, double lon) {
        for (Object each : backend.getCheckIns()) {
            JSONObject checkIn = (JSONObject) each;
            if (checkIn.getLongValue("accountId") == accountId && checkIn.getDoubleValue("lat") == lat && checkIn.getDoubleValue("lon") == lon) {
                return checkIn;
            }
        }
        return null;
    }
}
