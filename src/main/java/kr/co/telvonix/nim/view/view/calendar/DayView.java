/*
 * A single calendar cell. bind loads either a date or an empty slot. A selection ring and a mark
 * drawable are layered on top, and clear removes them together. The owning calendar finds cells
 * through getDate.
 */
package kr.co.telvonix.nim.view.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 달력의 날짜 한 칸. 선택 표시(배경 원)와 표식(날짜 아래 그림)을 가진다.
 */
public class DayView extends TextView {

    private Calendar date;

    public DayView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(15);
    }

    /**
     * 칸에 날짜를 넣는다. null 이면 달에 속하지 않는 빈 칸
     */
    void bind(Calendar date, boolean isToday) {
        this.date = date;
        setText(date == null ? "" : String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        // Empty slots are disabled, and their text colour is left as it was since their text is
        // empty.
        setEnabled(date != null);
        // Today's date is drawn bold; every other cell is reset to normal weight, so reused cells
        // lose an earlier bold.
        setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
        if (date != null) {
            int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
            setTextColor(dayOfWeek == Calendar.SUNDAY ? Color.RED : dayOfWeek == Calendar.SATURDAY ? Color.BLUE : Color.BLACK);
        }
        // Rebinding always drops any earlier ring and mark, so each redraw starts bare.
        clear();
    }

    Calendar getDate() {
        return date;
    }

    /** 선택 표시와 표식을 지운다 */
    void clear() {
        setBackground(null);
        setMark(null);
    }

    void setSelectedDay(boolean selected) {
        if (selected) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // The ring stroke is 2dp in pixels, e.g. 6px at density 3; the oval fills the cell's
            // background bounds.
            circle.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.parseColor("#3F51B5"));
            setBackground(circle);
        } else {
            setBackground(null);
        }
    }

    /** 날짜 아래 표식 (null 이면 없음) */
    void setMark(Drawable mark) {
        if (mark != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so a size must be set
            // first; 6dp gives 18px at density 3.
            int size = (int) (6 * getResources().getDisplayMetrics().density);
            mark.setBounds(0, 0, size, size);
        }
        setCompoundDrawables(null, null, null, mark);
    }
}
