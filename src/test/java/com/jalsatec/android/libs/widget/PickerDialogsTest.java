/*
 * Drives the date, time and item pickers over a live activity and records every listener call as
 * text in one shared list, so each test ends in a single ordered comparison. Each pick opens a
 * dialog that shown checks for its title, bottom placement and full width before a button is
 * pressed. A press must also dismiss it. Out-of-range starting values show how each picker clamps
 * its wheels before reporting.
 */
package com.jalsatec.android.libs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalsatec.android.libs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The three pickers over an activity: a bottom dialog with its title, OK reports the wheels' values
 * (clamped as each setter says) and cancel reports cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Listener calls in order, written as year-month-day, hour:minute:second, index=item or
     * cancel.
     */
    private final List<String> picks = new ArrayList<>();

    /**
     * The picker just shown: at the bottom, full width, with the given title.
     */
    private Dialog shown(int titleId) {
        // The latest dialog is the one the last pick opened, since each test opens them one at a
        // time.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(titleId), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, dialog.getWindow().getAttributes().gravity);
        // -1 is MATCH_PARENT, so the window spans the full width.
        assertEquals(-1, dialog.getWindow().getAttributes().width);
        return dialog;
    }

    /**
     * Either button must close the dialog as well as report to the listener.
     */
    private void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void datePickerClampsDayToTheMonthAndReportsOkOrCancel() {
        DatePickerDialog.OnDatePickListener listener = new DatePickerDialog.OnDatePickListener() {
            @Override
            public void onDatePick(int year, int month, int date) {
                picks.add(year + "-" + month + "-" + date);
            }

            @Override
            public void onCancel() {
                picks.add("cancel");
            }
        };
        // 2000 is a leap year and months count from 1, so day 31 of month 2 clamps to 29.
        DatePickerDialog.pick(activity, 2000, 2, 31, listener);
        click(shown(R.string.xzrq), R.id.btn_ok);
        // Year 2100 clamps to 2050, month 13 to 12 and day 0 to 1, giving 2050-12-1.
        DatePickerDialog.pick(activity, 2100, 13, 0, listener);
        click(shown(R.string.xzrq), R.id.btn_ok);
        DatePickerDialog.pick(activity, 1999, 4, 31, listener);
        click(shown(R.string.xzrq), R.id.btn_cancel);
        DatePickerDialog.pick(activity, 1999, 4, 31, listener);
        // Cancelling the dialog itself also reports cancel, but through a posted message, hence
        // the looper idle before the check.
        shown(R.string.xzrq).cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("2000-2-29", "2050-12-1", "cancel", "cancel"), picks);
    }

    @Test
    public void timePickerClampsToTheClockAndReportsOkOrCancel() {
        TimePickerDialog.OnTimePickListener listener = new TimePickerDialog.OnTimePickListener() {
            @Override
            public void onDatePick(int hour, int minute, int second) {
                picks.add(hour + ":" + minute + ":" + second);
            }

            @Override
            public void onCancel() {
                picks.add("cancel");
            }
        };
        // In-range values pass through unchanged as 7:5:9.
        TimePickerDialog.pickHourMinuteSecond(activity, 7, 5, 9, listener);
        click(shown(R.string.xzsj), R.id.btn_ok);
        // 24, 60 and -1 clamp to 23, 59 and 0.
        TimePickerDialog.pickHourMinuteSecond(activity, 24, 60, -1, listener);
        click(shown(R.string.xzsj), R.id.btn_ok);
        // The hour-minute form hides the seconds wheel and reports the second as 0.
        TimePickerDialog.pickHourMinute(activity, 23, 30, listener);
        Dialog dialog = shown(R.string.xzsj);
        assertEquals(View.GONE, dialog.findViewById(R.id.wv_second).getVisibility());
        click(dialog, R.id.btn_ok);
        TimePickerDialog.pickHourMinute(activity, 1, 2, listener);
        click(shown(R.string.xzsj), R.id.btn_cancel);
        assertEquals(Arrays.asList("7:5:9", "23:59:0", "23:30:0", "cancel"), picks);
    }

    @Test
    public void itemPickerClampsTheIndexAndReportsOkOrCancel() {
        ItemPickerDialog.OnItemPickListener listener = new ItemPickerDialog.OnItemPickListener() {
            @Override
            public void onItemPick(int selectedIndex, Object obj) {
                picks.add(selectedIndex + "=" + obj);
            }

            @Override
            public void onCancel() {
                picks.add("cancel");
            }
        };
        List<String> items = Arrays.asList("a", "b", "c", "d", "e");
        // Index 2 picks c; 7 clamps to the last index 4 and -3 to 0.
        ItemPickerDialog.pick(activity, items, 2, listener);
        click(shown(R.string.qxz), R.id.btn_ok);
        ItemPickerDialog.pick(activity, items, 7, listener);
        click(shown(R.string.qxz), R.id.btn_ok);
        ItemPickerDialog.pick(activity, items, -3, listener);
        click(shown(R.string.qxz), R.id.btn_ok);
        ItemPickerDialog.pick(activity, items, 1, listener);
        click(shown(R.string.qxz), R.id.btn_cancel);
        // OK on an empty list picks nothing.
        ItemPickerDialog.pick(activity, new ArrayList<String>(), 0, listener);
        // With no items the listener still hears OK, as index -1 and a null item.
        click(shown(R.string.qxz), R.id.btn_ok);
        assertEquals(Arrays.asList("2=c", "4=e", "0=a", "cancel", "-1=null"), picks);
    }
}
