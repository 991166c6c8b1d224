/*
 * Decodes Android bitmaps from assets, resources, raw resources, file paths, file descriptors and
 * streams, compresses bitmaps to output streams and wraps them as drawables. Each sized decoder
 * runs a bounds-only pass, picks a power-of-two sample size with calculateInSampleSize, then
 * decodes again at that reduced size, and falls back to the matching full-size decoder when either
 * requested dimension is not positive. Decoding failures, including OutOfMemoryError, are logged
 * or printed and turn into a null result instead of propagating. Resources and assets come from
 * ResMgr, and the temp-buffer threshold is one static value shared by every call.
 */
package com.talletia.androidsdk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.ResMgr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {
    private static final String LOG_TAG = BitmapUtils.class.getSimpleName();

    /**
     * Preferred pixel config for every sized decode; the full-size decoders leave the platform
     * default.
     */
    private static final Bitmap.Config DEFAULT_AGRB = Bitmap.Config.ARGB_8888;

    private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * Used whenever the caller passes a quality of zero or less.
     */
    private static final int DEFAULT_COMPRESS_QUALITY = 70;

    /**
     * Size threshold: when a source reports fewer available bytes than this, a sized decode gets a
     * temp buffer of exactly that many bytes; otherwise inTempStorage stays unset.
     */
    private static int DEFAULT_DECODE_Storage_LENGTH = 2 * 1024 * 1024;


    /**
     * Changes the threshold for all later decodes; zero or negative lengths are ignored and the
     * previous value is kept.
     */
    @Deprecated
    public static void setDecodeStorage(final int length) {
        if (length > 0) {
            DEFAULT_DECODE_Storage_LENGTH = length;
        }
    }

    /**
     * Returns null for a null bitmap; otherwise builds the drawable against ResMgr's resources, so
     * it takes those resources' display density, with anti-aliasing and bitmap filtering turned
     * on.
     */
    public static Drawable getDrawable(final Bitmap bitmap) {
        BitmapDrawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(ResMgr.getResources(), bitmap);
            drawable.setAntiAlias(true);
            drawable.setFilterBitmap(true);
        }
        return drawable;
    }

    public static boolean compressBitmap(final Bitmap bitmap, final OutputStream os) {
        return compressBitmap(bitmap, null, 0, os);
    }

    public static boolean compressBitmap(final Bitmap bitmap, final Bitmap.CompressFormat format, final OutputStream os) {
        return compressBitmap(bitmap, format, 0, os);
    }

    public static boolean compressBitmap(final Bitmap bitmap, final int quality, final OutputStream os) {
        return compressBitmap(bitmap, null, quality, os);
    }

    /**
     * Returns false without writing when the bitmap or stream is null; a null format becomes JPEG
     * and a quality of zero or less becomes 70, so the three shorter overloads only fill in these
     * defaults.
     */
    public static boolean compressBitmap(final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality, final OutputStream os) {
        boolean ret = false;
        if (bitmap != null && os != null) {
            final Bitmap.CompressFormat cmpFmt = format == null ? DEFAULT_COMPRESS_FORMAT : format;
            final int cmpQly = quality <= 0 ? DEFAULT_COMPRESS_QUALITY : quality;
            ret = bitmap.compress(cmpFmt, cmpQly, os);
        }
        return ret;
    }


    /**
     * Reads the bounds that a decode with inJustDecodeBounds stored in options and doubles the
     * sample size while both halved dimensions, divided by it, still exceed the request, so the
     * sampled image is never smaller than requested on both axes. Example: 2000x1000 requested at
     * 200x100 gives halves 1000 and 500; 1 and 2 and 4 pass, at 8 the height 500/8 = 62 is not
     * above 100, so 8 is returned, decoding at 250x125. Null options or an image already within
     * bounds give 1.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        int ret = 1;
        if (options != null) {
            final int height = options.outHeight;
            final int width = options.outWidth;
            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                // The loop needs both axes to still be too large, so it stops as soon as either
                // one would drop to the requested size.
                while (halfHeight / ret > reqHeight && halfWidth / ret > reqWidth) {
                    ret *= 2;
                }
            }
        }
        return ret;
    }

    /**
     * Close failures are printed and swallowed so a decode result already in hand is still
     * returned.
     */
    private static void closeQuietly(final InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null, empty or whitespace-only names return null without opening anything; a missing asset
     * or an image too large for memory is logged and also gives null.
     */
    public static Bitmap decodeAssert(final String assertName) {
        Bitmap ret = null;
        if (assertName != null && !"".equals(assertName.trim())) {
            try {
                final InputStream is = ResMgr.getAsserts().open(assertName);
                ret = BitmapFactory.decodeStream(is);
                closeQuietly(is);
            } catch (IOException e) {
                LogEx.w(LOG_TAG, assertName + " is not exist.");
            } catch (OutOfMemoryError e) {
                LogEx.w(LOG_TAG, assertName + " for bitmap is to big.Ignore.");
            }
        }
        return ret;
    }

    /**
     * Non-positive width or height skips sampling and delegates to the full-size asset decoder; a
     * null asset manager gives null.
     */
    public static Bitmap decodeAssert(final String assertName, final int reqWidth, final int reqHeight) {
        Bitmap ret = null;
        if (reqWidth > 0 && reqHeight > 0) {
            if (assertName != null && !"".equals(assertName.trim()) && ResMgr.getAsserts() != null) {
                final BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = DEFAULT_AGRB;
                opt.inDither = false;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                // This pass only fills outWidth and outHeight and allocates no pixels; it must run
                // before calculateInSampleSize, which reads those fields.
                opt.inJustDecodeBounds = true;
                try {
                    InputStream is = ResMgr.getAsserts().open(assertName);
                    BitmapFactory.decodeStream(is, null, opt);
                    opt.inSampleSize = calculateInSampleSize(opt, reqWidth,
                            reqHeight);
                    opt.inJustDecodeBounds = false;
                    // the first stream was consumed by the bounds pass, so open it again
                    closeQuietly(is);
                    is = ResMgr.getAsserts().open(assertName);
                    // The temp buffer is sized from the reopened stream, since the first one has
                    // already been read by the bounds pass.
                    final int length = is.available();
                    if (length < DEFAULT_DECODE_Storage_LENGTH) {
                        opt.inTempStorage = new byte[length];
                    }
                    ret = BitmapFactory.decodeStream(is, null, opt);
                    closeQuietly(is);
                } catch (IOException e) {
                    LogEx.w(LOG_TAG, assertName + " is not exist.");
                } catch (OutOfMemoryError e) {
                    LogEx.w(LOG_TAG, assertName + " for bitmap is to big.Ignore.");
                }
            }
        } else {
            ret = decodeAssert(assertName);
        }
        return ret;
    }

    public static Bitmap decodeResource(final int resId) {
        Bitmap ret = null;
        if (ResMgr.getResources() != null) {
            try {
                ret = BitmapFactory.decodeResource(ResMgr.getResources(), resId);
            } catch (OutOfMemoryError e) {
                LogEx.w(LOG_TAG, "Resource " + resId + " for bitmap is to big.Ignore.");
            }
        }
        return ret;
    }

    /**
     * Resources can be decoded twice directly, so no stream has to be reopened; a null Resources
     * from ResMgr gives null, and a non-positive dimension delegates to the full-size decoder.
     */
    public static Bitmap decodeResource(final int resId, final int reqWidth, final int reqHeight) {
        Bitmap ret = null;
        if (reqWidth > 0 && reqHeight > 0) {
            if (ResMgr.getResources() != null) {
                final BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = DEFAULT_AGRB;
                opt.inDither = false;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                opt.inJustDecodeBounds = true;
                try {
                    BitmapFactory.decodeResource(ResMgr.getResources(), resId, opt);
                    opt.inSampleSize = calculateInSampleSize(opt, reqWidth, reqHeight);
                    opt.inJustDecodeBounds = false;
                    ret = BitmapFactory.decodeResource(ResMgr.getResources(), resId, opt);
                } catch (OutOfMemoryError e) {
                    LogEx.w(LOG_TAG, "Resource " + resId + " for bitmap is to big.Ignore.");
                }
            }
        } else {
            ret = decodeResource(resId);
        }
        return ret;
    }

    /**
     * A missing raw id is logged and gives null, as does an image too large for memory; the stream
     * is closed only after a decode that returns normally.
     */
    public static Bitmap decodeRaw(final int rawId) {
        InputStream is;
        try {
            is = ResMgr.getRawsResource(rawId);
            Bitmap ret;
            ret = BitmapFactory.decodeStream(is);
            closeQuietly(is);
            return ret;
        } catch (Resources.NotFoundException e) {
            LogEx.w(LOG_TAG, "Raw " + rawId + " not found.");
        } catch (OutOfMemoryError e) {
            LogEx.w(LOG_TAG, "Raw " + rawId + " for bitmap is to big.Ignore.");
        }
        return null;
    }

    /**
     * Same two-pass scheme as the asset decoder, except that the temp buffer is sized before the
     * bounds pass and a null stream from ResMgr yields null.
     */
    public static Bitmap decodeRaw(final int rawId, final int reqWidth, final int reqHeight) {
        Bitmap ret = null;
        if (reqWidth > 0 && reqHeight > 0) {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = DEFAULT_AGRB;
            opt.inDither = false;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inJustDecodeBounds = true;
            try {
                InputStream is = ResMgr.getRawsResource(rawId);
                // If available() fails, the decode proceeds with no temp buffer.
                if (is != null) {
                    try {
                        final int length = is.available();
                        if (length < DEFAULT_DECODE_Storage_LENGTH) {
                            opt.inTempStorage = new byte[length];
                        }
                    } catch (IOException e) {
                        // size unknown: decode without a temp buffer
                    }
                    BitmapFactory.decodeStream(is, null, opt);
                    opt.inSampleSize = calculateInSampleSize(opt, reqWidth, reqHeight);
                    opt.inJustDecodeBounds = false;
                    closeQuietly(is);
                    is = ResMgr.getRawsResource(rawId);
                    ret = BitmapFactory.decodeStream(is, null, opt);
                    closeQuietly(is);
                }
            } catch (Resources.NotFoundException e) {
                LogEx.w(LOG_TAG, "Raw " + rawId + " not found.");
            } catch (OutOfMemoryError e) {
                LogEx.w(LOG_TAG, "Raw " + rawId + " for bitmap is to big.Ignore.");
            }
        } else {
            ret = decodeRaw(rawId);
        }
        return ret;
    }

    /**
     * Null, blank, missing or directory paths return null; the file is decoded through its
     * descriptor, and the stream is closed in finally on every path once it has been opened.
     */
    public static Bitmap decodeFile(final String pathName) {
        Bitmap ret = null;
        if (pathName != null && !"".equals(pathName.trim())) {
            final File file = new File(pathName);
            if (file.exists() && !file.isDirectory()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    ret = BitmapFactory.decodeFileDescriptor(fis.getFD());
                    // When decoding through the descriptor yields null, the file is decoded a
                    // second time by its path.
                    if (ret == null) {
                        ret = BitmapFactory.decodeFile(pathName);
                    }
                } catch (IOException e) {
                    // unreadable file: return what was decoded so far
                } catch (OutOfMemoryError e) {
                    LogEx.w(LOG_TAG, "File " + pathName
                            + " for bitmap is to big.Ignore.");
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Opens the file once and runs both the bounds pass and the sampled decode on the same
     * descriptor; an IOException or OutOfMemoryError leaves the result null, and non-positive
     * dimensions use the full-size path decoder.
     */
    public static Bitmap decodeFile(final String pathName, final int reqWidth, final int reqHeight) {
        Bitmap ret = null;
        if (reqWidth > 0 && reqHeight > 0) {
            if (pathName != null && !"".equals(pathName.trim())) {
                final File file = new File(pathName);
                if (file.exists() && !file.isDirectory()) {
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);
                        final FileDescriptor fd = fis.getFD();
                        final BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inPreferredConfig = DEFAULT_AGRB;
                        opt.inDither = false;
                        opt.inPurgeable = true;
                        opt.inInputShareable = true;
                        opt.inJustDecodeBounds = true;
                        // available() on a file stream gives the remaining byte count, which here
                        // decides whether a temp buffer is allocated.
                        final int length = fis.available();
                        if (length < DEFAULT_DECODE_Storage_LENGTH) {
                            opt.inTempStorage = new byte[length];
                        }
                        BitmapFactory.decodeFileDescriptor(fd, null, opt);
                        opt.inSampleSize = calculateInSampleSize(opt, reqWidth, reqHeight);
                        opt.inJustDecodeBounds = false;
                        ret = BitmapFactory.decodeFileDescriptor(fd, null, opt);
                    } catch (IOException e) {
                        // unreadable file: return what was decoded so far
                    } catch (OutOfMemoryError e) {
                        LogEx.w(LOG_TAG, "File " + pathName
                                + " for bitmap is to big.Ignore.");
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }
        } else {
            ret = decodeFile(pathName);
        }
        return ret;
    }

    /**
     * A null descriptor gives null; this does not close the descriptor, which stays owned by the
     * caller.
     */
    public static Bitmap decodeFD(final FileDescriptor fd) {
        Bitmap ret = null;
        if (fd != null) {
            try {
                ret = BitmapFactory.decodeFileDescriptor(fd);
            } catch (OutOfMemoryError e) {
                LogEx.w(LOG_TAG, "FileDescriptor for bitmap is to big.Ignore.");
            }
        }
        return ret;
    }

    /**
     * Non-positive dimensions delegate to the full-size descriptor decoder; otherwise both passes
     * read the caller's descriptor, which is left open.
     */
    public static Bitmap decodeFD(final FileDescriptor fd, final int reqWidth, final int reqHeight) {
        Bitmap ret = null;
        if (reqWidth > 0 && reqHeight > 0) {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = DEFAULT_AGRB;
            opt.inDither = false;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeFileDescriptor(fd, null, opt);
                opt.inSampleSize = calculateInSampleSize(opt, reqWidth, reqHeight);
                opt.inJustDecodeBounds = false;
                ret = BitmapFactory.decodeFileDescriptor(fd, null, opt);
            } catch (OutOfMemoryError e) {
                LogEx.w(LOG_TAG, "FileDescriptor for bitmap is to big.Ignore.");
            }
        } else {
            ret = decodeFD(fd);
        }
        return ret;
    }

    /**
     * Takes ownership of the stream: it is closed in finally whether decoding succeeds or fails,
     * so callers must not reuse it.
     */
    public static Bitmap decodeStream(final InputStream is) {
        Bitmap ret = null;
        if (is != null) {
            try {
                // A FileInputStream is decoded through its descriptor instead of as a plain
                // stream.
                if (is instanceof FileInputStream) {
                    final FileInputStream fis = (FileInputStream) is;
                    ret = BitmapFactory.decodeFileDescriptor(fis.getFD());
                } else {
                    ret = BitmapFactory.decodeStream(is);
                }
            } catch (IOException e) {
                LogEx.w(LOG_TAG, "FileInputStream " + e.getMessage());
                ret = null;
            } catch (OutOfMemoryError e) {
                LogEx.w(LOG_TAG, "InputStream for bitmap is to big.Ignore.");
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Copies the whole stream into memory so the bounds pass and the sampled pass can both read
     * the same bytes; the caller's stream is closed on every path, and a read failure returns
     * null.
     */
    public static Bitmap decodeStream(InputStream is, final int reqWidth, final int reqHeight) {
        Bitmap ret = null;
        if (reqWidth > 0 && reqHeight > 0) {
            if (is != null) {
                // buffer the whole stream so it can be decoded twice
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    // Reads one byte per call until end of stream; the stream is not wrapped in a
                    // buffer first.
                    for (int c; (c = is.read()) != -1; ) {
                        baos.write(c);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    closeQuietly(is);
                    return ret;
                }
                final byte[] datas = baos.toByteArray();
                final BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = DEFAULT_AGRB;
                opt.inDither = false;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                opt.inJustDecodeBounds = true;
                try {
                    final int length = is.available();
                    if (length < DEFAULT_DECODE_Storage_LENGTH) {
                        opt.inTempStorage = new byte[length];
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // Both streams are closed before decoding because only the in-memory copy is
                // needed from here on.
                try {
                    is.close();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // Bounds pass on the byte array; the second decode reuses the same array with
                    // the computed sample size.
                    BitmapFactory.decodeByteArray(datas, 0, datas.length, opt);
                    opt.inSampleSize = calculateInSampleSize(opt, reqWidth, reqHeight);
                    opt.inJustDecodeBounds = false;
                    ret = BitmapFactory.decodeByteArray(datas, 0, datas.length, opt);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    LogEx.w(LOG_TAG, "InputStream for bitmap is to big.Ignore.");
                }
            }
        } else {
            ret = decodeStream(is);
        }
        return ret;
    }
}
