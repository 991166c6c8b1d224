/*
 * Blurs a bitmap by running a horizontal box blur and then a vertical one, repeated `iterations`
 * times with the integer part of each radius, followed by one pass that weights each pixel's
 * direct neighbours by the fractional part of the radius. Every pass reads rows and writes them
 * transposed. Calling it a second time with width and height swapped therefore blurs the original
 * columns and puts the data back in row order. The result goes into a new ARGB_8888 bitmap; the
 * static radius and iteration fields are shared by both filter entry points.
 */
package com.talletia.androidsdk.lrc.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Approximates a Gaussian blur by repeated box blurs.
 */
public class GaussianBlurUtil
{
    /**
     * The integer part of hRadius and vRadius sets the box window, and the fractional part feeds
     * blurFractional. With 10, the fractional pass gets 0, so f is 1 and that pass leaves pixel
     * values unchanged.
     */
    private static float hRadius = 10;
    private static float vRadius = 10;
    /**
     * Number of horizontal-then-vertical box pass pairs run before the fractional pass.
     */
    private static int iterations = 7;

    public GaussianBlurUtil()
    {
    }

    public static Drawable BoxBlurFilter(Bitmap ScImage)
    {
        int width = ScImage.getWidth();
        int height = ScImage.getHeight();
        int[] inPixels = new int[width * height];
        int[] outPixels = new int[width * height];
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ScImage.getPixels(inPixels, 0, width, 0, 0, width, height);
        // The first call writes transposed data into outPixels. The second, given height and width
        // swapped, blurs the original columns and leaves row-ordered data back in inPixels.
        for (int i = 0; i < iterations; i++)
        {
            blur(inPixels, outPixels, width, height, hRadius);
            blur(outPixels, inPixels, height, width, vRadius);
        }
        blurFractional(inPixels, outPixels, width, height, hRadius);
        blurFractional(outPixels, inPixels, height, width, vRadius);
        bmp.setPixels(inPixels, 0, width, 0, 0, width, height);
        return new BitmapDrawable(bmp);
    }

    /**
     * Runs the same pipeline as BoxBlurFilter but returns the bitmap instead of wrapping it in a
     * drawable.
     */
    public static Bitmap BoxBlurFilterBitmap(Bitmap ScImage)
    {
        int width = ScImage.getWidth();
        int height = ScImage.getHeight();
        int[] inPixels = new int[width * height];
        int[] outPixels = new int[width * height];
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ScImage.getPixels(inPixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < iterations; i++)
        {
            blur(inPixels, outPixels, width, height, hRadius);
            blur(outPixels, inPixels, height, width, vRadius);
        }
        blurFractional(inPixels, outPixels, width, height, hRadius);
        blurFractional(outPixels, inPixels, height, width, vRadius);
        bmp.setPixels(inPixels, 0, width, 0, 0, width, height);
        return bmp;
    }

    /**
     * Box-blurs each row with a sliding window and writes the result transposed.
     */
    public static void blur(final int[] in, final int[] out, final int width, final int height, final float radius)
    {
        final int widthMinus1 = width - 1;
        final int r = (int) radius;
        // A window sum can reach 255 * tableSize, so the table covers every possible sum. For
        // example, with r = 10 the size is 21 and divide[42] is 2.
        final int tableSize = 2 * r + 1;
        // lookup table for dividing channel sums by the window size
        final int divide[] = new int[256 * tableSize];
        for (int i = 0; i < 256 * tableSize; i++)
        {
            divide[i] = i / tableSize;
        }
        int inIndex = 0;
        for (int y = 0; y < height; y++)
        {
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;
            // Initial window for x = 0, with indexes clamped so edge pixels repeat. With r = 10,
            // pixel 0 is counted eleven times.
            for (int i = -r; i <= r; i++)
            {
                final int rgb = in[inIndex + clamp(i, 0, widthMinus1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;

                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }
            for (int x = 0; x < width; x++)
            {
                // Pixel (x, y) is stored at x * height + y, which transposes the image for the
                // next pass.
                out[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];
                // Slides the window right by adding the pixel entering at x + r + 1 and removing
                // the one leaving at x - r, both clamped to the row.
                int i1 = x + r + 1;
                if (i1 > widthMinus1)
                {
                    i1 = widthMinus1;
                }
                int i2 = x - r;
                if (i2 < 0)
                {
                    i2 = 0;
                }
                final int rgb1 = in[inIndex + i1];
                final int rgb2 = in[inIndex + i2];

                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                // Masking before shifting keeps the difference exact, because both masked values
                // are multiples of the channel's place value.
                tr += (((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16);
                tg += (((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8);
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);

                outIndex += height;
            }
            inIndex += width;
        }
    }

    /**
     * Applies the fractional part of the radius by weighting each pixel's neighbours,
     * writing the result transposed.
     */
    public static void blurFractional(int[] in, int[] out, int width, int height, float radius)
    {
        // Keeps only the fractional part of the radius. For example, 10.5 becomes 0.5 and f
        // becomes 0.5.
        radius -= (int) radius;
        final float f = 1.0f / (1 + 2 * radius);
        int inIndex = 0;
        for (int y = 0; y < height; y++)
        {
            int outIndex = y;
            // The first and last pixels of each row have only one neighbour, so they are copied
            // unweighted.
            out[outIndex] = in[inIndex];
            outIndex += height;
            for (int x = 1; x < width - 1; x++)
            {
                final int l = in[inIndex + x - 1];
                final int m = in[inIndex + x];
                final int r = in[inIndex + x + 1];
                int a = (m >> 24) & 0xff;

                int rr = (m >> 16) & 0xff;

                int g = (m >> 8) & 0xff;

                int b = m & 0xff;
                // Compound assignment truncates to int after each step. With centre 100,
                // neighbours 200 and 200, and radius 0.5: 100 + 400 * 0.5 = 300, then 300 * 0.5 =
                // 150.
                a += (((l >> 24) & 0xff) + ((r >> 24) & 0xff)) * radius;
                a *= f;
                rr += (((l >> 16) & 0xff) + ((r >> 16) & 0xff)) * radius;
                rr *= f;
                g += (((l >> 8) & 0xff) + ((r >> 8) & 0xff)) * radius;
                g *= f;
                b += ((l & 0xff) + (r & 0xff)) * radius;
                b *= f;
                a = a << 24;
                rr = rr << 16;
                g = g << 8;
                out[outIndex] = a | rr | g | b;
                outIndex += height;
            }
            out[outIndex] = in[inIndex + width - 1];
            inIndex += width;
        }
    }

    public static int clamp(final int x, final int a, final int b)
    {
        // Returns a when x is below it and b when x is above it. For example, clamp(-3, 0, 9) is 0
        // and clamp(12, 0, 9) is 9.
        return x < a ? a : (x > b ? b : x);
    }

    public static Bitmap drawableToBitmap(final Drawable drawable)
    {
        // Uses the drawable's intrinsic size. It picks RGB_565 only for opaque drawables and
        // ARGB_8888 otherwise so that transparency is kept.
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
