/*
 * Exercises the SDK's dialogs and widgets on a plain Activity. Each one is driven by a click,
 * typed text, a rating or a drag, and its listener appends to the shared picked list, which is
 * then compared in order. The last test checks DisplayManager.scaleView against a reference
 * display set to half the real size, and resets that reference afterwards.
 */
package com.talletia.iptvclient.android.androidsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talletia.iptvclient.android.androidsdk.uiframe.AndroidSDKMgr;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.xinghomecloud.xhcc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest
{
    /**
     * Listeners add entries in the order they fire, so the final comparison also checks that each
     * callback runs once.
     */
    private final List<String> picked = new ArrayList<String>();

    @Test
    public void dialogsAndWidgetsReturnWhatTheUserPicked()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);

        ConfirmDialog confirm = new ConfirmDialog(activity, 0, R.layout.sdk_dialog_player, R.id.sdk_dialog_layout,
                R.id.sdk_dialog_title, R.id.sdk_dialog_content, R.id.sdk_dialog_ok, R.id.sdk_dialog_cancel,
                new ConfirmDialog.IConfirmDialog()
                {
                    public void onConfirmOK() { picked.add("ok"); }
                    public void onConfirmCancel() { picked.add("cancel"); }
                    // A null layout params result is accepted, and the dialog still shows.
                    public ViewGroup.LayoutParams getLayoutParams() { return null; }
                });
        confirm.showByString("Delete", "Delete 2 files?", "Yes", "No");
        Button ok = ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_ok);
        assertEquals("Yes", ok.getText().toString());
        // Clicking OK calls onConfirmOK and closes the dialog.
        ok.performClick();
        assertFalse(confirm.isShowing());

        InputDialog input = new InputDialog(activity, 0, R.layout.sdk_dialog_player, 0, R.id.sdk_dialog_title,
                R.id.sdk_dialog_input, R.id.sdk_dialog_ok, R.id.sdk_dialog_cancel, 0,
                new InputDialog.onInputDialogClickListener()
                {
                    public void onCancelInput() { picked.add("no input"); }
                    public void onConfirmInput(String s) { picked.add(s); }
                });
        input.showByString("Rename", "OK", "Cancel");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_input)).setText("holiday");
        // The confirm click hands the typed text to onConfirmInput, not the dialog title.
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_ok).performClick();

        // The dialog starts at a rating of 2. The rating is set to 4 before the dialog is
        // cancelled, and the listener receives 4.0 with true.
        new RatingBarDialog(activity, 0, R.layout.sdk_dialog_player, 0, R.id.sdk_dialog_rating,
                activity.getDrawable(android.R.drawable.star_on), activity.getDrawable(android.R.drawable.star_off), 2f,
                (rate, clicked) -> picked.add(rate + " " + clicked));
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_rating)).setRating(4f);
        ShadowDialog.getLatestDialog().cancel();
        // The cancel callback runs through the main looper, so it is idled before the list is
        // read.
        ShadowLooper.idleMainLooper();

        WiperSwitch wiper = new WiperSwitch(activity);
        wiper.init(android.R.drawable.star_on, android.R.drawable.star_off, android.R.drawable.star_on);
        wiper.setOnChangedListener((w, on) -> picked.add("switch " + on));
        long now = SystemClock.uptimeMillis();
        // A press at x 1 and a release at x 1000 drag across the switch, turning it on.
        wiper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        wiper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1000, 1, 0));
        assertTrue(wiper.isChecked());

        // Entries follow the order of the actions above. No cancel callback of the confirm or
        // input dialog appears.
        assertEquals(List.of("ok", "holiday", "4.0 true", "switch true"), picked);

        ShowMsg.showToast(activity, "Saved");
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        // The toast's custom view holds the text in its first child.
        assertEquals("Saved", ((TextView) toast.getChildAt(0)).getText().toString());

        ClickMarqueeTextView marquee = new ClickMarqueeTextView(activity);
        // A TextView marquee only scrolls while selected, so the click both switches END to
        // MARQUEE and selects the view.
        assertEquals(TextUtils.TruncateAt.END, marquee.getEllipsize());
        marquee.performClick();
        assertEquals(TextUtils.TruncateAt.MARQUEE, marquee.getEllipsize());
        assertTrue(marquee.isSelected());
    }

    @Test
    public void aPlainInputDialogHandsTheTypedTextToItsReceiver()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The one-receiver constructor shows a standard AlertDialog whose view is the EditText.
        new InputDialog(activity, text -> picked.add(text)).show("Name", "Yes", "No");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialog).getView()).setText("Summer");
        Button yes = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Summer"), picked);
    }

    @Test
    public void viewsMadeForTheReferenceDisplayAreScaledToTheRealOne()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Loads the real display size into ConfigMgr before the reference is set.
        DisplayManager.updateDisplayInfo(activity);
        int width = ConfigMgr.getDisplayMetricsWidthPix();
        int height = ConfigMgr.getDisplayMetricsHeightPix();
        LinearLayout group = new LinearLayout(activity);
        TextView text = new TextView(activity);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        text.setPadding(5, 5, 5, 5);
        group.addView(text, new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A reference of half the real width and height gives a scale of 2. Width 100 becomes 200,
        // padding 5 becomes 10, text size 20 becomes 40, and WRAP_CONTENT stays as it is.
        AndroidSDKMgr.setReferenceDisplayMaxWidthHeight(width / 2, height / 2);
        try
        {
            DisplayManager.scaleView(group);
        }
        finally
        {
            // The reference is set through a static call, so it goes back to 0, 0 even when
            // scaling throws, keeping it out of other tests.
            AndroidSDKMgr.setReferenceDisplayMaxWidthHeight(0, 0);
        }
        assertEquals(200, text.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text.getLayoutParams().height);
        assertEquals(10, text.getPaddingLeft());
        assertEquals(40f, text.getTextSize(), 0.5f);
    }
}
