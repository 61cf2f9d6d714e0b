/*
 * Wraps a map marker so that each new location makes it glide there over one second instead of
 * jumping. As a Picasso Target it replaces the marker icon with a round photo inside a coloured
 * ring. animateTo cancels any running animation and starts the next one from the marker's current
 * position, which may be mid-glide, so rapid updates follow on without jumps. The busy and offline
 * flags are fixed at construction and only choose the ring colour.
 */
package driver.cab.com.utils;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import driver.cab.com.communication.models.CustomLocation;

/**
 * A map marker that glides to each new position. As a Picasso target it turns a loaded driver
 * photo into a round icon ringed in the driver's status colour.
 */
public class AnimatedMarker implements Target {

    private static final long ANIMATION_MS = 1000;
    private final Marker marker;
    private final boolean busy;
    private final boolean offline;
    private ValueAnimator animator;

    public AnimatedMarker(Marker marker, Location location) {
        // This delegates with busy and offline set to false, so a loaded photo gets the green
        // ring. A null location leaves the marker where it was created.
        this(marker, true, false, false);
        if (location != null) {
            marker.setPosition(PositionUtil.toLatLng(location));
        }
    }

    /**
     * @param own unused; the status flags pick the ring colour of a loaded photo
     */
    public AnimatedMarker(Marker marker, boolean own, boolean busy, boolean offline) {
        this.marker = marker;
        this.busy = busy;
        this.offline = offline;
    }

    public Marker getMarker() {
        return marker;
    }

    public void addLocation(Location location) {
        if (location != null) {
            animateTo(PositionUtil.toLatLng(location));
        }
    }

    public void addLocation(CustomLocation location) {
        // The location must not be null here. Only the Location overload checks for null.
        animateTo(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    private void animateTo(final LatLng target) {
        // The start point is read before the running animation is cancelled, so a new glide begins
        // where the marker stopped, not at the old origin.
        final LatLng start = marker.getPosition();
        if (animator != null) {
            animator.cancel();
        }
        // With no current position there is nothing to interpolate from, so the marker is placed
        // at the target at once.
        if (start == null) {
            marker.setPosition(target);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            // Linear interpolation: at f = 0.5, moving from (10, 20) to (12, 24) puts the marker
            // at (11, 22).
            marker.setPosition(new LatLng(start.latitude + (target.latitude - start.latitude) * f,
                    start.longitude + (target.longitude - start.longitude) * f));
        });
        animator.start();
    }

    /** Stops the animation and takes the marker off the map. */
    public void destroy() {
        if (animator != null) {
            animator.cancel();
        }
        marker.remove();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The icon is 96 px with an 8 px ring. The photo is scaled to 80×80, and the ring is the
        // part of the 96 px coloured disc that stays visible around it.
        int size = 96;
        int ring = 8;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size - 2 * ring, size - 2 * ring, true);
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Offline takes precedence over busy: the ring is grey when offline, else red when busy,
        // else green.
        paint.setColor(offline ? Color.GRAY : busy ? Color.rgb(211, 47, 47) : Color.rgb(46, 160, 67));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        Paint photo = new Paint(Paint.ANTI_ALIAS_FLAG);
        photo.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Moving the origin by the ring width puts the photo circle, centred at (40, 40) with
        // radius 40, in the middle of the 96 px disc.
        canvas.translate(ring, ring);
        canvas.drawCircle(scaled.getWidth() / 2f, scaled.getHeight() / 2f, scaled.getWidth() / 2f, photo);
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
