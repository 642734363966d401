package com.garneto.sport.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class MyBitmapUtil {

    private static final int MAX_RADIUS = 25;

    private MyBitmapUtil() {
    }

    /**
     * Returns a blurred copy of {@code src}, close to a Gaussian blur of the given radius (clamped
     * to 1..25, the range of the RenderScript blur this replaces): three box blur passes per
     * axis over the ARGB channels, edges clamped. {@code src} is left unchanged.
     *
     * @param context unused, kept for the callers (it may be null)
     */
    public static Bitmap blur(Context context, Bitmap src, float radius) {
        Bitmap source = src;
        // Hardware bitmaps can't be read with getPixels, so they are copied to ARGB_8888 first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && src.getConfig() == Bitmap.Config.HARDWARE) {
            source = src.copy(Bitmap.Config.ARGB_8888, false);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        float r = Math.max(1f, Math.min(MAX_RADIUS, radius));
        // RenderScript's sigma for a radius; three boxes of width w have variance (w * w - 1) / 4.
        double sigma = 0.4 * r + 0.6;
        int boxRadius = Math.max(1, (int) Math.round((Math.sqrt(4 * sigma * sigma + 1) - 1) / 2));

        int[] buffer = new int[pixels.length];
        // Each pass blurs rows into buffer, then columns back into pixels, so the result ends up
        // in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, boxRadius, true);
            boxBlur(buffer, pixels, width, height, boxRadius, false);
        }

        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** One box blur pass along rows (horizontal) or columns, from {@code in} into {@code out}. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            long a = 0, red = 0, green = 0, blue = 0;
            // Window around the first pixel, positions past the ends clamped to the edge pixels.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each average is 0..255, so the shifted channels never overlap.
                out[start + i * step] = (int) (a / window) << 24 | (int) (red / window) << 16
                        | (int) (green / window) << 8 | (int) (blue / window);
                // Slides the window: drops i - radius and adds i + radius + 1, so the sums cover
                // pixel i + 1. Clamping repeats the edge pixels.
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                green += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                blue += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        // Positions past either end map to the first or last pixel.
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
