/*
 * Draws one month as a fixed 6-by-7 grid of DayView cells, built once in the constructor, under a
 * row of Korean weekday names and a year-month title. currentCalendar holds the month on show. The
 * arrow and today buttons change it and call updateView to rebind every cell, and only then notify
 * the listener. A tap does not select anything: it only reports the previous and tapped dates, and
 * the caller marks the day through markDayAsSelectedDay. lastSelectedDay survives month changes,
 * so its ring comes back when its month is shown again, while marks are dropped on every redraw
 * and must be applied again.
 */
package kr.co.telvonix.nim.view.view.calendar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kr.co.telvonix.nim.R;

/**
 * 월 달력. 이전/다음 달, 오늘 버튼과 날짜 선택을 RobotoCalendarListener 로 알리고,
 * 날짜별 선택 표시와 색 표식(출결 등)을 그린다.
 */
public class RobotoCalendarView extends LinearLayout {

    /**
     * Every callback gets a Calendar separate from this view's own fields (a clone, a fresh
     * first-of-month copy or a fresh today), so the receiver may modify it.
     */
    public interface RobotoCalendarListener {
        /**
         * @param previousSelectedDay 전에 선택 표시한 날 (없으면 null)
         */
        void onDaySelected(Calendar previousSelectedDay, Calendar selectedDay);

        /** 다음 달로 넘긴 뒤. 인자는 새로 보이는 달의 1일 */
        void onRightButtonClick(Calendar month);

        /** 이전 달로 넘긴 뒤. 인자는 새로 보이는 달의 1일 */
        void onLeftButtonClick(Calendar month);

        /** 오늘이 있는 달로 옮긴 뒤. 인자는 오늘 */
        void onTodayButtonClick(Calendar today);
    }

    private static final int WEEKS = 6;
    private static final int DAYS_OF_WEEK = 7;

    private final TextView monthText;
    private final Button todayButton;
    private final LinearLayout weekDayLayout;
    /**
     * 42 cells fit any month: a 31-day month that starts on a Saturday needs an offset of 6 plus
     * 31, which is 37 cells.
     */
    private final DayView[] dayViews = new DayView[WEEKS * DAYS_OF_WEEK];
    /**
     * Only its year and month matter for drawing. moveMonth pins its day to 1, while setCalendar
     * and the today button keep whatever day they receive.
     */
    private final Calendar currentCalendar = Calendar.getInstance(Locale.KOREA);
    /**
     * A private copy, set by markDayAsSelectedDay and cleared by clearSelectedDay when that call
     * names the same day.
     */
    private Calendar lastSelectedDay;
    private RobotoCalendarListener listener;
    private boolean shortWeekDays;

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true places the layout's views under this LinearLayout, so
        // the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.roboto_calendar_view, this, true);

        monthText = findViewById(R.id.roboto_calendar_month_text);
        todayButton = findViewById(R.id.roboto_calendar_today_button);
        weekDayLayout = findViewById(R.id.roboto_calendar_week_day_layout);

