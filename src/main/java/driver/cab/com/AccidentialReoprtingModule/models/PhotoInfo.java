package driver.cab.com.AccidentialReoprtingModule.models;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A photo or video taken for an accident report.
 */
public class PhotoInfo {
    private File photoFile;
    /**
     * True for a video; then videoThumbnail is shown in place of the file.
     */
    private boolean videoFile;
    private Bitmap videoThumbnail;

    public PhotoInfo(File photoFile, boolean videoFile, Bitmap videoThumbnail) {
        this.photoFile = photoFile;
        this.videoFile = videoFile;
        this.videoThumbnail = videoThumbnail;
    }

    public File getPhotoFile() {
        return photoFile;
    }

    public void setPhotoFile(File photoFile) {
        this.photoFile = photoFile;
    }

    public boolean isVideoFile() {
        return videoFile;
    }

    public void setVideoFile(boolean videoFile) {
        this.videoFile = videoFile;
    }

    public Bitmap getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(Bitmap videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }
}
