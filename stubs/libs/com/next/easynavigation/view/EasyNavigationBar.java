// Stand-in for EasyNavigationBar (com.next:easynavigationbar), which no registry here serves: a small
// replacement written for this app, with only the members it calls.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical layout: a content container showing the selected tab's Fragment (added once, then
 * shown/hidden through the given FragmentManager), an optional divider line, and a bottom row of
 * tabs (icon above title). Configure with the chained setters, then call {@link #build()}.
 * Switching happens by tapping the tabs only; the content does not swipe.
 */
public class EasyNavigationBar extends LinearLayout {

    /** Tab tap callbacks. Returning true means "handled": the bar then does not switch tabs. */
    public interface OnTabClickListener {
        boolean onTabSelectEvent(View view, int position);

        boolean onTabReSelectEvent(View view, int position);
    }

    /** Called once {@link #build()} has created the tabs and shown the first fragment. */
    public interface OnTabLoadListener {
        void onTabLoadCompleteEvent();
    }

    private static final String FRAGMENT_TAG_PREFIX = "easy_navigation_bar_tab_";

    private String[] titles;
    private int[] normalIcons;
    private int[] selectIcons;
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int normalTextColor = Color.parseColor("#666666");
    private int selectTextColor = Color.parseColor("#333333");
    private int lineHeightDp = 1;
    private final int lineColor = Color.parseColor("#DDDDDD");
    private int navigationHeightDp = 50;
    private int navigationBackgroundRes = 0;
    private int iconSizeDp = 24;
    private int tabTextTopDp = 2;
    private int tabTextSizeSp = 12;
    private OnTabLoadListener onTabLoadListener;
    private OnTabClickListener onTabClickListener;

    private FrameLayout contentContainer;
    private final List<ImageView> tabIcons = new ArrayList<>();
    private final List<TextView> tabTitles = new ArrayList<>();
    private int currentPosition = -1;

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public EasyNavigationBar titleItems(String[] titles) {
        this.titles = titles;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIcons) {
        this.normalIcons = normalIcons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIcons) {
        this.selectIcons = selectIcons;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        this.selectTextColor = color;
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        this.normalTextColor = color;
        return this;
    }

    /** Height in dp of the divider line above the tab row; 0 leaves it out. */
    public EasyNavigationBar lineHeight(int dp) {
        this.lineHeightDp = dp;
        return this;
    }

    /** Height in dp of the tab row. */
    public EasyNavigationBar navigationHeight(int dp) {
        this.navigationHeightDp = dp;
        return this;
    }

    /** Drawable resource used as the tab row's background. */
    public EasyNavigationBar navigationBackground(int drawableRes) {
        this.navigationBackgroundRes = drawableRes;
        return this;
    }

    /** Icon width and height in dp. */
    public EasyNavigationBar iconSize(int dp) {
        this.iconSizeDp = dp;
        return this;
    }

    /** Gap in dp between a tab's icon and its title. */
    public EasyNavigationBar tabTextTop(int dp) {
        this.tabTextTopDp = dp;
        return this;
    }

    /** Title text size in sp. */
    public EasyNavigationBar tabTextSize(int sp) {
        this.tabTextSizeSp = sp;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        this.fragments = fragments;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /** Only false (no swiping between fragments) is supported. */
    public EasyNavigationBar canScroll(boolean canScroll) {
        // Passing true throws in this stub, unlike EasyNavigationBar, which then lets the user
        // swipe between the fragments.
        if (canScroll) {
            throw new UnsupportedOperationException("EasyNavigationBar stand-in: swiping is not supported");
        }
        return this;
    }

    public EasyNavigationBar setOnTabLoadListener(OnTabLoadListener listener) {
        this.onTabLoadListener = listener;
        return this;
    }

    public EasyNavigationBar setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
        return this;
    }

    /** Creates the content container and the tab row, then selects the first tab. */
    public void build() {
        removeAllViews();
        tabIcons.clear();
        tabTitles.clear();
        currentPosition = -1;

        contentContainer = new FrameLayout(getContext());
        contentContainer.setId(View.generateViewId());
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        if (lineHeightDp > 0) {
            View line = new View(getContext());
            line.setBackgroundColor(lineColor);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, dp(lineHeightDp)));
        }

        LinearLayout tabRow = new LinearLayout(getContext());
        tabRow.setOrientation(HORIZONTAL);
        if (navigationBackgroundRes != 0) {
            tabRow.setBackgroundResource(navigationBackgroundRes);
        }
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, dp(navigationHeightDp)));

        int count = titles != null ? titles.length : (normalIcons != null ? normalIcons.length : 0);
        for (int i = 0; i < count; i++) {
            tabRow.addView(createTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }

        removeStaleFragments();
        if (count > 0) {
            select(0);
        }
        if (onTabLoadListener != null) {
            onTabLoadListener.onTabLoadCompleteEvent();
        }
    }

    private View createTab(final int position) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tab.addView(icon, new LayoutParams(dp(iconSizeDp), dp(iconSizeDp)));
        tabIcons.add(icon);

        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSizeSp);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        if (titles != null && position < titles.length) {
            title.setText(titles[position]);
        }
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(tabTextTopDp);
        tab.addView(title, titleParams);
        tabTitles.add(title);

        applyTabState(position, false);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(v, position);
            }
        });
        return tab;
    }

    private void onTabClicked(View tab, int position) {
        if (position == currentPosition) {
            if (onTabClickListener != null) {
                onTabClickListener.onTabReSelectEvent(tab, position);
            }
            return;
        }
        if (onTabClickListener != null && onTabClickListener.onTabSelectEvent(tab, position)) {
            return;
        }
        select(position);
    }

    private void select(int position) {
        int previous = currentPosition;
        currentPosition = position;
        if (previous >= 0) {
            applyTabState(previous, false);
        }
        applyTabState(position, true);
        showFragment(previous, position);
    }

    private void applyTabState(int position, boolean selected) {
        int[] icons = selected ? selectIcons : normalIcons;
        if (icons != null && position < icons.length) {
            tabIcons.get(position).setImageResource(icons[position]);
        }
        tabTitles.get(position).setTextColor(selected ? selectTextColor : normalTextColor);
    }

    private void showFragment(int previous, int position) {
        if (fragmentManager == null || fragments == null || position >= fragments.size()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (previous >= 0 && previous < fragments.size()) {
            Fragment old = fragments.get(previous);
            if (old.isAdded()) {
                transaction.hide(old);
            }
        }
        Fragment fragment = fragments.get(position);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(contentContainer.getId(), fragment, FRAGMENT_TAG_PREFIX + position);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * After the activity is recreated the FragmentManager brings back the old tab fragments, whose
     * container id no longer exists; they are dropped in favour of the caller's new list.
     */
    private void removeStaleFragments() {
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = null;
        for (Fragment fragment : fragmentManager.getFragments()) {
            String tag = fragment.getTag();
            if (tag != null && tag.startsWith(FRAGMENT_TAG_PREFIX)
                    && (fragments == null || !fragments.contains(fragment))) {
                if (transaction == null) {
                    transaction = fragmentManager.beginTransaction();
                }
                transaction.remove(fragment);
            }
        }
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
