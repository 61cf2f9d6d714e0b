package com.prolificinteractive.materialcalendarview;

/**
 * Stand-in for material-calendarview's CalendarMode: a page shows a month (six weeks) or one week.
 */
public enum CalendarMode {
    MONTHS(6),
    WEEKS(1);

    final int visibleWeeksCount;

    CalendarMode(int visibleWeeksCount) {
        this.visibleWeeksCount = visibleWeeksCount;
    }
}
