/*
 * Robolectric tests of the library's base screens. One shared helper drives any IBaseView through
 * the loading dialog, both toast forms and both alert forms, so the activity and the fragment get
 * exactly the same checks. The activity test also destroys the screen and then toasts again. The
 * fragment test removes the page while its dialog shows. A third test builds a bare BaseActivity
 * subclass, checks its window flags and runs it to destroy. Each test first checks that the
 * application is SosApplication and starts PushManager on it.
 */
package com.jalsatec.android.libs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalsatec.android.libs.R;
import com.jalsatec.android.libs.SosApplication;
import com.jalsatec.android.libs.dialog.LoadingDialog;
import com.jalsatec.android.libs.fragment.BaseFragment;
import com.jalsatec.android.libs.plugins.push.PushManager;
import com.jalsatec.android.libs.view.IBaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The base screens on the library's SosApplication, with the push plugins installed: loading
 * dialog, toast and alerts of BaseAppCompatActivity and BaseFragment, and BaseActivity's window
 * flag and lifecycle hand-on.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Adds nothing, so the test sees only what BaseActivity itself does.
     */
    public static class Screen extends BaseActivity {
    }

    /**
     * Borrows the loading dialog's layout so the fragment has a view without a layout of its own.
     */
    public static class Page extends BaseFragment {
        @Override
        public int getLayoutId() {
            return R.layout.dialog_loading;
        }
    }

    /**
     * Collects what the alert's positive listener receives; the helper expects exactly one entry.
     */
    private final List<String> clicks = new ArrayList<>();

    /**
     * Runs before every test, so each one starts with PushManager set up on the application.
     */
    @Before
    public void installPush() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SosApplication);
        PushManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * The last toast before destroy is the one for R.string.wlcxyc, so that text still being the
     * latest afterwards shows that toast("late") on the destroyed activity is not displayed.
     */
    @Test
    public void appCompatActivityShowsLoadingToastAndAlertsWhileAlive() {
        // setup takes the activity through create, start and resume, so it is showing before the
        // helper runs.
        ActivityController<BaseAppCompatActivity> controller =
                Robolectric.buildActivity(BaseAppCompatActivity.class).setup();
        showsLoadingToastAndAlerts(controller.get());
        controller.pause().stop().destroy();
        controller.get().toast("late");
        ShadowLooper.idleMainLooper();
        assertEquals(controller.get().getString(R.string.wlcxyc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fragmentShowsLoadingToastAndAlerts() {
        BaseAppCompatActivity activity = Robolectric.buildActivity(BaseAppCompatActivity.class).setup().get();
        Page page = new Page();
        // commitNow attaches the page at once, so it has its view before the helper calls it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        showsLoadingToastAndAlerts(page);
        // Removing the page while its loading dialog shows dismisses the dialog.
        page.showProgressDialog();
        ShadowLooper.idleMainLooper();
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The same dialog reference is checked after removal, so it must be dismissed, not merely
        // replaced.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertFalse(loading.isShowing());
    }

    @Test
    public void baseActivityTurnsOnTheTranslucentStatusBarAndRunsItsLifecycle() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        int flags = controller.get().getWindow().getAttributes().flags;
        // Reads the window's layout flags after setup, when onCreate has already run.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        // Running pause, stop and destroy with no exception is the lifecycle part of this test.
        controller.pause().stop().destroy();
    }

    /**
     * Typed as IBaseView so one set of checks covers both BaseAppCompatActivity and BaseFragment.
     */
    private void showsLoadingToastAndAlerts(IBaseView view) {
        view.showProgressDialog();
        // Runs any work posted to the main looper, so the dialog is showing before it is checked.
        ShadowLooper.idleMainLooper();
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("加载中...", ((TextView) loading.findViewById(R.id.tv_progress)).getText().toString());
        // The assertion reads the earlier dialog reference, so a second call must reuse that
        // dialog and only change its text.
        view.showProgressDialog("saving");
        ShadowLooper.idleMainLooper();
        assertEquals("saving", ((TextView) loading.findViewById(R.id.tv_progress)).getText().toString());
        view.hideProgressDialog();
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());

        view.toast("hi");
        ShadowLooper.idleMainLooper();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // The resource overload must resolve the id to its text, not show the number.
        view.toast(R.string.wlcxyc);
        ShadowLooper.idleMainLooper();
        assertEquals("网络出现异常", ShadowToast.getTextOfLatestToast());

        // Title, message and both button texts are passed as resource ids; only the positive
        // button gets a listener.
        view.alert(R.string.xzrq, R.string.jzz, R.string.qd, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add("ok " + which);
            }
        }, R.string.qx);
        ShadowLooper.idleMainLooper();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = alert.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("选择日期", title.getText().toString());
        // The message resource R.string.jzz is expected to give the same text as the loading
        // dialog's default.
        assertEquals("加载中...", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("确定", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The alert cannot be dismissed with the back key or by touching outside.
        assertFalse(shadowOf(alert).isCancelable());
        // The listener receives BUTTON_POSITIVE as which, and the click also closes the dialog.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("ok " + DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(alert.isShowing());

        // A missing second button text leaves that button out.
        view.alert("T", "M", "OK");
        ShadowLooper.idleMainLooper();
        alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button still exists in the dialog but is hidden.
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
