// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.lcodecore.tkrefreshlayout.IBottomView;

/**
 * Load-more footer drawn in code: while the content is pulled up an arc grows with the pull,
 * and while loading the arc spins until the layout finishes the load.
 */
public class LoadingView extends View implements IBottomView {
    private static final long TURN_MS = 900;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float progress; // 0..1 while pulling
    private boolean spinning;
    private long spinStart;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2.5f * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF999999);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        progress = Math.max(0f, Math.min(1f, fraction));
        invalidate();
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
        if (!spinning) {
            progress = Math.max(0f, Math.min(1f, fraction));
            invalidate();
        }
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        progress = 1f;
        spinning = true;
        spinStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void onFinish() {
        spinning = false;
        invalidate();
    }

    @Override
    public void reset() {
        spinning = false;
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        spinning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight()) * 0.4f;
        if (size <= 0 || progress <= 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        arcBounds.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        if (spinning) {
            long elapsed = SystemClock.uptimeMillis() - spinStart;
            float start = 360f * (elapsed % TURN_MS) / TURN_MS;
            canvas.drawArc(arcBounds, start - 90, 270, false, paint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(arcBounds, -90, 330 * progress, false, paint);
        }
    }
}
