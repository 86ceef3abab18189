/*
 * Exercises the library's Android-bound helpers under Robolectric, each test driving one helper
 * through the application's real files directory, shared preferences, alarm manager, main looper
 * or an activity built for the test. Every test shares the runtime application and a working
 * folder under its files directory. That folder is never created here, so each passing write also
 * shows the helper made the missing parent folders. Toasts, dialogs and delayed work are posted
 * rather than run at once, so each UI check idles the main looper before reading the shadows.
 */
package com.jalsatec.android.libs.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalsatec.android.libs.activity.BaseAppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * The library's helpers that need Android: files, log files, preferences, alarms, UI posts,
 * animation and the app's JSON reply rule.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every file the tests write lives under this folder, which nothing in the tests creates
     * beforehand.
     */
    private final File dir = new File(app.getFilesDir(), "utils");

    /**
     * Reads a whole file back as UTF-8, the same charset the tests write with, so non-ASCII text
     * round-trips for comparison.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void fileUtilChecksNamesAndCopiesFilesStreamsAndAssets() throws Exception {
        // A space is allowed in a name, while a slash or a question mark makes it illegal.
        assertTrue(FileUtil.isFileNameLegal("report 1.txt"));
        assertFalse(FileUtil.isFileNameLegal("a/b"));
        assertFalse(FileUtil.isFileNameLegal("a?b"));

        File source = new File(app.getFilesDir(), "source.txt");
        // The accented letter makes the content multi-byte in UTF-8, so the copy and read-back
        // must keep the bytes intact.
        Files.write(source.toPath(), "héllo".getBytes(StandardCharsets.UTF_8));
        // The deep folder does not exist yet, so copyFile has to create it before writing.
        File copy = new File(dir, "deep/copy.txt");
        assertTrue(FileUtil.copyFile(source, copy));
        assertEquals("héllo", FileUtil.fileToString(copy));
        // A missing source gives false from copyFile and null from fileToString rather than an
        // exception.
        assertFalse(FileUtil.copyFile(new File(dir, "missing"), copy));
        assertNull(FileUtil.fileToString(new File(dir, "missing")));
        // An unknown charset name likewise yields null instead of throwing.
        assertNull(FileUtil.streamToString(new ByteArrayInputStream(new byte[1]), "no-such-charset"));

        File sound = new File(dir, "sounds/alert.wav");
        // The expected bytes are read from the asset a second time through copyStream, so both
        // sides of the comparison are raw bytes.
        assertTrue(FileUtil.copyAssetsToSdcard(app, "alert.wav", sound));
        try (InputStream asset = app.getAssets().open("alert.wav")) {
            assertArrayEquals(readAll(asset), Files.readAllBytes(sound.toPath()));
        }
        // An asset that does not exist makes the copy report false.
        assertFalse(FileUtil.copyAssetsToSdcard(app, "no-such-asset", sound));
    }

    /**
     * Drains a stream into memory with the library's own copyStream, so the asset comparison
     * checks that helper as well.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        FileUtil.copyStream(in, out);
        return out.toByteArray();
    }

    @Test
    public void logWritesItsOwnFileAndTheGlobalFile() throws Exception {
        File own = new File(dir, "own/log.txt");
        File global = new File(dir, "logs/global.txt");
        // The global file is set before any Log is fetched; a Log then writes both there and to
        // its own file, if it has one.
        Log.setGlobalLogFile(global);
        // The flag decides what reaches the files: Tag's messages appear, while Quiet's verbose
        // text never does, yet an exception passed to Quiet's e method still lands in the global
        // file.
        Log log = Log.getLog("Tag", true);
        log.setLogFile(own);
        log.v("hello");
        log.e("oops");
        Log quiet = Log.getLog("Quiet", false);
        quiet.v("hidden");
        quiet.e(new IllegalStateException("boom"));

        // Each line starts with a yyyy-MM-dd HH:mm:ss stamp and a space; the own file holds bare
        // messages, and the global one puts the tag and a full-width colon before each.
        String stamp = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d ";
        assertTrue(read(own), read(own).matches(stamp + "hello\\R" + stamp + "oops\\R"));
        // Other threads may log to the global file too, so its lines are looked for one by one.
        String globalText = read(global);
        // An exception is written as a label followed by the stamp, then on the next line the
        // exception's toString, here the class name and message.
        for (String line : new String[]{stamp + "Tag：hello", stamp + "Tag：oops",
                "异常时间：" + stamp.trim() + "\\Rjava.lang.IllegalStateException: boom"}) {
            // The (?m) flag lets ^ and $ match at every line break, so each expected line must
            // match a whole line.
            assertTrue(line, Pattern.compile("(?m)^" + line + "$").matcher(globalText).find());
        }
        assertFalse(globalText.contains("hidden"));
    }

    @Test
    public void prefKeepsOneFileForTheAppAndOnePerUser() {
        // commit writes synchronously, unlike apply, so the raw reads below see the values at
        // once.
        Pref.getPreferences(app).edit().putString("k", "app").commit();
        Pref.getUserPreferences(app, 7).edit().putString("k", "user 7").commit();
        // The app-wide file is named after the package itself.
        assertEquals("app", app.getSharedPreferences(app.getPackageName(), 0).getString("k", null));
        // An int user id and a String user id reach the same file, named package, underscore, then
        // the id, as the raw read after it confirms.
        assertEquals("user 7", Pref.getUserPreferences(app, "7").getString("k", null));
        assertEquals("user 7", app.getSharedPreferences(app.getPackageName() + "_7", 0).getString("k", null));
    }

    @Test
    public void alarmUtilReschedulesOneRepeatingWakeUpAlarmAndCancelsIt() {
        PendingIntent operation = PendingIntent.getBroadcast(app, 0, new Intent("TICK"), PendingIntent.FLAG_IMMUTABLE);
        // Scheduling the same PendingIntent a second time replaces the first alarm, so only the
        // 1000 ms delay and 30000 ms interval remain.
        AlarmUtil.interval(app, operation, 5000, 60000);
        AlarmUtil.interval(app, operation, 1000, 30000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The trigger is the delay added to elapsed real time; the check relies on the test clock
        // not moving between the call and this line.
        assertEquals(SystemClock.elapsedRealtime() + 1000, alarm.getTriggerAtMs());
        assertEquals(30000, alarm.getIntervalMs());
        assertEquals(operation, alarm.operation);
        // Cancelling with the same PendingIntent removes the one scheduled alarm.
        AlarmUtil.cancel(app, operation);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void uiUtilsPostsToastsAlertsAndDelayedWork() {
        BaseAppCompatActivity activity = Robolectric.buildActivity(BaseAppCompatActivity.class).setup().get();
        // UIUtils is given the application before any of its UI helpers run.
        UIUtils.init(app);
        UIUtils.toast(activity, "hi");
        // The toast is posted to the main looper, so it exists only after the looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());

        // With a null positive listener and a negative label, the dialog shows that label and
        // cannot be cancelled. The three-argument form below hides the positive button and stays
        // cancelable.
        UIUtils.alert(activity, "T", "M", "OK", null, "No");
        ShadowLooper.idleMainLooper();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("M", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals("No", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(shadowOf(alert).isCancelable());
        UIUtils.alert(activity, "T", "M");
        ShadowLooper.idleMainLooper();
        alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertTrue(shadowOf(alert).isCancelable());

        List<String> ran = new ArrayList<>();
        // The 500 ms delay runs on the main looper's clock: 499 ms leaves the task pending, and
        // one more millisecond runs it.
        UIUtils.post(() -> ran.add("later"), 500);
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertTrue(ran.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals("[later]", ran.toString());
    }

    @Test
    public void animUtilsShakesTheViewSideways() {
        View view = new View(app);
        // shakeX starts an animation on the view itself, lasting 500 ms and driven by a
        // CycleInterpolator.
        AnimUtils.shakeX(view);
        Animation shake = view.getAnimation();
        assertEquals(500, shake.getDuration());
        assertTrue(shake.getInterpolator() instanceof CycleInterpolator);
    }

    @Test
    public void sosJsonCallbackCountsOnly10000AsSuccessAndToastsErrorsThroughTheView() {
        BaseAppCompatActivity view = Robolectric.buildActivity(BaseAppCompatActivity.class).setup().get();
        // The activity serves as the view through which errors are shown; onSuccess stays empty
        // because only the base class's rules are tested.
        SosJsonCallback callback = new SosJsonCallback(view) {
            @Override
            public void onSuccess(JSONObject data) {
            }
        };
        // Only code 10000 counts as success; any other code, or no code at all, fails.
        assertTrue(callback.isSuccess(JSON.parseObject("{\"code\":10000}")));
        assertFalse(callback.isSuccess(JSON.parseObject("{\"code\":10001}")));
        assertFalse(callback.isSuccess(JSON.parseObject("{}")));
        // getMessage returns the reply's message field.
        assertEquals("bad", callback.getMessage(JSON.parseObject("{\"code\":10001,\"message\":\"bad\"}")));

        // An HTTP error toasts a fixed text through the view rather than the server's own text.
        callback.onError(500, "Server Error");
        ShadowLooper.idleMainLooper();
        assertEquals("网络出现异常", ShadowToast.getTextOfLatestToast());
        // A callback built without a view has nowhere to show the error, so no second toast
        // appears and the count stays at one.
        new SosJsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
            }
        }.onError(500, "Server Error");
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
