/*
 * Shows the driver's saved fare-calculation jobs on a month calendar and lists the jobs of the
 * selected day. Each onResume reloads the jobs of the user's driver company from the SQLite
 * handler and sorts them by pickup time. It then rebuilds the set of days that carry a job for the
 * calendar decorator and refills the list for the selected day, while picking another date only
 * refilters the loaded list. The host must be a DriverFareCalculaterActivity that implements
 * SetToolBarTitle, and the calendar toggle it exposes hides or shows the calendar through
 * onCheckedChanged.
 */
package driver.cab.com.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import driver.cab.com.R;
import driver.cab.com.adapter.SaveJobListAdapter;
import driver.cab.com.communication.SetToolBarTitle;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.models.ServerFareCalculation;
import driver.cab.com.dialog.Progress;
import driver.cab.com.ui.fragments.BaseFragment;
import driver.cab.com.utils.DateUtils;
import driver.cab.com.utils.EventDecorator;
import driver.cab.com.utils.UserData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

public class JobEstimationMainFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        OnDateSelectedListener, OnMonthChangedListener, CompoundButton.OnCheckedChangeListener {


    public static final String TAG = JobEstimationMainFragment.class.getName();

    private MaterialCalendarView calender;

    private ListView lisView;

    private LinearLayout noTrip;

    TextView mTextView;

    Button newJobEstimation;

    private SaveJobListAdapter adapter;

    private List<ServerFareCalculation> dataValuesList;

    private Progress loading = null;

    private ServerFareCalculation serverFareCalculation;

    private SetToolBarTitle mCallback;
    /**
     * Ellipsize mode the marquee TextView had at view creation, put back in onPause.
     */
    private TextUtils.TruncateAt noneEllipsize;
    /**
     * Default-locale parser for the yyyy-MM-dd day strings built in checkAdaptorNull;
     * SimpleDateFormat keeps mutable state, so it must not be shared across threads.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Days that carry at least one job, fed to the calendar decorator; cleared and rebuilt on
     * every reload.
     */
    private ArrayList<CalendarDay> days;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.save_trip_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loading = new Progress();
        loading.make(getContext());
        loading.setMessage(getString(R.string.please_wait));

        calender = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        calender.getRightArrow().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        calender.getLeftArrow().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        newJobEstimation=view.findViewById(R.id.new_nob_estimate);
        mTextView = view.findViewById(R.id.text_marquee);
        calender.setOnDateChangedListener(this);
        calender.setOnMonthChangedListener(this);

        // Today is preselected so the first reload in onResume lists today's jobs.
        CalendarDay day = CalendarDay.today();
        calender.setDateSelected(day, true);
        calender.setSelectedDate(day);
        calender.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        lisView = (ListView) view.findViewById(R.id.cardList);
        noTrip = (LinearLayout) view.findViewById(R.id.null_list);
        lisView.setEmptyView(noTrip);
        lisView.setOnItemClickListener(this);

        // Empty footer so the last card is not hidden behind the button
        View view1 = new View(getContext());
        // setMinimumHeight takes pixels, so this footer is 160 px tall whatever the screen
        // density.
        view1.setMinimumHeight(160);

