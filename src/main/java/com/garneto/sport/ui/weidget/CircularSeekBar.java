/*
 * Draws a circular seek bar and turns drags on its ring into progress values. onTouchEvent accepts
 * a press near the ring, and seekTo maps each touch angle to a value. updateProgress is the single
 * path that changes progress: it clamps the value, skips unchanged values, redraws and notifies
 * the listener. The tracking flag links these parts: it blocks setProgress, widens the halo in
 * onDraw and keeps the parent from intercepting touches until the finger lifts or the gesture is
 * cancelled. onSizeChanged must run before drawing or hit-testing, since the centre, radius and
 * arc rectangle start at zero.
 */
package com.garneto.sport.ui.weidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A seek bar laid out on a circle: a track ring, a progress arc running clockwise from the top,
 * and a pointer with a halo at the current position. Dragging along the ring seeks; the listener
 * hears the start, every change and the end of a drag, like SeekBar's.
 */
public class CircularSeekBar extends View {

    /**
     * Callbacks come in order: onStartTrackingTouch on an accepted press, then onProgressChanged
     * with fromUser true for each changed value, then onStopTrackingTouch on lift or cancel.
     * setProgress reports fromUser false.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    /**
     * Pixel sizes, scaled by density once in the constructor.
     */
    private final float strokeWidth;
    private final float pointerRadius;
    private final float haloWidth;
    private final float touchTolerance;

    /**
     * Set in onSizeChanged; they stay zero until the first layout.
     */
    private float centerX;
    private float centerY;
    private float radius;

    /**
     * Kept so that 0 <= progress <= max, and max is never negative.
     */
    private int max = 100;
    private int progress = 0;
    /**
     * True from an accepted ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean tracking;

    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With density 2, the stroke is 8px, the pointer 14px, the halo 10px and the touch
        // tolerance 32px.
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 4 * density;
        pointerRadius = 7 * density;
        haloWidth = 5 * density;
        touchTolerance = 16 * density;

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0x33FFFFFF);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFFFFFF);

        pointerPaint.setStyle(Paint.Style.FILL);
        pointerPaint.setColor(0xFFFFFFFF);

        haloPaint.setStyle(Paint.Style.FILL);
        haloPaint.setColor(0x66FFFFFF);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setCircleProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setPointerColor(int color) {
        pointerPaint.setColor(color);
        invalidate();
    }

    public void setPointerHaloColor(int color) {
        haloPaint.setColor(color);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /**
     * A negative max becomes 0. Progress above the new max is lowered directly, so the listener
     * hears nothing of it.
     */
    public void setMax(int max) {
        this.max = Math.max(max, 0);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Ignored while the user is dragging the pointer, so playback updates don't pull it away
     * from the finger.
     */
    public void setProgress(int progress) {
        if (tracking) {
            return;
        }
        updateProgress(progress, false);
    }

    /**
     * With max 100, a value of 130 becomes 100; if progress is already 100, nothing redraws and no
     * callback fires.
     */
    private void updateProgress(int value, boolean fromUser) {
        int clamped = Math.max(0, Math.min(value, max));
        if (clamped == progress) {
            return;
        }
        progress = clamped;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Uses the smaller side so the view is square: 300x200 measures as 200x200.
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        centerX = getPaddingLeft() + contentWidth / 2f;
        centerY = getPaddingTop() + contentHeight / 2f;
        // Room for the pointer and its halo outside the ring.
        radius = Math.max(0f, Math.min(contentWidth, contentHeight) / 2f - pointerRadius - haloWidth);
        arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    private float sweepAngle() {
        // Progress 25 of 100 sweeps 90 degrees; max 0 sweeps nothing and avoids dividing by zero.
        return max > 0 ? 360f * progress / max : 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, trackPaint);
        float sweep = sweepAngle();
        // On a Canvas, -90 degrees is the top and positive angles run clockwise.
        canvas.drawArc(arcRect, -90f, sweep, false, progressPaint);

        // Converts the top-based sweep back to a Canvas angle: a sweep of 90 gives angle 0, so the
        // pointer sits at centerX + radius.
        double angle = Math.toRadians(sweep - 90f);
        float px = centerX + (float) (radius * Math.cos(angle));
        float py = centerY + (float) (radius * Math.sin(angle));
        float halo = tracking ? haloWidth * 1.6f : haloWidth;
        // The halo is drawn first so the pointer covers its middle.
        canvas.drawCircle(px, py, pointerRadius + halo, haloPaint);
        canvas.drawCircle(px, py, pointerRadius, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view returns false so the gesture goes to other views.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float distance = (float) Math.hypot(x - centerX, y - centerY);
                // Only a touch on the ring (give or take the pointer) starts a seek.
                if (Math.abs(distance - radius) > pointerRadius + haloWidth + touchTolerance) {
                    return false;
                }
                // The flag is set before the listener runs, so setProgress calls made in
                // onStartTrackingTouch are ignored.
                tracking = true;
                // Stops a scrolling parent from taking over the drag.
                disallowParentIntercept(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // The first touch is not a drag, so it jumps straight to the touched angle, even
                // across the top.
                seekTo(x, y, false);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                seekTo(x, y, true);
                return true;
            case MotionEvent.ACTION_UP:
                if (!tracking) {
                    return false;
                }
                // Applies the final position before onStopTrackingTouch, so the listener reads the
                // value where the finger lifted.
                seekTo(x, y, true);
                endTracking();
                // Reports the tap as a click, running any OnClickListener.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel keeps the last progress and only ends tracking.
                if (tracking) {
                    endTracking();
                }
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only during a drag.
                return tracking;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void endTracking() {
        // The flag is cleared before onStopTrackingTouch runs, so setProgress called from that
        // callback takes effect.
        tracking = false;
        disallowParentIntercept(false);
        invalidate();
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Moves the progress to the touch's angle, measured clockwise from the top. While dragging,
     * crossing the top doesn't wrap from the end to the start (or back): it stops at that end.
     */
    private void seekTo(float x, float y, boolean dragging) {
        if (max <= 0) {
            return;
        }
        // atan2 measures from 3 o'clock, clockwise because y points down, in -180..180; adding 90
        // measures from the top. A touch up and to the left gives -135 + 90 = -45, which becomes
        // 315.
        double degrees = Math.toDegrees(Math.atan2(y - centerY, x - centerX)) + 90.0;
        if (degrees < 0) {
            degrees += 360.0;
        }
        // With max 100, 270 degrees gives 75, and 359.9 degrees rounds to 100.
        int value = (int) Math.round(degrees / 360.0 * max);
        // With progress 95, crossing the top to a value of 3 is a jump of 92 > 50, so the value
        // becomes 100. From 5 back to 98, it becomes 0.
        if (dragging && Math.abs(value - progress) > max / 2) {
            value = progress > max / 2 ? max : 0;
        }
        updateProgress(value, true);
    }
}
