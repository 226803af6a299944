package com.ml.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives text views the SDK's own typeface, shipped as the asset fonts/hw_font.ttf.
 */
public class FontsUtil {
    private static final String FONT_ASSET = "fonts/hw_font.ttf";
    private static Typeface typeface;

    /**
     * The context is used only on the first call; later calls reuse the typeface kept in the
     * static field.
     */
    public static void setFonts(Context context, TextView textView) {
        // The typeface is read from the assets once and shared by every view.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
        }
        textView.setTypeface(typeface);
    }
}
