/*
 * Adds a load-more hook to RecyclerView. The scroll listener records in onScrolled whether the
 * last movement was downward. On each scroll state change it asks the LinearLayoutManager for the
 * last fully visible position and calls onLoadMore near the end of the list. The direction flag is
 * shared between the two callbacks, so onScrolled must have run with a positive dy before the
 * state change for the call to fire.
 */
package com.garneto.sport.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoLoadMoreRv extends RecyclerView {

    public AutoLoadMoreRv(Context context) {
        super(context);
    }

    public AutoLoadMoreRv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLoadMoreRv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each call adds another scroll listener, so registering twice makes onLoadMore fire twice for
     * each trigger.
     */
    public void addAutoLoadMoreListener(final OnAutoLoadMoreListener autoLoadMoreListener){
        this.addOnScrollListener(new OnScrollListener() {
            boolean isSlidingToLast = false;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast needs a LinearLayoutManager or a subclass; any other layout manager
                // throws ClassCastException here.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 获取最后一个完全显示的itemPosition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // With 20 items only positions 18 and 19 pass lastVisibleItem > 17. The -1
                // returned when no item is fully visible never passes. Dragging, settling and idle
                // are separate state changes, so one gesture may call onLoadMore more than once.
                int totalItemCount = manager.getItemCount();

                // 判断是否滑动到了最后几个item，并且是向下滑动
                if (lastVisibleItem > totalItemCount - 3 && isSlidingToLast) {
                    //加载更多功能的代码
                    autoLoadMoreListener.onLoadMore();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of 0 counts as not downward.
                if(dy > 0){//向下滑动
                    isSlidingToLast = true;
                }else {
                    isSlidingToLast = false;
                }
            }
        });
    }

    public interface OnAutoLoadMoreListener{
        public void onLoadMore();
    }
}
