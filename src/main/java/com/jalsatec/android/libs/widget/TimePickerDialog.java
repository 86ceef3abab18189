/*
 * A bottom-anchored, full-width picker dialog with wheels for hour, minute and second, each filled
 * with zero-padded labels. Each wheel's selection listener parses the first two characters of the
 * chosen label back into the matching current field. Each setter clamps its value and moves the
 * wheel to that position, so the fields and wheels stay in step. onOk passes the three fields to
 * the listener's onDatePick. onCancel, called directly or through the dialog's cancel callback,
 * forwards to the listener's onCancel. The static helpers build, preset and show a dialog;
 * pickHourMinute also hides the seconds wheel and its separator and forces seconds to 0.
 */
package com.jalsatec.android.libs.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsatec.android.libs.R;
import com.jalsatec.android.libs.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择器
 */
public class TimePickerDialog extends PickerDialog implements DialogInterface.OnCancelListener {

    private static final Log log = Log.getLog("TimePickerDialog");

    private WheelView wv_hour = null;
    private WheelView wv_minute = null;
    private WheelView wv_second = null;
    private TextView tv_mh1 = null;
    private TextView tv_mh2 = null;

    /**
     * Filled once by prepareData; in each list the index equals the value shown (index 5 is "05
     * …"), which lets the setters pass a value straight through as a wheel position.
     */
    private List<String> hours = new ArrayList<>();
    private List<String> miutes = new ArrayList<>();
    private List<String> seconds = new ArrayList<>();

    /**
     * The latest picked values, 0 on a new dialog. The setters and the wheel listeners update
     * them, and onOk reads them.
     */
    private int currentHour = 0;
    private int currentMinte = 0;
    private int currentSecond = 0;

    /**
     * May stay null; onOk and onCancel check it before calling.
     */
    private OnTimePickListener onTimePickListener = null;


    /**
     * 时间选择器
     *
     * @param context
     */
    public TimePickerDialog(Context context) {
        super(context);
        initViews(context);
    }


