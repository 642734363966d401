package com.garneto.sport.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The app speaks English or French: the stored choice, else the phone's language.
@RunWith(RobolectricTestRunner.class)
public class LocalUtilsTest {

    @Test
    public void aProfileWithoutALanguageKeepsTheChoice() {
        LocalUtils.setLanguage("fr");
        // A null language is ignored, so the earlier "fr" stays stored.
        LocalUtils.setLanguage(null);
        assertEquals("fr", LocalUtils.getLanguage());
    }
}
