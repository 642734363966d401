// Stand-in for TxtReader (com.bifan.txtreaderlib), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.bifan.txtreaderlib.interfaces;

/** Told when a TxtReaderView arrives at (or is pushed against) its first or last page. */
public interface IPageEdgeListener {
    void onCurrentFirstPage();

    void onCurrentLastPage();
}
