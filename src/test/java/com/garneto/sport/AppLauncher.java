package com.garneto.sport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a phone does: the application, then the MAIN/LAUNCHER activity from the
 * manifest. It lets the splash animation run out, follows the screens it opens and prints the one
 * the user ends up on, with its views and their texts. Not matched by surefire's default includes;
 * run it with  mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        // Exits with 0 when the test passes and 1 otherwise, so it also runs as a plain program.
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's launcher activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Activity screen = null;
        // Follows each screen to the next one it starts and stops on the first that starts none.
        while (intent != null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // setup() drives the activity through create, start and resume.
            screen = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("Opened " + cls.getName());
            // 7 seconds of looper time lets the splash animation end and its requests answer.
            AppRun.settle(7000);
            // This takes the started intent off the queue; null ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Showing " + screen.getClass().getName());
        dump(screen.getWindow().getDecorView(), "");
    }


    private static void dump(View v, String indent) {
        // Views that are not visible are skipped together with their children.
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // NO_ID and negative ids are left out; only positive ids are looked up by name.
        String id = v.getId() == View.NO_ID || v.getId() < 0 ? "" : " #" + safeName(v);
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }
}
