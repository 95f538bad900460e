/*
 * Shares one lazily created instance that loads each Roboto weight from the app's assets on first
 * request and caches it, so later calls reuse the same Typeface. Callers set a weight and style on
 * a TextView through applyTypefaceWithStyle or applyTypeface.
 */
package com.ralrolix.falcon.falconphys.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public final class TypefaceManager {
    private static TypefaceManager instance;
    private Typeface lightTypeface;
    private Typeface mediumTypeface;
    private Typeface regularTypeface;

    private TypefaceManager() {
    }

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static TypefaceManager getInstance() {
        if (instance == null) {
            instance = new TypefaceManager();
        }
        return instance;
    }

    /**
     * Only the context passed on the first call is used to load the font; later contexts are
     * ignored.
     */
    public final Typeface getLightTypeface(Context context) {
        if (lightTypeface == null)
            lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        return lightTypeface;
    }

    public final Typeface getMediumTypeface(Context context) {
        if (mediumTypeface == null)
            mediumTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        return mediumTypeface;
    }

    public final Typeface getRegularTypeface(Context context) {
        if (regularTypeface == null)
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        return regularTypeface;
    }

    // fontType 1 is light, 3 is medium, anything else regular
    public final void applyTypefaceWithStyle(TextView textView, int fontType, int fontStyle) {
        switch (fontType) {
            case 1:
                textView.setTypeface(getLightTypeface(textView.getContext()), fontStyle);
                break;
            case 3:
                textView.setTypeface(getMediumTypeface(textView.getContext()), fontStyle);
                break;
            default:
                textView.setTypeface(getRegularTypeface(textView.getContext()), fontStyle);
                break;
        }
    }

    /**
     * Applies the chosen weight with the Typeface.NORMAL style.
     */
    public final void applyTypeface(TextView textView, int fontType) {
        applyTypefaceWithStyle(textView, fontType, Typeface.NORMAL);
    }

}
