// Stand-in for TxtReader (com.bifan.txtreaderlib), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.bifan.txtreaderlib.interfaces;

/** Told after each page turn of a TxtReaderView. */
public interface IPageChangeListener {
    /** @param percent share of the text that lies before the page now shown, 0 for the first page. */
    void onCurrentPage(float percent);
}
