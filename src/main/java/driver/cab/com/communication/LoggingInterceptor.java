/*
 * As an OkHttp interceptor, logs the method and URL, lets the chain perform the call, then logs
 * the status and elapsed time; if proceed throws, only the first line appears.
 */
package driver.cab.com.communication;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each REST call: method, URL, status and time taken.
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "REST";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Dividing the nanoTime difference by 1,000,000 gives whole milliseconds: 250,400,000 ns
        // logs as 250 ms.
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + " ms)");
        return response;
    }
}
