package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/**
 * Stand-in for slidedatetimepicker's SlideDateTimeListener: told the date and time picked, or
 * that the picker was cancelled.
 */
public abstract class SlideDateTimeListener {
    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
