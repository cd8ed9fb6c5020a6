/*
 * Parses server timestamps in yyyy-MM-dd HH:mm:ss form, with optional milliseconds, into Date
 * values, and formats dates into Korean display strings. Parse failures become null or an empty
 * string rather than exceptions. Each call builds its own SimpleDateFormat, so no formatter is
 * shared between threads.
 */
package kr.co.telvonix.database.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**오전오후**/
	private static String[] mAmPm = new String[] {"오전", "오후"};

	/**요일**/
	private static String[] mDayofWeek = new String[] { "일요일", "월요일", "화요일", "수요일", "목요일", "금요일", "토요일" };

	//yyyy-MM-dd HH:mm:ss
	private static String defaultSvcFormat = "yyyy-MM-dd HH:mm:ss";

	private static SimpleDateFormat getTimeFormat(String dateStr) {
		SimpleDateFormat dataFormat = null;
		// The base pattern is 19 characters, so a 23-character string with ".SSS" takes the
		// millisecond pattern, and anything 19 or shorter takes the base pattern.
		if (dateStr.length() > 19) { // yyyy-MM-dd HH:mm:ss.SSS
			dataFormat = getSimpleFormat("yyyy-MM-dd HH:mm:ss.SSS");
		} else { // yyyy-MM-dd HH:mm:ss
			dataFormat = getSimpleFormat(defaultSvcFormat);
		}

		return dataFormat;
	}

	private static SimpleDateFormat getSimpleFormat(String pattern) {
		return new SimpleDateFormat(pattern);
	}

	/**
	 * Returns null for null, blank or unparsable input; a parse failure only prints its stack
	 * trace.
	 */
	public static Date convertDateParse(String svrDateStr) {
		if (svrDateStr == null) return null;
		if (svrDateStr.trim().equals("")) return null;

		SimpleDateFormat dataFormat = getTimeFormat(svrDateStr);

		Date date = null;
		try {
			date = dataFormat.parse(svrDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 현재날자와 비교해서 같으면 오전/오후 hh:mm으로 현재날자와 다르면 yyyy.MM.dd 형태로 리턴함
	 */
	public static String getRoomDateParse(Date nDate) {
		if (nDate == null) { return ""; }
		String reDate = "";

		try {
			Calendar calendar = Calendar.getInstance();
			Date nowData = calendar.getTime();

			// The day is compared by formatting both dates as yyyy.MM.dd text in the default time
			// zone, so only the calendar day matters, not the time.
			reDate = new SimpleDateFormat("yyyy.MM.dd").format(nDate);
			if (reDate.equals(new SimpleDateFormat("yyyy.MM.dd").format(nowData))) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(nDate);

				int nAmPm = cal.get(Calendar.AM_PM);
				// Calendar.AM_PM is 0 or 1 and picks the Korean prefix; non-ASCII letters are not
				// pattern letters, so the prefix is copied literally. hh is the 12-hour clock, 01
				// to 12.
				reDate = new SimpleDateFormat(mAmPm[nAmPm] + " hh:mm").format(nDate);
			}

		} catch (Exception e) {

		}
		return reDate;
	}

	/**
	 * 요일을 가지고 온다. yyyy년 MM월 dd일 요일 형식으로 반환함
	 */
	public static String getDayofWeek(String svrDateStr) {
		return getDayofWeek(svrDateStr, defaultSvcFormat, "yyyy년 MM월 dd일 ");
	}

	/**
	 * 요일을 가지고 온다. 표시 형식 뒤에 요일을 붙여 반환하며, 파싱에 실패하면 빈 문자열을 반환함
	 */
	public static String getDayofWeek(String svrDateStr, String svrForat, String rDspForat) {

		SimpleDateFormat dataFormat = new SimpleDateFormat(svrForat);
		String dayOfWeek = "";
		try {
			Date parsTime = dataFormat.parse(svrDateStr);

			Calendar cal = Calendar.getInstance();
			cal.setTime(parsTime);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
			// mDayofWeek from 0 to 6.
			int nDayWeek = cal.get(Calendar.DAY_OF_WEEK);
			dayOfWeek = new SimpleDateFormat(rDspForat + mDayofWeek[nDayWeek - 1]).format(parsTime);

		} catch (ParseException e) {
		}

		return dayOfWeek;
	}

	/**
	 * Produces the same 19-character pattern that convertDateParse reads back.
	 */
	public static String getDateToSvrFormat(Date nDate) {
		SimpleDateFormat dataFormat = new SimpleDateFormat(defaultSvcFormat);
		return dataFormat.format(nDate);
	}
}
