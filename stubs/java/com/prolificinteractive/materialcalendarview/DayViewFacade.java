package com.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for material-calendarview's DayViewFacade: collects what a decorator puts on a day;
 * the spans are set over the day's number.
 */
public final class DayViewFacade {
    final List<Object> spans = new ArrayList<>();

    DayViewFacade() {
    }

    public void addSpan(Object span) {
        spans.add(span);
    }
}
