// Stand-in for RichText (com.zzhoujay:richtext), which no registry here serves: a small replacement
// written for this app, with only the members it calls.
package com.zzhoujay.richtext;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/** Renders an HTML string into a TextView with clickable links. */
public final class RichText {

    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    /** Sets the rendered HTML as the view's text and returns this, to be cleared later. */
    public RichText into(TextView textView) {
        String source = html != null ? html : "";
        Spanned text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            text = Html.fromHtml(source);
        }
        // Image tags are not fetched here, unlike RichText, which loads their sources.
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    /** Nothing to release: the stand-in keeps no reference to the view. */
    public void clear() {
    }
}
