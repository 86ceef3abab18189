package com.jalsatec.zhjj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalsatec.android.libs.utils.Pref;
import com.jalsatec.zhjj.App;
import com.jalsatec.zhjj.Backend;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.backend.BackendStub;
import com.jalsatec.zhjj.bean.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void rightOldPasswordChangesItAndLogsOut() {
        BackendStub backend = Backend.start();
        ChangePasswordActivity activity = loggedInScreen();
        submit(activity, "123456", "newpwd1", "newpwd1");
        // Waiting on the success toast rather than idling once gives the request time to answer,
        // as waitFor keeps running the main looper until it appears or 10 s pass.
        Backend.waitFor(() -> activity.getString(R.string.mmxgcgqcxl).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("newpwd1", backend.getPassword("13800000001"));
        assertNull(((App) activity.getApplication()).getCurrentUser());
        assertNull(Pref.getPreferences(activity).getString(Constants.KEY_AUTH, null));

        // A fresh login with the new password reaching MainAcivity shows the change took effect on
        // the server side.
        LoginActivity login = Backend.login("13800000001", "newpwd1");
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainAcivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessageAndCode() {
        BackendStub backend = Backend.start();
        ChangePasswordActivity activity = loggedInScreen();
        submit(activity, "654321", "newpwd1", "newpwd1");
        // The failure reply is shown as an AlertDialog, not a toast, so the dialog's message view
        // is read.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("The old password is wrong"));
        // R.string.cwm is formatted with the server's code 1001, so the message must hold both the
        // server's text and that code.
        assertTrue(message, message.contains(activity.getString(R.string.cwm, "1001")));
        assertEquals("123456", backend.getPassword("13800000001"));
    }

    @Test
    public void localChecksToastAndSendNothing() {
        BackendStub backend = Backend.start();
        // Built without logging in: every case must be refused before a request is sent, so no
        // session is needed.
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each row is old password, new password, repeated new password, then the expected toast;
        // for example abc12 has five characters and expects mmcdys, abc 123 holds a space and
        // expects mmhyffzf, and abcdef against abcdeg expects lcmmbyz.
        String[][] cases = {
                {"", "abcdef", "abcdef", activity.getString(R.string.qsrysmm)},
                {"123456", "abc12", "abc12", activity.getString(R.string.mmcdys)},
                {"123456", "abc 123", "abc 123", activity.getString(R.string.mmhyffzf)},
                {"123456", "abcdef", "abcdeg", activity.getString(R.string.lcmmbyz)},
        };
        for (String[] each : cases) {
            submit(activity, each[0], each[1], each[2]);
            ShadowLooper.idleMainLooper();
            assertEquals(each[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(backend.getRequests().contains("POST /gw/site/users/changepwd"));
    }

    private static ChangePasswordActivity loggedInScreen() {
        LoginActivity login = Backend.login("13800000001", "123456");
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    private static void submit(ChangePasswordActivity activity, String oldPassword, String password, String password2) {
        ((EditText) activity.findViewById(R.id.et_oldpwd)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        ((EditText) activity.findViewById(R.id.et_pwd2)).setText(password2);
        activity.findViewById(R.id.btn_ok).performClick();
    }
}
