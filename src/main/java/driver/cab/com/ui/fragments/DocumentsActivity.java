/*
 * Lets the driver pick any openable file and uploads it under their profile id. A tap opens the
 * system picker, and onActivityResult hands the chosen URI to upload. upload reads the whole file
 * into memory, builds a one-part map and enqueues the request. The status text then shows
 * progress, the server's message or an error.
 */
package driver.cab.com.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.request.RequestAPIs;
import driver.cab.com.communication.response.ImageUpdateResponce;
import driver.cab.com.ui.BaseActivity;
import driver.cab.com.utils.UserData;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver's documents (licence, insurance, vehicle papers): each file picked is uploaded to
 * POST /api/drivers/documents/{driverId} and the server's answer is shown.
 */
public class DocumentsActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the picker's answer.
     */
    private static final int PICK_DOCUMENT = 4521;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        status = findViewById(R.id.status);
        findViewById(R.id.add_document).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_DOCUMENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI uploads nothing.
        if (requestCode == PICK_DOCUMENT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            upload(data.getData());
        }
    }

    private void upload(Uri document) {
        Map<String, RequestBody> params = new HashMap<>();
        try (InputStream in = getContentResolver().openInputStream(document)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the stream in 8 KB chunks until read returns -1, so the whole file sits in
            // memory before the request is built.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            // The key closes the part name after document and appends a filename parameter taken
            // from the URI's last path segment.
            params.put("document\"; filename=\"" + document.getLastPathSegment(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), bytes.toByteArray()));
        } catch (Exception e) {
            // Any failure while opening or reading stops here, before a request is sent.
            status.setText(R.string.error_occured);
            return;
        }
        status.setText("Uploading...");
        MyApplication.getApplication().getRetrofit().create(RequestAPIs.class)
                .updateDocuments("JWT " + UserData.getToken(this), UserData.getProfileInfo(this).getId(), params)
                .enqueue(new Callback<ImageUpdateResponce>() {
                    @Override
                    public void onResponse(Call<ImageUpdateResponce> call, Response<ImageUpdateResponce> response) {
                        // body() is null for a non-2xx response, so the HTTP reason phrase is
                        // shown instead.
                        status.setText(response.body() != null ? response.body().getMessage() : response.message());
                    }

                    @Override
                    public void onFailure(Call<ImageUpdateResponce> call, Throwable t) {
                        status.setText(R.string.error_internet);
                    }
                });
    }
}
