package driver.cab.com.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import driver.cab.com.R;

/**
 * Shows the picture at the URL in extra "ImageView"; a tap closes it.
 */
public class FullScreenPreview extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_preview);
        ImageView image = findViewById(R.id.image);
        Glide.with(this).load(getIntent().getStringExtra("ImageView")).into(image);
        image.setOnClickListener(v -> finish());
    }
}
