// Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.lcodecore.tkrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Hosts one content view (its XML child). Pulling down while the content is at its top slides
 * the content down and reveals the header; releasing past the header height calls
 * {@link RefreshListenerAdapter#onRefresh} and keeps the header open until
 * {@link #finishRefreshing()}. Pulling up at the bottom does the same with the footer and
 * {@link RefreshListenerAdapter#onLoadMore} / {@link #finishLoadmore()}. With over scroll on, a
 * fling that hits the top or bottom edge makes the content bounce by the over scroll height; in
 * pure scroll mode the pulls only stretch the content elastically.
 */
public class TwinklingRefreshLayout extends FrameLayout {
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int REFRESH_CLOSING = 2;
    private static final int LOADING = 3;
    private static final int LOAD_CLOSING = 4;

    private static final long ANIM_DURATION = 250;
    private static final long EDGE_WATCH_MS = 1000;

    private final FrameLayout headerHolder;
    private final FrameLayout bottomHolder;
    private final float density;
    private final float headHeight;
    private final float maxHeadHeight;
    private final float bottomHeight;
    private final float maxBottomHeight;
    private final int touchSlop;
    private final int minFlingVelocity;

    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter listener;
    private float overScrollHeight;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableOverScroll = true;
    private boolean pureScroll;
    private boolean autoLoadMore;

    private int state = IDLE;
    private float offset;
    private boolean bouncing;
    private ValueAnimator animator;

    // Touch tracking.
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float dragStartY;
    private boolean dragging;
    private int dragDir; // 1 = pulling down (header), -1 = pulling up (footer)
    private boolean couldScrollDownAtDown;

    // After a fling: watch for the content reaching its edge.
    private int watchDir;
    private long watchStart;
    private boolean watchAutoLoad;
    private boolean watchBounce;
    private final Runnable edgeWatch = new Runnable() {
        @Override
        public void run() {
            if (state != IDLE || animator != null || dragging) {
                return;
            }
            if (!canChildScroll(watchDir)) {
                if (watchAutoLoad) {
                    startLoadMore();
                } else if (watchBounce) {
                    bounce(watchDir);
                }
                return;
            }
            if (SystemClock.uptimeMillis() - watchStart < EDGE_WATCH_MS) {
                postDelayed(this, 16);
            }
        }
    };

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Heights, the over scroll height and the enable flags start at fixed values here and no
        // custom attributes are read from attrs, unlike TwinklingRefreshLayout, which also takes
        // these from its layout attributes; in this stub only the setters change them.
        density = getResources().getDisplayMetrics().density;
        headHeight = 60 * density;
        maxHeadHeight = 120 * density;
        bottomHeight = 60 * density;
        maxBottomHeight = 120 * density;
        overScrollHeight = 40 * density;
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();

        headerHolder = new FrameLayout(context);
        headerHolder.setVisibility(INVISIBLE);
        addView(headerHolder, new LayoutParams(LayoutParams.MATCH_PARENT, (int) headHeight, Gravity.TOP));
        bottomHolder = new FrameLayout(context);
        bottomHolder.setVisibility(INVISIBLE);
        addView(bottomHolder, new LayoutParams(LayoutParams.MATCH_PARENT, (int) bottomHeight, Gravity.BOTTOM));
        applyOffset(0, false);
    }

    // ---- setters called by the app ----

    public void setHeaderView(IHeaderView header) {
        headerView = header;
        putInHolder(headerHolder, header == null ? null : header.getView());
    }

    public void setBottomView(IBottomView bottom) {
        bottomView = bottom;
        putInHolder(bottomHolder, bottom == null ? null : bottom.getView());
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    /** Bounce distance (in dp) used when a fling hits the top or bottom of the content. */
    public void setOverScrollHeight(float overScrollHeightDp) {
        overScrollHeight = overScrollHeightDp * density;
    }

    /** Pulls only stretch the content and spring back: no header, no footer, no callbacks. */
    public void setPureScrollModeOn() {
        pureScroll = true;
        enableRefresh = false;
        enableLoadmore = false;
        enableOverScroll = true;
        applyOffset(offset, false);
    }

    /** Starts load more by itself when the user scrolls (or flings) the content to its bottom. */
    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    // ---- ending the refresh / load more ----

    public void finishRefreshing() {
        if (state != REFRESHING) {
            return;
        }
        state = REFRESH_CLOSING;
        OnAnimEndListener end = new OnAnimEndListener() {
            private boolean done;

            @Override
            public void onAnimEnd() {
                if (done || state != REFRESH_CLOSING) {
                    return;
                }
                done = true;
                animateOffset(0, new Runnable() {
                    @Override
                    public void run() {
                        if (headerView != null) {
                            headerView.reset();
                        }
                        state = IDLE;
                    }
                });
            }
        };
        if (headerView != null) {
            headerView.onFinish(end);
        } else {
            end.onAnimEnd();
        }
    }

    public void finishLoadmore() {
        if (state != LOADING) {
            return;
        }
        state = LOAD_CLOSING;
        if (bottomView != null) {
            bottomView.onFinish();
        }
        animateOffset(0, new Runnable() {
            @Override
            public void run() {
                if (bottomView != null) {
                    bottomView.reset();
                }
                state = IDLE;
            }
        });
    }

    public void onFinishLoadMore() {
        finishLoadmore();
    }

    // ---- touch handling ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.clear();
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(edgeWatch);
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                couldScrollDownAtDown = canChildScroll(1);
                super.dispatchTouchEvent(ev);
                return true; // keep receiving the gesture even if the content ignores it
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    maybeStartDrag(ev);
                }
                if (dragging) {
                    onDrag(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                if (wasDragging) {
                    release();
                } else if (action == MotionEvent.ACTION_UP) {
                    watchEdgeAfterUp(ev);
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                if (wasDragging) {
                    return true;
                }
                break;
            default:
                if (dragging) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void maybeStartDrag(MotionEvent ev) {
        if (state != IDLE || animator != null || offset != 0) {
            return;
        }
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && (enableRefresh || pureScroll) && !canChildScroll(-1)) {
            dragDir = 1;
        } else if (dy < 0 && (enableLoadmore || pureScroll) && !canChildScroll(1)) {
            dragDir = -1;
        } else {
            return;
        }
        dragging = true;
        dragStartY = ev.getY();
        bouncing = false;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // The content loses the gesture from here on.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void onDrag(float y) {
        float distance = Math.max(0, (y - dragStartY) * dragDir);
        float max = dragDir > 0 ? maxHeadHeight : maxBottomHeight;
        // Elastic: follows the finger at first, never goes past max.
        float pulled = max * distance / (distance + max);
        applyOffset(pulled * dragDir, false);
    }

    private void release() {
        if (!pureScroll) {
            if (dragDir > 0 && enableRefresh && offset >= headHeight) {
                startRefresh();
                return;
            }
            if (dragDir < 0 && enableLoadmore && -offset >= bottomHeight) {
                startLoadMore();
                return;
            }
        }
        animateOffset(0, new Runnable() {
            @Override
            public void run() {
                if (pureScroll) {
                    return;
                }
                if (headerView != null) {
                    headerView.reset();
                }
                if (bottomView != null) {
                    bottomView.reset();
                }
            }
        });
    }

    private void watchEdgeAfterUp(MotionEvent ev) {
        float moved = ev.getY() - downY;
        if (state != IDLE || animator != null || Math.abs(moved) <= touchSlop) {
            return;
        }
        int dir = moved < 0 ? 1 : -1; // finger moved up: the content heads for its bottom
        float velocity = 0;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            velocity = Math.abs(velocityTracker.getYVelocity());
        }
        watchDir = dir;
        watchAutoLoad = dir > 0 && autoLoadMore && enableLoadmore && !pureScroll && couldScrollDownAtDown;
        watchBounce = enableOverScroll && overScrollHeight > 0 && velocity > minFlingVelocity
                && canChildScroll(dir);
        if (watchAutoLoad || watchBounce) {
            watchStart = SystemClock.uptimeMillis();
            edgeWatch.run();
        }
    }

    // ---- states and movement ----

    private void startRefresh() {
        state = REFRESHING;
        animateOffset(headHeight, null);
        if (headerView != null) {
            headerView.startAnim(maxHeadHeight, headHeight);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        bouncing = false;
        animateOffset(-bottomHeight, null);
        if (bottomView != null) {
            bottomView.startAnim(maxBottomHeight, bottomHeight);
        }
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    private void bounce(int dir) {
        bouncing = true;
        animateOffset(-dir * overScrollHeight, new Runnable() {
            @Override
            public void run() {
                animateOffset(0, new Runnable() {
                    @Override
                    public void run() {
                        bouncing = false;
                    }
                });
            }
        });
    }

    private void animateOffset(float target, final Runnable end) {
        if (animator != null) {
            ValueAnimator old = animator;
            animator = null;
            old.cancel();
        }
        if (offset == target) {
            applyOffset(target, true);
            if (end != null) {
                end.run();
            }
            return;
        }
        final ValueAnimator anim = ValueAnimator.ofFloat(offset, target);
        anim.setDuration(ANIM_DURATION);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                applyOffset((Float) a.getAnimatedValue(), true);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator a) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (animator == anim) {
                    animator = null;
                }
                if (!canceled && end != null) {
                    end.run();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    /** Moves the content by off pixels (positive = down) and the header / footer with it. */
    private void applyOffset(float off, boolean releasing) {
        offset = off;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(off);
        }
        boolean decor = !pureScroll && !bouncing;

        headerHolder.setTranslationY(off - headHeight);
        boolean showHeader = decor && off > 0 && headerView != null;
        headerHolder.setVisibility(showHeader ? VISIBLE : INVISIBLE);
        if (showHeader && state == IDLE) {
            if (releasing) {
                headerView.onPullReleasing(off / headHeight, maxHeadHeight, headHeight);
            } else {
                headerView.onPullingDown(off / headHeight, maxHeadHeight, headHeight);
            }
        }

        bottomHolder.setTranslationY(bottomHeight + off);
        boolean showBottom = decor && off < 0 && bottomView != null;
        bottomHolder.setVisibility(showBottom ? VISIBLE : INVISIBLE);
        if (showBottom && state == IDLE) {
            if (releasing) {
                bottomView.onPullReleasing(-off / bottomHeight, maxBottomHeight, bottomHeight);
            } else {
                bottomView.onPullingUp(-off / bottomHeight, maxBottomHeight, bottomHeight);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(edgeWatch);
        if (animator != null) {
            animator.end(); // jump to the end so the state does not stay half way
        }
        super.onDetachedFromWindow();
    }

    // ---- helpers ----

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerHolder && child != bottomHolder) {
                return child;
            }
        }
        return null;
    }

    /** dir -1: can the content still scroll up (towards its top)? dir 1: towards its bottom? */
    private boolean canChildScroll(int dir) {
        View content = getContentView();
        return content != null && canScroll(content, dir);
    }

    private static boolean canScroll(View view, int dir) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(dir)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), dir)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void putInHolder(FrameLayout holder, View view) {
        holder.removeAllViews();
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        holder.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
