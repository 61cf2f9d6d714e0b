package driver.cab.com.communication.response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;

/**
 * Builds multipart request parts.
 */
public class MediaTypeUtils {

    private MediaTypeUtils() {
    }

    /**
     * A form-data part holding the bytes of file.
     */
    public static RequestBody makeMultiFormRequest(File file) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }
}
