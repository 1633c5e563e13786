package com.seltenia.app.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.seltenia.app.R;

/**
 * 拖动卡片时的瞄准线：从按下的卡片中心画一条向上弯的贝塞尔曲线到当前拖到的位置。
 * 铺满父布局，本身不处理触摸，按下之前什么都不画。
 */
public class DrawingWithBezier extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private boolean hasStart = false;

    public DrawingWithBezier(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);
        paint.setColor(ContextCompat.getColor(context, R.color.ui_card_aim_line));
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    /**
     * (x, y) is where the curve starts, in this view's coordinates; the curve is empty until the
     * first move.
     */
    public void touchDown(MotionEvent event, float x, float y) {
        startX = x;
        startY = y;
        endX = x;
        endY = y;
        hasStart = true;
        path.reset();
        invalidate();
    }

    /**
     * (x, y) is the current end of the curve. Its control point sits above the midpoint by half
     * the horizontal distance, so the line bends upward like a throw.
     */
    public void touchMove(MotionEvent event, float x, float y) {
        if (!hasStart) {
            return;
        }
        endX = x;
        endY = y;
        float controlX = (startX + endX) / 2;
        float controlY = Math.min(startY, endY) - Math.abs(endX - startX) / 2;
        path.reset();
        path.moveTo(startX, startY);
        path.quadTo(controlX, controlY, endX, endY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasStart) {
            canvas.drawPath(path, paint);
        }
    }
}
