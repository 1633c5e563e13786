/*
 * A ProgressDialog that shows a message with outside touches ignored, and whose dismiss is a no-op
 * when it is not showing.
 */
package com.caldemex.common.view;

import android.app.ProgressDialog;
import android.content.Context;

public class EXProgressDialog extends ProgressDialog {

    public EXProgressDialog(Context context) {
        super(context);
    }

    public EXProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Back-button cancellation is left at the dialog's default, since only outside-touch
     * cancelling is turned off here.
     */
    public void showMessage(CharSequence message) {
        setMessage(message);
        setCanceledOnTouchOutside(false);
        show();
    }

    public void showLoadingData() {
        showMessage("正在加载数据......");
    }

    @Override
    public void dismiss() {
        // The isShowing guard makes repeated dismiss calls harmless.
        if (isShowing())
            super.dismiss();
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