    /**
     * 初始化视图
     *
     * @param context
     */
    private void initViews(Context context) {
        // The layout must be set before the getView lookups and the window changes below.
        setContentView(R.layout.dialog_time_picker);

        // 设置弹出位置
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_pick_anim_style);
        // The window is anchored at the bottom, centred horizontally, and stretched to the full
        // width.
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // 视图
        wv_hour = getView(R.id.wv_hour);
        wv_minute = getView(R.id.wv_minute);
        wv_second = getView(R.id.wv_second);
        tv_mh1 = getView(R.id.tv_mh1);
        tv_mh2 = getView(R.id.tv_mh2);
        // The listeners are registered before prepareData, so the setSelectedPosition calls made
        // there already write the current fields.
        wv_hour.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex) {
                // The label "07 时" gives the substring "07", so currentHour becomes 7; this
                // depends on the two-digit padding.
                currentHour = Integer.parseInt(hours.get(selectedIndex).substring(0, 2));
            }
        });
        wv_minute.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex) {
                currentMinte = Integer.parseInt(miutes.get(selectedIndex).substring(0, 2));
            }
        });
        wv_second.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex) {
                currentSecond = Integer.parseInt(seconds.get(selectedIndex).substring(0, 2));
            }
        });
        // Back-press or outside-touch cancel reaches onCancel(DialogInterface) and from there the
        // listener.
        setOnCancelListener(this);
        setTitle(R.string.xzsj);

        // 初始化数据
        prepareData();
    }

    /**
     * 准备数据
     */
    private void prepareData() {
        // One loop over 0..59 builds all three lists; only m < 24 is added to hours, so hours has
        // 24 entries and the other lists 60. For m = 7 the padded text is "07".
        String tempStr = null;
        for (int m = 0; m < 60; m++) {
            tempStr = "" + m;
            if (m < 10) {
                tempStr = "0" + tempStr;
            }
            if (m < 24) {
                hours.add(tempStr + " 时");
            }
            miutes.add(tempStr + " 分");
            seconds.add(tempStr + " 秒");
        }

        wv_hour.setItems(hours);
        wv_minute.setItems(miutes);
        wv_second.setItems(seconds);

        // Re-applies the current values (0 on a new dialog) now that the wheels have items, so
        // each wheel starts at that position.
        setCurrentHour(getCurrentHour());
        setCurrentMinte(getCurrentMinte());
        setCurrentSecond(getCurrentSecond());
    }

    /**
     * 获取当前小时
     *
     * @return
     */
    public int getCurrentHour() {
        return currentHour;
    }

    /**
     * 设置当前小时
     *
     * @param currentHour
     */
    public void setCurrentHour(int currentHour) {
        // Clamping keeps the value a valid index into hours: 25 becomes 23 and -3 becomes 0.
        if (currentHour > 23) {
            currentHour = 23;
        }
        if (currentHour < 0) {
            currentHour = 0;
        }
        this.currentHour = currentHour;
        wv_hour.setSelectedPosition(currentHour);
    }

    /**
     * 获取当前分钟
     *
     * @return
     */
    public int getCurrentMinte() {
        return currentMinte;
    }

    /**
     * 设置当前分钟
     *
     * @param currentMinte
     */
    public void setCurrentMinte(int currentMinte) {
        if (currentMinte > 59) {
            currentMinte = 59;
        }
        if (currentMinte < 0) {
            currentMinte = 0;
        }
        this.currentMinte = currentMinte;
        wv_minute.setSelectedPosition(currentMinte);
    }

    /**
     * 获取当前秒
     *
     * @return
     */
    public int getCurrentSecond() {
        return currentSecond;
    }

    /**
     * 设置当前秒
     *
     * @param currentSecond
     */
    public void setCurrentSecond(int currentSecond) {
        if (currentSecond > 59) {
            currentSecond = 59;
        }
        if (currentSecond < 0) {
            currentSecond = 0;
        }
        // The wheel moves before the field is set; the wheel's listener writes the same clamped
        // value, so both orders end in the same state.
        wv_second.setSelectedPosition(currentSecond);
        this.currentSecond = currentSecond;
    }

    /**
     * 设置选择事件
     *
     * @param onTimePickListener
     */
    public void setOnTimePickListener(OnTimePickListener onTimePickListener) {
        this.onTimePickListener = onTimePickListener;
    }

    /**
     * 设置秒可见
     *
     * @param isVisible
     */
    public void setSecondVisible(boolean isVisible) {
        // GONE removes the seconds wheel and its separator from the layout; currentSecond keeps
        // whatever was last set.
        if (isVisible) {
            wv_second.setVisibility(View.VISIBLE);
            tv_mh2.setVisibility(View.VISIBLE);
        } else {
            wv_second.setVisibility(View.GONE);
            tv_mh2.setVisibility(View.GONE);
        }
    }

    /**
     * 选择 小时分钟秒
     *
     * @param context
     * @param currentHour
     * @param currentMinte
     * @param currentSecond
     * @param onTimePickListener
     */
    public static void pickHourMinuteSecond(Context context, int currentHour, int currentMinte, int currentSecond, OnTimePickListener onTimePickListener) {
        // Values are applied after construction, because the constructor has already filled the
        // wheels; the listener is attached before show.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context);
        timePickerDialog.setCurrentHour(currentHour);
        timePickerDialog.setCurrentMinte(currentMinte);
        timePickerDialog.setCurrentSecond(currentSecond);
        timePickerDialog.setOnTimePickListener(onTimePickListener);
        timePickerDialog.show();
    }

    /**
     * 选择 小时分钟
     *
     * @param context
     * @param currentHour
     * @param currentMinte
     * @param onTimePickListener
     */
    public static void pickHourMinute(Context context, int currentHour, int currentMinte, OnTimePickListener onTimePickListener) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(context);
        timePickerDialog.setCurrentHour(currentHour);
        timePickerDialog.setCurrentMinte(currentMinte);
        // Seconds are forced to 0 so that onOk reports (hour, minute, 0) while that wheel is
        // hidden.
        timePickerDialog.setCurrentSecond(0);
        timePickerDialog.setSecondVisible(false);
        timePickerDialog.setOnTimePickListener(onTimePickListener);
        timePickerDialog.show();
    }

    /**
     * Reports the values from the last wheel selection or setter; with no listener nothing
     * happens.
     */
    @Override
    public void onOk() {
        if (onTimePickListener != null) {
            onTimePickListener.onDatePick(getCurrentHour(), getCurrentMinte(), getCurrentSecond());
        }
    }

    @Override
    public void onCancel() {
        if (onTimePickListener != null) {
            onTimePickListener.onCancel();
        }
    }

    /**
     * Adapts the dialog's cancel callback to the no-argument onCancel, so both paths notify the
     * listener the same way.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        onCancel();
    }

    /**
     * 选择时间事件
     */
    public interface OnTimePickListener {

        /**
         * 选择时间
         *
         * @param hour
         * @param minute
         * @param second
         */
        void onDatePick(int hour, int minute, int second);

        /**
         * 取消事件
         */
        void onCancel();
    }

}
