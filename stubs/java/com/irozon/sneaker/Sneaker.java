/*
 * Setters only store values for chaining; sneakWarning builds a banner with the title above the
 * message, adds it to the top of the decor view and removes it after DURATION milliseconds, so
 * each call adds its own banner.
 */
package com.irozon.sneaker;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for Sneaker: a small title-and-message banner shown at the top of the activity's
 * window for three seconds.
 */
public final class Sneaker {
    private static final int WARNING_COLOR = 0xffffbf00;
    private static final long DURATION = 3000;

    private final Activity activity;
    private String title = "";
    private String message = "";
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private Typeface typeface;
    private int cornerRadius;

    private Sneaker(Activity activity) {
        this.activity = activity;
    }

    public static Sneaker with(Activity activity) {
        return new Sneaker(activity);
    }

    public static Sneaker with(Fragment fragment) {
        return new Sneaker(fragment.requireActivity());
    }

    public Sneaker setTitle(String title) {
        this.title = title;
        return this;
    }

    public Sneaker setMessage(String message) {
        this.message = message;
        return this;
    }

    public Sneaker setHeight(int height) {
        this.height = height;
        return this;
    }

    public Sneaker setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public Sneaker setCornerRadius(int radius) {
        this.cornerRadius = radius;
        return this;
    }

    /** Shows the banner in the warning colour. */
    public void sneakWarning() {
        LinearLayout banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setPadding(32, 24, 32, 24);
        GradientDrawable background = new GradientDrawable();
        background.setColor(WARNING_COLOR);
        background.setCornerRadius(cornerRadius);
        banner.setBackground(background);
        for (String text : new String[]{title, message}) {
            TextView view = new TextView(activity);
            view.setText(text);
            view.setTextColor(0xffffffff);
            if (typeface != null) {
                view.setTypeface(typeface);
            }
            banner.addView(view);
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        banner.postDelayed(() -> decor.removeView(banner), DURATION);
    }
}
