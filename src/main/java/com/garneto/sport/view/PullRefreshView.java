package com.garneto.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

/**
 * Pull-to-refresh header of the tab lists, drawn in code: an arc that grows and turns with the
 * pull, closes to a ring once the pull is far enough to refresh, spins while refreshing and shows
 * a full ring for a moment when the refresh is over.
 */
public class PullRefreshView extends View implements IHeaderView {
    private static final long TURN_MS = 800;
    /** The spinner stays up at least this long, even when the refresh ends at once. */
    private static final long MIN_SPIN_MS = 500;
    /** How long the full "done" ring shows before the header closes. */
    private static final long DONE_MS = 200;
    private static final int COLOR = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    // Not the view's own queue: the end must reach the layout even if the view is detached.
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float radius;

    private float fraction;
    private boolean spinning;
    private boolean done;
    private long spinStart;
    private Runnable pendingEnd;

    public PullRefreshView(Context context) {
        this(context, null);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 11dp, e.g. a 33px radius and a 7.5px stroke at density 3.
        radius = 11 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2.5f * density);
        paint.setColor(COLOR);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // Drag values are ignored while spinning or showing the ring, so the arc doesn't jump
        // back.
        if (!spinning && !done) {
            this.fraction = Math.max(0f, fraction);
            invalidate();
        }
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        onPullingDown(fraction, maxHeadHeight, headHeight);
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        // A new refresh drops the end left over from a previous finish, so it cannot close the
        // header mid-spin.
        cancelPendingEnd();
        done = false;
        spinning = true;
        spinStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void onFinish(final OnAnimEndListener animEndListener) {
        cancelPendingEnd();
        long spun = SystemClock.uptimeMillis() - spinStart;
        // For example, having spun 120 ms waits 380 ms, and having spun 700 ms waits none; a
        // finish without startAnim waits none.
        long wait = spinning ? Math.max(0, MIN_SPIN_MS - spun) : 0;
        // First let the spinner turn a little, then show the full ring, then let the layout close.
        pendingEnd = new Runnable() {
            @Override
            public void run() {
                spinning = false;
                done = true;
                invalidate();
                // The second step takes over pendingEnd, so cancelPendingEnd can still stop the
                // "done" phase.
                pendingEnd = new Runnable() {
                    @Override
                    public void run() {
                        // This is cleared before the callback, so a reset() made from onAnimEnd
                        // finds nothing to cancel.
                        pendingEnd = null;
                        if (animEndListener != null) {
                            animEndListener.onAnimEnd();
                        }
                    }
                };
                handler.postDelayed(pendingEnd, DONE_MS);
            }
        };
        handler.postDelayed(pendingEnd, wait);
    }

    @Override
    public void reset() {
        // A pending end is dropped here, and its animEndListener is then never called.
        cancelPendingEnd();
        spinning = false;
        done = false;
        fraction = 0f;
        invalidate();
    }

    private void cancelPendingEnd() {
        if (pendingEnd != null) {
            handler.removeCallbacks(pendingEnd);
            pendingEnd = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius shrinks so the stroke stays inside the view: 40px tall at density 3 gives 20
        // - 7.5 = 12.5px.
        float r = Math.min(radius, Math.min(cx, cy) - paint.getStrokeWidth());
        if (r <= 0) {
            return;
        }
        arcBounds.set(cx - r, cy - r, cx + r, cy + r);
        if (done) {
            paint.setAlpha(255);
            canvas.drawArc(arcBounds, 0, 360, false, paint);
        } else if (spinning) {
            long elapsed = SystemClock.uptimeMillis() - spinStart;
            // One turn takes 800 ms, e.g. 1000 ms elapsed gives 200/800 of a turn, which is 90°.
            float start = 360f * (elapsed % TURN_MS) / TURN_MS;
            paint.setAlpha(255);
            canvas.drawArc(arcBounds, start - 90, 270, false, paint);
            // This asks for the next frame only while spinning, so the animation stops by itself.
            postInvalidateOnAnimation();
        } else if (fraction > 0f) {
            // Below 1 the arc grows with the pull; past 1 (release refreshes) it keeps turning.
            float grown = Math.min(1f, fraction);
            // The alpha goes from 90 with no pull to 255 at full pull, e.g. 172 at 0.5.
            paint.setAlpha((int) (90 + 165 * grown));
            float sweep = grown < 1f ? 300f * grown : 300f;
            // The turn uses the unclamped fraction: at 1.5, the arc starts at 180°.
            canvas.drawArc(arcBounds, -90 + 180f * fraction, sweep, false, paint);
        }
    }
}
