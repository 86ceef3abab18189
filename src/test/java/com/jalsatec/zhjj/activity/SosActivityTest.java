/*
 * Checks the SOS map screen end to end. From a pending SOS detail, the location button's intent
 * opens the map screen. Its background is downloaded and stored under the MD5 of its URL, and
 * every asset marker plus one alert on the pressed button are drawn over it. Opening the same
 * intent again must reuse the cached file, so the backend records the map URL fetched only once.
 */
package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalsatec.android.libs.crypto.Md5Util;
import com.jalsatec.zhjj.Backend;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.backend.BackendStub;
import com.jalsatec.zhjj.bean.SosAlert;
import com.jalsatec.zhjj.widget.FloorFlatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SosActivityTest {

    @Test
    public void zoneMapWithEveryMarkerAndTheAlertOnThePressedButton() {
        BackendStub backend = Backend.start();
        SosMainActivity detail = Screens.openPendingSos();
        detail.findViewById(R.id.btn_location).performClick();
        // Peeking leaves the started intent in place, and the same intent is replayed at the end
        // to build a second map screen.
        Intent intent = shadowOf(detail).peekNextStartedActivity();
        SosActivity sos = Screens.open(detail, SosActivity.class);
        FloorFlatView map = sos.findViewById(R.id.ffv_floor);
        String mapUrl = backend.getBaseUrl() + "/gz/med/app/maps/11.png";
        Backend.waitFor(() -> map.getBackgroundPath() != null);

        assertEquals("一楼大厅正在紧急呼救,请及时处理", ((TextView) sos.findViewById(R.id.tv_status)).getText().toString());
        // The cached file's name is everything after the last slash of its path, and it must equal
        // the MD5 of the full map URL.
        assertEquals(Md5Util.MD5(mapUrl), map.getBackgroundPath().substring(map.getBackgroundPath().lastIndexOf('/') + 1));
        assertEquals("1@150,140 1@520,420 3@300,200 3@600,300 4@400,300 2@200,450 2@560,150", Screens.markers(map.getAssets()));
        assertEquals(1, map.getAlerts().size());
        SosAlert alert = map.getAlerts().get(0);
        // The alert sits at 300,200, the position of the 3@300,200 marker listed above.
        assertEquals("300,200", alert.getX() + "," + alert.getY());
        String drawn = Screens.draw(map);
        assertTrue(drawn.contains("Bitmap for file:" + map.getBackgroundPath() + " at (0,0) with width 800 and height 600"));
        // Splitting on a pattern gives one more piece than it has matches, so length - 1 counts
        // the marker icons drawn: seven, one per marker, with the alert icon counted on its own
        // below.
        assertEquals(7, drawn.split("mipmap/icon_(aed|aid_box2|sos_button|qrcode) ").length - 1);
        assertEquals(1, drawn.split("mipmap/icon_alert ").length - 1);

        // Opened again, the map comes from the file cached under its URL.
        FloorFlatView again = Robolectric.buildActivity(SosActivity.class, intent).setup().get().findViewById(R.id.ffv_floor);
        // Waiting on both the same path and the alert means the second screen has finished loading
        // before the request count is read.
        Backend.waitFor(() -> map.getBackgroundPath().equals(again.getBackgroundPath()) && again.getAlerts().size() == 1);
        assertEquals(1, Collections.frequency(backend.getRequests(), "GET /gz/med/app/maps/11.png"));
    }
}
