// Stand-in for WheelView (com.contrarywind:wheelview), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.contrarywind.adapter;

/** Items shown by a WheelView; each item is drawn as its toString(). */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
