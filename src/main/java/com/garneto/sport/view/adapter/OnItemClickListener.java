/*
 * Receives the adapter position of a clicked list item.
 */
package com.garneto.sport.view.adapter;

public interface OnItemClickListener {
    void onItemClick(int position);
}
