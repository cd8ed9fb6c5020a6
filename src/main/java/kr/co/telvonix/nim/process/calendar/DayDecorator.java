/*
 * Single-method hook that receives one DayView to modify.
 */
package kr.co.telvonix.nim.process.calendar;

import kr.co.telvonix.nim.view.view.calendar.DayView;

public interface DayDecorator {
    void decorate(DayView dayView);
}
