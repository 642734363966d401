// Stand-in for TxtReader (com.bifan.txtreaderlib), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.bifan.txtreaderlib.main;

/** Which page a TxtReaderView shows; a new PageData stands at the first page. */
public class PageData {
    private int midPage;

    public PageData() {
    }

    /** Index of the page currently shown (0 = first page). */
    public int MidPage() {
        return midPage;
    }

    void setMidPage(int page) {
        midPage = page;
    }
}
