/*
 * Runs the login manager's portal login chain, heartbeat, token refresh, logout, single steps,
 * agent handshake and paged data loading over HTTP against a local server. setUp writes the
 * account, portal-properties and channel-list files and loads the request config from a test
 * resource, with its base address rewritten to the server. It also installs one listener that
 * records each login, heartbeat, logout and refresh result as text. Most tests log in first and
 * then change the server's files or the request config to make the next call fail, waiting by
 * running the main looper.
 */
package com.talletia.iptvclient.android.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentFactory;
import com.talletia.iptvclient.android.androidsdk.operation.agent.IAgent;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseRequest;
import com.talletia.iptvclient.android.androidsdk.operation.common.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.common.ErrCode;
import com.talletia.iptvclient.android.androidsdk.uiframe.CommonDataLoader;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LoopbackServer;

/** Portal login, heartbeat, token refresh, logout and EPG data through the SDK, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SDKLoginMgrTest {
    private static final String HOME = LoopbackServer.base() + "/iptvepg/frame/index.jsp";
    /**
     * The manager is a singleton, so its state carries over from test to test; heard is cleared
     * before each wait so that an earlier result is not taken as the answer.
     */
    private final SDKLoginMgr mgr = SDKLoginMgr.getInstance();
    private final List<String> heard = new ArrayList<>();
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        account("tokenlife=3600");
        write("iptvepg/frame50/portal.properties", "HeartbeatInterval=900\n");
        write("iptvepg/frame50/channels.txt", "1 News\n2 Sports\n3 Movies\n4 Kids\n5 Music\n");
        // The request config comes from the classpath, and each occurrence of its fixed base
        // address is replaced by the server's real address, so every configured URL reaches the
        // local server.
        ConfigMgr.setRequestXML(new String(getClass().getResourceAsStream("/portal/requestconfig.xml").readAllBytes(), StandardCharsets.UTF_8)
                .replace("http://loopback", LoopbackServer.base()));
        mgr.setLoginReturnListener(new SDKLoginMgr.ISDKLoginReturnListener() {
            public void onLoginReturn(String ret, String error) {
                heard.add("login " + ret);
            }

            public void onHeartbeatReturn(String ret, String error) {
                heard.add("heartbeat " + ret);
            }

            public void onLogoutReturn(String ret, String error) {
                heard.add("logout " + ret);
            }

            public void onOtherRecvReturn(int ret, String error, String data) {
            }

            public void onRefreshUserTokeReturn(int ret, String error, String data) {
                heard.add("refresh " + ret + " " + error);
            }
        });
    }

    private void write(String file, String text) throws Exception {
        Files.write(server.file(file).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private void account(String extra) throws Exception {
        // Each call rewrites the whole accounts file, with the extra line appended after the user
        // and device entries.
        write("portal/accounts.properties", "user.alice=secret1\ndevice.STB001=0123456789ABCDEFGHIJKLMN\n" + extra + "\n");
    }

    private static Bundle bundle(String password) {
        Bundle b = new Bundle();
        // A flat key/value array read in pairs; a null password is stored as a null string value.
        String[] kv = {"UniqueId", "STB001", "TerminalFlag", "1", "IPAddress", "127.0.0.1", "MAC", "02:00:00:00:00:01",
                "UserID", "alice", "Password", password, "3DESKey", "0123456789ABCDEFGHIJKLMN"};
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    /** Runs the main looper (the SDK's results) until the condition holds, 20 s at most. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round advances the looper by 100 ms and sleeps 20 ms of real time so the server
        // thread can answer, and the final assert fails the test if the condition never holds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void login(String password) throws InterruptedException {
        login(0, password);
    }

    /** Login type 0 authenticates at the portal after the user token (75), type 1 balances the load (80) first. */
    private void login(int type, String password) throws InterruptedException {
        heard.clear();
        mgr.login(HOME, type, bundle(password));
        // Waits for any login result, success or error, and leaves checking the code to the
        // caller.
        await(() -> heard.stream().anyMatch(s -> s.startsWith("login")));
    }

    @Test
    public void loginRunsTheChainAndAWrongPasswordGetsThePortalsError() throws Exception {
        login("secret1");
        assertEquals("login 0", heard.get(0));
        // The user token is expected to be 16 characters long, and the portal's properties and
        // check info are read back through the manager after login.
        assertEquals(16, mgr.getUserInfo("UserToken").length());
        assertEquals("frame50", mgr.getUserInfo("StypeUrl"));
        assertEquals("900", mgr.getPropertiesInfo("HeartbeatInterval"));
        assertEquals("alice", mgr.getCheckInfo("RealUserID"));
        login(1, "secret1");
        assertEquals("login 0", heard.get(0));
        // The same manager logs in again with a wrong password and must then receive the portal's
        // error 1002.
        login("wrong");
        assertEquals("login 1002", heard.get(0));
    }

    @Test
    public void aDeviceLoginWithNoPasswordGetsItsToken() throws Exception {
        // The account has an empty password entry, and the bundle below drops the Password key
        // entirely.
        account("user.guest=");
        Bundle b = bundle(null);
        b.remove("Password");
        b.putString("UserID", "guest");
        heard.clear();
        mgr.login(HOME, 0, b);
        await(() -> heard.stream().anyMatch(s -> s.startsWith("login")));
        assertEquals("login 0", heard.get(0));
    }

    @Test
    public void heartbeatFailuresReachTheListener() throws Exception {
        heard.clear();
        mgr.login(HOME, 0, bundle("secret1"));
        // Shortens the heartbeat interval to 1 right after login starts, so that failures show up
        // soon.
        mgr.getLoginImpl().setHeartInterval(1);
        await(() -> heard.contains("login 0"));
        write("portal/accounts.properties", "tokenlife=3600\n"); // the portal drops the account: heartbeats fail, so does the relogin
        await(() -> heard.contains("heartbeat -1001"));
    }

    @Test
    public void tokenIsRefreshedBeforeItExpires() throws Exception {
        // A token life of 601 instead of 3600 is what lets at least two refreshes arrive within
        // the wait.
        account("tokenlife=601");
        List<String> tokens = new ArrayList<>();
        HashMap<String, String> sp = new HashMap<>();
        sp.put("SPID", "sp1");
        mgr.setTokenUpdate(LoopbackServer.base() + "/iptvepg/function/tokenupdate.jsp", sp,
                (ok, code, err, time, token, info) -> tokens.add(ok ? token : "failed"));
        login("secret1");
        // each refresh sends the token the last one gave: the portal takes only the current one
        await(() -> tokens.size() >= 2);
        assertNotEquals(tokens.get(0), tokens.get(1));
        assertTrue(tokens.stream().noneMatch(t -> t.isEmpty() || "failed".equals(t)));
        // With the field cleared, a manual refresh is expected to report through the listener's
        // refresh callback with code 0.
        mgr.mUpdateToken = false;
        mgr.refreshUserToken();
        await(() -> heard.stream().anyMatch(s -> s.startsWith("refresh 0 ")));
    }

    @Test
    public void logout() throws Exception {
        login("secret1");
        // In the SDK's session the portal's heartbeat answer holds "0" while logged in and -1001
        // after logout, which shows that the session was ended at the portal.
        assertTrue(heartbeat().contains("\"0\""));
        mgr.startLogout();
        await(() -> heard.contains("logout 0"));
        assertTrue(heartbeat().contains("-1001"));
    }

    @Test
    public void aLogoutThePortalRefusesIsNotReportedAsDone() throws Exception {
        login("secret1");
        write("portal/accounts.properties", "tokenlife=3600\n"); // alice is no longer known: her logout is refused
        heard.clear();
        mgr.startLogout();
        await(() -> heard.stream().anyMatch(s -> s.startsWith("logout")));
        // A refused logout must pass on the portal's code instead of 0.
        assertEquals("logout 170000002", heard.get(0));
    }

    /** The portal's answer to a heartbeat in the SDK's session. */
    private static String heartbeat() throws Exception {
        // Looks up the session id under the host, port and path prefix the SDK used, then appends
        // it as a jsessionid path parameter.
        String session = com.talletia.androidsdk.http.SessionMgr.getInstance().getSessionID("127.0.0.1:" + LoopbackServer.port() + "/iptvepg");
        return new String(new java.net.URL(LoopbackServer.base() + "/iptvepg/function/heartbeat.jsp;jsessionid=" + session)
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void stepsOneByOneAndTheLogoutStepGetsThePortalsAnswer() throws Exception {
        login("secret1");
        List<String> steps = new ArrayList<>();
        // Steps 60, 61, 63 and 75 are chained by starting each one from the previous callback, so
        // they run strictly in order.
        mgr.startLogin60((ret, desc, map) -> {
            steps.add("60 " + ret);
            mgr.startLogin61("Login", (ret61, desc61, map61) -> {
                steps.add("61 " + ret61);
                mgr.startLogin63((ret63, desc63, map63) -> {
                    steps.add("63 " + ret63);
                    mgr.startLogin75((ret75, desc75, map75) -> steps.add("75 " + ret75 + " " + map75.get("StypeUrl")));
                });
            });
        });
        // Also waits for teamProperties, which may be filled in after the step 75 callback, so
        // that the property check cannot race it.
        await(() -> steps.size() == 4 && mgr.teamProperties != null);
        assertEquals(Arrays.asList("60 0", "61 0", "63 0", "75 0 frame50"), steps);
        assertEquals("900", mgr.teamProperties.getProperty("HeartbeatInterval"));
        write("portal/accounts.properties", "tokenlife=3600\n"); // alice is no longer known: her logout is refused
        // Once the account is removed, step 61 with Logout must pass back the portal's 1001.
        mgr.startLogin61("Logout", (ret, desc, map) -> steps.add("logout " + ret));
        await(() -> steps.size() == 5);
        assertEquals("logout 1001", steps.get(4));
        // Stops the heartbeat that the login started, so that it does not keep running while other
        // tests use the singleton.
        mgr.stopHeartbeat();
    }

    @Test
    public void theEncryTokenStepHearsAnHttpFailure() throws Exception {
        login("secret1");
        // Pointing the encryption-token request at a missing page makes the server answer 404, and
        // step 61 is expected to report 1061099.
        ConfigMgr.setRequestXML(ConfigMgr.getRequestXML().replace("encrytoken.jsp", "missing.jsp")); // the portal answers 404
        List<String> steps = new ArrayList<>();
        mgr.startLogin61("Login", (ret, desc, map) -> steps.add("61 " + ret));
        await(() -> steps.size() == 1);
        assertEquals("61 1061099", steps.get(0));
        mgr.stopHeartbeat();
    }

    @Test
    public void aPortalAuthHttpFailureIsTheOnlyAnswer() throws Exception {
        login("secret1");
        // Both the portal-auth page and the properties file are renamed to missing names, so step
        // 75 fails, and only its single failure, 1075404, may be reported.
        ConfigMgr.setRequestXML(ConfigMgr.getRequestXML().replace("portalauth.jsp", "missing.jsp")
                .replace("portal.properties", "missing.properties")); // the portal answers 404 to both
        List<String> steps = new ArrayList<>();
        mgr.startLogin75((ret, desc, map) -> steps.add("75 " + ret));
        await(() -> !steps.isEmpty());
        // The step 61 call only provides a later request, and its success shows that step 75 sent
        // no second answer in the meantime.
        mgr.startLogin61("Login", (ret, desc, map) -> steps.add("61 " + ret)); // a later request, to let a stray answer arrive
        await(() -> steps.contains("61 0"));
        assertEquals(Arrays.asList("75 1075404", "61 0"), steps);
        mgr.stopHeartbeat();
    }

    @Test
    public void tokenAgentHandshakeThenForwardsTheRequests() throws Exception {
        // Turns the agent on through reflection on ConfigMgr's static properties; the finally
        // block switches it off again because those properties are shared by all tests.
        java.lang.reflect.Field field = ConfigMgr.class.getDeclaredField("mProperties"); // the app's settings turn the agent off
        field.setAccessible(true);
        Properties config = (Properties) field.get(null);
        String[] settings = {"ProxyEnable", "1", "ProxyType", "1", "ProxyConfig", "agent.xml", "ClientID", "app1", "ClientSecret", "s3cret"};
        for (int i = 0; i < settings.length; i += 2) {
            config.setProperty(settings[i], settings[i + 1]);
        }
        write("agent/clients.properties", "app1=s3cret\n");
        // Deleting the forward log means that any entry found below came from this test.
        Files.deleteIfExists(server.file("agent/forwarded.log").toPath());
        try {
            IAgent agent = AgentFactory.createAgent(AgentFactory.AGENTTYPE_CBT, RuntimeEnvironment.getApplication());
            List<String> result = new ArrayList<>();
            agent.doHandshake(new HashMap<>(Map.of("username", "alice", "password", "secret1")), (code, msg, rsp) -> result.add(code));
            await(() -> !result.isEmpty());
            assertEquals("none", result.get(0));
            // After the handshake, a normal login must succeed and its portal-properties request
            // must appear in the forward log.
            login("secret1");
            assertEquals("login 0", heard.get(0));
            assertTrue(Files.readString(server.file("agent/forwarded.log").toPath()).contains("iptvepg/frame50/portal.properties"));
        } finally {
            config.setProperty("ProxyEnable", "0");
        }
    }

    @Test
    public void pagedDataLoadingWithSessionAndTimeout() throws Exception {
        login("secret1");
        List<BaseResponse> got = new ArrayList<>();
        // Loads page 2 at 2 records per page, so with five channels it holds Movies and Kids and a
        // total count of 5.
        CommonDataLoader channels = loader(got, 2, "");
        channels.load();
        await(() -> got.size() == 1);
        List<Map<String, Object>> page = got.get(0).getResponseDataList();
        assertEquals(Arrays.asList("Movies", "Kids", 5), Arrays.asList(page.get(0).get("channelname"), page.get(1).get("channelname"),
                page.get(0).get("totalcount")));
        // The server socket accepts the connection but never answers, so with a 1000 ms request
        // timeout the loader must report the error code ErrCode builds from 1100 and 3.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) { // takes the request, never answers
            loader(got, 1, "127.0.0.1:" + silent.getLocalPort()).load();
            await(() -> got.size() == 2);
        }
        assertEquals(ErrCode.getErrCode(1100, 3), got.get(1).getResultCode());
    }

    private CommonDataLoader loader(List<BaseResponse> got, int pageNo, String server) {
        // Requests the columns channelcode and channelname, and the request carries the paging
        // both as fields and as pageno/numperpage parameters.
        return new CommonDataLoader(Arrays.asList("channelcode", "channelname")) {
            @Override
            public BaseRequest getRequest() {
                BaseRequest request = new BaseRequest();
                request.setMsgCode(1100);
                request.setPageNum(pageNo);
                request.setRecordNumPerPage(2);
                request.setTimeoutInterval(1000);
                request.getRequestParamsMap().put("pageno", String.valueOf(pageNo));
                request.getRequestParamsMap().put("numperpage", "2");
                // A non-empty server is sent as requestIP, which the timeout case uses to aim at
                // the silent socket.
                if (!server.isEmpty()) {
                    request.getRequestParamsMap().put("requestIP", server);
                }
                return request;
            }

            @Override
            public void showView(BaseRequest request, BaseResponse response) {
                // Collects each response so the test can wait on the size of the list.
                got.add(response);
            }

            @Override
            public void resetView() {
            }
        };
    }
}
