/*
 * Takes the driver's signature and uploads it. save() refuses an empty pad, writes the bitmap as a
 * PNG to a fixed cache file, and sends it through Retrofit as a multipart part, together with the
 * stored JWT and the driver id. The screen closes only on a successful HTTP response. Error
 * responses show their status message and failed calls show the internet error, and in both cases
 * the driver can press save again.
 */
package driver.cab.com.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import driver.cab.com.MyApplication;
import driver.cab.com.R;
import driver.cab.com.communication.request.RequestAPIs;
import driver.cab.com.communication.response.ImageUpdateResponce;
import driver.cab.com.communication.response.MediaTypeUtils;
import driver.cab.com.utils.UserData;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver signs once; the signature is uploaded to POST /api/drivers/signature/{driverId}
 * as the multipart file "driverSignatureImage".
 */
public class DriverSignatureActivity extends BaseActivity {

    private SignaturePad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_signature);
        pad = findViewById(R.id.signature);
        findViewById(R.id.clear).setOnClickListener(v -> pad.clear());
        findViewById(R.id.save).setOnClickListener(v -> save());
    }

    private void save() {
        if (pad.isEmpty()) {
            Toast.makeText(this, "Please sign first", Toast.LENGTH_SHORT).show();
            return;
        }
        // The fixed name means each save overwrites the file from the previous one.
        File file = new File(getCacheDir(), "signature.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            pad.getSignatureBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Toast.makeText(this, "Unable to save the signature", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, RequestBody> params = new HashMap<>();
        // Retrofit writes a part-map key inside name="…", so the quotes in this key produce
        // name="driverSignatureImage"; filename="signature.png" in the part header, which marks
        // the part as a file upload.
        params.put("driverSignatureImage\"; filename=\"signature.png", MediaTypeUtils.makeMultiFormRequest(file));
        // The token goes out with a "JWT " prefix. The driver id is read straight from
        // getProfileInfo, so a stored profile must exist when save runs.
        MyApplication.getApplication().getRetrofit().create(RequestAPIs.class)
                .requestUpdateDriverSignature("JWT " + UserData.getToken(this),
                        UserData.getProfileInfo(this).getId(), params)
                .enqueue(new Callback<ImageUpdateResponce>() {
                    @Override
                    public void onResponse(Call<ImageUpdateResponce> call, Response<ImageUpdateResponce> response) {
                        // isSuccessful covers 2xx codes only, and the response body is not
                        // inspected.
                        if (response.isSuccessful()) {
                            Toast.makeText(DriverSignatureActivity.this, "Signature saved", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(DriverSignatureActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ImageUpdateResponce> call, Throwable t) {
                        // Reached when no HTTP response arrives, or when the request or response
                        // cannot be processed.
                        Toast.makeText(DriverSignatureActivity.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
