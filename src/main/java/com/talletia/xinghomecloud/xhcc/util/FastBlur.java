/*
 * Blurs a bitmap by running a box blur seven times and then a fractional-radius pass, and wraps
 * the pixels as a drawable. Each pass reads rows of one array and writes them as columns of the
 * other. Calling a pass twice with width and height swapped therefore blurs both directions and
 * leaves the image upright in pix. toBitmap draws a drawable into a new bitmap.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class FastBlur {
    private final static float mRadiusH = 10;
    private final static float mRadiusV = 10;
    private final static int mIterations = 7;

    public static Drawable blurToDrawable(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] p = new int[w * h];
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        // Repeating the box blur makes its result smoother; each loop ends with the pixels back in
        // pix.
        for (int i = 0; i < mIterations; i++) {
            boxBlurPass(pix, p, w, h, mRadiusH);
            boxBlurPass(p, pix, h, w, mRadiusV);
        }

        fractionalBlurPass(pix, p, w, h, mRadiusH);
        fractionalBlurPass(p, pix, h, w, mRadiusV);
        bm.setPixels(pix, 0, w, 0, 0, w, h);

        return new BitmapDrawable(bm);
    }

    // Box blur along rows, writing the result transposed into aout.
    private static void boxBlurPass(int[] ain, int[] aout, int w, int h, float r) {
        int end = w - 1;
        int radius1 = (int) r;
        int radius2 = radius1 * 2 + 1;
        // Division table for channel sums: with radius 10 the window is 21 pixels, sums reach
        // 21*255, and dv[210] is 10.
        int[] dv = new int[radius2 * 256];
        for (int i = 0; i < radius2 * 256; i++) {
            dv[i] = i / radius2;
        }

        for (int y = 0, ia = 0; y < h; y++) {
            int ta = 0, tr = 0, tb = 0, tc = 0;

            for (int i = -radius1; i <= radius1; i++) {
                // Indices are clamped to the row, so edge pixels repeat instead of reading the
                // next row.
                int p = ain[ia + ((i < 0 ? 0 : i > end ? end : i))];
                ta += (p >> 24) & 0xFF;
                tr += (p >> 16) & 0xFF;
                tb += (p >> 8) & 0xFF;
                tc += p & 0xFF;
            }

            int temp_x = y;
            for (int x = 0; x < w; x++) {
                aout[temp_x] = (dv[ta] << 24) | (dv[tr] << 16) | (dv[tb] << 8) | dv[tc];

                // Slides the window: adds the pixel entering at x+radius+1 and drops the one
                // leaving at x-radius.
                int p1 = ain[ia + (x + radius1 + 1 > end ? end : x + radius1 + 1)];
                int p2 = ain[ia + (x - radius1 < 0 ? 0 : x - radius1)];

                ta += ((p1 >> 24) & 0xFF) - ((p2 >> 24) & 0xFF);
                // Masking before subtracting keeps the difference a multiple of 65536, so the
                // signed shift gives the channel difference.
                tr += ((p1 & 0xFF0000) - (p2 & 0xFF0000)) >> 16;
                tb += ((p1 & 0xFF00) - (p2 & 0xFF00)) >> 8;
                tc += (p1 & 0xFF) - (p2 & 0xFF);

                temp_x += h;
            }
            ia += w;
        }
    }

    // Blurs by the fractional part of the radius, writing the result transposed into aout.
    private static void fractionalBlurPass(int[] ain, int[] aout, int w, int h, float r) {
        float fra = r - (int) r;
        // The centre weighs 1 and each neighbour fra, so dividing by 1+2*fra keeps brightness;
        // with a radius of 10, fra is 0 and pixels pass through unchanged.
        float amount = 1.0f / (1.0f + 2.0f * fra);
        for (int y = 0, ia = 0; y < h; y++) {
            aout[y] = ain[ia];
            int temp_x = y + h;
            for (int x = 1; x < w - 1; x++, ia++) {
                int p1 = ain[ia];
                int p2 = ain[ia + 1];
                int p3 = ain[ia + 2];

                int int1 = 0, int2 = 0, int3 = 0, int4 = 0;

                int1 = (int) ((((p1 >> 24) & 0xFF) + ((p3 >> 24) & 0xFF)) * fra) + ((p2 >> 24) & 0xFF);
                int2 = (int) ((((p1 >> 16) & 0xFF) + ((p3 >> 16) & 0xFF)) * fra) + ((p2 >> 16) & 0xFF);
                int3 = (int) ((((p1 >> 8) & 0xFF) + ((p3 >> 8) & 0xFF)) * fra) + ((p2 >> 8) & 0xFF);
                int4 = (int) (((p3 & 0xFF) + (p1 & 0xFF)) * fra) + (p2 & 0xFF);

                aout[temp_x] = (((int) (int1 * amount)) << 24) | (((int) (int2 * amount)) << 16) | (((int) (int3 * amount)) << 8)
                        | ((int) (int4 * amount));

                temp_x = temp_x + h;
            }
            // ia now sits two before the row end, so ia+1 is the last pixel, copied as is like the
            // first.
            aout[temp_x] = ain[ia + 1];
            ia += 2;
        }
    }

    public static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
