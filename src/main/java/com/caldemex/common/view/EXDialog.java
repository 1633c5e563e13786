/*
 * A Dialog with a transparent window, built through the nested Builder. The Builder collects text,
 * listeners, custom views and cancel flags, then create() inflates ex_layout_dialog. If a
 * whole-content view was set, create() puts it in place of the content area and pins the window
 * full width at the bottom. Otherwise it wires the positive and negative buttons and fills the
 * message area with either a custom view or the message text. showInfo is a shortcut for a
 * single-button dialog that cannot be cancelled.
 */
package com.caldemex.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldemex.common.R;

public class EXDialog extends Dialog {

    public EXDialog(Context context) {
        super(context);
        // The window background is cleared so only the inflated layout's own backgrounds are drawn
        // around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Anchors the window to the bottom edge at full width and wrapped height. create() calls it
     * only on the whole-content path, after setContentView.
     */
    public void fillWindow() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The decor view's default padding is zeroed so that MATCH_PARENT width really reaches
        // both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Does nothing when context is null. Because the dialog cannot be cancelled by back or by an
     * outside touch, a non-null onClick must dismiss the dialog itself. A null onClick makes
     * create() wire the button to dismiss.
     */
    public static void showInfo(Context context, String content, DialogInterface.OnClickListener onClick) {

        if (context == null) {
            return;
        }
        Builder builder = new Builder(context);
        EXDialog dialog = builder.
                setCancelable(false).
                setCanceledOnTouchOutside(false).
                setMessage(content).
                setPositiveButton("知道了", onClick).
                create();

        dialog.show();

    }

    public static class Builder {
        private Context context;

        private String message;

        private String positiveButtonText;

        private String negativeButtonText;

        /**
         * null means unset. A colour is the background of msgContentView's area, and only when
         * msgContentView is set.
         */
        private Integer backgroundColor;

        /**
         * When set, this view replaces the whole content area, and create() ignores the message,
         * the buttons, msgContentView and backgroundColor.
         */
        private View allContentView;

        /**
         * When set, this view takes the message area's place and the message text is not used.
         */
        private View msgContentView;

        private Boolean isCancelable = true;

        private DialogInterface.OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener;

        private Boolean canceledOnTouchOutside = true;

        /**
         * These references are assigned on each create() call, so they point at the views of the
         * most recently built dialog.
         */
        TextView message_tv;//对话框的提示信息
        TextView negative_tv;//否定按钮的文本
        TextView positive_tv;//肯定按钮的文本
        View negative_layout;//否定按钮布局
        View positive_layout;//肯定按钮布局
        View split_v;//按钮布局之间的分割view

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The resource id is resolved right away through the builder's context.
         */
        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setAllContentView(View v) {
            this.allContentView = v;
            return this;
        }

        public Builder setMsgContentView(View v) {
            this.msgContentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context
                    .getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = context
                    .getString(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean b) {
            canceledOnTouchOutside = b;
            return this;
        }

        public Builder setCancelable(Boolean Cancelable) {
            isCancelable = Cancelable;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        /**
         * requestWindowFeature must come before setContentView, because the platform rejects
         * window features once content has been added.
         */
        public EXDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final EXDialog dialog = new EXDialog(context);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(isCancelable);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 获取自定义Dialog布局中的控件

            View layout = inflater.inflate(R.layout.ex_layout_dialog, null);

            // Early return: no button listeners or message are set on this path. This is the only
            // path that calls fillWindow.
            if (allContentView != null) {
                ((RelativeLayout) layout.findViewById(R.id.ex_main_content_rl)).removeAllViews();
                ((RelativeLayout) layout.findViewById(R.id.ex_main_content_rl)).addView(allContentView, new
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                dialog.setContentView(layout);
                dialog.fillWindow();
                return dialog;
            }

            message_tv = layout.findViewById(R.id.ex_message_tv);
            negative_tv = layout.findViewById(R.id.ex_negative_tv);
            positive_tv = layout.findViewById(R.id.ex_positive_tv);
            negative_layout = layout.findViewById(R.id.ex_negative_layout);
            positive_layout = layout.findViewById(R.id.ex_positive_layout);
            split_v = layout.findViewById(R.id.ex_split_v);

            // set the confirm button
            if (positiveButtonText != null) {
                positive_tv.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    positive_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }else {
                    positive_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                // Hiding either button also hides the divider, so a lone remaining button has no
                // separator beside it.
                positive_layout.setVisibility(View.GONE);
                split_v.setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                negative_tv.setText(negativeButtonText);

                // Clicks here follow the same rule as the positive button: a given listener
                // receives BUTTON_NEGATIVE and nothing else happens, while no listener means
                // dismiss.
                if (negativeButtonClickListener != null) {
                    negative_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }else{
                    negative_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                negative_layout.setVisibility(View.GONE);
                split_v.setVisibility(View.GONE);
            }
            if (msgContentView!=null){
                ((RelativeLayout)layout.findViewById(R.id.ex_msg_content_rl)).removeAllViews();
                ((RelativeLayout)layout.findViewById(R.id.ex_msg_content_rl)).addView(msgContentView, new
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // A colour set with setBackgroundColor replaces the top-rounded white shape, and
                // only on this path.
                if (backgroundColor!=null){
                    ((RelativeLayout)layout.findViewById(R.id.ex_msg_content_rl)).setBackgroundColor(backgroundColor);
                }else{
                    ((RelativeLayout)layout.findViewById(R.id.ex_msg_content_rl)).setBackgroundResource(R.drawable
                            .ex_dialog_white_shape_toprounder);
                }
            }else{
                // A null or empty message hides message_tv so no blank text line takes up space.
                if (!TextUtils.isEmpty(message)) {
                    if (!TextUtils.isEmpty(message)) {
                        message_tv.setText(message);
                    } else {
                        message_tv.setVisibility(View.GONE);
                    }
                } else {
                    message_tv.setVisibility(View.GONE);
                }
            }
            // On this path fillWindow is not called, so the window keeps the default dialog width
            // and position.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
