// Stand-in for WheelView (com.contrarywind:wheelview), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.contrarywind.listener;

/** Told when a WheelView comes to rest on a new item after the user scrolled or tapped it. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
