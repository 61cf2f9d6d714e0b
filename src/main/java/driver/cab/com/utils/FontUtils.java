/*
 * Caches typefaces by asset file name and builds text drawn in one of them. getTypeface is
 * synchronized around one static map, so the first call for a name reads the asset and later calls
 * reuse that instance. getStyledTitle wraps the whole string in a span that swaps the paint's
 * typeface.
 */
package driver.cab.com.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the fonts under assets/fonts once. A missing font file gives the default typeface.
 */
public class FontUtils {

    /**
     * Keys are font file names; a failed load stores DEFAULT, so that asset is not read again.
     */
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static synchronized Typeface getTypeface(Context context, String fontName) {
        if (!CACHE.containsKey(fontName)) {
            Typeface typeface;
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + fontName);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            CACHE.put(fontName, typeface);
        }
        return CACHE.get(fontName);
    }

    /** The title in the given font, e.g. for an action bar. */
    public static CharSequence getStyledTitle(Context context, String title, String fontName) {
        final Typeface typeface = getTypeface(context, fontName);
        // A null title becomes an empty string, and the span then covers zero characters.
        SpannableString styled = new SpannableString(title == null ? "" : title);
        // Overriding both measure and draw state makes layout size the text with the same typeface
        // it is drawn in.
        styled.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        }, 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    public static CharSequence getStyledTitle(Context context, int titleRes, String fontName) {
        return getStyledTitle(context, context.getString(titleRes), fontName);
    }
}
