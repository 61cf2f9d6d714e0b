/*
 * Decodes the picture named by the "image-path" extra and shows it. When the crop button is
 * pressed, it cuts the largest centred square, writes it as a PNG in the cache directory and
 * returns that file's path under the same extra key. If the picture failed to decode or could not
 * be saved, a toast is shown and no result is set.
 */
package driver.cab.com.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import driver.cab.com.R;

/**
 * Crops a picture to the square in its centre. In and out: "image-path"; the cropped copy is
 * written to the cache directory.
 */
public class CropActivity extends BaseActivity {

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // decodeFile gives null for a missing or unreadable path, which crop() checks before using
        // source.
        source = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
        ImageView image = findViewById(R.id.image);
        image.setImageBitmap(source);
        findViewById(R.id.crop).setOnClickListener(v -> crop());
    }

    private void crop() {
        if (source == null) {
            Toast.makeText(this, "Unable to read the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, a 4000x3000 picture gives size 3000 and offsets (500, 0), so the square
        // covers x 500 to 3500 and the full height.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        // The current time in the name keeps each crop in its own file instead of overwriting an
        // earlier one.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Toast.makeText(this, "Unable to save the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", file.getPath()));
        finish();
    }
}
