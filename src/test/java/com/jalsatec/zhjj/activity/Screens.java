package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatec.zhjj.Backend;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Asset;
import com.jalsatec.zhjj.service.CoreService;
import com.jalsatec.zhjj.widget.FloorFlatView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

import java.util.List;

/**
 * Steps shared by the screen tests: the main screen after a login, and the screen a click opens.
 */
class Screens {

    /**
     * Logs in as 13800000001 and opens the main screen the login starts, waiting until it has
     * loaded the facility and the contacts.
     */
    static MainAcivity openMain() {
        MainAcivity main = Backend.openMain("13800000001", "123456");
        TextView online = main.findViewById(R.id.tv_online_count);
        Backend.waitFor(() -> main.getApp().getFacility().getZones() != null && online.length() > 0);
        return main;
    }

    /**
     * The main screen once the app has fetched the SOS list, as CoreService does on each poll.
     */
    static MainAcivity openMainWithPendingSos(int pending) {
        MainAcivity main = openMain();
        CoreService.checkSos(main.getApp());
        Backend.waitFor(() -> main.getApp().getSosings().size() == pending);
        return main;
    }

    /**
     * The detail screen of the one pending SOS, opened from the main screen's SOS button, once its
     * task list shows both tasks.
     */
    static SosMainActivity openPendingSos() {
        SosMainActivity sos = click(openMainWithPendingSos(1), R.id.iv_sos, SosMainActivity.class);
        ListView tasks = sos.findViewById(R.id.lv_sos_record);
        Backend.waitFor(() -> tasks.getChildCount() == 2);
        return sos;
    }

    /**
     * Clicks the view and opens the screen it starts, which must be of the class.
     */
    static <T extends Activity> T click(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return open(from, screen);
    }

    /**
     * Creates, starts and resumes the screen the activity started last.
     */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The map markers as "type@x,y", space separated, in the view's order.
     */
    static String markers(List<Asset> assets) {
        StringBuilder text = new StringBuilder();
        for (Asset asset : assets) {
            text.append(text.length() > 0 ? " " : "").append(asset.getType()).append('@').append(asset.getX()).append(',').append(asset.getY());
        }
        return text.toString();
    }

    /**
     * What one frame of the map draws, as Robolectric's canvas describes it: the map file, then a
     * line per marker icon ("Bitmap for resource:...:mipmap/icon_aed at (x,y)").
     */
    static String draw(FloorFlatView map) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
        map.draw(canvas);
        return ShadowCanvas.visualize(canvas);
    }
}
