/*
 * Holds one public Typeface, starting as sans-serif, and sets it on text views either plainly or
 * with the bold style.
 */
package app.main.base.common.core.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's text face: the machine's sans-serif, plain or bold.
 */
public class TypefaceHelper {

    public Typeface typeface = Typeface.SANS_SERIF;

    public TypefaceHelper(Context context) {
    }

    public void applyTypeface(TextView textView) {
        textView.setTypeface(typeface);
    }

    public void applyTypefaceBold(TextView textView) {
        textView.setTypeface(typeface, Typeface.BOLD);
    }
}
