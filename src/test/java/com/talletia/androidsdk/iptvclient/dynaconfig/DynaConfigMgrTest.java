/*
 * Drives the dynamic-configuration request against a local HTTP server. A properties file is
 * written into the server's directory, a request naming three keys is sent, and the callback
 * stores a success or failure in atomic references that the test polls with Await. The first call
 * checks the returned JSON and the key/value list kept by the singleton manager. The second call
 * targets an unused port and expects an error code. Both calls share one callback, so each call
 * waits on its own reference.
 */
package com.talletia.androidsdk.iptvclient.dynaconfig;

import static org.junit.Assert.assertEquals;

import com.talletia.androidsdk.Await;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class DynaConfigMgrTest
{
    /**
     * Asks for three keys, but only two of them are in the served file, and the file also holds a
     * key that was not asked for, so the asserted count of two checks the match in both
     * directions.
     */
    private static DynaConfigReq request(String url)
    {
        DynaConfigReq req = new DynaConfigReq("CalvaNix", "Release", "ANDROID", "V1.0");
        req.setKey(Arrays.asList("UpgradeServerIpPort", "BTDownloadShow4STBs", "Log_Server_Address"));
        req.setMac("00:11:22:33:44:55");
        req.setDeviceid("");
        req.setTerminaltype("2");
        req.setUrl(url);
        return req;
    }

    @Test
    public void keysComeBackAsPairsAndFailureAsErrorCode() throws Exception
    {
        LoopbackServer server = LoopbackServer.start();
        Files.write(server.file("sysconfig.properties").toPath(),
                "UpgradeServerIpPort=127.0.0.1:18080\nBTDownloadShow4STBs=1\nCloudPlatformUrl=x\n".getBytes("UTF-8"));
        // The callback may run on another thread, so atomic references carry its result over to
        // the polling test thread.
        AtomicReference<DynaConfigRsp> answer = new AtomicReference<DynaConfigRsp>();
        AtomicReference<DynaConfigErr> error = new AtomicReference<DynaConfigErr>();
        DynaConfigCallBack callBack = new DynaConfigCallBack()
        {
            @Override
            public void dynaConfigRequestSuccess(DynaConfigRsp rsp)
            {
                answer.set(rsp);
            }

            @Override
            public void dynaConfigRequestFailed(DynaConfigErr err)
            {
                error.set(err);
            }
        };

        // no URL in the request: the setting DynaConfigUrl points at the loopback server
        DynaConfigMgr.getInstance().getDynaConfig(request(null), callBack);
        Await.until(() -> answer.get() != null);
        assertEquals(200, answer.get().getHttpStatus());
        assertEquals("1", new JSONObject(answer.get().getMsg()).getString("BTDownloadShow4STBs"));
        assertEquals(2, DynaConfigMgr.getInstance().getDynaConfigs().size());
        assertEquals("UpgradeServerIpPort", DynaConfigMgr.getInstance().getDynaConfigs().get(0).getKey());
        assertEquals("127.0.0.1:18080", DynaConfigMgr.getInstance().getDynaConfigs().get(0).getValue());

        // nothing listens on port 1: after the retries the error code comes back
        DynaConfigMgr.getInstance().getDynaConfig(request("http://127.0.0.1:1/xhsi/rest/getsysconfig"), callBack);
        Await.until(() -> error.get() != null);
        assertEquals(-1, error.get().errorCode);
    }
}
