// Stand-in for TxtReader (com.bifan.txtreaderlib), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.bifan.txtreaderlib.main;

/** Reading state of one TxtReaderView. */
public class TxtReaderContext {
    private final PageData pageData = new PageData();

    TxtReaderContext() {
    }

    public PageData getPageData() {
        return pageData;
    }
}
