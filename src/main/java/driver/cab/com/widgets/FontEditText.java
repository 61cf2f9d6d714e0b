/*
 * EditText that applies the app's helviteca typeface from FontUtils in each of its three
 * constructors, so the font is set whether the field is built in code or inflated from XML. The
 * layout editor skips the font lookup through isInEditMode.
 */
package driver.cab.com.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import driver.cab.com.utils.FontUtils;
import driver.cab.com.utils.Fonts;

/**
 * A EditText in the app font (assets/fonts/helviteca.otf, or the default when it is missing).
 */
public class FontEditText extends AppCompatEditText {

    public FontEditText(Context context) {
        super(context);
        init(context);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (!isInEditMode()) {
            // Keeps the style the field already has, such as bold from XML, and falls back to 0
            // (normal) when no typeface is set yet.
            setTypeface(FontUtils.getTypeface(context, Fonts.helviteca.getName()), getTypeface() == null ? 0 : getTypeface().getStyle());
        }
    }
}
