/*
 * Checks two push paths. A XinGe text message broadcast reaches the app's listener, which logs it
 * as parsed JSON. Registering for push, after the manifest's providers are started, falls back
 * from FCM to XinGe. Registration reports through PushManager's callback, whose first success map
 * is captured and checked for the XinGe type and token.
 */
package com.jalsatec.zhjj.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.firebase.FirebaseApp;
import com.jalsatec.android.libs.plugins.push.PushManager;
import com.jalsatec.zhjj.Backend;
import com.jalsatec.zhjj.R;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OnMessagePushListenerTest {

    @Test
    public void xinGeMessageReachesTheListenerAsJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The custom content has spaces, and the logged form has none, which shows it was parsed
        // and written back out.
        Intent message = new Intent(XGPushBaseReceiver.ACTION_TEXT_MESSAGE)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{ \"type\" : \"ENOTICE\" }");
        // as the push service would: a broadcast to the receiver the manifest declares
        app.sendBroadcast(message);
        // Idling delivers the broadcast to the receiver on the main looper.
        ShadowLooper.idleMainLooper();

        // the listener logs the message it took, written back from the parsed JSON
        assertTrue(ShadowLog.getLogsForTag("Log").stream()
                .anyMatch(entry -> entry.msg.equals("OnMessagePushListener：收到推送：{\"type\":\"ENOTICE\"}")));
    }

    @Test
    public void registerFallsBackFromFcmToXinGe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric installs no content providers: the host starts the ones the manifest
        // declares (FirebaseInitProvider), as Android does before the app runs
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider class is loaded by its manifest name and created with its
            // ProviderInfo, so FirebaseInitProvider can set up the default FirebaseApp.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // The default app's id equals the google_app_id resource, showing Firebase was set up from
        // the app's resources.
        assertEquals(app.getString(R.string.google_app_id), FirebaseApp.getInstance().getOptions().getApplicationId());

        AtomicReference<Map<String, Object>> registered = new AtomicReference<>();
        // "1001" is passed as the account, and onFail does nothing, so only a success ends the
        // wait below.
        PushManager.getInstance().register(app, "1001", new PushManager.OnListener() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                // compareAndSet keeps only the first success, and the AtomicReference lets the
                // test thread see a value set on another thread.
                registered.compareAndSet(null, data);
            }

            @Override
            public void onFail(Map<String, Object> data) {
            }
        });
        Backend.waitFor(() -> registered.get() != null);

        assertEquals(PushManager.TYPE_XIN_GE, registered.get().get(PushManager.KEY_PUSH_TYPE));
        assertNotNull(registered.get().get(PushManager.KEY_XG_TOKEN));
        // No FCM token is reported, and XinGe is the type used instead.
        assertNull(registered.get().get(PushManager.KEY_FCM_TOKEN));
    }
}
