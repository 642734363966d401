// Stand-in for WheelView (com.contrarywind:wheelview), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.contrarywind.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Vertical wheel picker: draws the adapter's items centred, one row per item, with the selected
 * row between two divider lines in the highlight colour. Dragging scrolls the wheel; on release
 * (or on a tap on a row) it snaps to the nearest item and reports it if the selection changed.
 */
public class WheelView extends View {
    private static final int VISIBLE_ROWS = 7;
    private static final float ROW_HEIGHT_FACTOR = 2.0f;
    private static final float FLING_SECONDS = 0.25f;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int centerColor = 0xFFFFFFFF;
    private final int outerColor = 0x99FFFFFF;
    private final int touchSlop;
    private final int minFlingVelocity;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic;
    private int currentItem;
    /** Item position (in rows, may be fractional while moving) shown at the centre. */
    private float position;

    private ValueAnimator animator;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        dividerPaint.setColor(0x4DFFFFFF);
        dividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        if (itemCount() > 0) {
            currentItem = normalize(currentItem);
        }
        position = currentItem;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /** Whether scrolling past the last item wraps round to the first (and back). */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        // This stub converts size as sp and accepts any value, unlike the library's WheelView,
        // which multiplies size by the display density and ignores sizes that are not above zero.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    /** Selects the item without animation and without calling the listener. */
    public void setCurrentItem(int index) {
        stopAnimation();
        currentItem = itemCount() > 0 ? normalize(index) : index;
        position = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int normalize(int index) {
        int count = itemCount();
        if (count <= 0) {
            return 0;
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private float rowHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (fm.descent - fm.ascent) * ROW_HEIGHT_FACTOR;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        int count = itemCount();
        for (int i = 0; i < count; i++) {
            widest = Math.max(widest, textPaint.measureText(String.valueOf(adapter.getItem(i))));
        }
        int wantedWidth = (int) Math.ceil(widest + textPaint.getTextSize() * 2)
                + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) Math.ceil(rowHeight() * VISIBLE_ROWS)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        canvas.drawLine(getPaddingLeft(), centerY - row / 2, getWidth() - getPaddingRight(), centerY - row / 2, dividerPaint);
        canvas.drawLine(getPaddingLeft(), centerY + row / 2, getWidth() - getPaddingRight(), centerY + row / 2, dividerPaint);

        int count = itemCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int halfRows = (int) Math.ceil(getHeight() / 2f / row) + 1;
        int base = (int) Math.floor(position);
        // The rows are drawn flat, one row height apart, unlike the library's WheelView, which
        // bends them round a 3D wheel.
        for (int k = base - halfRows; k <= base + halfRows + 1; k++) {
            if (!cyclic && (k < 0 || k >= count)) {
                continue;
            }
            float offset = k - position;
            float distance = Math.abs(offset);
            if (distance < 0.5f) {
                textPaint.setColor(centerColor);
            } else {
                float fade = Math.max(0.25f, 1f - (distance - 0.5f) / halfRows);
                int alpha = (int) (Math.round((outerColor >>> 24) * fade));
                textPaint.setColor((alpha << 24) | (outerColor & 0x00FFFFFF));
            }
            String label = String.valueOf(adapter.getItem(normalize(k)));
            CharSequence shown = TextUtils.ellipsize(label, textPaint, textWidth, TextUtils.TruncateAt.END);
            float baseline = centerY + offset * row - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(shown, 0, shown.length(), centerX, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                downY = event.getY();
                lastY = downY;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    position -= (event.getY() - lastY) / rowHeight();
                    if (!cyclic) {
                        position = Math.max(0, Math.min(itemCount() - 1, position));
                    }
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float target;
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    target = Math.abs(velocity) < minFlingVelocity ? position
                            : position - velocity * FLING_SECONDS / rowHeight();
                } else {
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    target = position + (event.getY() - centerY) / rowHeight();
                }
                releaseTracker();
                scrollTo(Math.round(target));
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseTracker();
                scrollTo(Math.round(position));
                return true;
            default:
                return true;
        }
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** Animates to row k (unwrapped) and settles there. */
    private void scrollTo(int k) {
        if (!cyclic) {
            k = normalize(k);
        }
        final int target = k;
        stopAnimation();
        float distance = Math.abs(target - position);
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration((long) Math.min(600, 120 + 60 * distance));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (!cancelled) {
                    settle(target);
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    private void settle(int k) {
        int index = normalize(k);
        boolean changed = index != currentItem;
        currentItem = index;
        position = index;
        invalidate();
        if (changed && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }
}
