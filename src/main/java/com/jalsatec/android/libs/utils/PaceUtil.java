/*
 * Formats and parses paces held as decimal minutes, where 5.5 corresponds to "05:30";
 * formatMathPace swaps the colon for prime marks to give 05′30″.
 */
package com.jalsatec.android.libs.utils;

public class PaceUtil {

	public static String formatMathPace(Double pace) {
		return formatePrettyPace(pace).replace(":", "′") + "″";
	}

	public static String formatePrettyPace(Double pace) {
		// Null or zero shows 00:00, and anything above 20 shows the capped >20:00.
		if (pace == null || pace == 0) {
			return "00:00";
		} else if (pace > 20) {
			return ">20:00";
		} else {
			return formatePace(pace);
		}
	}

	public static String formatePace(Double pace) {
		String n = "00:00";
		try {
			n = DateUtil.fillZeroBefor(pace.intValue(), 2);
			n = n
					+ ":"
					+ DateUtil.fillZeroBefor(
							(int) ((pace - pace.intValue()) * 60), 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return n;
	}

	public static Double parsePace(String pace) {
		Double result = 0d;
		try {
			// "5:30" gives 5 + 30/60 = 5.5 here and then fails the plain parse below; "5.5" fails
			// the split and succeeds below; null fails both and leaves 0.
			String[] paces = pace.split(":");
			int m = Integer.parseInt(paces[0]);
			int s = Integer.parseInt(paces[1]);
			result = m + s * 1.0d / 60;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			result = Double.parseDouble(pace);
		} catch (Exception e) {
		}

		return result;
	}
}
