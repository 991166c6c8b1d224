/*
 * Reads every aggregate contact from the contacts provider on an AsyncTask worker thread and
 * converts it into one SearchCondition. Phone, email, IM, postal and website rows become lists of
 * entries carrying app-specific type codes, and name, nickname, organization and note rows fill
 * single fields. doInBackground only calls queryContacts. AsyncTask then hands that list to
 * onPostExecute on the main thread, where the cache, event bus and optional backup consume it in
 * that order. A null list from a failed query stops all of that work.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.account.BackupManager;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads every contact once from the contacts provider in the background, replaces the contact cache
 * with the result, posts it to the event bus and, when started from the main activity, backs it
 * up.
 */
public class ContactLoadTask extends AsyncTask {
  private static final String TAG = ContactLoadTask.class.getSimpleName();
  /**
   * Created together with the task and given the task itself, which it keeps only weakly.
   */
  private ContactLoadHandler handler=new ContactLoadHandler(this);
  private BackupManager syncHelper=new BackupManager(TAG,handler);
  /**
   * Set once in the constructor; only true makes onPostExecute start a contacts backup.
   */
  private boolean fromMainActivity;
  public ContactLoadTask(boolean isMain){
    fromMainActivity=isMain;
  }

  @Override
  protected void onPreExecute() {
  }

  @Override
  protected Object doInBackground(Object[] params) {
     // Runs off the main thread; whatever is returned here, a list or null, is the argument
     // onPostExecute receives.
     return queryContacts();
  }

  @Override
  protected void onProgressUpdate(Object[] values) {
  }

  @Override
  protected void onPostExecute(Object result) {
    List<SearchCondition> searchConditions=(List<SearchCondition>) result;
    // A null result leaves the cache, event bus and backup untouched, while an empty list still
    // passes this check and empties the cache.
    if(searchConditions==null) return;
    LogEx.w(TAG,"end contact load size:"+searchConditions.size());
    MyApplication.getInstance().getCache().getPageCache().clear();
    MyApplication.getInstance().getCache().getPageCache().setItems(searchConditions);
    EventBus.getInstance().post(new ActivityLaunchEvent(searchConditions
        , ContactsBackupAndRestoreActivity.class));
    if(fromMainActivity){
      // The backup is keyed by the last logged-in user's key that AppUtils returns.
      String userKey=AppUtils.getLastLogin();
      LogEx.w(TAG,"From mainActivity:"+userKey);
      BackupManager.startContactsBackup(userKey,searchConditions);
    }
  }

