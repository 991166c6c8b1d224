/*
 * Checks that SDK replies are routed by screen name. A disk-name query tagged for one screen
 * reaches that screen and no other listener. A response timeout started on the listener holder
 * notifies the home screen.
 */
package com.talletia.xinghomecloud.xhcc.sdk;

import android.os.Message;

import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.sdk.callback.ListenerHolder;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.talletia.xinghomecloud.xhcc.BoxFixture.idle;
import static com.talletia.xinghomecloud.xhcc.BoxFixture.whats;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReplyRoutingTest {

    @Test
    public void aReplyGoesToTheScreenThatAskedOnly() throws Exception {
        BoxFixture.box();
        BoxFixture.login();
        List<Message> asking = BoxFixture.screen("TargetLocationActivity");
        List<Message> other = BoxFixture.screen("LocalFolderActivity");

        CloudUIInterface.queryMasterDiskName(AppUtils.prefixWithId("TargetLocationActivity"));
        idle();

        assertEquals(259, asking.get(0).what);
        assertTrue(other.isEmpty());
    }

    @Test
    public void aResponseTimeoutReachesTheScreensTheTimerNames() throws Exception {
        BoxFixture.box();
        List<Message> home = BoxFixture.screen("MainActivity");

        ListenerHolder.getListener().startResponseTimer(50);
        // The sleep is ten times the value passed to the timer, which leaves room for the timer to
        // fire before idle delivers what it queued.
        Thread.sleep(500);
        idle();

        assertTrue(whats(home).contains(4));
    }
}
