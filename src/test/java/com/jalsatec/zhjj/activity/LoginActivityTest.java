package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalsatec.android.libs.utils.Pref;
import com.jalsatec.zhjj.App;
import com.jalsatec.zhjj.Backend;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.backend.BackendStub;
import com.jalsatec.zhjj.bean.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import okhttp3.Credentials;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    private LoginActivity login(String cell, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The host answers the permission request: all granted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).grantPermissions(request.requestedPermissions);
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        ((CheckBox) activity.findViewById(R.id.cb_agreement)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(cell);
        ((EditText) activity.findViewById(R.id.et_code)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void goodPasswordOpensMainAndSavesTheCredential() {
        LoginActivity activity = login("13800000001", "123456");
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainAcivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Long.valueOf(1001), ((App) activity.getApplication()).getCurrentUser().getAccountId());
        assertEquals(Credentials.basic("13800000001", "123456"),
                Pref.getPreferences(activity).getString(Constants.KEY_AUTH, null));
    }

    @Test
    public void wrongPasswordIsRetriedOnceThenLoginFails() {
        LoginActivity activity = login("13800000001", "wrong1");
        Backend.waitFor(() -> activity.getString(R.string.dlsb).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(2, Collections.frequency(backend.getRequests(), "GET /gz/xlogin"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(Pref.getPreferences(activity).getString(Constants.KEY_AUTH, null));
    }
}