        LinearLayout dayLayout = findViewById(R.id.roboto_calendar_day_layout);
        // Each row is 44dp tall, e.g. 132px at density 3. Cells share the width equally through
        // zero width and weight 1.
        int rowHeight = (int) (44 * getResources().getDisplayMetrics().density);
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int day = 0; day < DAYS_OF_WEEK; day++) {
                final DayView dayView = new DayView(context);
                dayView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty padding cells have no date and are ignored. Both dates are cloned,
                        // so the listener never holds the cell's or the selection's own Calendar.
                        if (listener != null && dayView.getDate() != null) {
                            listener.onDaySelected(lastSelectedDay == null ? null : (Calendar) lastSelectedDay.clone(), (Calendar) dayView.getDate().clone());
                        }
                    }
                });
                row.addView(dayView, new LayoutParams(0, rowHeight, 1));
                dayViews[week * DAYS_OF_WEEK + day] = dayView;
            }
            dayLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        findViewById(R.id.roboto_calendar_left_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month is moved and redrawn before the listener hears of it, so the listener
                // sees the new grid and can mark it.
                moveMonth(-1);
                if (listener != null) {
                    listener.onLeftButtonClick(firstDayOfMonth());
                }
            }
        });
        findViewById(R.id.roboto_calendar_right_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
                if (listener != null) {
                    listener.onRightButtonClick(firstDayOfMonth());
                }
            }
        });
        todayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar today = Calendar.getInstance(Locale.KOREA);
                // Only the instant is copied into currentCalendar; the listener gets the separate
                // today object.
                currentCalendar.setTimeInMillis(today.getTimeInMillis());
                updateView();
                if (listener != null) {
                    listener.onTodayButtonClick(today);
                }
            }
        });

        updateView();
    }

    public void setRobotoCalendarListener(RobotoCalendarListener listener) {
        this.listener = listener;
    }

    /** 요일 머리글을 짧게("일") 또는 길게("일요일") */
    public void setShortWeekDays(boolean shortWeekDays) {
        this.shortWeekDays = shortWeekDays;
        updateView();
    }

    /** "yyyy년 M월" 제목 표시 여부 */
    public void showDateTitle(boolean show) {
        monthText.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setTodayBtnText(String text) {
        todayButton.setText(text);
    }

    /** calendar 가 있는 달을 보여준다 */
    public void setCalendar(Calendar calendar) {
        currentCalendar.setTimeInMillis(calendar.getTimeInMillis());
        updateView();
    }

    /**
     * 현재 달을 다시 그린다. 표식은 지워지고, 선택한 날이 이 달이면 선택 표시는 남는다.
     */
    public void updateView() {
        monthText.setText(new SimpleDateFormat("yyyy년 M월", Locale.KOREA).format(currentCalendar.getTime()));

        // DateFormatSymbols arrays are indexed by the Calendar day constants, SUNDAY 1 through
        // SATURDAY 7. The loop below therefore reads indexes 1 to 7 and skips the empty slot 0.
        String[] weekDays = shortWeekDays ? DateFormatSymbols.getInstance(Locale.KOREA).getShortWeekdays() : DateFormatSymbols.getInstance(Locale.KOREA).getWeekdays();
        // The headers are rebuilt on every redraw, so a setShortWeekDays change takes effect.
        weekDayLayout.removeAllViews();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            TextView weekDay = new TextView(getContext());
            weekDay.setGravity(Gravity.CENTER);
            weekDay.setText(weekDays[i]);
            weekDayLayout.addView(weekDay, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }

        Calendar day = firstDayOfMonth();
        // The number of blank cells before day 1. A month whose first day is a Wednesday gives 4
        // minus 1 = 3, so cell 3 shows 1.
        int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance(Locale.KOREA);
        for (int i = 0; i < dayViews.length; i++) {
            // Continuing that example, cell 0 gives -2 and cell 5 gives day 3. Values below 1 or
            // past the month's length become empty cells.
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                dayViews[i].bind(null, false);
            } else {
                // Cloned from day 1 so each cell owns its own Calendar; setting DAY_OF_MONTH keeps
                // the year and month.
                Calendar date = (Calendar) day.clone();
                date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dayViews[i].bind(date, isSameDay(date, today));
            }
        }
        // 선택한 날이 이 달이면 다시 표시
        if (lastSelectedDay != null && findDayView(lastSelectedDay) != null) {
            // bind has cleared every ring, so the stored selection is drawn again if its date lies
            // in this month.
            findDayView(lastSelectedDay).setSelectedDay(true);
        }
    }

    public void markDayAsSelectedDay(Calendar calendar) {
        // Stored even when the day is outside the month on show, so its ring appears once that
        // month is drawn.
        lastSelectedDay = (Calendar) calendar.clone();
        DayView dayView = findDayView(calendar);
        if (dayView != null) {
            dayView.setSelectedDay(true);
        }
    }

    /**
     * 그 날의 선택 표시와 표식을 지운다. (null 이면 아무것도 하지 않는다)
     */
    public void clearSelectedDay(Calendar calendar) {
        if (calendar == null) {
            return;
        }
        if (lastSelectedDay != null && isSameDay(lastSelectedDay, calendar)) {
            lastSelectedDay = null;
        }
        DayView dayView = findDayView(calendar);
        if (dayView != null) {
            dayView.clear();
        }
    }

    /** 현재 달의 선택 표시와 표식을 모두 지운다 */
    public void clearCalendar() {
        // lastSelectedDay is kept, so the ring returns on the next updateView.
        for (DayView dayView : dayViews) {
            dayView.clear();
        }
    }

    /** 그 날 아래에 color 색 점을 표시한다 */
    public void markCircleImage(Calendar calendar, int color) {
        DayView dayView = findDayView(calendar);
        if (dayView != null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            dayView.setMark(circle);
        }
    }

    /** 그 날 아래에 drawableRes 그림을 color 로 칠해 표시한다 */
    public void markCircleImage(Calendar calendar, int color, int drawableRes) {
        DayView dayView = findDayView(calendar);
        // The resource is loaded even when no cell shows the date; in that case nothing is marked.
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
        if (dayView != null && drawable != null) {
            // mutate gives this drawable its own state, so the SRC_IN colour filter, which keeps
            // the shape and replaces its colours, does not tint other users of the same resource.
            drawable = drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            dayView.setMark(drawable);
        }
    }

    private void moveMonth(int amount) {
        // Pinning day 1 first makes the step land on the first of the target month. For example,
        // going back one month from the 31st gives day 1 of the previous month, not a clamped last
        // day.
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        currentCalendar.add(Calendar.MONTH, amount);
        updateView();
    }

    private Calendar firstDayOfMonth() {
        Calendar first = (Calendar) currentCalendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        return first;
    }

    private DayView findDayView(Calendar calendar) {
        for (DayView dayView : dayViews) {
            // A linear scan of all 42 cells. Empty cells are skipped, so only dates of the month
            // on show can match.
            if (dayView.getDate() != null && isSameDay(dayView.getDate(), calendar)) {
                return dayView;
            }
        }
        return null;
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // Compares the year and day of year as each Calendar reports them, so the time of day is
        // ignored.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
