package com.caldemex.common.view;

import com.caldemex.common.old.base.ToastManager;

public class EXToast {

    /**
     * Shows a short toast on the main thread.
     */
    public static void makeText(String text) {
        ToastManager.showShort(text);
    }
}
