/*
 * Loads typefaces from font files bundled in the app's assets through static companion functions.
 * Every function builds a new Typeface from a fixed asset path on each call, with no caching
 * between calls, and returns null if loading throws. Callers must handle the null result.
 */
package com.garneto.sport.util

import android.content.Context
import android.graphics.Typeface

class FontUtils {

    companion object {
        /**
         * EUCLID_FLEX_REGULAR Typeface，定义后，类似字体文件本身，可多次使用
         */
        fun getEuclidFlexRegularTypeface(context: Context): Typeface? {
            // Stays null when createFromAsset throws, for example for a missing asset path; the
            // exception is swallowed, so failure shows only as the null return.
            var EUCLID_FLEX_REGULAR: Typeface? = null
            try {
                EUCLID_FLEX_REGULAR = Typeface.createFromAsset(context.assets, "font/regular.otf")
            } catch (e: Exception) {
            }

            return EUCLID_FLEX_REGULAR
        }

        /**
         * EUCLID_FLEX_Light Typeface，定义后，类似字体文件本身，可多次使用
         */
        fun getEuclidFlexLightTypeface(context: Context): Typeface? {
            var EUCLID_FLEX_LIGHT: Typeface? = null
            try {
                // Same null-on-failure pattern as the regular face; only the asset path differs.
                EUCLID_FLEX_LIGHT = Typeface.createFromAsset(context.assets, "font/light.otf")
            } catch (e: Exception) {
            }

            return EUCLID_FLEX_LIGHT
        }

        /**
         * EUCLID_FLEX_Medium Typeface，定义后，类似字体文件本身，可多次使用
         */
        fun getEuclidFlexMediumTypeface(context: Context): Typeface? {
            var EUCLID_MEDIUM: Typeface? = null
            try {
                EUCLID_MEDIUM = Typeface.createFromAsset(context.assets, "font/medium.otf")
            } catch (e: Exception) {
            }

            return EUCLID_MEDIUM
        }

        /**
         * EUCLID_FLEX_Bold Typeface，定义后，类似字体文件本身，可多次使用
         */
        fun getEuclidFlexBoldTypeface(context: Context): Typeface? {
            var EUCLID_BOLD: Typeface? = null
            try {
                EUCLID_BOLD = Typeface.createFromAsset(context.assets, "font/bold.otf")
            } catch (e: Exception) {
            }

            return EUCLID_BOLD
        }


    }

}
