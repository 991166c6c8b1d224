/*
 * Fetches suggestion strings with one blocking HTTP GET. fetchSuggestions reads the whole body
 * into memory, closes the stream and then the connection, parses the text as a JSON array and
 * copies each element into a list. Network or parse failures are logged at warning level, and the
 * list built so far is returned instead of an exception.
 */
package com.talletia.xinghomecloud.xhcc.net;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Search suggestions for the BT search box: a GET on the suggestion service, which answers with a
 * JSON array of strings.
 */
public final class SugHttpClient {
    private static final String TAG = SugHttpClient.class.getSimpleName();

    /** The suggestions, none when the service cannot be reached or answers otherwise. */
    public static List<String> fetchSuggestions(String url) {
        List<String> suggestions = new ArrayList<String>();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                // Ten seconds each for connecting and for every read. getInputStream is what sends
                // the request, so these must be set before it.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                InputStream in = conn.getInputStream();
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
            // The body is decoded as UTF-8 only after all of it is in, so multi-byte characters
            // split across 4096-byte reads stay intact.
            JSONArray array = new JSONArray(body.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                suggestions.add(array.getString(i));
            }
        } catch (IOException | JSONException e) {
            LogEx.w(TAG, "suggestions: " + e);
        }
        return suggestions;
    }
}
