/*
 * Decompresses a gzip stream and returns its text decoded with the given charset, or the platform
 * default when charset is null. Lines are rejoined with CRLF, including after the last line, and
 * any IOException, including an unsupported charset or data that is not gzip, gives null.
 */
package com.talletia.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public final class GzipTextReader {
	public static String readGzipText(final InputStream is,
			final String charset) {
		String str = null;
		if (is != null) {
			try {
				final GZIPInputStream gis = new GZIPInputStream(is);
				InputStreamReader isr = null;
				if (charset == null) {
					isr = new InputStreamReader(gis);
				} else {
					isr = new InputStreamReader(gis, charset);
				}
				final BufferedReader br = new BufferedReader(isr);
				final StringBuffer temp = new StringBuffer();
				String line = null;
				try {
					while ((line = br.readLine()) != null) {
						temp.append(line);
						temp.append("\r\n");
					}
				} finally {
					// Closing the reader also closes the gzip stream and the caller's stream.
					isr.close();
					gis.close();
				}
				str = temp.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
}
