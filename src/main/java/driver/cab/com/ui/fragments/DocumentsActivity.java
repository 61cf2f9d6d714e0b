package driver.cab.com.ui.fragments;

import android.os.Bundle;

import driver.cab.com.R;
import driver.cab.com.ui.BaseActivity;

/**
 * The driver's documents (licence, insurance, vehicle papers).
 */
public class DocumentsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
    }
}
