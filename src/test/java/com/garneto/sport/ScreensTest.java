/*
 * Opens every activity the app's manifest declares, one at a time, under Robolectric. Before that,
 * a one-page session detail goes into the application-wide audio-text slot, and the same page
 * travels in each screen's intent. A screen counts as broken when building it throws a
 * RuntimeException or its content view has no children. All broken names are gathered, so a single
 * assertion reports them together.
 */
package com.garneto.sport;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.garneto.sport.ui.main.program.bean.SeesionDetailBean;
import com.garneto.sport.ui.main.program.bean.SessionBean;
import com.garneto.sport.ui.main.program.bean.SessionContentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Every screen of the manifest opens with its layout (the text-and-audio pages with a session).
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One page with template 1 is both the only item of the intent's list and the only detail
        // of the session content, so a screen finds it whichever source it reads.
        SeesionDetailBean page = new SeesionDetailBean();
        page.setTitle("Breathe");
        page.setContent("In, and out.");
        page.setTemplate(1);
        SeesionDetailBean pages = new SeesionDetailBean();
        pages.setList(Collections.singletonList(page));
        SessionContentBean content = new SessionContentBean();
        content.setDetails(Collections.singletonList(page));
        SessionBean session = new SessionBean();
        session.setContent(content);
        // Set once before the loop and left in place, so every screen built below sees the same
        // session.
        MSApplication.Companion.setAudioTextBean(session);

        List<String> broken = new ArrayList<>();
        ActivityInfo[] screens = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo screen : screens) {
            // This lookup sits outside the try: a manifest entry that is not an Activity throws
            // ClassCastException and stops the whole test instead of being recorded.
            Class<? extends Activity> cls = Class.forName(screen.name).asSubclass(Activity.class);
            try {
                Intent intent = new Intent(app, cls).putExtra("Details", pages);
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                AppRun.settle(300);
                ViewGroup root = activity.findViewById(android.R.id.content);
                if (root.getChildCount() == 0) broken.add(screen.name + ": no content");
            } catch (RuntimeException e) {
                broken.add(screen.name + ": " + e);
            }
        }
        // Pins the manifest at 40 activities, so adding or removing one fails here.
        assertEquals(40, screens.length);
        // Comparing with "[]" puts every recorded name and error into the failure message.
        assertEquals("[]", broken.toString());
    }
}
