/*
 * Wraps one AlertDialog and shows it with a layout inflated from a resource id and scaled by
 * DisplayManager. An IHintDialog callback can handle the back key and adjust the window.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public class HintDialog {
    private Dialog mDialog=null;
    IHintDialog mIHintInstance=null;
    
    public HintDialog(Context context)
    {
        mDialog=new AlertDialog.Builder(context).create();
        mDialog.setCanceledOnTouchOutside(false);//点击外部区域不影响dialog显示
    }
    public void show(int layoutId, IHintDialog iHintDialog)
    {
        if(null==mDialog){
            return;
        }
        // The dialog is shown before its content is set because AlertDialog installs its own
        // content on first show, which would replace a view set earlier.
        mDialog.show(); 
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                
                // The listener sees both key down and key up, so the callback can run twice per
                // press; other keys, or no callback, return false so default handling goes on.
                if(keyCode == KeyEvent.KEYCODE_BACK && mIHintInstance != null){
                    return mIHintInstance.onKeyBack();
                }else{
                    return false;
                }

            }
        });
        Window window=mDialog.getWindow();
        View dialgoView = window.getLayoutInflater().inflate( layoutId, null );
        DisplayManager.scaleView( dialgoView );
        window.setContentView(dialgoView);
        // A null callback leaves any callback from an earlier show in place.
        if(null!=iHintDialog)
        {
            mIHintInstance=iHintDialog;
            mIHintInstance.setDialogWindowLayout(window);
        }
    }
    
    public boolean isShowing(){
    	if(mDialog != null){
    		return mDialog.isShowing();
    	}else{
    		return false;
    	}
    }
    
    public void dismissDialog()
    {
        if(mDialog==null||!mDialog.isShowing())return;
        mDialog.dismiss();
    }

    public interface IHintDialog {
        public boolean onKeyBack();
        /**
         * 供调用方对dialog窗口进行布局设置.
         * **/
        public void setDialogWindowLayout(Window window);
    }
}
