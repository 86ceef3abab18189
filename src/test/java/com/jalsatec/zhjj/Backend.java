package com.jalsatec.zhjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.jalsatec.zhjj.activity.LoginActivity;
import com.jalsatec.zhjj.backend.BackendStub;
import com.jalsatec.zhjj.bean.Constants;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * The backend stand-in (stubs/backend) for tests: one server per JVM, on the port of the
 * zhjj.url.base system property that pom.xml gives the test JVM (a free port reserved by Maven),
 * or on a free port that it then sets there. Constants fixes its URLs when it is first loaded,
 * which App.onCreate does before a test's @Before, so the property must be set at JVM start.
 */
public class Backend {

    private static BackendStub stub = null;

    /**
     * Starts the server once, then resets its data on every call.
     */
    public static synchronized BackendStub start() {
        if (stub == null) {
            String base = System.getProperty("zhjj.url.base");
            try {
                stub = new BackendStub(base == null ? 0 : URI.create(base).getPort(), Paths.get("stubs/backend/data.json"));
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the backend stand-in for " + base, e);
            }
            stub.start();
            System.setProperty("zhjj.url.base", stub.getBaseUrl());
        }
        assertEquals("Constants.URL_BASE was fixed before the stand-in's URL was set", stub.getBaseUrl(), Constants.URL_BASE);
        stub.reset();
        return stub;
    }

    /**
     * Runs the main looper until the condition holds; fails after about 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(10000, condition);
    }

    public static void waitFor(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within " + millis + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Logs in through LoginActivity as a user would, the host granting its permission request;
     * the caller waits for the outcome (e.g. the started MainAcivity, or a toast).
     */
    public static LoginActivity login(String cell, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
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
}
