/*
 * Tests choosing a translation language and using it, with the game running on the Robolectric
 * host. A tap on the menu opens LanguageActivity, whose list holds MyLanguage entries sorted by
 * name. A click on an entry stores its code under "language" in the CollectWords preferences and
 * confirms it with a toast. In a round, the translate button reads that stored code and logs the
 * translation under the tag "WWW". One test builds LanguageActivity alone, with no game, to check
 * that it hands over to AndroidLauncher.
 */
package com.belroza.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Test
    public void languageListsTheNamesSortedAndATapStoresTheCode() throws Exception {
        try (Host host = Host.start(Host.SERVER)) {
            // The tap only queues the activity start; Host.run carries out queued starts, and that
            // puts LanguageActivity last in host.activities, where front() finds it.
            host.tap(240, 364);
            host.run(100);
            assertTrue(host.front() instanceof LanguageActivity);
            ListView list = host.front().findViewById(R.id.listViewLanguage);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                names.add(((MyLanguage) list.getAdapter().getItem(i)).getName());
            }
            assertEquals(Arrays.asList("French", "German", "Italian", "Russian", "Spanish"), names);

            // Position 1 of the sorted list is German, so the stored code is "de" and not the code
            // of the first entry.
            shadowOf(list).performItemClick(1);
            assertEquals("de", host.prefs().getString("language", null));
            assertEquals("Translations will be in German.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withNoGameRunningTheLanguageScreenSendsToTheGame() {
        // With Gdx.app null, as when no game has run in the process, the activity starts
        // AndroidLauncher and finishes itself instead of staying on the list.
        Gdx.app = null;
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals(AndroidLauncher.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTranslateButtonLogsTheWordInTheStoredLanguageRussianByDefault() throws Exception {
        try (Host host = Host.start(Host.SERVER)) {
            host.tap(240, 100);
            assertTrue(host.until(() -> host.screen() instanceof GameLogic, 5000));
            String word = Host.field(host.screen(), "word");
            host.tap(320, 65);
            assertTrue(host.until(() -> !ShadowLog.getLogsForTag("WWW").isEmpty(), 5000));
            // No language was chosen in this test, so the "ru" read after the button press is the
            // default that the translate path uses.
            assertEquals("ru", host.prefs().getString("language", null));
            String translation = ShadowLog.getLogsForTag("WWW").get(0).msg;
            // The logged text must differ from the lower-cased word and consist only of Cyrillic
            // letters, which is what a Russian target yields.
            assertNotEquals(word.toLowerCase(), translation);
            assertTrue(translation.matches("\\p{IsCyrillic}+"));
        }
    }

    @Test
    public void stringsAreFoundByName() throws Exception {
        try (Host host = Host.start(Host.SERVER)) {
            // The call passes a String, so this checks the launcher's lookup of a string by its
            // resource name rather than by resource id.
            assertEquals("Collect Words", host.launcher.getString("app_name"));
        }
    }
}
