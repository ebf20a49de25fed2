/*
 * A single Robolectric test that launches MainActivity through AppHost and prints where the
 * screenshot was saved.
 */
package com.soltazo.music;

import com.soltazo.music.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: opens the app as a phone would and saves what it shows to
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    /**
     * The qualifiers give a 411 by 891 dp screen at xxhdpi, about 1233 by 2673 px, and native
     * graphics mode makes drawing produce real pixels.
     */
    @Test
    public void launch() throws Exception {
        MainActivity activity = AppHost.launchMain();
        System.out.println("Screenshot: " + AppHost.screenshot(activity, "screenshot").getAbsolutePath());
    }
}
