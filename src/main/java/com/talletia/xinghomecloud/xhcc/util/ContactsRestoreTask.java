/*
 * Restores contacts into the device's contacts provider from a list of SearchCondition entries.
 * doInBackground hands its varargs to restoreContacts. That method builds one
 * ContentProviderOperation list per entry: a raw-contact insert first, then data rows that
 * back-reference it. It applies each list through the application's ContentResolver. The
 * SearchCondition it returns reaches onPostExecute on the main thread, which wraps it in an
 * ActivityLaunchEvent and posts that to the shared EventBus. Batches are applied one at a time, so
 * a failure part-way leaves the contacts from earlier batches in place.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FilterItem;
import com.talletia.xinghomecloud.xhcc.sdk.entity.FilterTag;
import com.talletia.xinghomecloud.xhcc.sdk.entity.GroupItem;
import com.talletia.xinghomecloud.xhcc.sdk.entity.ListEntry;
import com.talletia.xinghomecloud.xhcc.sdk.entity.SearchCondition;
import com.talletia.xinghomecloud.xhcc.sdk.entity.SortItem;
import com.talletia.xinghomecloud.xhcc.ui.common.view.ActivityLaunchEvent;
import com.talletia.xinghomecloud.xhcc.ui.common.view.EventBus;
import com.talletia.xinghomecloud.xhcc.ui.setting.ContactsBackupAndRestoreActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description ContactsRestoreTask
 */
public class ContactsRestoreTask extends AsyncTask<List<SearchCondition>, Void, Object> {
    /**
     * Inserts each SearchCondition from the first list as a new contact, one batch per contact, then posts
     * the outcome for ContactsBackupAndRestoreActivity.
     */
    private static final String TAG = ContactsRestoreTask.class.getSimpleName();


    /**
     * Nothing is prepared before the background work starts.
     */
    @Override
    protected void onPreExecute() {
    }

    /**
     * Runs on the background thread. The varargs array is passed on unchanged, so callers must
     * pass at least one list; with none, contacts[0] inside restoreContacts throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    protected Object doInBackground(List<SearchCondition>... contacts) {
        return restoreContacts(contacts);
    }

    /**
     * No progress is ever published, so this stays empty.
     */
    @Override
    protected void onProgressUpdate(Void... values) {

    }

    /**
     * AsyncTask calls this on the main thread with the value that doInBackground returned.
     */
    @Override
    protected void onPostExecute(Object obj) {
        // restoreContacts always returns a SearchCondition whose selected flag tells whether the
        // batches applied.
        SearchCondition condition = (SearchCondition) obj;
        LogEx.d(TAG, "end restore");
        // The event pairs the result with the target activity class; EventBus subscribers decide
        // what to do with it.
        ActivityLaunchEvent event = new ActivityLaunchEvent(condition,
                                                          ContactsBackupAndRestoreActivity.class);
        EventBus.getInstance().post(event);
    }

    /**
     * Reads only the first list. The entry fields map as follows: keyword to display name,
     * deviceId to nickname, category to note, path to company, types to phones, filters to postal
     * addresses, tags to emails, sizes to IM accounts and sources to websites.
     */
    private static SearchCondition restoreContacts(List<SearchCondition>... contacts) {
        // Carries only the result flag: true when every applyBatch returns, false on
        // RemoteException or OperationApplicationException.
        SearchCondition condition = new SearchCondition();
        // Each contact gets its own operation list and applyBatch call. With no entries nothing is
        // applied and the result is still success.
        ArrayList<ArrayList<ContentProviderOperation>> batches = new ArrayList<>();
        // Reassigned for every entry, so each contact's rows go into a fresh list already held in
        // batches.
        ArrayList<ContentProviderOperation> operations;

        // The list size is read on every pass, and a null list throws NullPointerException before
        // anything is applied.
        for (int i = 0; i < contacts[0].size(); ++i) {
            SearchCondition entry = contacts[0].get(i);
            operations = new ArrayList<>();
            // The list is added to batches before it is filled; batches holds the same reference,
            // so later adds still land in the stored batch.
            batches.add(operations);
            // Index of the raw-contact insert about to be added, and back references to it resolve
            // to the new raw contact's ID. Each contact starts its own batch, so this is 0.
            int insertIndex = operations.size();

            // ACCOUNT_TYPE and ACCOUNT_NAME are null, so the raw contact is not tied to any sync
            // account. Every operation here sets withYieldAllowed(true), which lets the provider
            // yield its transaction at that point during a long batch.
            operations.add(ContentProviderOperation
                    .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withYieldAllowed(true).build()
            );

            // withValueBackReference fills RAW_CONTACT_ID from the result of the operation at
            // insertIndex, which is the raw-contact insert above.
            operations.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                            insertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE,
                               ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                               entry.getKeyword())
                    .withYieldAllowed(true).build()
            );