        lisView.addFooterView(view1);
        // The ellipsize mode is read before selection so onPause can restore it; selecting the
        // TextView is what lets a marquee ellipsize scroll.
        noneEllipsize = mTextView.getEllipsize();
        mTextView.setSelected(true);
        days = new ArrayList<>();
        newJobEstimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((DriverFareCalculaterActivity)getActivity()).replaceNewJobEstimation();
            }
        });

        ((DriverFareCalculaterActivity) getActivity()).getClenderIc().setOnCheckedChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restoring the saved mode stops the marquee while paused; onResume selects the view
        // again.
        mTextView.setEllipsize(noneEllipsize);
        Log.d(TAG, "text: " + mTextView.getText() + " ellipsize: " + mTextView.getEllipsize());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    /**
     * With single selection mode the selected flag is ignored and the list is simply rebuilt for
     * the picked day.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        setSelectedDayValues(date);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement SetToolBarTitle; any other context makes attach fail with a
        // ClassCastException.
        try {
            mCallback = (SetToolBarTitle) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCallback != null)
            mCallback.SetToolBarTitle(TAG);

        ((DriverFareCalculaterActivity) getActivity()).setClenderVisiblity(false);
        ((DriverFareCalculaterActivity) getActivity()).setSetting(false);
        // Reloads from the database on every resume so jobs saved on another screen appear when
        // the user returns.
        checkAdaptorNull();
        mTextView.setSelected(true);
    }

    private void checkAdaptorNull() {

        // Only jobs stored under the current user's driver company id are loaded.
        dataValuesList = SQLiteDatabaseHandler.getHandler(getContext()).getCalculationCardById(getContext(), UserData.getUser(getContext()).getDriverCompany().getId());
        // Sorts by pickup time, earliest first. Jobs whose time fails to parse go last.
        Collections.sort(dataValuesList, new Comparator<ServerFareCalculation>() {
            @Override
            public int compare(ServerFareCalculation s1, ServerFareCalculation s2) {

               int returnVal=0;

                try {
                    returnVal=DateUtils.getDateTimeObject(s1.getPickUpTime()).compareTo(DateUtils.getDateTimeObject(s2.getPickUpTime()));

                } catch (Exception e) {
                    e.printStackTrace();
                    // If a time fails to parse, order falls back to parseability: Boolean.compare
                    // puts false before true, so with s1 unparsable and s2 valid it returns
                    // compare(true, false) = 1 and s1 goes after s2, while two unparsable jobs
                    // compare equal.
                    returnVal = Boolean.compare(!DateUtils.isParsable(s1.getPickUpTime()), !DateUtils.isParsable(s2.getPickUpTime()));
                }
              return returnVal;
            }
        });

        String date = "";
        LocalDate cal = null;
        days.clear();

        for (ServerFareCalculation serverFareCalculation : dataValuesList) {
            try {
                // The pickup time is cut down to a yyyy-MM-dd day string; a time that fails to
                // parse leaves an empty string, which makes formatter.parse below throw
                // ParseException.
                DateTime ds = DateUtils.parseIso(serverFareCalculation.getPickUpTime());
                date = ds.toString("yyyy-MM-dd");
            } catch (Exception e) {
                e.printStackTrace();
                date = "";
            }
            try {
                // The day string becomes a Date at local midnight and then a threeten LocalDate in
                // the system zone, the type CalendarDay.from needs.
                Date dateObj = formatter.parse(date);
                cal = DateTimeUtils.toInstant(dateObj).atZone(ZoneId.systemDefault()).toLocalDate();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            System.out.println(date);
            // One entry per job, so a day with several jobs appears several times.
            if (cal != null) days.add(CalendarDay.from(cal));
        }

        // Refills the list for the day selected now, so a reload keeps the user's chosen day.
        setSelectedDayValues(calender.getSelectedDate());
        // Resources.getColor(int, Theme) exists only from API 23; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            calender.addDecorator(new EventDecorator(getResources().getColor(R.color.colorPrimaryDark, null), days));
        } else {
            calender.addDecorator(new EventDecorator(getResources().getColor(R.color.colorPrimaryDark), days));
        }
    }


    /**
     * Builds a fresh list of jobs whose pickup day equals the given calendar day and installs it
     * in a new adapter; until checkAdaptorNull has loaded jobs, dataValuesList is null and the
     * list is left unchanged.
     */
    private void setSelectedDayValues(CalendarDay date) {
        ArrayList<ServerFareCalculation> list = new ArrayList<>();
        if (dataValuesList != null) {

            for (int i = 0; i < dataValuesList.size(); i++) {
                String date1;
                try {
                    // Joda's DateTime(Object) parses the string as ISO; a job whose time it
                    // rejects is skipped and never listed.
                    DateTime ds = new DateTime(dataValuesList.get(i).getPickUpTime());
                    date1 = ds.toString("yyyy-MM-dd");
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }


                // CalendarDay's LocalDate prints as yyyy-MM-dd and the round trip through Joda
                // yields the same form, so both sides compare as plain day strings.
                DateTime selectedData = new DateTime(date.getDate().toString());
                String selectedDataString = selectedData.toString("yyyy-MM-dd");

                if (selectedDataString.equals(date1)) {

                    list.add(dataValuesList.get(i));
                }
            }

            adapter = new SaveJobListAdapter(getActivity(), R.layout.driver_calculation_card, list);
            lisView.setAdapter(adapter);
            lisView.setTextFilterEnabled(true);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            calender.setVisibility(View.GONE);
        } else {
            calender.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
