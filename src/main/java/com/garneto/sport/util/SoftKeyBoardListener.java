package com.garneto.sport.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard showing and hiding, from changes of the window's visible height.
 */
public class SoftKeyBoardListener {

    /** Smaller height changes (e.g. a suggestion strip) are not a keyboard. */
    private static final int KEYBOARD_MIN_HEIGHT_PX = 200;

    /**
     * The decor view is the window's root; the global layout observer keeps this listener alive,
     * so setListener needs to keep no reference.
     */
    private final View rootView;
    private final OnSoftKeyBoardChangeListener listener;
    /** Visible height at the last report (0 until the first layout). */
    private int visibleHeight;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        this.rootView = activity.getWindow().getDecorView();
        this.listener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayout();
            }
        });
    }

    /**
     * Starts listening on the activity's decor view for as long as it lives. The height passed to
     * the callbacks is the change in visible height, i.e. the keyboard's height.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity, listener);
    }

    private void onLayout() {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        int height = frame.height();
        // The first layout only records the baseline height, and nothing is reported for it.
        if (visibleHeight == 0) {
            visibleHeight = height;
            return;
        }
        // This is positive when the visible area shrank (keyboard up) and negative when it grew,
        // e.g. 1920 to 1100 gives 820 and keyBoardShow(820).
        int change = visibleHeight - height;
        if (change > KEYBOARD_MIN_HEIGHT_PX) {
            // The baseline moves only on a report, so several small changes that add up past the
            // threshold still count as one.
            visibleHeight = height;
            if (listener != null) listener.keyBoardShow(change);
        } else if (-change > KEYBOARD_MIN_HEIGHT_PX) {
            visibleHeight = height;
            if (listener != null) listener.keyBoardHide(-change);
        }
    }
}
