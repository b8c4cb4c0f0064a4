/*
 * Tests the launch: the menu comes first, and the remote config values go into the CollectWords
 * preferences and into the message of the ad dialog that AndroidLauncher builds. Each test chooses
 * the config server Host.start uses: the stub file, a temporary file with its own values, or none,
 * so that the fetch fails. One tap on the menu is checked to finish the launcher.
 */
package com.belroza.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsOnTheMenuWithTheDefaultLives() throws Exception {
        try (Host host = Host.start(Host.SERVER)) {
            host.run(300);
            assertTrue(host.screen() instanceof Menu);
            SharedPreferences prefs = host.prefs();
            // lifeTime is stored in milliseconds: 1200000 ms is the 20 minutes named in the
            // dialog's message.
            assertEquals("5", prefs.getString("maxLife", null));
            assertEquals("5", prefs.getString("life", null));
            assertEquals("1200000", prefs.getString("lifeTime", null));
            assertEquals("You have no lives left. Watch a video to get 5 lives now, or wait 20 minutes.",
                    shadowOf(host.dialog()).getMessage().toString());

            // This menu tap finishes AndroidLauncher, ending the app.
            host.tap(240, 630);
            host.run(100);
            assertTrue(host.launcher.isFinishing());
        }
    }

    @Test
    public void fetchedValuesAreStored() throws Exception {
        File server = File.createTempFile("remote-config", ".properties");
        // life=3 sets both maxLife and life, and life_time=1 is stored as 60000. The config
        // therefore gives minutes, stored as milliseconds (1 × 60000), while the message still
        // reads 1 minutes.
        Files.writeString(server.toPath(), "life=3\nlife_time=1\n");
        try (Host host = Host.start(server.getPath())) {
            host.run(100);
            assertEquals("3", host.prefs().getString("maxLife", null));
            assertEquals("3", host.prefs().getString("life", null));
            assertEquals("60000", host.prefs().getString("lifeTime", null));
            assertEquals("You have no lives left. Watch a video to get 3 lives now, or wait 1 minutes.",
                    shadowOf(host.dialog()).getMessage().toString());
        }
    }

    @Test
    public void aFailedFetchStoresNothingAndStillBuildsTheDialog() throws Exception {
        // With no server the fetch fails and no life value is stored. The dialog is still built,
        // with the 5 lives and 20 minutes that the code uses without a fetched value.
        try (Host host = Host.start(null)) {
            host.run(100);
            assertFalse(host.prefs().contains("life"));
            assertFalse(host.prefs().contains("maxLife"));
            assertEquals("You have no lives left. Watch a video to get 5 lives now, or wait 20 minutes.",
                    shadowOf(host.dialog()).getMessage().toString());
        }
    }
}
