package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.jalsatec.android.libs.utils.Pref;
import com.jalsatec.zhjj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void termsPanelNeedsTheTickBeforeNext() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View panel = activity.findViewById(R.id.ll_protocol);
        View next = activity.findViewById(R.id.btn_next);
        assertEquals(View.VISIBLE, panel.getVisibility());

        next.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.nbxxtyyxy), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.getVisibility());

        ((CheckBox) activity.findViewById(R.id.cb_terms)).setChecked(true);
        next.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(Pref.getPreferences(activity).getBoolean("USER_PROTOCOL", false));
    }
}
