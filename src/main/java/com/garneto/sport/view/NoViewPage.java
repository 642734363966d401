package com.garneto.sport.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager that also allows an offscreen page limit of 0: then only the current page is built
 * by the adapter. Its neighbours are empty stand-in pages while the user swipes, and the page
 * swiped to is built once the pager has settled on it (and the page left is destroyed). With a
 * limit of 1 or more it pages like a plain ViewPager.
 */
public class NoViewPage extends ViewPager {

    /** Receives page changes; the same callbacks as ViewPager.OnPageChangeListener. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /**
     * This starts at ViewPager's own default of 1, so paging is plain until a 0 is set.
     */
    private int mOffscreenPageLimit = 1;
    private PagerAdapter mAdapter;
    private CurrentPageAdapter mWrapper;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * This mirrors ViewPager's scroll state and is kept by the listener registered in the
     * constructor.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    public NoViewPage(@NonNull Context context) {
        this(context, null);
    }

    public NoViewPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Registered first, so it runs before the caller's listener.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page set without scrolling is built at once; a swipe waits until it settles.
                if (mScrollState == SCROLL_STATE_IDLE) {
                    // This is posted so the rebuild runs after setCurrentItem has finished its own
                    // page update; during a swipe the state is not idle and the rebuild waits.
                    post(NoViewPage.this::buildCurrentPage);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    buildCurrentPage();
                }
            }
        });
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        // The old wrapper stops observing the previous adapter, so that adapter's changes no
        // longer refresh this pager.
        if (mWrapper != null) {
            mWrapper.detach();
        }
        mAdapter = adapter;
        mWrapper = adapter == null ? null : new CurrentPageAdapter(adapter);
        // ViewPager only ever sees the wrapper, while getAdapter returns the caller's adapter.
        super.setAdapter(mWrapper);
    }

    /** The adapter given to setAdapter. */
    @Nullable
    @Override
    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    /** Sets how many pages on each side of the current one are built ahead; 0 builds none. */
    @Override
    public void setOffscreenPageLimit(int limit) {
        // Negative limits count as 0.
        int newLimit = Math.max(0, limit);
        if (newLimit == mOffscreenPageLimit) {
            return;
        }
        mOffscreenPageLimit = newLimit;
        // ViewPager keeps at least one page each side; with 0 those are empty stand-ins.
        super.setOffscreenPageLimit(Math.max(1, newLimit));
        // Lowering the limit to 0 replaces the built neighbours at once.
        buildCurrentPage();
    }

    @Override
    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    /** Sets the one listener given through this method, replacing the one set before. */
    public void setOnPageChangeListener(@Nullable final OnPageChangeListener listener) {
        // Only the listener added through this method is removed; listeners added with
        // addOnPageChangeListener stay.
        if (mPageChangeListener != null) {
            removeOnPageChangeListener(mPageChangeListener);
            mPageChangeListener = null;
        }
        if (listener == null) {
            return;
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        addOnPageChangeListener(mPageChangeListener);
    }

    /** Makes the pages held match the limit: with 0, only the current page is a real one. */
    private void buildCurrentPage() {
        // This is only notified when needed, since each notify makes ViewPager ask getItemPosition
        // for every page it holds.
        if (mWrapper != null && mWrapper.isOutdated()) {
            mWrapper.notifyDataSetChanged();
        }
    }

    private boolean isBuilt(int position) {
        // With a limit above 0, every position is built.
        return mOffscreenPageLimit > 0 || position == getCurrentItem();
    }

    /** An empty page standing in for one that is not built. */
    private static final class StandInPage {
        final int position;
        final View view;

        StandInPage(int position, View view) {
            this.position = position;
            this.view = view;
        }
    }

    /**
     * Gives ViewPager the caller's pages where they are to be built, and stand-in pages elsewhere.
     * A page whose kind no longer fits its position is reported as gone, so ViewPager replaces it.
     */
    private final class CurrentPageAdapter extends PagerAdapter {

        private final PagerAdapter mPages;
        // Built pages (the caller's objects) and their positions.
        private final Map<Object, Integer> mBuilt = new HashMap<>();
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // The caller's changes pass on, so ViewPager re-reads the count and the positions.
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        };

        CurrentPageAdapter(PagerAdapter pages) {
            mPages = pages;
            mPages.registerDataSetObserver(mObserver);
        }

        void detach() {
            mPages.unregisterDataSetObserver(mObserver);
        }

        /** True when a built page is off the current position, or the current one is not built. */
        boolean isOutdated() {
            if (mOffscreenPageLimit > 0) {
                return false;
            }
            int current = getCurrentItem();
            for (Integer position : mBuilt.values()) {
                // For example, with current page 2 and a page still built at 1, the pages are
                // outdated.
                if (position != current) {
                    return true;
                }
            }
            // With an empty adapter, or a current page past the count, there is nothing to build.
            return current < getCount() && !mBuilt.containsValue(current);
        }

        @Override
        public int getCount() {
            return mPages.getCount();
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            mPages.startUpdate(container);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (isBuilt(position)) {
                Object page = mPages.instantiateItem(container, position);
                mBuilt.put(page, position);
                return page;
            }
            // The plain View gives ViewPager a page to lay out and scroll past, with nothing in
            // it.
            View view = new View(container.getContext());
            container.addView(view);
            return new StandInPage(position, view);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof StandInPage) {
                container.removeView(((StandInPage) object).view);
            } else {
                mBuilt.remove(object);
                mPages.destroyItem(container, position, object);
            }
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The caller sees only its own pages as primary.
            if (!(object instanceof StandInPage)) {
                mPages.setPrimaryItem(container, position, object);
            }
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            mPages.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            if (object instanceof StandInPage) {
                return ((StandInPage) object).view == view;
            }
            return mPages.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            if (object instanceof StandInPage) {
                return isBuilt(((StandInPage) object).position) ? POSITION_NONE : POSITION_UNCHANGED;
            }
            Integer position = mBuilt.get(object);
            if (position != null && !isBuilt(position)) {
                return POSITION_NONE;
            }
            int newPosition = mPages.getItemPosition(object);
            // This keeps the recorded position in step with the caller's moves; the negative
            // POSITION_UNCHANGED and POSITION_NONE leave it as it was.
            if (position != null && newPosition >= 0) {
                mBuilt.put(object, newPosition);
            }
            return newPosition;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPages.getPageTitle(position);
        }

        @Override
        public float getPageWidth(int position) {
            return mPages.getPageWidth(position);
        }

        @Override
        public Parcelable saveState() {
            return mPages.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mPages.restoreState(state, loader);
        }
    }
}
