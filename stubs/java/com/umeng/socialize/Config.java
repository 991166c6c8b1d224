// Stand-in for the UMeng share SDK (com.umeng.socialize), which no registry serves: its settings (the progress
// dialog shown while a share is sent).
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
}
