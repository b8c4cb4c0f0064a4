/*
 * Tests the life system through the Robolectric host. Losing the last life, or entering a round
 * with none, pauses the round and shows the ad dialog. The dialog's Watch button is enabled only
 * once an ad has loaded, and the video's reward restores the full lives. The LifeManager service
 * runs one LifeLogic poller while lives are exhausted; the poller refills the lives when the wait
 * has passed and does nothing when lives remain. Preferences are written before Host starts the
 * app, so the app reads them at launch. The system properties ads.loadMillis and the fetch delay
 * hold back the ad load or the config fetch for single tests.
 */
package com.belroza.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OutOfLivesTest {
    /**
     * System properties outlive a single test in the JVM, so both delays are cleared here, or the
     * next test's ad load and config fetch would be held back too.
     */
    @After
    public void adsAndConfigAnswerAtOnce() {
        System.clearProperty("ads.loadMillis");
        System.clearProperty(FirebaseRemoteConfig.FETCH_MILLIS_PROPERTY);
    }

    /**
     * Arguments come as key, value, key, value. An odd count fails with an index error at i + 1.
     * commit writes before returning, so the app sees the values at launch.
     */
    private static void store(String... keysAndValues) {
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences(Config.preferencesCollectWords, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        editor.commit();
    }

    /**
     * LifeLogic is a Thread, so the live pollers are found among every thread in the JVM rather
     * than through the app.
     */
    private static long lifeLogicThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof LifeLogic && t.isAlive()).count();
    }

    @Test
    public void losingTheLastLifeOffersTheVideoWhoseRewardRefillsTheLives() throws Exception {
        // An ad load of an hour keeps Watch disabled until the main looper's clock is moved on by
        // that hour below.
        System.setProperty("ads.loadMillis", "3600000");
        store("life", "1");
        try (Host host = Host.start(Host.SERVER)) {
            host.tap(240, 100);
            assertTrue(host.until(() -> host.screen() instanceof GameLogic, 5000));
            String word = Host.field(host.screen(), "word");
            // A right letter, then a wrong one, takes the only life: "1" becomes "0", which opens
            // the out-of-lives path.
            RoundTest.catchLetter(host, word.charAt(0));
            RoundTest.catchLetter(host, RoundTest.wrongFor(word, 1));
            host.run(100);

            assertEquals("0", host.prefs().getString("life", null));
            // Running out records startTimeKey, the moment from which the refill wait is counted.
            assertNotNull(host.prefs().getString("startTimeKey", null));
            assertTrue(Host.<Boolean>field(host.screen(), "isPause"));
            AlertDialog dialog = host.dialog();
            assertTrue(dialog.isShowing());
            assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

            // idleFor advances the main looper's clock by an hour without real waiting, so the
            // delayed ad load completes and Watch becomes enabled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
            assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.run(300);
            // The reward writes the maximum of 5 lives and leaves the paused round for the Menu.
            assertEquals("5", host.prefs().getString("life", null));
            assertTrue(host.screen() instanceof Menu);
        }
    }

    @Test
    public void enteringARoundWithNoLivesPausesItAndOffersTheVideo() throws Exception {
        // The stored wait start must come back unchanged, which shows that entering a round with
        // no lives does not restart the wait.
        String waitStart = String.valueOf(System.currentTimeMillis());
        store("life", "0", "startTimeKey", waitStart);
        try (Host host = Host.start(Host.SERVER)) {
            host.tap(240, 100);
            assertTrue(host.until(() -> host.screen() instanceof GameLogic, 5000));
            host.run(100);
            assertTrue(Host.<Boolean>field(host.screen(), "isPause"));
            assertTrue(host.dialog().isShowing());
            assertEquals(waitStart, host.prefs().getString("startTimeKey", null));
        }
    }

    @Test
    public void anAdLoadedBeforeTheConfigArrivesIsOfferedWhenTheRoundStarts() throws Exception {
        // With the fetch held back a minute, no dialog exists yet. The ad has no load delay, so it
        // loads first, and the round must still offer it with Watch enabled.
        System.setProperty(FirebaseRemoteConfig.FETCH_MILLIS_PROPERTY, "60000");
        store("life", "0", "startTimeKey", String.valueOf(System.currentTimeMillis()));
        try (Host host = Host.start(Host.SERVER)) {
            assertNull(host.dialog());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            host.tap(240, 100);
            assertTrue(host.until(() -> host.screen() instanceof GameLogic, 5000));
            host.run(100);
            assertTrue(host.dialog().isShowing());
            assertTrue(host.dialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        }
    }

    @Test
    public void theRefillServiceRestoresTheLivesOnceTheWaitIsOver() throws Exception {
        // A wait start two LIFE_TIME periods in the past means the wait is already over, so the
        // poller refills to 5 with no tap.
        store("life", "0", "startTimeKey", String.valueOf(System.currentTimeMillis() - 2 * Config.LIFE_TIME));
        try (Host host = Host.start(Host.SERVER)) {
            assertTrue(host.until(() -> "5".equals(host.prefs().getString("life", null)), 5000));
        }
    }

    @Test
    public void aSecondStartRunsNoSecondPollerAndNothingIsRefilledBeforeTheWait() throws Exception {
        store("life", "0", "startTimeKey", String.valueOf(System.currentTimeMillis()));
        try (Host host = Host.start(Host.SERVER)) {
            // A second startService once the poller runs: host.started then records two starts,
            // yet only one LifeLogic thread stays alive.
            assertTrue(host.until(LifeLogic::isRun, 5000));
            host.launcher.startService(new Intent(host.launcher, LifeManager.class));
            host.run(1500);
            assertEquals(2, host.started.size());
            assertEquals(1, lifeLogicThreads());
            // The wait began just now, so 1.5 seconds is far too short for a refill, and life
            // stays "0".
            assertEquals("0", host.prefs().getString("life", null));
        }
    }

    @Test
    public void withLivesLeftThePollerEndsAtOnceWithoutWriting() throws Exception {
        store("life", "3");
        // With null, Host clears the server property and the fetch fails. Because the preferences
        // end as exactly {life=3}, neither the poller nor the failed fetch wrote anything.
        try (Host host = Host.start(null)) {
            host.run(1500);
            assertEquals(0, lifeLogicThreads());
            assertEquals(Map.of("life", "3"), host.prefs().getAll());
        }
    }
}
