/*
 * Delivers messages to a ContactLoadTask that it holds only through a weak reference, so the
 * handler never keeps the task alive; once the task has been collected, each message is dropped.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ContactLoadHandler extends Handler {
  private WeakReference activityRef;

  public ContactLoadHandler(ContactLoadTask demotestActivity) {
    activityRef = new WeakReference(demotestActivity);
  }

  @Override
  public final void handleMessage(Message msg) {
    ContactLoadTask contactLoadTask=(ContactLoadTask) activityRef.get();
    if(contactLoadTask==null)return;
    int msgType=msg.what;
    switch(msgType){

    }
  }
}
