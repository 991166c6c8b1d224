/*
 * Shows toasts through the application context and keeps one static Toast: every show method
 * cancels the stored toast before creating, storing and showing a new one. A short, long or
 * centred toast therefore replaces whichever of them came before.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.view.Gravity;
import android.widget.Toast;

import com.talletia.xinghomecloud.xhcc.MyApplication;

/**
 * 这个类保证多次调用时，上一条Toast会被取消，Toast信息也会更新
 */
public final class ToastUtil {

  private static Toast toast;

  /**
   * 显示Toast
   *
   * @param id
   *            字符串的Id
   */
  public static void showToast(int id) {
    showToast(MyApplication.getInstance().getString(id));
  }

  public static void showLongToast(int id) {
    String msg = MyApplication.getInstance().getString(id);
    cancelToast();
    toast = Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_LONG);
    toast.show();
  }

  /**
   * 显示Toast
   *
   * @param msg
   *            字符串
   */
  public static void showToast(String msg) {
    cancelToast();
    toast = Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    toast.show();
  }

  private static void cancelToast() {
    if (toast != null) {
      toast.cancel();
    }
  }

  public static void showCenteredToast(String msg) {
    cancelToast();
    toast = Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    // Centred on screen with zero x and y offsets.
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }
}
