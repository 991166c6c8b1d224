/*
 * Tests the contacts backup screen against the PhoneContacts provider registered under the
 * com.android.contacts authority and the stub box. signIn and annBackedUp build the shared
 * starting state. An account is created by SMS and signed in through the login screen, one contact
 * is put on the phone, the box is bound, and a finished backup is stored in the box's contacts
 * entry. The tests then restore after the phone loses its contacts, export a vCard, retry a
 * restore after every insert failed, open the screen with no provider at all, and check that a
 * closed screen leaves the event bus. names() is the read side of every restore check.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.EditText;
import android.widget.TextView;

import com.talletia.androidsdk.Await;
import com.talletia.xinghomecloud.xhcc.BoxFixture;
import com.talletia.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.account.CloudUiGateway;
import com.talletia.xinghomecloud.xhcc.sdk.account.SessionManager;
import com.talletia.xinghomecloud.xhcc.ui.common.view.EventBus;
import com.talletia.xinghomecloud.xhcc.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.box.Box;
import stubs.phone.PhoneContacts;

import static com.talletia.xinghomecloud.xhcc.ui.setting.SettingScreens.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsBackupTest {
    /**
     * Builds one Data row for a raw contact. DATA1 holds the name for a StructuredName row and the
     * number for a Phone row, so the same helper serves both.
     */
    private static ContentValues row(long rawContact, String mimetype, String data1) {
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, rawContact);
        v.put(Data.MIMETYPE, mimetype);
        v.put(Data.DATA1, data1);
        return v;
    }

    /**
     * Joins the DATA1 column of every Data row, each followed by a space, so one string holds
     * names and numbers alike. After a full restore it contains both "Ann" and "13800000001", and
     * one contains check can test each.
     */
    private static String names(ContentResolver phone) {
        StringBuilder names = new StringBuilder();
        try (Cursor c = phone.query(Data.CONTENT_URI, new String[] {Data.DATA1}, null, null, null)) {
            while (c.moveToNext()) {
                names.append(c.getString(0)).append(' ');
            }
        }
        return names.toString();
    }

    /** Signs in to the platform with the login screen. */
    private static void signIn() throws Exception {
        box();
        // The account is registered with the code the box stub hands out for this number before
        // the login screen is used, so the password typed below matches the one registered.
        CloudUiGateway.loginGetSms("13800138000");
        BoxFixture.idle();
        CloudUiGateway.registerPlat("13800138000", Box.smsCode("13800138000"), "secret1");
        BoxFixture.idle();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.edit_login_pwd)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        settle();
    }

    /**
     * Signed in, the phone holds Ann (the app may read and write contacts), the box is bound to the account (as the
     * box list does it) and the contacts screen backs her up by turning automatic backup on, then off again (else an
     * emptied phone would be backed up too). Returns the settings screen.
     */
    private static SettingActivity annBackedUp() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The provider is registered under the contacts authority, and its context's resolver is
        // the one the inserts below go through.
        ContentResolver phone = Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts").getContext().getContentResolver();
        // A RawContacts insert returns a URI whose trailing id ties the name row and the phone row
        // below to the same contact.
        long ann = ContentUris.parseId(phone.insert(RawContacts.CONTENT_URI, new ContentValues()));
        phone.insert(Data.CONTENT_URI, row(ann, StructuredName.CONTENT_ITEM_TYPE, "Ann"));
        phone.insert(Data.CONTENT_URI, row(ann, Phone.CONTENT_ITEM_TYPE, "13800000001"));
        SessionManager.bindDevice(BoxFixture.login(), "13800138000");
        SettingActivity s = home();
        ContactsBackupAndRestoreActivity contacts = open(s, R.id.setting_contacts_backup_restroe_layout, ContactsBackupAndRestoreActivity.class);
        Await.until(() -> contacts.findViewById(R.id.setting_auto_backup_checkbox).isEnabled());
        contacts.findViewById(R.id.setting_auto_backup_checkbox).performClick();
        // The backup is confirmed by content rather than by a flag: the wait passes only once the
        // box's contacts object mentions Ann.
        Await.until(() -> Box.store().optJSONObject("contacts") != null && Box.store().optJSONObject("contacts").toString().contains("Ann"));
        contacts.findViewById(R.id.setting_auto_backup_checkbox).performClick();
        return s;
    }

    @Test
    public void thePhonesContactsAreBackedUpThroughTheBoxRestoredAndExportedAsVcard() throws Exception {
        SettingActivity s = annBackedUp();
        // The application's resolver reaches the provider registered in annBackedUp through the
        // same authority.
        ContentResolver phone = RuntimeEnvironment.getApplication().getContentResolver();

        // the phone's contacts lost
        phone.delete(RawContacts.CONTENT_URI, null, null);
        // Both tables are emptied so that anything names() finds afterwards can only have come
        // from the restore.
        phone.delete(Data.CONTENT_URI, null, null);
        ContactsBackupAndRestoreActivity again = open(s, R.id.setting_contacts_backup_restroe_layout, ContactsBackupAndRestoreActivity.class);
        Await.until(() -> again.findViewById(R.id.setting_contacts_restore_btn).isEnabled());
        // A restore needs the dialog's confirm button. The wait requires both the name and the
        // number, so a restore that wrote only one of the two rows would not pass.
        again.findViewById(R.id.setting_contacts_restore_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_restore_ok).performClick();
        Await.until(() -> names(phone).contains("Ann") && names(phone).contains("13800000001"));

        again.findViewById(R.id.setting_backup_contact_vcfs_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_export_ok).performClick();
        // The vCard is written into the box's contacts folder under the signed-in account's
        // number, and a TEL property shows the phone row was exported, not only the name.
        File vcf = new File(Box.dir(), "contacts/13800138000.vcf");
        Await.until(vcf::isFile);
        assertTrue(new String(Files.readAllBytes(vcf.toPath()), StandardCharsets.UTF_8).contains("TEL"));
    }

    @Test
    public void aRestoreThatFailedOnceRestoresTheContactsWhenConfirmedAgain() throws Exception {
        SettingActivity s = annBackedUp();
        ContentResolver phone = RuntimeEnvironment.getApplication().getContentResolver();

        // the phone's contacts are lost, and its contacts store (full) takes no new entry
        ContentProviderController.of(new PhoneContacts() {
            // Every insert returns null, and this provider takes the same authority in place of
            // the earlier one, so each row the restore writes is rejected.
            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }
        }).create("com.android.contacts");
        ContactsBackupAndRestoreActivity again = open(s, R.id.setting_contacts_backup_restroe_layout, ContactsBackupAndRestoreActivity.class);
        Await.until(() -> again.findViewById(R.id.setting_contacts_restore_btn).isEnabled());
        again.findViewById(R.id.setting_contacts_restore_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_restore_ok).performClick();
        TextView progress = again.findViewById(R.id.setting_contacts_backup_progress);
        // The failure is read from the progress text as the restore-fail string, not from the
        // button state.
        Await.until(() -> progress.getText().toString().equals(again.getString(R.string.text_phone_contacts_restore_fail)));

        // room is made on the phone, and the user confirms the restore again
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        // With a fresh provider on the authority, the same button and dialog run again, and the
        // wait for the re-enabled button marks the end of the restore before names() is read.
        again.findViewById(R.id.setting_contacts_restore_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_restore_ok).performClick();
        Await.until(() -> again.findViewById(R.id.setting_contacts_restore_btn).isEnabled());
        assertTrue(names(phone).contains("Ann"));
    }

    @Test
    public void aPhoneWithoutAContactsStoreOpensTheContactsScreenWithoutCrashing() throws Exception {
        // Only signIn runs here: unlike annBackedUp, no contacts provider is ever set up.
        signIn();
        // the app may read contacts, but the phone has no contacts store to read them from
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

        ContactsBackupAndRestoreActivity contacts = open(home(), R.id.setting_contacts_backup_restroe_layout, ContactsBackupAndRestoreActivity.class);
        // The only check is that the restore button is still shown after settle(), that is, the
        // screen came up without a contacts provider.
        settle();
        assertTrue(contacts.findViewById(R.id.setting_contacts_restore_btn).isShown());
    }

    @Test
    public void aClosedContactsScreenIsNoLongerHeldByTheEventBus() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        SettingActivity s = home();
        s.findViewById(R.id.setting_contacts_backup_restroe_layout).performClick();
        // The activity is built from the intent the settings row started, so it gets the same
        // extras a real tap would give it.
        ActivityController<ContactsBackupAndRestoreActivity> contacts = Robolectric.buildActivity(
                ContactsBackupAndRestoreActivity.class, shadowOf(s).getNextStartedActivity()).setup();
        settle();
        // the user leaves with the title bar's back button
        contacts.get().findViewById(R.id.titlebar_layout_left).performClick();
        // After the back press the lifecycle is driven by hand through pause, stop and destroy.
        // The event bus must then hold no registration for this activity class.
        contacts.pause().stop().destroy();
        assertNull(EventBus.getInstance().getRegistered(ContactsBackupAndRestoreActivity.class));
    }
}
