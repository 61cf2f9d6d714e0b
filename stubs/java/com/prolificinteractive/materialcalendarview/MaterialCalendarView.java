package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.TemporalAdjusters;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for material-calendarview 2.x's MaterialCalendarView: a plain calendar of day cells
 * (a month of six weeks, or one week) under a title with previous/next arrows. A tap on a day
 * selects it (single selection) and tells the OnDateSelectedListener; the arrows page the
 * calendar and tell the OnMonthChangedListener. Days outside the minimum/maximum dates cannot be
 * picked; decorators' spans are set over the days they decorate.
 */
public class MaterialCalendarView extends LinearLayout {
    public static final int SHOW_NONE = 0;
    public static final int SHOW_OTHER_MONTHS = 1;
    public static final int SHOW_OUT_OF_RANGE = 2;
    /**
     * The library's multiple and range selection modes do not exist here; only none and single do.
     */
    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;

    private final ImageView leftArrow;
    private final ImageView rightArrow;
    private final TextView title;
    private final LinearLayout weeks;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();

    private CalendarMode mode = CalendarMode.MONTHS;
    /** A day on the page shown. */
    private LocalDate current = LocalDate.now();
    private CalendarDay selected;
    private CalendarDay minimum;
    private CalendarDay maximum;
    private int showOtherDates = SHOW_NONE;
    private boolean allowClickDaysOutsideCurrentMonth = true;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangedListener onMonthChangedListener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        leftArrow = new ImageView(context);
        leftArrow.setImageResource(android.R.drawable.ic_media_previous);
        leftArrow.setOnClickListener(v -> page(-1));
        rightArrow = new ImageView(context);
        rightArrow.setImageResource(android.R.drawable.ic_media_next);
        rightArrow.setOnClickListener(v -> page(1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(leftArrow);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(rightArrow);
        addView(header);
        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks);
        render();
    }

    public ImageView getLeftArrow() {
        return leftArrow;
    }

    public ImageView getRightArrow() {
        return rightArrow;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        onMonthChangedListener = listener;
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        render();
    }

    public void setAllowClickDaysOutsideCurrentMonth(boolean enabled) {
        allowClickDaysOutsideCurrentMonth = enabled;
        render();
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        if (mode == SELECTION_MODE_NONE) {
            selected = null;
        }
        render();
    }

    /** Selects only this day (null clears the selection); listeners are not told. */
    public void setSelectedDate(CalendarDay day) {
        selected = day;
        render();
    }

    public void setDateSelected(CalendarDay day, boolean select) {
        if (select) {
            selected = day;
        } else if (day != null && day.equals(selected)) {
            selected = null;
        }
        render();
    }

    public CalendarDay getSelectedDate() {
        return selected;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public State state() {
        return new State();
    }

    /** The calendar's settings, changed through edit(). */
    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    /** Collects new settings; commit() applies them and shows the page of the selected day. */
    public class StateBuilder {
        private CalendarDay newMinimum = minimum;
        private CalendarDay newMaximum = maximum;
        private CalendarMode newMode = mode;

        public StateBuilder setMinimumDate(CalendarDay day) {
            newMinimum = day;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay day) {
            newMaximum = day;
            return this;
        }

        public StateBuilder setCalendarDisplayMode(CalendarMode calendarMode) {
            newMode = calendarMode;
            return this;
        }

        public void commit() {
            minimum = newMinimum;
            maximum = newMaximum;
            mode = newMode;
            current = selected != null ? selected.getDate() : LocalDate.now();
            render();
        }
    }

    private LocalDate firstShownDay() {
        LocalDate start = mode == CalendarMode.MONTHS ? current.withDayOfMonth(1) : current;
        return start.with(TemporalAdjusters.previousOrSame(firstDayOfWeek));
    }

    /**
     * Unlike the library, the arrows are never disabled, so paging goes past the minimum and
     * maximum dates, and there is no swipe paging.
     */
    private void page(int direction) {
        current = mode == CalendarMode.MONTHS ? current.withDayOfMonth(1).plusMonths(direction)
                : current.plusWeeks(direction);
        render();
        if (onMonthChangedListener != null) {
            LocalDate first = mode == CalendarMode.MONTHS ? current : firstShownDay();
            onMonthChangedListener.onMonthChanged(this, CalendarDay.from(first));
        }
    }

    /**
     * Every day cell is rebuilt on each change; the library's swipeable pager between pages does
     * not exist here.
     */
    private void render() {
        title.setText(current.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())));
        weeks.removeAllViews();
        LocalDate day = firstShownDay();
        for (int week = 0; week < mode.visibleWeeksCount; week++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
                row.addView(dayView(CalendarDay.from(day)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            weeks.addView(row);
        }
    }

    private TextView dayView(CalendarDay day) {
        LocalDate date = day.getDate();
        boolean inMonth = mode == CalendarMode.WEEKS || date.getMonth() == current.getMonth();
        boolean inRange = (minimum == null || !date.isBefore(minimum.getDate()))
                && (maximum == null || !date.isAfter(maximum.getDate()));
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 12, 0, 12);
        SpannableString text = new SpannableString(String.valueOf(date.getDayOfMonth()));
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                // The library's DayViewFacade can also set backgrounds and disable days; here only
                // spans are applied.
                DayViewFacade facade = new DayViewFacade();
                decorator.decorate(facade);
                for (Object span : facade.spans) {
                    text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        view.setText(text);
        boolean shown = (inMonth || (showOtherDates & SHOW_OTHER_MONTHS) != 0)
                && (inRange || (showOtherDates & SHOW_OUT_OF_RANGE) != 0);
        view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        boolean enabled = inRange && (inMonth || allowClickDaysOutsideCurrentMonth);
        view.setEnabled(enabled);
        view.setTextColor(enabled ? Color.BLACK : Color.GRAY);
        if (day.equals(selected)) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xff3f51b5);
            view.setBackground(circle);
            view.setTextColor(Color.WHITE);
        }
        if (enabled) {
            view.setOnClickListener(v -> onDayClicked(day));
        }
        return view;
    }

    /**
     * In month mode, the library pages to the tapped day's month when that day lies in another
     * month; here the page stays put.
     */
    private void onDayClicked(CalendarDay day) {
        if (selectionMode == SELECTION_MODE_NONE) {
            return;
        }
        selected = day;
        render();
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(this, day, true);
        }
    }
}
