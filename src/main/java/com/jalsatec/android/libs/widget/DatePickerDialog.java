/*
 * Bottom-anchored, full-width dialog with three wheels for year, month and day. Each wheel shows
 * labelled strings, and its selection listener parses the leading digits back into currentYear,
 * currentMonth or currentDate. Choosing a year rebuilds the month list and choosing a month
 * rebuilds the day list. Each rebuild reapplies the stored value so that it is clamped to the new
 * length. onOk reports the three stored numbers to the listener, and cancelling ends in the
 * listener's onCancel.
 */
package com.jalsatec.android.libs.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jalsatec.android.libs.R;
import com.jalsatec.android.libs.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends PickerDialog implements DialogInterface.OnCancelListener {
	private static final Log log = Log.getLog(DatePickerDialog.class.getSimpleName());
	private WheelView wv_year = null;
	private WheelView wv_month = null;
	private WheelView wv_date = null;
	private List<String> years = new ArrayList<String>();
	private List<String> months = new ArrayList<String>();
	private List<String> dates = new ArrayList<String>();
	/**
	 * Month and day are 1-based, as shown on the wheels, not Calendar's 0-based month.
	 */
	private int currentYear = 0;
	private int currentMonth = 0;
	private int currentDate = 0;
	private OnDatePickListener onDatePickListener = null;
	
	public DatePickerDialog(Context context) {
		super(context);
		initViews(context);
	}
	private void initViews(Context context) {
		setContentView(R.layout.dialog_date_picker);
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.dialog_pick_anim_style);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;  
		window.setAttributes(lp);
		
		wv_year = getView(R.id.wv_year);
		wv_month = getView(R.id.wv_month);
		wv_date = getView(R.id.wv_date);
		
		wv_year.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int selectedPosition) {
				// "2024 年" gives 2024 from its first four characters.
				currentYear = Integer.parseInt(years.get(selectedPosition).substring(0, 4));
				prepareMonths();
			}
		});
		wv_month.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int selectedPosition) {
				// Month labels are zero-padded to two digits, so "05 月" gives 5.
				currentMonth = Integer.parseInt(months.get(selectedPosition).substring(0, 2));
				prepareDate();
			}
		});
		wv_date.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int selectedPosition) {
				currentDate = Integer.parseInt(dates.get(selectedPosition).substring(0, 2));
			}
		});
		setOnCancelListener(this);
		setTitle(R.string.xzrq);
		
		// currentYear is still 0 here, so setCurrentYear clamps it to 1900 and selects the first
		// row.
		prepareYears();
	}
	private void prepareYears() {
		years.clear();
		// This builds 151 labels, 1900 to 2050 inclusive; the row of a year is year − 1900.
		for (int y = 1900; y <= 2050; y++) {
			years.add(y+" 年");
		}
		wv_year.setItems(years);
		setCurrentYear(currentYear);
	}
	private void prepareMonths() {
		Calendar cd = Calendar.getInstance();
		cd.set(Calendar.YEAR, currentYear);
		// getActualMaximum of MONTH is 0-based, so +1 gives the month count, 12 for the Gregorian
		// calendar.
		int maxMonth = cd.getActualMaximum(Calendar.MONTH)+1;
		months.clear();
		for (int m = 1; m <= maxMonth; m++) {
			months.add((m<10?"0":"")+m+" 月");
		}
		wv_month.setItems(months);
		setCurrentMonth(currentMonth);
	}
	private void prepareDate() {
		Calendar cd = Calendar.getInstance();
		cd.set(Calendar.YEAR, currentYear);
		// Day 1, so today's day of month (e.g. the 31st) cannot roll February into March.
		cd.set(Calendar.DAY_OF_MONTH, 1);
		cd.set(Calendar.MONTH, currentMonth-1);
		// Example: currentYear 2024 and currentMonth 2 set February 2024, giving 29 days.
		int maxDate = cd.getActualMaximum(Calendar.DAY_OF_MONTH);
		dates.clear();
		for (int d = 1; d <= maxDate; d++) {
			dates.add((d<10?"0":"")+d+" 日");
		}
		wv_date.setItems(dates);
		setCurrentDate(currentDate);
	}
	
	public void setCurrentYear(int currentYear) {
		this.currentYear = currentYear;
		if(currentYear > 2050){
			this.currentYear = 2050;
		}
		if(currentYear < 1900){
			this.currentYear = 1900;
		}
		// Example: 2024 selects row 124, and 1850 becomes 1900 and selects row 0.
		wv_year.setSelectedPosition(this.currentYear-1900);
	}
	public void setCurrentMonth(int currentMonth) {
		this.currentMonth = currentMonth;
		// The bound is the size of the current month list; if no month list has been built yet
		// that size is 0, so any value ends as 1.
		if(this.currentMonth > months.size()){
			this.currentMonth = months.size();
		}
		if(this.currentMonth < 1){
			this.currentMonth = 1;
		}
		wv_month.setSelectedPosition(this.currentMonth-1);
	}
	public void setCurrentDate(int currentDate) {
		this.currentDate = currentDate;
		// Example: 31 with a 30-entry day list becomes 30 and selects row 29.
		if(this.currentDate > dates.size()){
			this.currentDate = dates.size();
		}
		if(this.currentDate < 1){
			this.currentDate = 1;
		}
		wv_date.setSelectedPosition(this.currentDate-1);
	}
	
	public void setOnDatePickListener(OnDatePickListener onDatePickListener) {
		this.onDatePickListener = onDatePickListener;
	}
	/**
	 * Each setter clamps against whichever month or day list exists at that moment, so year is set
	 * before month and month before day.
	 */
	public static void pick(Context context,int currentYear,int currentMonth,int currentDate,OnDatePickListener onDatePickListener) {
		DatePickerDialog datePicker = new DatePickerDialog(context);
		datePicker.setCurrentYear(currentYear);
		datePicker.setCurrentMonth(currentMonth);
		datePicker.setCurrentDate(currentDate);
		datePicker.setOnDatePickListener(onDatePickListener);
		datePicker.show();
	}
	public int getCurrentYear() {
		return currentYear;
	}
	public int getCurrentMonth() {
		return currentMonth;
	}
	public int getCurrentDate() {
		return currentDate;
	}
	@Override
	public void onOk() {
		if (onDatePickListener != null) {
			onDatePickListener.onDatePick(getCurrentYear(), getCurrentMonth(),getCurrentDate());
		}
	}
	@Override
	public void onCancel() {
		if (onDatePickListener != null) {
			onDatePickListener.onCancel();
		}
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		onCancel();
	}
	
	public interface OnDatePickListener {
		public void onDatePick(int year, int month,int date);
		public void onCancel();
	}
}
