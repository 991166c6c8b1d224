package com.talletia.xinghomecloud.xhcc.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
import com.talletia.xinghomecloud.xhcc.sdk.entity.SearchCondition;
import com.talletia.xinghomecloud.xhcc.util.config.OperationPrefs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.phone.PhoneContacts;
import stubs.server.LoopbackServer;

/** The background tasks: the dynamic config fetched from the config server; the phone's contacts backed up and restored. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTasksTest {

    /** Runs a task to its end, its result handed on on the main thread. */
    static void finish(AsyncTask<?, ?, ?> task) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, for about 5 s in all. Idling the paused main looper
        // runs AsyncTask's finish step, which is what sets the status to FINISHED.
        for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A task still running after 5 s fails here and is not left to affect later steps.
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }

    @Test
    public void theDynamicConfigSetsTheUpgradeAddress() throws Exception {
        String upgrade = LoopbackServer.base() + "/update/check?channel=config";
        // Serves an UpgradeServerIpPort entry naming a URL on the loopback server itself, so the
        // assertion compares against a value only this file could supply.
        Files.write(LoopbackServer.start().file("sysconfig.properties").toPath(),
                ("UpgradeServerIpPort=" + upgrade + "\n").getBytes(StandardCharsets.ISO_8859_1));
        OperationPrefs prefs = OperationPrefs.getInstance(MyApplication.getInstance());

        finish(new DynaConfigTask().execute());
        // The address can reach the preferences after the task is done, so this waits up to 200 ×
        // 25 ms = 5 s.
        for (int i = 0; i < 200 && !upgrade.equals(prefs.getUpgradeUrl()); i++) {
            Thread.sleep(25);
        }

        assertEquals(upgrade, prefs.getUpgradeUrl());
    }

    @Test
    public void phoneContactsAreBackedUpToTheBoxAndRestoredFromIt() throws Exception {
        BoxFixture.box();
        BoxFixture.login();
        AppUtils.setLastLogin("13800138000");
        // Registers the PhoneContacts stub under the contacts authority, so RawContacts and Data
        // URIs on this resolver reach it.
        ContentResolver phone = Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts")
                .getContext().getContentResolver();
        // The id from the returned URI links the name and number rows to the same raw contact.
        long ann = ContentUris.parseId(phone.insert(RawContacts.CONTENT_URI, new ContentValues()));
        phone.insert(Data.CONTENT_URI, row(ann, StructuredName.CONTENT_ITEM_TYPE, "Ann"));
        phone.insert(Data.CONTENT_URI, row(ann, Phone.CONTENT_ITEM_TYPE, "13800000001"));
        // Gathers the messages sent to that screen, which holds the backup query's reply.
        List<Message> screen = BoxFixture.screen("ContactsBackupAndRestoreActivity");

        finish(new ContactLoadTask(true).execute());
        BoxFixture.idle();
        BackupManager.queryContactsBackup("13800138000");
        BoxFixture.idle();
        // Takes the obj of the first message whose what is 293. If no such message arrived,
        // indexOf gives -1 and get throws.
        List<SearchCondition> backup = (List<SearchCondition>) screen.get(BoxFixture.whats(screen).indexOf(293)).obj;
        // Emptying both tables makes the contact found later come from the restore, not from the
        // earlier insert.
        phone.delete(RawContacts.CONTENT_URI, null, null);
        phone.delete(Data.CONTENT_URI, null, null);
        finish(new ContactsRestoreTask().execute(backup));
        finish(new ContactLoadTask(false).execute());

        // After the reload the restored contact is the first page-cache item: its keyword is the
        // name, and its first type is the number.
        SearchCondition restored = (SearchCondition) MyApplication.getInstance().getCache().getPageCache().getItems().get(0);
        assertEquals("Ann", restored.getKeyword());
        assertEquals("13800000001", restored.getTypes().get(0).getName());
    }

    /**
     * Builds one Data row of the given MIME type, with its value in DATA1, for a raw contact.
     */
    private static ContentValues row(long rawContact, String mimetype, String data1) {
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, rawContact);
        v.put(Data.MIMETYPE, mimetype);
        v.put(Data.DATA1, data1);
        return v;
    }
}
