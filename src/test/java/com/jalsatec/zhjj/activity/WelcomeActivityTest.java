/*
 * Covers the welcome screen's start-up paths: the terms panel that must be ticked, the version
 * check followed by login with a saved credential, an upgrade download refused for its signature,
 * and the permissions list with its settings button. Most tests go through start(), which saves
 * the accepted terms and credential, answers the permission prompt with the chosen refusals and
 * resumes the screen. The requests the backend records show the order of the upgrade check and the
 * login.
 */
package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalsatec.android.libs.utils.Pref;
import com.jalsatec.zhjj.Backend;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.backend.BackendStub;
import com.jalsatec.zhjj.bean.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Credentials;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void termsPanelNeedsTheTickBeforeNext() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View panel = activity.findViewById(R.id.ll_protocol);
        View next = activity.findViewById(R.id.btn_next);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Without the tick, next only shows a toast and the panel stays.
        next.performClick();
        // Idling runs pending main-looper work before the toast text is read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.nbxxtyyxy), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.getVisibility());

        ((CheckBox) activity.findViewById(R.id.cb_terms)).setChecked(true);
        next.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // Accepting stores USER_PROTOCOL, the same flag start() writes directly to skip this
        // panel.
        assertTrue(Pref.getPreferences(activity).getBoolean("USER_PROTOCOL", false));
    }

    @Test
    public void savedCredentialOpensMainAfterTheVersionCheck() {
        BackendStub backend = Backend.start();
        // The saved credential is an HTTP basic value built by okhttp from the phone number and
        // password.
        WelcomeActivity activity = start(Credentials.basic("13800000001", "123456"));
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainAcivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<String> flow = backend.getRequests();
        // retainAll keeps only these two requests in their recorded order, so the equality proves
        // the upgrade check runs before the login.
        flow.retainAll(Arrays.asList("POST /gz/app/upgrade", "GET /gz/xlogin"));
        assertEquals(Arrays.asList("POST /gz/app/upgrade", "GET /gz/xlogin"), flow);
    }

    @Test
    public void refusedCredentialOpensLogin() {
        BackendStub backend = Backend.start();
        // Same account with a wrong password, so the server refuses the login.
        WelcomeActivity activity = start(Credentials.basic("13800000001", "wrong1"));
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.getRequests().contains("GET /gz/xlogin"));
    }

    @Test
    public void upgradeIsDownloadedButRefusedWithoutThisAppsSignature() {
        BackendStub backend = Backend.start();
        // 1.10 is above 1.9, though it sorts below it as text.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
        backend.setUpgradeVer("1.10");
        // The host has its storage mounted (Robolectric starts with it removed).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WelcomeActivity activity = start(Credentials.basic("13800000001", "123456"));
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.bbgx), ((TextView) upgrade.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("修复若干问题", ((TextView) upgrade.findViewById(android.R.id.message)).getText().toString());
        // Confirming starts the download, and a progress dialog is shown while it runs.
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The progress dialog closing marks the end of the download.
        Backend.waitFor(() -> !progress.isShowing());

        assertTrue(backend.getRequests().contains("GET /gz/app/download/zhjj.apk"));
        // No toast is shown for the refused package.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The apks folder is left empty because the downloaded file is not kept.
        String[] left = new File(Constants.APP_MAIN_DIR, "apks").list();
        assertEquals(0, left.length);
        // No installer or other screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionIsMarkedAndSettingsOpenTheAppsPage() {
        // Only READ_PHONE_STATE is refused, and no credential is saved.
        WelcomeActivity activity = start(null, Manifest.permission.READ_PHONE_STATE);

        ListView list = activity.findViewById(R.id.lv_permissions);
        // Requiring more than three rows makes the loop check several permissions.
        assertTrue(list.getChildCount() > 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.tv_permission_name)).getText().toString();
            // The row titled R.string.dqsbxxqx, the refused one, must show icon_error and every
            // other row icon_right. The row's name is the assert message on failure.
            int icon = name.equals(activity.getString(R.string.dqsbxxqx)) ? R.mipmap.icon_error : R.mipmap.icon_right;
            assertEquals(name, icon, shadowOf(((ImageView) row.findViewById(R.id.iv_ok)).getDrawable()).getCreatedFromResId());
        }
        activity.findViewById(R.id.btn_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this package's details page through a package: URI.
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());
    }

    /**
     * Starts the welcome screen with the terms accepted and the credential saved (if any); the
     * host grants the permissions it asks for except the refused ones. The prompt pauses the
     * screen, which has the answer before it resumes.
     */
    private static WelcomeActivity start(String credential, String... refused) {
        // A null credential removes any saved one, since putString with null acts as remove.
        // commit() writes synchronously, so the screen sees both values on creation.
        Pref.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("USER_PROTOCOL", true).putString(Constants.KEY_AUTH, credential).commit();
        // setup() then pause() puts the screen where the system prompt would leave it.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup().pause();
        WelcomeActivity activity = controller.get();
        // This is the screen's last permissions request, and its code and list are echoed back in
        // the result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        List<String> granted = new ArrayList<>(Arrays.asList(request.requestedPermissions));
        granted.removeAll(Arrays.asList(refused));
        // Granting on the shadow makes later permission checks agree with the result array.
        shadowOf(activity).grantPermissions(granted.toArray(new String[0]));
        // Any activity started so far is consumed, so tests read only what starts after the
        // answer.
        shadowOf(activity).getNextStartedActivity();
        // results follows the requested order. For example, requested [A, B] with B refused gives
        // [GRANTED, DENIED].
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = granted.contains(request.requestedPermissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The answer is delivered while the screen is paused, before it resumes.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        controller.resume();
        ShadowLooper.idleMainLooper();
        // The resume after the prompt does not ask again.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        return activity;
    }
}
