package com.prolificinteractive.materialcalendarview;

/**
 * Stand-in for material-calendarview's OnMonthChangedListener: told when the user pages the
 * calendar, with the first day of the new page.
 */
public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