            // The nickname row takes its text from the entry's device id.
            operations
                    .add(ContentProviderOperation
                                 .newInsert(ContactsContract.Data.CONTENT_URI)
                                 .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                                            insertIndex)
                                 .withValue(ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                                 .withValue(ContactsContract.CommonDataKinds.Nickname.NAME,
                                            entry.getDeviceId())
                                 .withYieldAllowed(true).build()
                    );

            // The note row takes its text from the entry's category.
            operations
                    .add(ContentProviderOperation
                                 .newInsert(ContactsContract.Data.CONTENT_URI)
                                 .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                                            insertIndex)
                                 .withValue(ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                                 .withValue(ContactsContract.CommonDataKinds.Note.NOTE,
                                            entry.getCategory()).withYieldAllowed(true)
                                 .build()
                    );

            // The organization row stores only the company name, taken from the entry's path.
            operations
                    .add(ContentProviderOperation
                                 .newInsert(ContactsContract.Data.CONTENT_URI)
                                 .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                                            insertIndex)
                                 .withValue(ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                                 .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY,
                                            entry.getPath()).withYieldAllowed(true)
                                 .build()
                    );

            // Adds one phone row per ListEntry. The name becomes the number and the value becomes
            // the label; an empty list adds no phone rows.
            for (int j = 0; j < entry.getTypes().size(); ++j) {
                ListEntry item = entry.getTypes().get(j);
                ContentProviderOperation.Builder partnerAdd = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                insertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                   ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, item.getName());

                int code = item.getCode();
                // Maps the stored code to a Phone type: 0 home, 1 work, 3 mobile, 4 main, 5 home
                // fax, 6 work fax, 7 pager and 99 custom. Any other code, including 2, becomes
                // TYPE_OTHER.
                int kindOfPartner = code == 0
                        ? ContactsContract.CommonDataKinds.Phone.TYPE_HOME
                        : (1 == code) ? ContactsContract.CommonDataKinds.Phone.TYPE_WORK
                        : (3 == code) ? ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                        : (4 == code) ? ContactsContract.CommonDataKinds.Phone.TYPE_MAIN
                        : (7 == code) ? ContactsContract.CommonDataKinds.Phone.TYPE_PAGER
                        : (5 == code) ? ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME
                        : (6 == code)
                          ? ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK
                          : (99 == code) ? ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM
                            : ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
                // LABEL is written for every type, not only for TYPE_CUSTOM.
                operations.add(partnerAdd
                                       .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                                  kindOfPartner)
                                       .withValue(ContactsContract.CommonDataKinds.Phone.LABEL,
                                                  item.getValue()).withYieldAllowed(true)
                                       .build());
            }

            // Adds one postal-address row per FilterItem, with the item name stored as the
            // formatted address.
            for (int k = 0; k < entry.getFilters().size(); ++k) {
                FilterItem tmpItem = entry.getFilters().get(k);

                ContentProviderOperation.Builder partnerAdd = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID,
                                insertIndex)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                                   tmpItem.getName());

                int kindOfTmp = tmpItem.getCode();
                // Code 0 maps to home, 1 to work and 99 to custom; anything else, for example 2,
                // maps to TYPE_OTHER.
                int sendKind = kindOfTmp == 0
                        ? ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME
                        : (1 == kindOfTmp) ? ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK
                        : (99 == kindOfTmp)
                          ? ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM
                          : ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;
                operations.add(partnerAdd
                                       .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                                                  sendKind)
                                       .withValue(ContactsContract.CommonDataKinds.StructuredPostal.LABEL,
                                                  tmpItem.getValue()).withYieldAllowed(true)
                                       .build());
            }

            // Adds one email row per FilterTag, with the tag name stored as the address.
            for (int j = 0; j < entry.getTags().size(); ++j) {
                FilterTag tmpItem = entry.getTags().get(j);

                ContentProviderOperation.Builder partnerAdd = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                                insertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                   ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS,
                                   tmpItem.getName());

                int code = tmpItem.getCode();
                // Code 0 maps to home, 1 to work and 99 to custom; every other code maps to
                // TYPE_OTHER.
                int kindEmail = (code == 0)
                        ? ContactsContract.CommonDataKinds.Email.TYPE_HOME
                        : (99 == code) ? ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM
                          : ((1 == code) ? ContactsContract.CommonDataKinds.Email.TYPE_WORK
                                : ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
                operations.add(partnerAdd
                                       .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                                                  kindEmail)
                                       .withValue(ContactsContract.CommonDataKinds.Email.LABEL,
                                                  tmpItem.getValue()).withYieldAllowed(true)
                                       .build());
            }

            // Adds one IM row per SortItem. The priority picks the protocol, the label is the
            // handle and the key is written as the custom protocol name.
            for (int l = 0; l < entry.getSizes().size(); ++l) {
                SortItem tmpItem = entry.getSizes().get(l);

                ContentProviderOperation.Builder partnerAdd = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Im.RAW_CONTACT_ID,
                                insertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                   ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);

                int code = tmpItem.getPriority();
                // Priorities 0 to 8 map to AIM, MSN, Yahoo, Skype, QQ, Google Talk, ICQ, Jabber
                // and NetMeeting in that order. For example, priority 4 gives PROTOCOL_QQ, and
                // priority 9 falls through to PROTOCOL_CUSTOM.
                int kindImBack = (code == 0) ? ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM
                        : (5 == code) ? ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK
                          : (6 == code) ? ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ
                            : (7 == code) ? ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER
                              : (1 == code) ? ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN
                                : (8 == code) ? ContactsContract.CommonDataKinds.Im.PROTOCOL_NETMEETING
                                  : (4 == code) ? ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ
                                    : (3 == code) ? ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE
                                      : (2 == code) ? ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO
                                        : ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM;
                operations.add(partnerAdd
                                       .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL,
                                                  kindImBack)
                                       .withValue(ContactsContract.CommonDataKinds.Im.DATA,
                                                  tmpItem.getLabel())
                                       .withValue(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL,
                                                  tmpItem.getKey()).withYieldAllowed(true)
                                       .build());
            }

            // Adds one website row per GroupItem; the label becomes the URL and the key becomes
            // the label.
            for (int o = 0; o < entry.getSources().size(); ++o) {
                GroupItem tmpItem = entry.getSources().get(o);

                ContentProviderOperation.Builder partnerAdd = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID,
                                insertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                   ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);

                int code = tmpItem.getPriority();
                // Priority 1 maps to home, 0 to homepage, 2 to work, and 98 and 99 to other and
                // custom. Any other priority also maps to TYPE_OTHER.
                int kindOfWeb = (1 == code) ? ContactsContract.CommonDataKinds.Website.TYPE_HOME
                        : (code == 0) ? ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE
                                : (2 == code) ? ContactsContract.CommonDataKinds.Website.TYPE_WORK
                                        : (98 == code) ? ContactsContract.CommonDataKinds.Website.TYPE_OTHER
                                                : (99 == code) ? ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM
                                                        : ContactsContract.CommonDataKinds.Website.TYPE_OTHER;
                operations.add(partnerAdd
                                       .withValue(ContactsContract.CommonDataKinds.Website.TYPE,
                                                  kindOfWeb)
                                       .withValue(ContactsContract.CommonDataKinds.Website.URL,
                                                  tmpItem.getLabel())
                                       .withValue(ContactsContract.CommonDataKinds.Website.LABEL,
                                                  tmpItem.getKey()).withYieldAllowed(true)
                                       .build());
            }
        }

        // Nothing touches the provider until every entry has been turned into operations.
        try {
            // Each applyBatch covers one contact, and its back references index into that batch
            // only. An exception stops the loop, and contacts from batches already applied stay
            // inserted.
            for (ArrayList<ContentProviderOperation> batch : batches) {
                MyApplication.getInstance().getContentResolver()
                             .applyBatch(ContactsContract.AUTHORITY, batch);
            }
            // Reached only when every batch applied without one of the two checked exceptions.
            condition.setSelected(true);
        } catch (RemoteException e) {
            condition.setSelected(false);
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            condition.setSelected(false);
            e.printStackTrace();
        }

        // Only RemoteException and OperationApplicationException are caught; any other exception
        // leaves doInBackground uncaught.
        return condition;
    }
}
