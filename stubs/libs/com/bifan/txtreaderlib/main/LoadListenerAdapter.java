// Stand-in for TxtReader (com.bifan.txtreaderlib), which no registry here serves: a small replacement written for this app, with only the members it calls.
package com.bifan.txtreaderlib.main;

/** Callback for TxtReaderView.loadText; override the callbacks of interest. */
public class LoadListenerAdapter {
    /** Called once the text is loaded into the view; the default does nothing more. */
    public void onSuccess() {
    }
}
