/*
 * Converts second or minute counts to zero-padded clock strings and back, computes a year-based
 * age, and renders a relative "time ago" label; every formatter pads through fillZeroBefor.
 */
package com.jalsatec.android.libs.utils;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Subtracts calendar years only and ignores month and day, so a birthday in December 2000
	 * gives 20 throughout 2020.
	 */
	public static int getAgeByBirthday(Date birthday) {
		Calendar cal = Calendar.getInstance();
		int yearNow = cal.get(Calendar.YEAR);

		cal.setTimeInMillis(birthday.getTime());
		int yearBirth = cal.get(Calendar.YEAR);

		return yearNow - yearBirth;
	}

	/**
	 * 传入秒数，转换为时分秒
	 */
	public static String secondToTime(int second) {
		if (second <= 0) {
			return "00:00:00";
		}
		int hour = second / 3600;
		second = second % 3600;
		int mine = second / 60;
		second = second % 60;
		return fillZeroBefor(hour, 2) + ":" + fillZeroBefor(mine, 2) + ":"
				+ fillZeroBefor(second, 2);
	}

	/**
	 * 传入一个以秒为单位的时间，返回如00:25
	 */
	public static String second2TimeAndMinute(int time) {
		// Leftover seconds are dropped, so 3725 gives 01:02.
		int hour = time / 3600;
		int mine = (time % 3600) / 60;
		return fillZeroBefor(hour, 2) + ":" + fillZeroBefor(mine, 2);
	}

	/**
	 * 传入一个以分钟为单位的时间，返回如00:25
	 */
	public static String minutes2TimeAndMinute(int time) {
		int hour = time / 60;
		int mine = time % 60;
		return fillZeroBefor(hour, 2) + ":" + fillZeroBefor(mine, 2);
	}

	/**
	 * 传入一个秒数，如3600，转换成01:00:00
	 */
	public static String seconds2TimeAndMinuteAndSecond(int time) {
		// Same arithmetic as secondToTime, without its guard for zero or negative input.
		int hour = time / 3600;
		time = time % 3600;
		int mine = time / 60;
		time = time % 60;
		return fillZeroBefor(hour, 2) + ":" + fillZeroBefor(mine, 2) + ":"
				+ fillZeroBefor(time, 2);
	}
	
	/**
	 * 传入一个形如1:34:05的字符串，返回总秒数
	 */
	public static int timeAndMinuteAndSecondt2Seconds(String time){
		if(TextUtils.isEmptyOrNull(time)){
			return 0;
		}
		String[] times = time.split(":");
		int result = 0;
		try {
			// For "1:34:05" this sums 3600 + 2040 + 5 = 5645; if a part is missing or not numeric,
			// the exception is caught and the sum built so far is returned, so "2:30" yields 9000.
			result += Integer.parseInt(times[0]) * 3600;
			result += Integer.parseInt(times[1]) * 60;
			result += Integer.parseInt(times[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 传入一个以分钟为单位的时间，返回如05:30
	 */
	public static String minutes2MinuteAndSecond(Double time) {
		// Fractional minutes are truncated to whole seconds, so 5.5 gives 05:30.
		return fillZeroBefor(time.intValue(), 2)
				+ ":"
				+ fillZeroBefor((int) ((time - time.intValue()) * 60),
						2);
	}


	/**
	 * 不足位数前面补0
	 */
	public static String fillZeroBefor(int number, int bit) {
		NumberFormat f = NumberFormat.getInstance();
		f.setGroupingUsed(false);
		// With the maximum and minimum integer digits both set to bit, shorter numbers gain
		// leading zeros and longer ones lose their high digits: 7 becomes 07 and 125 becomes 25.
		f.setMaximumIntegerDigits(bit);
		f.setMinimumIntegerDigits(bit);
		return f.format(number);
	}

	/**
	 * 传入一个毫秒数，返回该毫秒数与当前时间的间隔，如5分钟前、10秒前
	 */
	public static String getDistanceDate(long millisecond) {
		StringBuffer sb = new StringBuffer();

		long diff = System.currentTimeMillis() - millisecond;
		// seconds is floored by the integer division, while minutes, hours and days round any
		// partial unit up.
		long seconds = (long) Math.ceil(diff / 1000);
		long minutes = (long) Math.ceil(diff / 60 / 1000.0f);
		long hours = (long) Math.ceil(diff / 60 / 60 / 1000.0f);
		long days = (long) Math.ceil(diff / 24 / 60 / 60 / 1000.0f);

		// Each branch needs a count of at least 2, so 90000 ms gives minutes = 2 and "2分钟前";
		// exactly 60000 ms gives minutes = 1 and falls through to the seconds branch, which prints
		// "1分钟". Anything under 2 s, including future times, gives "刚刚".
		if ((days - 1) > 0) {
			sb.append(days + "天");
		} else if ((hours - 1) > 0) {
			if (hours >= 24) {
				sb.append("1天");
			} else {
				sb.append(hours + "小时");
			}
		} else if ((minutes - 1) > 0) {
			if (minutes == 60) {
				sb.append("1小时");
			} else {
				sb.append(minutes + "分钟");
			}
		} else if ((seconds - 1) > 0) {
			if (seconds == 60) {
				sb.append("1分钟");
			} else {
				sb.append(seconds + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}
}
