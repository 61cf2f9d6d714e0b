/*
 * Lets a driver review and edit extra trip charges (toll, wait time, stop count, passenger name
 * and relation, and a list of stop locations), then returns them to the caller as result extras.
 * onCreate uses the JOB_ID extra to load the trip from the local database, parses its stored JSON
 * into TripInfo and fills the views. The plus and minus buttons step the wait time label. The
 * adapter's add action opens a stop-location picker, and onActivityResult appends the picked stop.
 * Save validates the toll, packs every value into the result intent and finishes.
 */
package driver.cab.com.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import driver.cab.com.DynamicFareModule.models.TripInfo;
import driver.cab.com.DynamicFareModule.ui.AdditionalWaitTimeAdapter;
import driver.cab.com.R;
import driver.cab.com.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.communication.database.TripObject;
import driver.cab.com.communication.models.TargetLocation;
import driver.cab.com.utils.ActivityUtils;
import driver.cab.com.widgets.FontButton;
import driver.cab.com.widgets.FontEditText;
import driver.cab.com.widgets.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class AddTollActivity extends BaseActivity {

    /**
     * Keys for the extras placed in the result intent on save; the caller reads back the same
     * keys.
     */
    public static final String TOLL_KEY = "tol";
    public static final String ODO_START = "odo_start";
    public static final String ODO_STOP = "odo_stop";
    public static final String NAME = "name";
    public static final String RELATION = "relation";
    public static final String WAIT_TIME_KEY = "waijt";
    public static final String STOPS_KEY = "stip";
    public static final String STOPS_LOC = "Stopsloc";
    @BindView(R.id.minus)
    FontButton minus;
    @BindView(R.id.wait_time)
    FontTextView waitTime;
    @BindView(R.id.plus)
    FontButton plus;
    @BindView(R.id.toll)
    FontEditText toll;
    @BindView(R.id.stops)
    FontEditText stops;
    @BindView(R.id.start_reading)
    FontEditText startReading;
    @BindView(R.id.stop_reading)
    FontEditText stopReading;
    @BindView(R.id.save)
    FontButton save;
    @BindView(R.id.readings_layout)
    LinearLayout readingsLayout;
    @BindView(R.id.toolbar_actionbar)
    Toolbar toolbarActionbar;
    FontTextView title;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.relation)
    EditText relation;
    @BindView(R.id.list)
    RecyclerView recycleView;
    /**
     * Backing list shared with the adapter: it is filled from the stored trip, grown by picker
     * results, and sent back whole under STOPS_LOC with its size under STOPS_KEY.
     */
    private ArrayList<TargetLocation> additionalModel;
    private AdditionalWaitTimeAdapter additionalWaitTimeAdapter;
    /**
     * Extra key read in onCreate to choose which stored trip to load.
     */
    public static final String JOB_ID = "id54";
    public static final String JOB_TYPE = "jobtypetoll";
    public static int REQUEST_RESULT = 2874;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_toll_new);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        title = (FontTextView) findViewById(R.id.title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);
        toolbar.setTitle("");
        title.setText(R.string.additional_info);


        additionalModel = new ArrayList<>();
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        // The picker's result comes back through onActivityResult with
        // ActivityUtils.REQUEST_STOP_LOCATION as the request code.
        additionalWaitTimeAdapter = new AdditionalWaitTimeAdapter(additionalModel, false, true) {
            @Override
            protected void onAddAddress() {
                ActivityUtils.startStopLocation(AddTollActivity.this, null, false);
            }
        };
        recycleView.setAdapter(additionalWaitTimeAdapter);

        // The readings row is hidden, but its fields are still filled from the trip and still
        // returned on save.
        readingsLayout.setVisibility(View.INVISIBLE);

        SQLiteDatabaseHandler.getHandler(this);
        TripObject tripObject = SQLiteDatabaseHandler.getTripFromDB(this, intent.getStringExtra(JOB_ID));

        Gson gson = new Gson();
        // Gson parse of the stored job JSON; a missing trip leaves additionalData null, so nothing
        // is prefilled and the layout's own text stays.
        TripInfo additionalData = tripObject != null ? gson.fromJson(tripObject.getJobInfo(), TripInfo.class) : null;
        if (tripObject != null && additionalData != null) {
            showTollTimeStopsData(additionalData.getAdditionalInfoJobBean().getName(), additionalData.getAdditionalInfoJobBean().getRelation(), additionalData.getAdditionalInfoJobBean().getStopDetails(), additionalData.getAdditionalInfoJobBean().getJobTollFee(), additionalData.getAdditionalInfoJobBean().getStops(), additionalData.getAdditionalInfoJobBean().getAdditionalWaitTime());
        }


        if (additionalData != null) {
            showReading(additionalData.getOdometerStart(), additionalData.getOdometerStop());
        }

    }

    /**
     * Zero counts and empty strings are skipped so the view keeps its layout text; inside this
     * method TOLL_KEY names the toll parameter, not the static key. Stop details are appended to
     * the shared list rather than replacing it, then the adapter is refreshed.
     */
    private void showTollTimeStopsData(String name, String relationship, List<TargetLocation> stopDetails, double TOLL_KEY, int stops, int waitTime) {

        if (waitTime != 0) {
            this.waitTime.setText(String.valueOf(waitTime) + " Mins");
        }
        if (TOLL_KEY != 0) {
            this.toll.setText(String.valueOf(TOLL_KEY));
        }
        if (stops != 0) {
            this.stops.setText(String.valueOf(stops));
        }


        if (!TextUtils.isEmpty(name)) {
            this.name.setText(name);
        }
        if (!TextUtils.isEmpty(relationship)) {
            this.relation.setText(relationship);
        }


        if (stopDetails != null)
            this.additionalModel.addAll(stopDetails);
        additionalWaitTimeAdapter.notifyDataSetChanged();
    }

    private void showReading(String start, String stop) {
        this.startReading.setText(start);
        this.stopReading.setText(stop);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
//      Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.toolbar_actionbar)
    public void onViewClicked() {
    }

    @OnClick({R.id.minus, R.id.plus, R.id.save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.minus:
                addMints(false);
                break;
            case R.id.plus:
                addMints(true);
                break;
            case R.id.save:
                if (TextUtils.isEmpty(toll.getText().toString())) {
                    toll.setText("0");
                }
                if (TextUtils.isEmpty(stops.getText().toString())) {
                    stops.setText("0");
                }

                // Empty toll and stops were set to "0" just above, so an empty toll passes
                // validation as 0 instead of failing the parse.
                if (!hasLessThen999(toll.getText().toString())) {
                    toll.setError(getString(R.string.error_toll_max));
                } else {
                    Intent intent = new Intent();

                    if (additionalModel != null) {
                        // The stop count returned is the number of stop locations in the list; the
                        // value typed in the stops field is not put in the intent.
                        intent.putExtra(STOPS_KEY, additionalModel.size());
                    } else {
                        additionalModel = new ArrayList<>();
                        intent.putExtra(STOPS_KEY, 0);
                    }

                    intent.putParcelableArrayListExtra(STOPS_LOC, additionalModel);
                    intent.putExtra(TOLL_KEY, Double.parseDouble(toll.getText().toString()));
                    // The wait label holds "<n> Mins"; stripping the suffix leaves the number,
                    // e.g. "15 Mins" gives 15.0.
                    intent.putExtra(WAIT_TIME_KEY, Double.parseDouble(waitTime.getText().toString().replace(" Mins", "")));
                    intent.putExtra(ODO_START, startReading.getText().toString());
                    intent.putExtra(ODO_STOP, stopReading.getText().toString());

                    intent.putExtra(NAME, name.getText().toString());
                    intent.putExtra(RELATION, relation.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }


    /**
     * Steps the wait time by 5 minutes, e.g. "10 Mins" becomes "15 Mins" on plus and "5 Mins" on
     * minus; from "5 Mins" or "0 Mins", minus gives "0 Mins". Needs the label to hold an integer
     * once " Mins" is removed.
     */
    private void addMints(boolean isPlus) {
        if (isPlus) {
            waitTime.setText(String.valueOf(Integer.parseInt(waitTime.getText().toString().replace(" Mins", "")) + 5) + " Mins");
        } else {
            waitTime.setText(checkValueNotZero((Integer.parseInt(waitTime.getText().toString().replace(" Mins", "")) - 5)) + " Mins");
        }
    }


    /**
     * Clamps the stepped value so the wait time never shows below zero, e.g. 0 - 5 = -5 becomes
     * "0".
     */
    private String checkValueNotZero(int value) {
        if (value <= 0) {
            return "0";
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Tries an integer parse first, then a decimal one, and returns true only for a number below
     * 999.99: "999" passes, "12.5" fails the integer parse then passes as 12.5, "1000" fails, and
     * non-numeric text returns false.
     */
    private boolean hasLessThen999(String s2) {
        try {
            if (!(Integer.parseInt(s2) < 999.99)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (!(Double.parseDouble(s2) < 999.99)) {
                return false;
            } else {
                return true;
            }

        } catch (Exception ex) {
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results are handled, and a cancelled pick adds nothing.
        if (requestCode == ActivityUtils.REQUEST_STOP_LOCATION) {
            if (resultCode == RESULT_OK) {
                // The picked address arrives under the "kAddress" extra and is appended to the
                // list the adapter shows.
                TargetLocation targetLocation = data.getParcelableExtra("kAddress");

                additionalModel.add(targetLocation);
                additionalWaitTimeAdapter.notifyDataSetChanged();
            }
        }
    }
}
