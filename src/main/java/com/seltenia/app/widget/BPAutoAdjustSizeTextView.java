/*
 * A text view that shrinks its font so that its text fits on one line within the view's width
 * minus padding, stepping down 1 sp at a time from maxTextSize until the text fits or minTextSize
 * is reached. Both bounds can be set from XML attributes, and fitting runs again whenever the text
 * changes or the width changes. Trial sizes are measured on a private copy of the paint, with a
 * detached helper TextView converting sp to px, so the view itself only changes at the final
 * setTextSize.
 */
package com.seltenia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltenia.app.R;

public class BPAutoAdjustSizeTextView extends AppCompatTextView {

    // Attributes
    private Paint textPaint;
    /**
     * Both bounds are in sp and are overridden by the view's XML attributes when present.
     */
    private float minTextSize = 5;
    private float maxTextSize = 32;
    /**
     * Used only to convert an sp size to pixels with the display's scaling; it is never shown.
     */
    private TextView textViewGetPaint;

    public BPAutoAdjustSizeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        textViewGetPaint = new TextView(getContext());
        // The TypedArray is recycled in finally so it is released even if reading an attribute
        // throws.
        TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.BPAutoAdjustSizeTextView, 0, 0);
        try {
            minTextSize = typedArr.getFloat(R.styleable.BPAutoAdjustSizeTextView_minTextSize, minTextSize);
            maxTextSize = typedArr.getFloat(R.styleable.BPAutoAdjustSizeTextView_maxTextSize, maxTextSize);
        } finally {
            typedArr.recycle();
        }
    }
    /**
     * Resize the text size to fit the specified width
     * @param text
     */
    private void fitText(String text, int viewWidth) {
        // The paint is copied once, on the first fit, and reused for every later measurement.
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.set(this.getPaint());
        }
        // Max Width (minus padding)
        if (viewWidth > 0) {
            // Width left for text after subtracting horizontal padding.
            int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
            float trySize = maxTextSize;
            // Decrease the text size while the text is too wide
            textPaint.setTextSize(getPaintTextSizeFromSp(trySize));
            // With bounds 32 and 5, text too wide at 32 is measured again at 31, 30 and so on,
            // stopping at the first size that fits; on reaching 5 the loop stops at 5 without
            // measuring, even if the text still overflows.
            while ((trySize > minTextSize) && (textPaint.measureText(text) > availableWidth)) {
                trySize -= 1;
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                textPaint.setTextSize(getPaintTextSizeFromSp(trySize));
            }
            // setTextSize(float) takes sp, matching trySize. When the width is 0, as before the
            // first layout, nothing is changed here and onSizeChanged refits later.
            this.setTextSize(trySize);
        }
    }

    // 注意：返回的是px
    private Float getPaintTextSizeFromSp(Float textSizeInSp) {
        textViewGetPaint.setTextSize(textSizeInSp);
        return textViewGetPaint.getPaint().getTextSize();
    }

    /**
     * onTextChanged listener, each time, the text changes, resize the text.
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before,
                                 final int after)
    {
        super.onTextChanged(text, start, before, after);
        // Before the first layout getWidth() is 0, so this call leaves the size unchanged.
        this.fitText(text.toString(), this.getWidth());
    }

    /**
     * onSizeChanged listener, each time, the width of this widget changes, resize the text.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Only width changes trigger a refit; height-only changes are ignored.
        if (w != oldw) {
            this.fitText(this.getText().toString(), w);
        }
    }
}
