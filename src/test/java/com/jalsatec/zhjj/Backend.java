package com.jalsatec.zhjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.jalsatec.zhjj.activity.LoginActivity;
import com.jalsatec.zhjj.activity.MainAcivity;
import com.jalsatec.zhjj.backend.BackendStub;
import com.jalsatec.zhjj.bean.Constants;

import org.robolectric.Robolectric;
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
        Start.grantPermissions(activity);
        Start.logIn(activity, cell, password);
        return activity;
    }

    /**
     * Logs in and sets up the MainAcivity the login starts; its counts may still be loading.
     */
    public static MainAcivity openMain(String cell, String password) {
        LoginActivity login = login(cell, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainAcivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }
}
