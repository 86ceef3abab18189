package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalsatec.android.libs.utils.Pref;
import com.jalsatec.zhjj.App;
import com.jalsatec.zhjj.Backend;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.backend.BackendStub;
import com.jalsatec.zhjj.bean.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    @Test
    public void goodPasswordOpensMainAndSavesTheCredential() {
        LoginActivity activity = Backend.login("13800000001", "123456");
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainAcivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Long.valueOf(1001), ((App) activity.getApplication()).getCurrentUser().getAccountId());
        // The stored KEY_AUTH value must equal OkHttp's Basic header built from the same cell and
        // password.
        assertEquals(Credentials.basic("13800000001", "123456"),
                Pref.getPreferences(activity).getString(Constants.KEY_AUTH, null));
    }

    @Test
    public void wrongPasswordIsRetriedOnceThenLoginFails() {
        LoginActivity activity = Backend.login("13800000001", "wrong1");
        Backend.waitFor(() -> activity.getString(R.string.dlsb).equals(ShadowToast.getTextOfLatestToast()));

        // Two GET /gz/xlogin entries in the request log mean one first try and exactly one retry
        // before the failure toast.
        assertEquals(2, Collections.frequency(backend.getRequests(), "GET /gz/xlogin"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(Pref.getPreferences(activity).getString(Constants.KEY_AUTH, null));
    }
}
