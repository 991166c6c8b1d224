/*
 * Checks which screen each drive row of the cloud list opens. With no box logged in, a row opens
 * nothing and shows the not-connected toast. After login, a drive with no stored account opens its
 * login screen, and one with a stored token and account opens its file browser. It also checks
 * that an mCloud account notice changes only the mCloud row.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import android.widget.TextView;

import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.BaiduAccountActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.baidu.BaiduFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun.HeCYSmsActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.hecaiyun.McloudFileActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.tiancloud.TianCloudActivity;
import com.talletia.xinghomecloud.xhcc.ui.main.tiancloud.TianFileActivity;
import com.talletia.xinghomecloud.xhcc.util.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.box.ShadowCalvaNixInterface;

import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.later;
import static com.talletia.xinghomecloud.xhcc.ui.login.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudsTest {
    /**
     * Row order is Baidu, Tianyi, mCloud, and the expected class names are joined in that same
     * order.
     */
    private static final int[] ROWS = {R.id.clouds_baidu_account, R.id.clouds_tianyi_account, R.id.clouds_hecaiyun_account};

    /** The class names of the screens the three rows open, tapped in turn. */
    private static String[] taps(CloudsActivity clouds) {
        String[] opened = new String[ROWS.length];
        for (int i = 0; i < ROWS.length; i++) {
            clouds.findViewById(ROWS[i]).performClick();
            // Each tap must start a screen. getNextStartedActivity removes it from the queue, so
            // the next tap reads its own.
            opened[i] = shadowOf(clouds).getNextStartedActivity().getComponent().getClassName();
        }
        return opened;
    }

    @Test
    public void eachDriveRowOpensItsLoginOrItsFileBrowser() throws Exception {
        AccountScreens.box();
        CloudsActivity clouds = open(CloudsActivity.class);
        clouds.findViewById(R.id.clouds_baidu_account).performClick();
        // No box logged in: nothing is started and a toast explains why.
        assertNull(shadowOf(clouds).getNextStartedActivity());
        assertEquals(clouds.getString(R.string.text_stb_not_connect), ShadowToast.getTextOfLatestToast());

        BoxFixture.login();
        assertEquals(BaiduAccountActivity.class.getName() + TianCloudActivity.class.getName() + HeCYSmsActivity.class.getName(),
                String.join("", taps(clouds)));
        // the drives signed in to earlier
        AppUtils.setAccessToken("t0");
        AppUtils.setBaiduAccount("baiduuser");
        AppUtils.setTianyiToken("t1");
        AppUtils.setTianyiAccount("tianyiuser");
        AppUtils.setBackupToken("t2");
        AppUtils.setBackupHeAccount("13800138000");
        // The list is opened again so it reads the stored tokens and accounts set just above.
        clouds = open(CloudsActivity.class);
        assertEquals(BaiduFileActivity.class.getName() + TianFileActivity.class.getName() + McloudFileActivity.class.getName(),
                String.join("", taps(clouds)));
    }

    @Test
    public void anMcloudAccountNoticeLeavesTheBaiduRowItsOwnToken() throws Exception {
        AccountScreens.box();
        BoxFixture.login();
        AppUtils.setAccessToken("t0");
        AppUtils.setBaiduAccount("baiduuser");
        CloudsActivity clouds = open(CloudsActivity.class);
        // Drive type "2" is mCloud; later(0) lets the notice reach the open list.
        ShadowCalvaNixInterface.notice(6677, new JSONObject().put("returncode", "0").put("clouddrivetype", "2")
                .put("account", "13900139000").put("accesstoken", "m1"));
        later(0);
        assertEquals("13900139000", ((TextView) clouds.findViewById(R.id.clouds_hecaiyun_account_name)).getText().toString());
        clouds.findViewById(R.id.clouds_baidu_account).performClick();
        // The Baidu row still passes its own token "t0", not the "m1" from the notice.
        assertEquals("t0", shadowOf(clouds).getNextStartedActivity().getStringExtra("access_token"));
    }
}
