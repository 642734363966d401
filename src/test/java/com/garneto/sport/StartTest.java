package com.garneto.sport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garneto.sport.ui.launcher.LogoLoadingActivity;
import com.garneto.sport.ui.launcher.WelcomeActivity;
import com.garneto.sport.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The splash plays its animation, then routes by the stored onboarding step.
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static String screenAfterSplash() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(LogoLoadingActivity.class, launch).setup();
        AppRun.settle(6000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aNewUserGetsTheWelcomeScreen() {
        assertEquals(WelcomeActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void aUserWhoFinishedOnboardingGetsTheMainScreen() {
        MSApplication.Companion.setMUserStep(3);
        assertEquals(MainActivity.class.getName(), screenAfterSplash());
    }
}
