/*
 * Robolectric tests check that MyEllipsisTextView keeps its full text until its first measure and
 * then ends it with "...read more", and that GlideUtils.loadRadioImg with a null address sets no
 * drawable.
 */
package com.garneto.sport.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garneto.sport.R;
import com.garneto.sport.util.GlideUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Common views and image loading that the screens build on.
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The 20-second timeout fails the test instead of letting a collapse loop that never ends hang
     * it.
     */
    @Test(timeout = 20000)
    public void longTextSetBeforeTheFirstMeasureIsCollapsedOnceTheWidthIsKnown() {
        StringBuilder text = new StringBuilder();
        // Gives 200 "word i " pairs, so the text is longer than a 300-pixel width can hold.
        for (int i = 0; i < 200; i++) text.append("word ").append(i).append(' ');
        MyEllipsisTextView view = new MyEllipsisTextView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));

        view.setMyText(text.toString(), false);
        // Before any measure the width is unknown, so the text must stay unchanged.
        assertEquals(text.toString(), view.getText().toString());

        // An exact 300-pixel width with unbounded height supplies the width that collapsing waits
        // for.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(view.getText().toString().endsWith("...read more"));
    }

    @Test
    public void aRoundedImageWithNoAddressIsLeftAlone() {
        ImageView image = new ImageView(app);
        GlideUtils.INSTANCE.loadRadioImg(app, (String) null, image, R.drawable.bg_home, R.drawable.bg_home);
        assertNull(image.getDrawable());
    }
}
