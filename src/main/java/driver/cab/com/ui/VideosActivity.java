package driver.cab.com.ui;

import android.os.Bundle;

import driver.cab.com.R;

/**
 * Video tutorials, opened from the helping material.
 */
public class VideosActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
    }
}
