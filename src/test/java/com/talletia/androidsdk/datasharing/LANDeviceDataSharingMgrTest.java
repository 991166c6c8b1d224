package com.talletia.androidsdk.datasharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talletia.androidsdk.Await;
import com.talletia.androidsdk.datasharing.bean.LANDevListReq;
import com.talletia.androidsdk.datasharing.bean.LANHCAbilityDevice;
import com.talletia.androidsdk.datasharing.bean.SetDevReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class LANDeviceDataSharingMgrTest
{
    @Test
    public void boxListComesBackAsDevicesAndSetDeviceChoosesOne() throws Exception
    {
        LoopbackServer server = LoopbackServer.start();
        Files.write(server.file("devs.json").toPath(), ("[{\"devicename\":\"HC100\",\"ipaddr\":\"127.0.0.1\",\"hcid\":\"HC-1\","
                + "\"hcability\":\"1\",\"storageability\":\"1\",\"downloadablility\":\"0\",\"hcabilityport\":\"8090\","
                + "\"hcdownloadport\":\"8091\",\"devusedstatus\":\"0\"},"
                + "{\"devicename\":\"STB\",\"ipaddr\":\"10.0.0.9\",\"hcid\":\"HC-2\",\"hcability\":\"0\",\"storageability\":\"0\","
                + "\"downloadablility\":\"1\",\"hcabilityport\":\"\",\"hcdownloadport\":\"8091\",\"devusedstatus\":\"0\"}]").getBytes("UTF-8"));
        LANDeviceDataSharingMgr mgr = new LANDeviceDataSharingMgr();
        // Points the manager at the loopback port, so its requests reach the stub server.
        mgr.setServerIpAndPort("127.0.0.1", String.valueOf(LoopbackServer.port()));
        List<String> answers = new CopyOnWriteArrayList<String>();
        LANDevListReq query = new LANDevListReq();
        query.setSeq("7");

        // Each answer is kept as "code/seq", so "0/7" checks both success and that the request's
        // seq comes back.
        mgr.queryLANDevlist(query, (code, msg, seq) -> answers.add(code + "/" + seq));
        Await.until(() -> answers.size() == 1);
        assertEquals("0/7", answers.get(0));
        List<LANHCAbilityDevice> boxes = mgr.getHCAbilityDeviceLst();
        // Only the entry with hcability "1" is in the box list; the other shows up in the download
        // list below.
        assertEquals(1, boxes.size());
        assertEquals("HC100", boxes.get(0).getDevicename());
        assertEquals("8090", boxes.get(0).getHcabilityport());
        assertEquals("0", boxes.get(0).getDownloadablility());
        assertEquals("HC100", mgr.getLocalHCAbilityDevice().getDevicename());
        assertEquals("HC-2", mgr.getDownlaodAbilityDeviceLst().get(0).getHcid());
        assertNull(mgr.getLastUsedHCAbilityDevice());

        SetDevReq choice = new SetDevReq();
        choice.setSeq("8");
        choice.setHcid("HC-1");
        mgr.setDevice(choice, (code, msg, seq) -> answers.add(code + "/" + seq));
        Await.until(() -> answers.size() == 2);
        assertEquals("0/8", answers.get(1));
        // The last used device is read after a fresh list query, which reuses the request with seq
        // 7.
        mgr.queryLANDevlist(query, (code, msg, seq) -> answers.add(code + "/" + seq));
        Await.until(() -> answers.size() == 3);
        assertEquals("HC-1", mgr.getLastUsedHCAbilityDevice().getHcid());
    }
}
