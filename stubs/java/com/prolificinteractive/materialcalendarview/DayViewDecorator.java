package com.prolificinteractive.materialcalendarview;

/**
 * Stand-in for material-calendarview's DayViewDecorator: decorates the days it chooses.
 */
public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
