/*
 * Inflates the dialog_confirm layout as the dialog's content, binds its views with ButterKnife and
 * shows the given text, while both button ids share one click handler.
 */
package com.seltenia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltenia.app.R;

/**
 * 带取消、确定两个按钮的提示框，两个按钮都关闭对话框。
 */
public class ConfirmDialog extends Dialog {

    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_dialog_cancel)
    TextView tv_dialog_cancel;
    @BindView(R.id.tv_dialog_confirm)
    TextView tv_dialog_confirm;
    @BindView(R.id.line2)
    View line2;

    public ConfirmDialog(Context context, String content) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        setContentView(view);
        // Binding has to come after inflating and before setText, or tv_content would still be
        // null.
        ButterKnife.bind(this, view);
        tv_content.setText(content);
    }

    /**
     * Both ids reach this one method, so a caller cannot tell which button was pressed.
     */
    @OnClick({R.id.tv_dialog_cancel, R.id.tv_dialog_confirm})
    public void onClick(View view) {
        dismiss();
    }
}
