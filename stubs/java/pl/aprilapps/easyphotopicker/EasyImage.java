package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for EasyImage 1.x's static API: opens a chooser of the gallery and the camera and turns
 * the picked image into a file in the app's cache folder. The camera is asked for its small
 * in-result picture, so no shared file (or FileProvider) is needed and no file is left behind
 * when a shot is cancelled.
 */
public final class EasyImage {
    /** Request code of the chooser, as in EasyImage 1.x. */
    static final int REQ_SOURCE_CHOOSER = 1 << 14;
    private static final String PREFS = "pl.aprilapps.easyphotopicker";

    private EasyImage() {
    }

    public enum ImageSource {
        GALLERY, DOCUMENTS, CAMERA
    }

    /** What the caller hears about a pick. */
    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        fragment.requireContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("type", type).apply();
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        fragment.startActivityForResult(chooser, REQ_SOURCE_CHOOSER);
    }

    /**
     * Handles only the chooser's request code. A result with an image Uri came from the gallery,
     * one with a "data" bitmap from the camera.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            Callbacks callbacks) {
        if (requestCode != REQ_SOURCE_CHOOSER) {
            return;
        }
        int type = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("type", 0);
        boolean fromGallery = data != null && data.getData() != null;
        ImageSource source = fromGallery ? ImageSource.GALLERY : ImageSource.CAMERA;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            File file = File.createTempFile("EasyImage", ".jpg", activity.getCacheDir());
            if (fromGallery) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                Bundle extras = data == null ? null : data.getExtras();
                Bitmap bitmap = extras == null ? null : (Bitmap) extras.get("data");
                if (bitmap == null) {
                    throw new IOException("The camera returned no picture.");
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            callbacks.onImagePicked(file, source, type);
        } catch (IOException | RuntimeException e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    /** The camera writes no file of its own here, so a cancelled shot leaves none: null. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        return null;
    }
}
