/*
 * Turns a YouTube page URL into a direct media URL off the main thread and passes it to a
 * callback. getUrl starts a GetUrlTask, and its background step calls getUrlVideoRTSP. That method
 * takes the v query parameter, fetches the video's XML feed entry, and scans media:content
 * elements for a url attribute. onPostExecute then hands the result to the callback given at
 * construction, on the UI thread. If any step fails, the input URL is passed through unchanged.
 */
package com.talletia.iptvclient.android.androidsdk.player;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class YoutubePlayUrlUtil {

    /**
     * Set once by the constructor and called once per getUrl call, from onPostExecute.
     */
    GetUrlCallback callback;

    public YoutubePlayUrlUtil(GetUrlCallback callback) {
        this.callback = callback;
    }

    /**
     * A new task is created for each call because an AsyncTask instance may execute only once.
     * This returns at once, and the result arrives later through the callback.
     */
    public void getUrl(String youTubeUrl) {
        new GetUrlTask().execute(youTubeUrl);
    }

    /**
     * Blocking network and parse work, run from doInBackground. Example: entries with format 5
     * (url A) and then format 1 (url B) return B. Entries with format 5 (A) and 6 (C) and no
     * format 1 return C. If no entry matches, the input is returned.
     */
    final String getUrlVideoRTSP(String youTubeUrl) {
        String videoUrl = youTubeUrl;
        InputStream iStream = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // refuse DTDs so the feed cannot pull in external entities
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // the platform parser does not support this feature
            }
            // Entity references stay as nodes in the tree instead of being replaced by their text.
            factory.setExpandEntityReferences(false);
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();

            // A null id is concatenated as the text "null", so the feed request goes to
            // ".../videos/null".
            String youtubeID = extractYoutubeId(videoUrl);

            URL url = new URL(
                    "http://gdata.youtube.com/feeds/api/videos/"+youtubeID);

            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            iStream = httpConnection.getInputStream();
            Document doc = documentBuilder.parse(iStream);
            Element element = doc.getDocumentElement();
            // The factory is not namespace aware, so the prefixed name is matched literally across
            // all descendants, in document order.
            NodeList nl = element.getElementsByTagName("media:content");
            for (int i=0;i<nl.getLength();i++) {
                Node childNode = nl.item(i);
                if (childNode == null) {
                    continue;
                }
                NamedNodeMap attributesMap=childNode.getAttributes();
                // Attributes are keyed by their qualified name, so the "yt:format" lookup must
                // match the prefix exactly as written.
                HashMap attributes=new HashMap();
                for(int j=0;j<attributesMap.getLength();j++){
                    Attr attribute = (Attr)attributesMap.item(j);
                    attributes.put(attribute.getName(),attribute.getValue());
                }
                
                if (!attributes.containsKey("yt:format"))
                    continue;
                String type = (String) attributes.get("yt:format");
                // The url is taken before the format check, so when the loop stops at format "1"
                // it returns that entry's url.
                if (attributes.containsKey("url")){
                    videoUrl = (String)attributes.get("url");        
                }
                // stop at the first entry of format "1"
                if(type.equals("1"))
                    break;
            }
        }
        catch (Exception e) {
            // Malformed URL, missing query, network and parse errors all end here and return the
            // original input.
            return youTubeUrl;
        }
        finally {
            // The stream is closed on both success and failure; a failed close is only printed.
            if (iStream != null)
                try {
                    iStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return videoUrl;
    }

    /**
     * The query is split on "&" and then "=", and a later "v" overwrites an earlier one. Example:
     * "v=abc&t=10" gives "abc". A URL with no query makes split throw on null. "v=" splits to a
     * single element, so param1[1] throws. Both errors reach the caller's catch.
     */
    private String extractYoutubeId(String url) throws MalformedURLException {
        String query = new URL(url).getQuery();
        String[] param = query.split("&");
        String id = null;
        for (String row : param) {
            String[] param1 = row.split("=");
            if (param1[0].equals("v")) {
                id = param1[1];
            }
        }
        return id;
    }

    public interface GetUrlCallback {
        void onGetUrl(String uri);
    }

    /**
     * An inner, non-static class, so each task reaches the outer instance's callback.
     */
    public class GetUrlTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... url) {
            // Only the first argument is used.
            return getUrlVideoRTSP(url[0]);
        }

        @Override
        protected void onPostExecute(String uri) {
            callback.onGetUrl(uri);
        }
    }
}
