/*
 * Exercises the shared DataDownload instance against stub HTTP and HTTPS servers whose handler
 * echoes method, raw path, raw query and body as one line, so each assertion sees what reached the
 * server. The tests cover encoding of GET parameters, a session carried onto later requests to the
 * same host, the merge modes that decide whether requests with an equal unique key share, queue or
 * replace a download, cancelling, URL escapes in a POST, and HTTPS through the request's own SSL
 * context with the body decoded in the answer's charset. A counter of handler calls shows how many
 * requests really arrived.
 */
package com.talletia.androidsdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.talletia.androidsdk.Await;
import com.talletia.androidsdk.download.bean.DataAttribute;
import com.talletia.androidsdk.http.bean.HttpAttribute;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.bean.HttpsRequest;
import com.talletia.androidsdk.http.bean.HttpsRequestParams;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stubs.server.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class DataDownloadTest
{
    /**
     * JUnit makes a new test instance for each test method, so every test starts counting at 0.
     */
    private final AtomicInteger hits = new AtomicInteger();

    /** Keeps the bodies it gets, or "cancel". */
    static class Recorder implements IHttpDownloadListener
    {
        /**
         * A CopyOnWriteArrayList so Await can poll its size while callbacks add entries.
         */
        final List<String> bodies = new CopyOnWriteArrayList<String>();

        @Override
        public void onData(HttpRequest req, HttpResponse rsp)
        {
            bodies.add(rsp.getBody());
        }

        @Override
        public void onError(Exception e)
        {
            // An error still grows the list, so the wait ends and the assertion shows the error
            // text instead of timing out.
            bodies.add("error " + e);
        }

        @Override
        public void onCancel(HttpRequest req, HttpResponse rsp)
        {
            bodies.add("cancel");
        }
    }

    /** Echoes "METHOD path query body"; /login sets a session, /slow takes 500 ms. */
    private void echo(HttpExchange exchange) throws Exception
    {
        hits.incrementAndGet();
        String path = exchange.getRequestURI().getRawPath();
        // The delay keeps a request in flight long enough to send an equal one or cancel it before
        // the answer returns.
        if (path.contains("/slow"))
        {
            Thread.sleep(500);
        }
        if (path.endsWith("/login"))
        {
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=S1; Path=/engine");
        }
        // getRawQuery is null without a query, which the expected strings write as "null"; an
        // empty body leaves a trailing space.
        String text = exchange.getRequestMethod() + " " + path + " " + exchange.getRequestURI().getRawQuery() + " "
                + LoopbackServer.body(exchange);
        LoopbackServer.send(exchange, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static HttpRequestParams params(DataAttribute attr, HttpRequest req, Recorder recorder)
    {
        return new HttpRequestParams(attr, new HttpAttribute(), req, recorder);
    }

    /**
     * Requests sharing a unique key are handled by the given merge mode.
     */
    private static DataAttribute merge(String key, int mode)
    {
        DataAttribute attr = new DataAttribute();
        attr.setUniqueKey(key);
        attr.setMergeMode(mode);
        return attr;
    }

    @Test
    public void getPostSessionMergeAndCancel() throws Exception
    {
        LoopbackServer.start().handle("/engine", this::echo);
        String base = LoopbackServer.base() + "/engine";
        DataDownload download = DataDownload.getInstance();

        Recorder login = new Recorder();
        // The method is given as "Get" and reaches the server as "GET".
        download.sendHttpRequest(params(null, new HttpRequest("Get", base + "/login",
                Collections.singletonList(new BasicNameValuePair("user", "a b"))), login));
        Await.until(() -> login.bodies.size() == 1);
        // The parameter list becomes the query string, with the space form-encoded as "+", and no
        // body follows.
        assertEquals("GET /engine/login user=a+b ", login.bodies.get(0));

        // the session of 127.0.0.1:18080/engine goes with later requests there, not to another host
        Recorder post = new Recorder();
        // Both requests report to one recorder and may finish in either order, hence the contains
        // checks.
        download.sendHttpRequest(params(null, new HttpRequest("Post", base + "/next", "hello"), post));
        download.sendHttpRequest(params(null, new HttpRequest("Get",
                "http://localhost:" + LoopbackServer.port() + "/engine/other"), post));
        Await.until(() -> post.bodies.size() == 2);
        // The login session comes back as a ";jsessionid=S1" path parameter on the POST, while
        // localhost, another host name for the same server, gets none.
        assertTrue(post.bodies.contains("POST /engine/next;jsessionid=S1 null hello"));
        assertTrue(post.bodies.contains("GET /engine/other null "));

        // combine mode: equal requests share one download; queue mode: each is sent
        hits.set(0);
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Recorder queued = new Recorder();
        // Same key "c" in combine mode: the second request joins the first's slow download, yet
        // each recorder still gets one answer.
        download.sendHttpRequest(params(merge("c", DataDownload.FLAG_MERGE_MODE_COMBINE), new HttpRequest("Get", base + "/slow"), first));
        download.sendHttpRequest(params(merge("c", DataDownload.FLAG_MERGE_MODE_COMBINE), new HttpRequest("Get", base + "/slow"), second));
        // Queue mode under key "q" with different URLs: both requests reach the server and both
        // bodies reach the same recorder.
        download.sendHttpRequest(params(merge("q", DataDownload.FLAG_MERGE_MODE_QUEUE), new HttpRequest("Get", base + "/q1"), queued));
        download.sendHttpRequest(params(merge("q", DataDownload.FLAG_MERGE_MODE_QUEUE), new HttpRequest("Get", base + "/q2"), queued));
        Await.until(() -> first.bodies.size() == 1 && second.bodies.size() == 1 && queued.bodies.size() == 2);
        // One shared /slow download plus q1 and q2 make three; four would mean both /slow requests
        // were sent.
        assertEquals(3, hits.get());

        // a canceled request tells nobody
        Recorder canceled = new Recorder();
        HttpRequestParams slow = params(null, new HttpRequest("Get", base + "/slow?x=1"), canceled);
        download.sendHttpRequest(slow);
        // Waiting for the fourth hit makes sure the server is already answering the request when
        // it is cancelled.
        Await.until(() -> hits.get() == 4);
        download.cancelHttpRequest(slow);
        // 700 ms is longer than the 500 ms the server sleeps, so an answer that the cancel did not
        // suppress would have arrived.
        Thread.sleep(700);
        // Comparing with "[]" prints whatever did arrive if the check fails.
        assertEquals("[]", canceled.bodies.toString());
    }

    @Test
    public void aPostUrlKeepsItsEscapesAndBareParameters() throws Exception
    {
        LoopbackServer.start().handle("/query", this::echo);
        Recorder post = new Recorder();
        DataDownload.getInstance().sendHttpRequest(params(null, new HttpRequest("Post",
                LoopbackServer.base() + "/query/a%20b?name=%E5%AE%B6&flag&v=a b", "hi"), post));
        Await.until(() -> post.bodies.size() == 1);
        // The %20 and the percent-encoded name stay as given, the bare flag keeps no "=", and only
        // the raw space in v=a b is encoded, as "+".
        assertEquals("POST /query/a%20b name=%E5%AE%B6&flag&v=a+b hi", post.bodies.get(0));
    }

    @Test
    public void replaceModeAnswersTheLatestListener() throws Exception
    {
        LoopbackServer.start().handle("/replace", this::echo);
        String base = LoopbackServer.base() + "/replace";
        DataDownload download = DataDownload.getInstance();
        Recorder earlier = new Recorder();
        Recorder latest = new Recorder();
        download.sendHttpRequest(params(merge("r", DataDownload.FLAG_MERGE_MODE_REPLACE), new HttpRequest("Get", base + "/slow?r=1"), earlier));
        // The second send must come while the first is still at the server.
        Await.until(() -> hits.get() == 1);
        // the same request again while the first is on its way: its answer goes to the new listener
        download.sendHttpRequest(params(merge("r", DataDownload.FLAG_MERGE_MODE_REPLACE), new HttpRequest("Get", base + "/slow?r=1"), latest));
        Await.until(() -> latest.bodies.size() == 1);
        assertEquals("GET /replace/slow r=1 ", latest.bodies.get(0));
        // Still one hit: the second send took over the first request's answer instead of reaching
        // the server.
        assertEquals(1, hits.get());
    }

    @Test
    public void httpsGoesThroughTheRequestsSslContext() throws Exception
    {
        // a self-signed key for 127.0.0.1, made by the JDK's keytool
        File store = new File("target/loopback-tls.p12");
        if (!store.isFile())
        {
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "loopback",
                    "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "loopback", "-keypass", "loopback").inheritIO().start().waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store))
        {
            keys.load(in, "loopback".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "loopback".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The keystore doubles as the trust store, so a client using this context trusts the
        // server's self-signed certificate.
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        // One context serves both sides: the server's configurator and the request's
        // setSSLContext.
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        // Port 0 takes a free port, read back through getAddress.
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        // HttpHandler may throw only IOException, while echo declares Exception, so other
        // exceptions are wrapped.
        https.createContext("/engine", exchange -> {
            try
            {
                echo(exchange);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        // The body is encoded in GBK and labelled so in Content-Type; decoding it as UTF-8 would
        // not give back the same characters.
        https.createContext("/gbk", exchange -> LoopbackServer.send(exchange, 200, "text/plain; charset=GBK",
                "\u5bb6\u5ead\u4e91".getBytes("GBK")));
        https.start();
        try
        {
            // For this POST the k=v pair travels as the body, so the echo shows a null query
            // followed by k=v.
            HttpsRequest req = new HttpsRequest("Post", "https://127.0.0.1:" + https.getAddress().getPort() + "/engine/s",
                    Collections.singletonList(new BasicNameValuePair("k", "v")), null);
            req.setSSLContext(tls);
            Recorder recorder = new Recorder();
            HttpsRequestParams params = new HttpsRequestParams(null, req);
            // Unlike the HTTP tests, the listener is set after construction instead of passed to
            // the constructor.
            params.setListener(recorder);
            DataDownload.getInstance().sendHttpRequest(params);
            Await.until(() -> recorder.bodies.size() == 1);
            assertEquals("POST /engine/s null k=v", recorder.bodies.get(0));

            // the body is read in the charset the answer names
            Recorder gbk = new Recorder();
            HttpsRequest text = new HttpsRequest("Get", "https://127.0.0.1:" + https.getAddress().getPort() + "/gbk");
            text.setSSLContext(tls);
            HttpsRequestParams textParams = new HttpsRequestParams(null, text);
            textParams.setListener(gbk);
            DataDownload.getInstance().sendHttpRequest(textParams);
            Await.until(() -> gbk.bodies.size() == 1);
            assertEquals("\u5bb6\u5ead\u4e91", gbk.bodies.get(0));
        }
        finally
        {
            // In finally so a failed assertion still stops the server at once and frees its port.
            https.stop(0);
        }
    }
}
