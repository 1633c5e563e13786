/*
 * A compound input field made of an EditText and a clear button, configured from XML attributes.
 * The input-type attribute selects plain, phone, password or six-digit pay-password behaviour. A
 * text watcher, a focus listener, the clear click, setText and setCanEdit all drive the clear
 * button's visibility, gated by the shared mCanEdit flag. If an exception is thrown during setup,
 * it is logged, setup stops at that point, and the TypedArray is still recycled.
 */
package com.caldemex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.caldemex.common.R;
import com.caldemex.common.util.EXLogUtil;
import com.caldemex.common.util.EXThreadUtil;
import com.caldemex.common.util.EXUIUtil;

public class EXEditText extends RelativeLayout {

    public EditText mEditText;
    public ImageButton mClearBtn;

    /*** 普通文本框*/
    public static final int INPUT_TYPE_NONE = 0;

    /*** 手机号文本框*/
    public static final int INPUT_TYPE_PHONE = 1;

    /*** 密码文本框*/
    public static final int INPUT_TYPE_PASSWORD = 2;

    /*** 支付密码文本框*/
    public static final int INPUT_TYPE_PAY_PASSWORD = 3;

    private String hint = "";

    public EXEditText(Context context) {
        this(context, null);
    }

    public EXEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Read by the listeners when their runnables run. While it is false, the clear button stays
     * invisible whatever the text is.
     */
    private boolean mCanEdit = true;

    private int inputType = INPUT_TYPE_NONE;

    public EXEditText(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.ex_layout_edit_text, this);

        mEditText = findViewById(R.id.ex_edit_text_et);
        mClearBtn = findViewById(R.id.ex_edit_text_clear_btn);
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.EXEditText,
                0, 0);

        try {
            inputType = a.getInt(R.styleable.EXEditText_edit_input_type, INPUT_TYPE_NONE);
            hint = a.getString(R.styleable.EXEditText_hint);
            int textColor = a.getColor(R.styleable.EXEditText_textColor, ContextCompat.getColor(getContext(), R.color
                    .ex_edit_text_color));
            mEditText.setTextColor(textColor);

            int hintColor = a.getColor(R.styleable.EXEditText_textColorHint, ContextCompat.getColor(getContext(), R
                    .color.ex_edit_text_hint));
            mEditText.setHintTextColor(hintColor);

            // The default size is the dimension in pixels divided by density, giving dp, because
            // setTextSize below uses DIP. For example, 32 px at density 2 gives 16. The textSize
            // attribute is read as a raw float and is also treated as dp.
            float textSize = getResources().getDimension(R.dimen.ex_edit_text_size) / EXUIUtil.density();
            textSize = a.getFloat(R.styleable.EXEditText_textSize, textSize);
            mEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

            if (inputType == INPUT_TYPE_PHONE) {
                mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (inputType == INPUT_TYPE_PASSWORD) {
                mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

                // Accepted characters come from the ex_login_password_rule_text resource. If that
                // resource is empty, the array is empty and no key is accepted.
                mEditText.setKeyListener(new NumberKeyListener() {
                    @Override
                    protected char[] getAcceptedChars() {
                        String text = getContext().getString(R.string.ex_login_password_rule_text);

                        if (!TextUtils.isEmpty(text) && text.length() > 0) {
                            char[] chars = new char[text.length()];
                            text.getChars(0, text.length(), chars, 0);
                            return chars;
                        }
                        return new char[]{};
                    }

                    @Override
                    public int getInputType() {
                        // The value is TYPE_CLASS_TEXT (0x01) combined with
                        // TYPE_TEXT_VARIATION_PASSWORD (0x80).
                        return 0x81;//文本，密码
                    }
                });
            } else if (inputType == INPUT_TYPE_PAY_PASSWORD) {
                mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

                // Only the digits listed in ex_pay_password_rule_text are accepted, and the length
                // filter caps input at 6 characters. setFilters replaces any filters already on
                // the field.
                mEditText.setKeyListener(
                        DigitsKeyListener.getInstance(context.getString(R.string.ex_pay_password_rule_text)));

                mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6) {
                }});
            }
            if (!TextUtils.isEmpty(hint)) {
                mEditText.setHint(hint);
            }
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // s is read when the runnable executes, so visibility follows the text at that
                    // moment. Empty text or a non-editable field leaves the button invisible.
                    EXThreadUtil.main(new Runnable() {
                        @Override
                        public void run() {
                            if (mCanEdit) {
                                mClearBtn.setVisibility(s.toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
                            } else {
                                mClearBtn.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }

            });
            mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, final boolean hasFocus) {

                    EXThreadUtil.main(new Runnable() {
                        @Override
                        public void run() {
                            if (!hasFocus) {//失去焦点 清除 按钮立刻消失
                                mClearBtn.setVisibility(View.INVISIBLE);
                            } else {//获取焦点
                                // Gaining focus only ever shows the button, and only for non-empty
                                // text. Hiding it for empty text is left to the text watcher.
                                if (mCanEdit) {
                                    String text = mEditText.getText().toString();
                                    if (!text.isEmpty()) {
                                        mClearBtn.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mClearBtn.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    });
                }
            });

            mClearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mEditText.setText("");
                    mClearBtn.setVisibility(View.INVISIBLE);
                }
            });
        } catch (Exception e) {
            EXLogUtil.info(e.getMessage());
        } finally {
            a.recycle();
        }
    }

    public String getText() {
        if (mEditText == null || mEditText.getText() == null) {
            return null;
        }
        return mEditText.getText().toString();
    }

    /**
     * The clear button is hidden directly here, and this step is skipped if the button is absent.
     */
    public void setText(CharSequence text) {
        if (mEditText == null) {
            return;
        }
        mEditText.setText(text);
        if (mClearBtn == null) {
            return;
        }
        mClearBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Disabling hides the clear button. Re-enabling does not show it again until the next text
     * change or focus gain.
     */
    public void setCanEdit(boolean canEdit) {
        this.mCanEdit = canEdit;
        if (canEdit) {
            mEditText.setEnabled(true);
        } else {
            mEditText.setEnabled(false);
            mClearBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The given watcher is added beside the internal one that drives the clear button, so it does
     * not replace it.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }
}
