/*
 * Tests that SystemProperties.get returns a real platform value and falls back to the given
 * default.
 */
package com.symenix.uniiptv.utils;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertiesTest {
    @Test
    public void getReadsThePlatformAndFallsBackToTheDefault() {
        // Under Robolectric, this key matches Build.VERSION.SDK_INT.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), SystemProperties.get("ro.build.version.sdk", "none"));
        assertEquals("none", SystemProperties.get("no.such.property", "none"));
    }
}
