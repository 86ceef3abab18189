package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatec.zhjj.Backend;
import com.jalsatec.zhjj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetsActivityTest {

    @Test
    public void oneRowPerZoneWithItsEquipmentAndATapOpensItsMap() {
        Backend.start();
        AssetsActivity assets = Screens.click(Screens.openMain(), R.id.btn_floor, AssetsActivity.class);
        ListView list = assets.findViewById(R.id.lv_resource);
        assertEquals(2, list.getCount());

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("二楼健身房", ((TextView) row.findViewById(R.id.tv_floor)).getText().toString());
        int[] icons = {R.id.iv_aed, R.id.iv_aid_box, R.id.iv_button, R.id.iv_qrcode};
        int[] drawables = {R.mipmap.icon_aed, R.mipmap.icon_aid_box2, R.mipmap.icon_sos_button, R.mipmap.icon_qrcode};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = row.findViewById(icons[i]);
            assertEquals(View.VISIBLE, icon.getVisibility());
            // Each icon is compared by the mipmap resource it was created from, so a swapped or
            // wrong drawable fails even when the icon is visible.
            assertEquals(drawables[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        list.performItemClick(row, 1, 1);
        ZoneActivity zone = Screens.open(assets, ZoneActivity.class);
        // A default of -1 makes a missing KEY_ZONE_ID extra fail the check instead of matching by
        // chance.
        assertEquals(12L, zone.getIntent().getLongExtra(ZoneActivity.KEY_ZONE_ID, -1));
    }
}
