package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jalsatec.android.libs.utils.Pref;
import com.jalsatec.zhjj.Backend;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void rowsOpenTheirScreensAndConfirmedLogoutKeepsOnlyTheTermsFlag() {
        Backend.start();
        MainAcivity main = Backend.openMain("13800000001", "123456");
        shadowOf(main).clickMenuItem(R.id.action_setting);
        // The settings screen is built from the intent the menu item started, so it receives
        // whatever extras MainAcivity put there.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        setting.findViewById(R.id.tv_xgmm).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.tv_gywm).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        setting.findViewById(R.id.tv_tczh).performClick();
        // The looper runs so the confirmation dialog is shown before it is fetched.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the negative button both the stored KEY_AUTH and the current user remain.
        assertNotNull(Pref.getPreferences(setting).getString(Constants.KEY_AUTH, null));
        assertNotNull(setting.getApp().getCurrentUser());

        setting.findViewById(R.id.tv_tczh).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Pref.getPreferences(setting).getString(Constants.KEY_AUTH, null));
        assertNull(setting.getApp().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // Confirming also finishes the settings screen.
        assertTrue(setting.isFinishing());

        // the next start reads the kept flag and skips the terms panel
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Robolectric keeps the preferences for the rest of the test, so this new screen sees what
        // the logout left behind.
        assertEquals(View.GONE, welcome.findViewById(R.id.ll_protocol).getVisibility());
    }
}
