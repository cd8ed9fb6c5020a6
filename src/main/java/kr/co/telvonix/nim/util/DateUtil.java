/*
 * Converts server date strings into Korean display text: a time with an AM/PM label for today,
 * otherwise a date, plus weekday names and format conversions. Each method builds its own
 * SimpleDateFormat objects per call and picks the AM/PM or weekday label from the two arrays by
 * calendar index. Parse failures give an empty string, except in getDateTime, which returns null.
 */
package kr.co.telvonix.nim.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * Indexed by Calendar.AM_PM (0 morning, 1 afternoon) and embedded as literal pattern text;
     * Hangul is not a pattern letter, so SimpleDateFormat copies it unchanged.
     */
    private static String[] mAmPm = { "오전", "오후" };
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7 for
     * Saturday.
     */
    private static String[] mDayofWeek = { "일요일", "월요일", "화요일", "수요일", "목요일", "금요일", "토요일" };


    /**
     * 오늘이면 오전/오후 시간을, 아니면 날짜를 반환 한다.
     * @param date
     * @return
     */

    public static String getTime(String date)
    {
        if(date == null) return "";
        SimpleDateFormat sdf;
        // The plain pattern is 19 characters long; anything longer is parsed as carrying ".SSS"
        // milliseconds, as a 23-character value does.
        if(date.length() > 19){
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        String res = "";

        try
        {
            //server time
            Date dateTime = sdf.parse(date);

            //local time
            Calendar cal = Calendar.getInstance();
            Date today = cal.getTime();



            SimpleDateFormat nsf1 = new SimpleDateFormat("yyyy.MM.dd");
            res = nsf1.format(dateTime);

            // Today is found by comparing the formatted day strings of the parsed value and the
            // local clock, so a value at 14:05 today becomes the afternoon label plus "02:05",
            // while any other day stays as "yyyy.MM.dd".
            if(res.equals(nsf1.format(today))){
                cal.setTime(dateTime);
                SimpleDateFormat nsf2 = new SimpleDateFormat(mAmPm[cal.get(Calendar.AM_PM)]+"hh:mm");
                res = nsf2.format(dateTime);

            }


        }catch(ParseException e){	}

        return res;
    }

    public static String getTime2(String date)
    {
        // Makes the same today-or-not choice as getTime for compact 17-digit values, but other
        // days show as "yyyy-MM-dd" and today's label is separated from the time by a space.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        if(date == null) return "";
        String res = "";

        try
        {
            //server time
            Date dateTime = sdf.parse(date);

            //local time
            Calendar cal = Calendar.getInstance();
            Date today = cal.getTime();

            SimpleDateFormat nsf1 = new SimpleDateFormat("yyyy-MM-dd");
            res = nsf1.format(dateTime);

            if(res.equals(nsf1.format(today))){
                cal.setTime(dateTime);
                SimpleDateFormat nsf2 = new SimpleDateFormat(mAmPm[cal.get(Calendar.AM_PM)]+" hh:mm");
                res = nsf2.format(dateTime);
            }

        }catch(ParseException e){	}

        return res;
    }

    public static String getDayofWeek(String date)
    {
        // Parses with hh, a 12-hour field, and uses a Korean year, month and day pattern as the
        // prefix for the weekday.
        return getDayofWeek(date, "yyyy-MM-dd hh:mm:ss", "yyyy년 MM월 dd일 ");
    }

    /**
     * 날짜 지정 해준다.
     * @param date
     * @param format
     * @param formatDate
     * @return
     */
    public static String getDayofWeek(String date, String format, String formatDate)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String res = "";

        try
        {
            Date dateTime = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateTime);
            // formatDate acts as a pattern prefix and the weekday name is appended as literal
            // text, index 0 being Sunday.
            SimpleDateFormat nsf2 = new SimpleDateFormat(formatDate + mDayofWeek[cal.get(Calendar.DAY_OF_WEEK) -1]);
            res = nsf2.format(dateTime);
        }catch(ParseException e){}

        return res;
    }

    public static String getDayofWeek(Date date)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        SimpleDateFormat nsf2 = new SimpleDateFormat("yyyy년 MM월 dd일 " + mDayofWeek[cal.get(Calendar.DAY_OF_WEEK) -1]);
        return nsf2.format(date);
    }

    public static String getDay(String date)
    {
        // Only month and day reach the output; the year is parsed but dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String res = "";

        try
        {
            Date dateTime = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateTime);
            SimpleDateFormat nsf2 = new SimpleDateFormat("MM월 dd일");
            res = nsf2.format(dateTime);
        }catch(ParseException e){	}

        return res;
    }

    public static String getSimpleDate(String date)
    {
        return getSimpleDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getSimpleDate(String date, String fmt)
    {
        // Unlike getTime, this always shows the AM/PM label and 12-hour time, whatever the date.
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        String res = "";

        try
        {
            Date dateTime = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateTime);
            SimpleDateFormat nsf2 = new SimpleDateFormat(mAmPm[cal.get(Calendar.AM_PM)]+" hh:mm");
            res = nsf2.format(dateTime);
        }catch(ParseException e){}

        return res;
    }

    public static Date getDateTime(String date)
    {
        // Requires the millisecond form; a value without ".SSS" fails to parse, prints the stack
        // trace and returns null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date dateTime = null;

        try
        {
            dateTime = sdf.parse(date);

        }catch(ParseException e){
            e.printStackTrace();
        }

        return dateTime;
    }


    /**
     * 날짜 형식 변경
     * @param date
     * @return
     */
    public static String format(String date)
    {

        // Turns a compact 17-digit value into the dashed millisecond form that getDateTime parses;
        // failure returns an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String res = "";

        try
        {
            Date dateTime = sdf.parse(date);
            SimpleDateFormat nsf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            res = nsf2.format(dateTime);

        }catch(ParseException e){
            e.printStackTrace();
        }

        return res;
    }


}
