package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.jalsatec.zhjj.Backend;
import com.jalsatec.zhjj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainAcivityTest {

    @Test
    public void showsTheFacilityAndContactCounts() {
        Backend.start();
        MainAcivity activity = Backend.openMain("13800000001", "123456");
        // Waits until a facility count and a contact count are both non-empty before any count is
        // compared.
        Backend.waitFor(() -> !text(activity, R.id.tv_aed_count).isEmpty() && !text(activity, R.id.tv_offline_count).isEmpty());

        assertEquals(activity.getString(R.string.aedsl, 3), text(activity, R.id.tv_aed_count));
        assertEquals(activity.getString(R.string.jjbsl, 3), text(activity, R.id.tv_fak_count));
        assertEquals(activity.getString(R.string.hjansl, 3), text(activity, R.id.tv_button_count));
        assertEquals(activity.getString(R.string.ewmsl, 0), text(activity, R.id.tv_qrcode_count));
        assertEquals(activity.getString(R.string.zxsl, 1), text(activity, R.id.tv_online_count));
        assertEquals(activity.getString(R.string.lxsl, 2), text(activity, R.id.tv_offline_count));

        activity.findViewById(R.id.iv_sos).performClick();
        // The toast is posted, so the looper runs before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.mysdsoshj), ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(MainAcivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
