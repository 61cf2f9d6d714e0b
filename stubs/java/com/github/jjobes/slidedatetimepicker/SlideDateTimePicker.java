/*
 * Shows one AlertDialog with Android's DatePicker, and the TimePicker when enabled, in a scroll
 * view, unlike the library's sliding date and time tabs. Each show() makes a new fragment that
 * carries this picker. OK reports the picked minute with seconds and milliseconds zeroed, and any
 * other dismissal reports one cancel.
 */
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for slidedatetimepicker's SlideDateTimePicker (the app's fork: androidx
 * FragmentManager, optional time picker): a dialog with Android's DatePicker (and TimePicker)
 * starting at the initial date; OK gives the listener the date and time picked, Cancel or Back
 * tells it the pick was cancelled.
 */
public class SlideDateTimePicker {
    public static final int HOLO_DARK = 1;
    public static final int HOLO_LIGHT = 2;

    private final FragmentManager fragmentManager;
    private final SlideDateTimeListener listener;
    private final Date initialDate;
    private final boolean is24HourTime;
    private final boolean showTimePicker;

    private SlideDateTimePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        initialDate = builder.initialDate != null ? builder.initialDate : new Date();
        is24HourTime = builder.is24HourTime;
        showTimePicker = builder.showTimePicker;
    }

    public void show() {
        PickerDialogFragment fragment = new PickerDialogFragment();
        fragment.picker = this;
        fragment.show(fragmentManager, "slideDateTimePicker");
    }

    /**
     * The dialog. It holds its picker only while the app runs; one recreated by the system closes
     * itself.
     */
    public static class PickerDialogFragment extends DialogFragment {
        SlideDateTimePicker picker;
        private boolean answered;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (picker == null) {
                dismissAllowingStateLoss();
                return new Dialog(requireContext());
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(picker.initialDate);
            LinearLayout layout = new LinearLayout(requireContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            DatePicker datePicker = new DatePicker(requireContext());
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), null);
            layout.addView(datePicker);
            TimePicker timePicker = new TimePicker(requireContext());
            timePicker.setIs24HourView(picker.is24HourTime);
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
            if (picker.showTimePicker) {
                layout.addView(timePicker);
            }
            ScrollView scrollView = new ScrollView(requireContext());
            scrollView.addView(layout);
            return new AlertDialog.Builder(requireContext())
                    .setView(scrollView)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        answered = true;
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute(), 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        // A null listener is skipped here, while the library's show() throws
                        // NullPointerException for one.
                        if (picker.listener != null) {
                            picker.listener.onDateTimeSet(calendar.getTime());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (!answered && picker != null && picker.listener != null) {
                answered = true;
                picker.listener.onDateTimeCancel();
            }
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private boolean is24HourTime;
        private boolean showTimePicker = true;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public Builder setIsShowTimePicker(boolean showTimePicker) {
            this.showTimePicker = showTimePicker;
            return this;
        }

        /** The plain dialog has one look; the theme is not used. */
        public Builder setTheme(int theme) {
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }
}
