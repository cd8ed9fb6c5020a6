/*
 * Callbacks reporting a chosen date or a newly shown month.
 */
package kr.co.telvonix.nim.process.calendar;

import java.util.Date;

public interface CalendarListener {
    void onDateSelected(Date date);

    void onMonthChanged(Date date);
}
