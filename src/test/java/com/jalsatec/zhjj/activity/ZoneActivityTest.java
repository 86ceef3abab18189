/*
 * Checks the zone screen reached from the first entry on the assets screen. It shows one tab per
 * zone, with the selected zone's map downloaded into a file named by the MD5 of its URL and that
 * zone's markers drawn over it. Switching tabs loads the second zone's map, markers and title, and
 * an asset type with no icon draws nothing.
 */
package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.jalsatec.android.libs.crypto.Md5Util;
import com.jalsatec.zhjj.Backend;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.backend.BackendStub;
import com.jalsatec.zhjj.bean.Asset;
import com.jalsatec.zhjj.widget.FloorFlatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ZoneActivityTest {

    @Test
    public void oneTabPerZoneEachShowingItsDownloadedMapAndMarkers() {
        BackendStub backend = Backend.start();
        AssetsActivity assets = Screens.click(Screens.openMain(), R.id.btn_floor, AssetsActivity.class);
        ListView list = assets.findViewById(R.id.lv_resource);
        // Clicking row 0 opens the zone screen for the first listed entry.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ZoneActivity zone = Screens.open(assets, ZoneActivity.class);
        TabLayout tabs = zone.findViewById(R.id.tl_floor);
        FloorFlatView map = zone.findViewById(R.id.ffv_floor);
        assertEquals(2, tabs.getTabCount());
        assertEquals("一楼大厅", tabs.getTabAt(0).getText().toString());
        assertEquals("二楼健身房", tabs.getTabAt(1).getText().toString());

        String firstMap = Md5Util.MD5(backend.getBaseUrl() + "/gz/med/app/maps/11.png");
        // Matching the name's ending rules out a path left from another map.
        Backend.waitFor(() -> map.getBackgroundPath() != null && map.getBackgroundPath().endsWith(firstMap));
        assertEquals("1@150,140 1@520,420 3@300,200 3@600,300 4@400,300 2@200,450 2@560,150", Screens.markers(map.getAssets()));
        String drawn = Screens.draw(map);
        assertTrue(drawn.contains("Bitmap for file:" + map.getBackgroundPath() + " at (0,0) with width 800 and height 600"));
        // Counting icon_ draws as split length minus one gives one icon per marker: seven for zone
        // 11.
        assertEquals(7, drawn.split("mipmap/icon_").length - 1);

        // Selecting the second tab reloads the same map view with zone 12.
        tabs.getTabAt(1).select();
        String secondMap = Md5Util.MD5(backend.getBaseUrl() + "/gz/med/app/maps/12.png");
        Backend.waitFor(() -> map.getBackgroundPath().endsWith(secondMap));
        assertEquals("1@250,250 3@450,350 4@350,150 4@500,480 2@150,400", Screens.markers(map.getAssets()));
        assertEquals(5, Screens.draw(map).split("mipmap/icon_").length - 1);
        assertEquals("二楼健身房", zone.getTitle().toString());

        // A kind of asset the map has no icon for is left out of the drawing.
        Asset other = new Asset();
        other.setType(5);
        other.setX(100);
        other.setY(100);
        // Replacing the list leaves only a type 5 asset, so with no icon for it nothing is drawn.
        map.setAssets(Collections.singletonList(other));
        assertEquals(0, Screens.draw(map).split("mipmap/icon_").length - 1);
    }
}
