package com.garneto.sport.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garneto.sport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The app speaks English or French: the stored choice, else the phone's language.
@RunWith(RobolectricTestRunner.class)
public class LocalUtilsTest {

    @Test
    @Config(qualifiers = "fr")
    public void aFrenchPhoneStartsInFrenchUntilTheUserChooses() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(LocalUtils.currentIsFr());
        assertEquals("Réseau indisponible, vérifiez votre connexion", app.getString(R.string.socket_exception));

        LocalUtils.setLanguage("en");
        assertTrue(LocalUtils.currentIsEn());
        assertEquals("Network unavailable, please check your connection", app.getString(R.string.socket_exception));

        // A profile without a language keeps the choice.
        LocalUtils.setLanguage(null);
        assertEquals("en", LocalUtils.getLanguage());
    }

    @Test
    public void otherPhonesStartInEnglish() {
        assertEquals("en", LocalUtils.getLanguage());
    }
}
