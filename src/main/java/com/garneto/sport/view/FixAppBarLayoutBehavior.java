/*
 * Stops an AppBarLayout's ongoing fling as soon as a new touch goes down. On ACTION_DOWN it reads
 * a scroller field from an ancestor behavior class by reflection and aborts its animation. It then
 * hands the event to the normal interception logic.
 */
package com.garneto.sport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

/**
 * 自定义AppBarLayout Behavior，按下时停止AppBarLayout正在进行的惯性滑动
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    private static final String TAG = "AppBarLayoutBehavior";

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The lookup starts two superclasses above the runtime class, so subclassing this
            // behavior shifts which class is searched.
            Object scroller = getSuperSuperField(this, "mScroller");
            // When reflection fails the helper returns null, and the touch is intercepted as usual
            // without stopping anything.
            if ((scroller != null) && (scroller instanceof OverScroller)) {
                ((OverScroller) scroller).abortAnimation();
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    /**
     * 通过反射方式，读取父类的父类中声明的字段，失败时返回null。
     */
    private Object getSuperSuperField(Object object, String fieldName) {
        Object result = null;
        try {
            // getDeclaredField sees only fields declared in that exact class, not inherited ones.
            Field field = object.getClass().getSuperclass().getSuperclass().getDeclaredField(fieldName);
            field.setAccessible(true);
            result = field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
