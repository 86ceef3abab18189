/*
 * Exercises the SOS detail screen. Ticking a task row posts its completion once, a timed reload
 * brings in tasks that others completed, and the contact and location buttons start their screens
 * with the SOS id. With several pending calls, the main screen's chooser lists each by zone or
 * source and opens the chosen one, and an unknown id shows the server's message. It also checks
 * that location works before the SOS loads and that reloads stop while the screen is paused.
 */
package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalsatec.zhjj.Backend;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.backend.BackendStub;
import com.jalsatec.zhjj.widget.FloorFlatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SosMainActivityTest {

    @Test
    public void tickedTaskIsPostedAndTheReloadShowsTheServersState() {
        BackendStub backend = Backend.start();
        SosMainActivity sos = Screens.openPendingSos();
        ListView tasks = sos.findViewById(R.id.lv_sos_record);
        assertEquals("一楼大厅正在呼救，请及时处理", ((TextView) sos.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("携带最近的AED赶到现场", ((TextView) tasks.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Both rows start not done, since done() needs the box both ticked and disabled.
        assertFalse(done(tasks, 0) || done(tasks, 1));

        tasks.performItemClick(tasks.getChildAt(0), 0, 0);
        Backend.waitFor(() -> done(tasks, 0));
        // After the tick, the server lists account 1001 on the first task of SOS 5001.
        assertEquals(Long.valueOf(1001), backend.getSos(5001).getJSONArray("sopTasks").getJSONObject(0).getLong("accountId"));
        // The latest dialog is kept here so the wait below can check that it has closed.
        Dialog loading = ShadowDialog.getLatestDialog();

        // Another account completes the second task on the server, so only a reload can show it.
        backend.completeTask(7002, 1002);
        // Advancing the paused main clock by ten seconds lets the timed reload run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Backend.waitFor(() -> done(tasks, 1) && !loading.isShowing());
        // Re-binding the rows on reload posts nothing the user did not tick.
        assertEquals(1, Collections.frequency(backend.getRequests(), "POST /gz/med/app/sos/tasks/complete"));

        sos.findViewById(R.id.btn_contact).performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(sos).getNextStartedActivity().getComponent().getClassName());
        sos.findViewById(R.id.btn_location).performClick();
        Intent location = shadowOf(sos).getNextStartedActivity();
        assertEquals(SosActivity.class.getName(), location.getComponent().getClassName());
        // The SOS id 5001 travels as an extra, and -1 would mean it is missing.
        assertEquals(5001L, location.getLongExtra(SosActivity.KEY_SOS_ID, -1));
    }

    @Test
    public void withSeveralPendingTheChooserOpensTheChosenOne() throws InterruptedException {
        BackendStub backend = Backend.start();
        // Two more calls join the pending one, giving the three that the main screen is opened
        // with.
        backend.addSos("QRCODE", 402, "到二楼查看伤员");
        long fromApp = backend.addSos("APP", 1002, "联系呼救人");
        MainAcivity main = Screens.openMainWithPendingSos(3);
        main.findViewById(R.id.iv_sos).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("一楼大厅 正在呼救", choices.getAdapter().getItem(0));
        assertEquals("二楼健身房 正在呼救", choices.getAdapter().getItem(1));
        // A call from the app has no zone.
        assertEquals("APP 正在呼救", choices.getAdapter().getItem(2));

        // Picking row 1 chooses the second SOS, the one in 二楼健身房.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        SosMainActivity sos = Screens.open(main, SosMainActivity.class);
        TextView status = sos.findViewById(R.id.tv_status);
        Backend.waitFor(() -> status.length() > 0);
        assertEquals("二楼健身房正在呼救，请及时处理", status.getText().toString());

        // The app-raised SOS is opened directly by its id, and its status shows APP where a zone
        // name would be.
        SosMainActivity app = Robolectric.buildActivity(SosMainActivity.class, new Intent().putExtra(SosMainActivity.KEY_SOS_ID, fromApp)).setup().get();
        TextView appStatus = app.findViewById(R.id.tv_status);
        Backend.waitFor(() -> appStatus.length() > 0);
        assertEquals("APP正在呼救，请及时处理", appStatus.getText().toString());

        // Its map screen, with no zone, loads no map.
        SosActivity map = Screens.click(app, R.id.btn_location, SosActivity.class);
        // currentSos is read by reflection to know the SOS has arrived. The short sleep and idle
        // then give any map load time to finish before the null check.
        Backend.waitFor(() -> ReflectionHelpers.getField(map, "currentSos") != null);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(((FloorFlatView) map.findViewById(R.id.ffv_floor)).getBackgroundPath());

        // An SOS the server does not know: its message is shown.
        Robolectric.buildActivity(SosMainActivity.class, new Intent().putExtra(SosMainActivity.KEY_SOS_ID, 9999L)).setup();
        // The toast must carry the server's text for the unknown id 9999.
        Backend.waitFor(() -> "No SOS 9999".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void locationWorksBeforeTheSosHasLoadedAndReloadsStopWhilePaused() throws InterruptedException {
        BackendStub backend = Backend.start();
        // The launch intent alone carries the SOS id, which the location click below relies on.
        ActivityController<SosMainActivity> controller = Robolectric.buildActivity(SosMainActivity.class, new Intent().putExtra(SosMainActivity.KEY_SOS_ID, 5001L));
        // The stand-in answers nothing while it is held, so the SOS has not loaded.
        synchronized (backend) {
            SosMainActivity sos = controller.setup().get();
            sos.findViewById(R.id.btn_location).performClick();
            // The extra 5001 comes from the launch intent, not from a loaded SOS.
            assertEquals(5001L, shadowOf(sos).getNextStartedActivity().getLongExtra(SosActivity.KEY_SOS_ID, -1));
        }

        // Paused, the screen sees 30 seconds of main clock and half a second of real time pass. A
        // single GET of SOS 5001, the first load, means no reload ran while paused.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(500);
        assertEquals(1, Collections.frequency(backend.getRequests(), "GET /gz/med/app/sos/5001"));
    }

    /**
     * Whether the task row shows done: ticked and no longer tickable.
     */
    private static boolean done(ListView tasks, int row) {
        CheckBox check = tasks.getChildAt(row).findViewById(R.id.cb_check);
        return check.isChecked() && !check.isEnabled();
    }
}
