package driver.cab.com.AccidentialReoprtingModule;

import android.os.Bundle;

import driver.cab.com.AccidentialReoprtingModule.fragments.IncidentReportFragment;
import driver.cab.com.R;
import driver.cab.com.ui.BaseActivity;

/**
 * One step of an accident report. Hosts IncidentReportFragment with the extras "tag_report",
 * "tag_job_id", "step" and "isNewReport" as its arguments.
 */
public class IncidentReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_fragment_host);
        if (savedInstanceState == null) {
            IncidentReportFragment fragment = new IncidentReportFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
