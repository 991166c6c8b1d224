package com.talletia.androidsdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copying.
 */
public class IoUtils {
    /**
     * Progress of a copy; returning false stops it.
     */
    public interface CopyListener {
        boolean onBytesCopied(long current);
    }

    /**
     * Copies the whole input to the output; neither is closed.
     * @return true if everything was copied
     */
    public static boolean copyStream(InputStream in, OutputStream out, CopyListener listener, int bufferSize)
            throws IOException {
        byte[] buffer = new byte[bufferSize];
        long current = 0;
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
            current += count;
            if (null != listener && !listener.onBytesCopied(current)) {
                return false;
            }
        }
        out.flush();
        return true;
    }
}