  // 类型码：99 表示自定义类型，98 表示无法识别的类型
  private static List<SearchCondition> queryContacts(){
    // Builds one SearchCondition per contact. It returns an empty list when there are no
    // contacts, and null when any exception occurs, which discards the partial results.
    Cursor cursor = null;
    List<SearchCondition> searchConditions = null;
    try
    {
      searchConditions = new ArrayList<>();
      // Set.add returns false for an id already present, which is the duplicate test below; for
      // example, raw rows with contact ids 7, 7 and 9 produce two SearchConditions, not three.
      Set<String> seenIds = new HashSet<>();
      ContentResolver resolver = MyApplication.getInstance().getContentResolver();
      // 获取手机联系人
      cursor = resolver.query(Uri.parse("content://com.android.contacts/raw_contacts"),
          new String[] { ContactsContract.Data.CONTACT_ID }, null, null, null);
      // Each raw_contacts row carries only the CONTACT_ID column, which is read below at index 0.
      while (cursor.moveToNext()){
        // 获取联系人 id
        String contactId = cursor.getString(0);
        // Rows without a contact id, or whose contact was already loaded, are skipped.
        if (TextUtils.isEmpty(contactId) || !seenIds.add(contactId)) {
          continue;
        }
        // 获取联系人信息
        Cursor dataCursor = resolver.query(
            Uri.parse("content://com.android.contacts/data"),
            new String[] { ContactsContract.Data.DATA1, ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3, ContactsContract.Data.DATA5, ContactsContract.Data.DATA6,
                ContactsContract.Data.MIMETYPE },
            ContactsContract.Data.CONTACT_ID + "=?", new String[] { contactId }, null);

        // Data rows are matched by the aggregate contact id, so each contact is loaded once.
        // A null data cursor drops that contact entirely.
        if(dataCursor==null) continue;

        // A new item and five new lists are made for every contact, so a contact with no data rows
        // still yields an item whose lists are empty.
        SearchCondition item= new SearchCondition();
        ArrayList<ListEntry> phones=new ArrayList<>();
        ArrayList<FilterTag> emails=new ArrayList<>();
        ArrayList<SortItem> ims=new ArrayList<>();
        ArrayList<FilterItem> addresses=new ArrayList<>();
        ArrayList<GroupItem> websites=new ArrayList<>();
        while (dataCursor.moveToNext()){
          // The indexes follow the projection order: 0 is DATA1 (the value), 1 is DATA2 (the
          // type), 2 is DATA3 (the label), 3 is DATA5, 4 is DATA6 and 5 is MIMETYPE.
          String data = dataCursor.getString(0);
          String type = dataCursor.getString(1);
          String label= dataCursor.getString(2);
          String data5 = dataCursor.getString(3);
          String data6 = dataCursor.getString(4);
          String mimetype = dataCursor.getString(5);

          // Rows are dispatched by MIME type, and a row whose kind matches no branch, such as a
          // photo, contributes nothing.
          if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype)){  //邮箱
            FilterTag email=new FilterTag();
            email.setName(data);
            if (!TextUtils.isEmpty(type)){
              // Integer.valueOf throws NumberFormatException on a non-numeric type, and the outer
              // catch then returns null for the whole load.
              Integer typeCode=Integer.valueOf(type);
              // The provider's email type is turned into the app's code, for example
              // Email.TYPE_WORK becomes 1, and any type not listed becomes 98.
              if (ContactsContract.CommonDataKinds.Email.TYPE_HOME == typeCode)
                typeCode=0;
              else if (ContactsContract.CommonDataKinds.Email.TYPE_WORK == typeCode)
                typeCode=1;
              else if(ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM==typeCode)
                typeCode=99;
              else
                typeCode=98;
              email.setCode(typeCode);
            }
            else
              email.setCode(98);

            // Type 0 is the provider's TYPE_CUSTOM, so the user's own label from DATA3 is stored
            // only for custom entries.
            if(!TextUtils.isEmpty(type)&&type.equals("0"))
              email.setValue(label);

            emails.add(email);
          }
          else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)){
            ListEntry phone=new ListEntry();
            phone.setName((data));
            if (!TextUtils.isEmpty(type)){
              Integer typeCode=Integer.valueOf(type);
              // For example, a number stored with Phone.TYPE_MOBILE gets code 3, while a type such
              // as TYPE_OTHER falls through to 98.
              if (ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE == typeCode) { //手机
                typeCode=3;
              }else if (ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME == typeCode) {  //住宅传真
                typeCode=5;
              }else if (ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK == typeCode) { //单位传真
                typeCode=6;
              }else if (ContactsContract.CommonDataKinds.Phone.TYPE_WORK == typeCode) { //单位电话
                typeCode=1;
              }else if (ContactsContract.CommonDataKinds.Phone.TYPE_HOME == typeCode) { //住宅电话
                typeCode=0;
              }else if (ContactsContract.CommonDataKinds.Phone.TYPE_MAIN== typeCode) { //总机
                typeCode=4;
              }else if (ContactsContract.CommonDataKinds.Phone.TYPE_PAGER == typeCode) { //寻呼机
                typeCode=7;
              }else if(ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM==typeCode)
                typeCode=99;
              else
                typeCode=98;
              phone.setCode(typeCode);
            }
            else
              phone.setCode(98);

            if(!TextUtils.isEmpty(type)&&type.equals("0"))
              phone.setValue(label);

            phones.add(phone);
          }
          else if(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mimetype)){
            SortItem  im=new SortItem();
            im.setLabel(data);
            // IM rows take their code from the protocol in DATA5 rather than the type in DATA2;
            // for example, PROTOCOL_QQ becomes 4.
            if(!TextUtils.isEmpty(data5)){
              Integer typeCode=Integer.valueOf(data5);
              if(ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM == typeCode) {
                typeCode=0;}
              else if(ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM == typeCode) {
                typeCode=99;
              }else if(ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK == typeCode) {
                typeCode=5;
              }else if(ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ == typeCode) {
                typeCode=6;
              }else if(ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER == typeCode) {
                typeCode=7;
              }else if(ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN == typeCode) {
                typeCode=1;
              }else if(ContactsContract.CommonDataKinds.Im.PROTOCOL_NETMEETING == typeCode) {
                typeCode=8;
              }else if(ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ == typeCode) {
                typeCode=4;
              }else if(ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE == typeCode) {
                typeCode=3;
              }else if(ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO == typeCode) {
                typeCode=2;}
              else
                typeCode=98;
              im.setPriority(typeCode);
            }
            else
              im.setPriority(98);
            // PROTOCOL_CUSTOM is -1, so the custom protocol name held in DATA6 is kept only when
            // the protocol is custom.
            if(!TextUtils.isEmpty(data5)&&data5.equals("-1")){
              im.setKey(data6);
            }
            ims.add(im);
          }
          else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)){
            FilterItem address=new FilterItem();
            address.setName(data);
            if (!TextUtils.isEmpty(type)){
              Integer typeCode=Integer.valueOf(type);
              if (ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME == typeCode)
                typeCode=0;
              else if (ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK == typeCode)
                typeCode=1;
              else if(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM==typeCode)
                typeCode=99;
              else
                typeCode=98;
              address.setCode(typeCode);
            }
            else
              address.setCode(98);

            if(!TextUtils.isEmpty(type)&&type.equals("0"))
              address.setValue(label);

            addresses.add(address);
          }
          else if(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimetype)){
            GroupItem web=new GroupItem();
            web.setLabel(data);
            // HOMEPAGE, HOME and WORK map to 0, 1 and 2, and no custom label is copied for
            // websites.
            if (!TextUtils.isEmpty(type)){
              Integer typeCode=Integer.valueOf(type);
              if (ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE == typeCode) {
                 typeCode=0;
              }else if(ContactsContract.CommonDataKinds.Website.TYPE_HOME == typeCode) {
                typeCode=1;
              }else if(ContactsContract.CommonDataKinds.Website.TYPE_WORK == typeCode) {
                typeCode=2;
              }else if(ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM == typeCode) {
                typeCode=99;
              }
              else
                typeCode=98;
              web.setPriority(typeCode);
            }
            else
              web.setPriority(98);
            websites.add(web);
          }
          else if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)){
            // For these single-valued kinds DATA1 holds the display name, nickname, company or
            // note text; when a contact has several rows of one kind, the last one read overwrites
            // the earlier ones.
            item.setKeyword(data);
          }
          else if(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimetype)){
            item.setDeviceId(data);
          }
          else if(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimetype)){
            item.setPath(data);
          }
          else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimetype)){
            item.setCategory(data);
          }
        } // end while
        // The data cursor is closed before the next raw-contact row is read, so only one data
        // cursor is open at a time on the normal path.
        dataCursor.close();
        item.setTypes(phones);
        item.setTags(emails);
        item.setSizes(ims);
        item.setFilters(addresses);
        item.setSources(websites);
        // Items are added in raw_contacts order, one for each new contact id whose data query
        // returned a cursor.
        searchConditions.add(item);
      }
    } catch (Exception e) {
      // Only the exception message is logged, without a stack trace.
      LogEx.e(TAG,e.getMessage());
      return null;
    }finally {
      // This runs on both the normal and the exception path, so the raw_contacts cursor is closed
      // either way.
      if(cursor!=null) cursor.close();
    }
    return searchConditions;
  }
}
