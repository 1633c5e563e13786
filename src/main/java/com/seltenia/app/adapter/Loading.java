/*
 * Builds its whole content in the constructor from dialog_loading and the given theme, so a caller
 * only creates and shows it.
 */
package com.seltenia.app.adapter;

import android.app.Dialog;
import android.content.Context;

import com.seltenia.app.R;

/**
 * 转圈圈的加载框。返回键可以取消，点框外不会关闭；调用方据 isShowing 判断用户是否已取消。
 */
public class Loading extends Dialog {

    public Loading(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
