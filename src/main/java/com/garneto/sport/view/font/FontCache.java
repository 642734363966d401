/*
 * Loads typefaces from the app's assets and keeps each one by its asset path, so views using the
 * same font share one Typeface object.
 */
package com.garneto.sport.view.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's fonts from assets, each loaded once.
 */
public class FontCache {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * Synchronized so that concurrent first requests for a path create and store its Typeface only
     * once.
     */
    public static synchronized Typeface getTypeface(String assetPath, Context context) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }
}
