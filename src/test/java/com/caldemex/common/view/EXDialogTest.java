/*
 * Builds dialogs through EXDialog.Builder, EXDialog.showInfo and EXProgressDialog on a Robolectric
 * activity started before each test. It checks the resulting view tree by resource id: which of
 * the message, positive and negative areas are visible, the cancel flags, button clicks, the
 * window layout for a full content view and the background of a message view. Clicks are sent to
 * the *_layout containers.
 */
package com.caldemex.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldemex.common.EXTestBase;
import com.caldemex.common.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class EXDialogTest extends EXTestBase {
    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The cast is unchecked, so the id must belong to a TextView inside the dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** As the classroom tells that the class is over: one button, whose listener closes it. */
    @Test
    public void messageDialogWithOneButton() {
        // A one-element array lets the lambda record the button code it received.
        int[] clicked = {0};
        EXDialog dialog = new EXDialog.Builder(activity)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage("课程已下课，请退出房间")
                .setPositiveButton("退出房间", (d, which) -> {
                    clicked[0] = which;
                    d.dismiss();
                })
                .create();
        dialog.show();

        assertEquals("课程已下课，请退出房间", text(dialog, R.id.ex_message_tv));
        assertEquals("退出房间", text(dialog, R.id.ex_positive_tv));
        // With no negative button, both its area and the split view are GONE rather than just
        // invisible.
        assertEquals(View.GONE, dialog.findViewById(R.id.ex_negative_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ex_split_v).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        // The click goes to the positive container; the listener receives BUTTON_POSITIVE and
        // dismisses the dialog itself.
        dialog.findViewById(R.id.ex_positive_layout).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        assertFalse(dialog.isShowing());
    }

    /** A button without a listener just closes the dialog; showInfo is built that way. */
    @Test
    public void buttonsWithoutListenerDismiss() {
        // The call with a null activity must return without throwing; only the second call's
        // dialog is examined.
        EXDialog.showInfo(null, "ignored", null);
        EXDialog.showInfo(activity, "已保存", null);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("知道了", text(info, R.id.ex_positive_tv));
        assertFalse(shadowOf(info).isCancelable());
        // showInfo sets no listener, yet clicking the positive area still closes the dialog.
        info.findViewById(R.id.ex_positive_layout).performClick();
        assertFalse(info.isShowing());

        // With only a negative button and no message, both the message view and the positive area
        // are GONE.
        EXDialog dialog = new EXDialog.Builder(activity).setNegativeButton("取消", null).create();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.ex_message_tv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ex_positive_layout).getVisibility());
        dialog.findViewById(R.id.ex_negative_layout).performClick();
        assertFalse(dialog.isShowing());
    }

    /** As the consent dialog is built: a whole content view in a full-width bottom sheet. */
    @Test
    public void contentViewFillsABottomSheet() {
        View consent = new View(activity);
        // setAllContentView takes over even though a message is also set: the given view becomes
        // the first child of ex_main_content_rl, and the positive area is absent from the tree.
        EXDialog sheet = new EXDialog.Builder(activity).setMessage("unused").setAllContentView(consent).create();
        sheet.show();
        assertSame(consent, ((ViewGroup) sheet.findViewById(R.id.ex_main_content_rl)).getChildAt(0));
        assertNull(sheet.findViewById(R.id.ex_positive_layout));
        // The window is placed at the bottom and stretched to MATCH_PARENT width.
        assertEquals(Gravity.BOTTOM, sheet.getWindow().getAttributes().gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, sheet.getWindow().getAttributes().width);
    }

    /** A message view keeps the buttons and takes the colour given, white too. */
    @Test
    public void messageViewTakesTheBackgroundColour() {
        TextView message = new TextView(activity);
        EXDialog dialog = new EXDialog.Builder(activity).setMsgContentView(message)
                .setBackgroundColor(Color.WHITE).setPositiveButton("好", null).create();
        // The view is looked up without show(), so create() has already built the view tree.
        ViewGroup area = (ViewGroup) dialog.findViewById(R.id.ex_msg_content_rl);
        assertSame(message, area.getChildAt(0));
        // Color.WHITE arrives on the message area as a ColorDrawable of exactly that colour.
        assertEquals(Color.WHITE, ((ColorDrawable) area.getBackground()).getColor());
        assertEquals("好", text(dialog, R.id.ex_positive_tv));
    }

    @Test
    public void progressDialogShowsLoading() {
        EXProgressDialog progress = new EXProgressDialog(activity);
        // showLoadingData both shows the dialog and sets its loading message.
        progress.showLoadingData();

        assertTrue(progress.isShowing());
        assertEquals("正在加载数据......", shadowOf(progress).getMessage().toString());
        assertFalse(shadowOf(progress).isCancelableOnTouchOutside());
        progress.dismiss();
        assertFalse(progress.isShowing());
    }
}
