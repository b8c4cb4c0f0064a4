/*
 * Tests one round of GameLogic, driven through Host. Before each test the app starts, the menu is
 * tapped into a round, and the round's private fields are read or set through Host.field and
 * Host.set. catchLetter waits until displayTime reaches 3. Then, on the GL thread, it centres the
 * letter's actor over the book and waits one more frame, so the round handles the catch as it
 * would for a falling letter. The tests cover where the word comes from, the falling and the
 * book's move, the order of catches and the cost in lives, one interstitial per word, the fade of
 * the shown word, and pause.
 */
package com.belroza.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.NumberUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    private Host host;

    @Before
    public void startARound() throws Exception {
        host = Host.start(Host.SERVER);
        host.run(100);
        host.tap(240, 100);
        assertTrue(host.until(() -> host.screen() instanceof GameLogic, 5000));
    }

    @After
    public void stop() throws InterruptedException {
        host.close();
    }

    private GameLogic round() {
        return (GameLogic) host.screen();
    }

    private String word() {
        return Host.field(round(), "word");
    }

    /** Waits for the word's display to end, then drops the letter onto the book. */
    static void catchLetter(Host host, char letter) {
        GameLogic round = (GameLogic) host.screen();
        // Letters begin falling only once displayTime reaches 3, so a catch placed earlier would
        // not be the one the test means.
        assertTrue(host.until(() -> Host.<Float>field(round, "displayTime") >= 3f, 5000));
        // The actor list and the sprite are changed on the GL thread so that no frame reads them
        // halfway through the change.
        host.onGl(() -> {
            FontActor actor = Host.<Map<String, FontActor>>field(round, "alphabet").get(String.valueOf(letter));
            Array<FontActor> falling = Host.field(round, "fontActors");
            // The letter may already be falling, and identity comparison keeps one actor from
            // being listed twice.
            if (!falling.contains(actor, true)) {
                falling.add(actor);
            }
            Rectangle book = Host.<Sprite>field(round, "book").getBoundingRectangle();
            actor.sprite.setCenter(book.x + book.width / 2, book.y + book.height / 2);
        });
        // onGl runs a task before the next render, so this empty task returns only after the frame
        // holding the placed letter has rendered, and the catch is handled by then.
        host.onGl(() -> {
        });
    }

    private void catchLetter(char letter) {
        catchLetter(host, letter);
    }

    private int found() {
        return Host.<Integer>field(round(), "currentIndex");
    }

    private float fallingY() {
        return Host.<Array<FontActor>>field(round(), "fontActors").first().sprite.getY();
    }

    private long interstitials() {
        return ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.equals("interstitial shown")).count();
    }

    @Test
    public void aRoundShowsAWordFromTheLibraryThenLettersFallAndTheBookMoves() throws Exception {
        List<String> library = new ArrayList<>();
        // The word files hold lower-case words, which is why the shown word is lower-cased before
        // the lookup.
        for (File file : new File("src/main/assets/db").listFiles()) {
            library.addAll(Files.readAllLines(file.toPath()));
        }
        assertTrue(library.contains(word().toLowerCase()));

        assertTrue(host.until(() -> Host.<Float>field(round(), "displayTime") >= 3f, 5000));
        float top = fallingY();
        host.run(300);
        assertTrue(fallingY() < top);

        Sprite book = Host.field(round(), "book");
        float x = book.getX();
        // The press is held near the right edge across the 300 ms run, so several frames see it
        // and move the book to the right.
        host.touch(MotionEvent.ACTION_DOWN, Host.WIDTH - 10, Host.HEIGHT - 100);
        host.run(300);
        host.touch(MotionEvent.ACTION_UP, Host.WIDTH - 10, Host.HEIGHT - 100);
        assertTrue(book.getX() > x);
    }

    @Test
    public void nextCountsTheWordAndTheInterstitialShowsOncePerWord() {
        for (char letter : word().toCharArray()) {
            catchLetter(letter);
        }
        // After every letter of the word is caught in order, 500 ms is allowed for the
        // interstitial, which is logged under "Ads".
        host.run(500);
        assertEquals(1, interstitials());

        GameLogic first = round();
        // A tap at the screen centre after a finished word gives a new GameLogic instance and
        // writes wordCount "1".
        host.tap(Host.WIDTH / 2, Host.HEIGHT / 2);
        host.run(100);
        assertNotSame(first, round());
        assertEquals("1", host.prefs().getString("wordCount", null));

        for (char letter : word().toCharArray()) {
            catchLetter(letter);
        }
        host.run(500);
        assertEquals(2, interstitials());
    }

    @Test
    public void catchesFollowTheWordsOrderAndAWrongOneTakesBackAndCostsALifeOnlyAfterARightOne() {
        String word = word();
        // A wrong catch before any right one changes nothing: found stays 0 and lives stay at 5.
        catchLetter(wrongFor(word, 0));
        assertEquals(0, found());
        assertEquals("5", host.prefs().getString("life", null));

        catchLetter(word.charAt(0));
        catchLetter(word.charAt(1));
        assertEquals(2, found());

        // From 2 found, a wrong catch takes back one letter and its found sprite, with lives still
        // at 5. From 1 found, the next wrong catch takes back the last letter and lives drop to 4.
        catchLetter(wrongFor(word, 2));
        assertEquals(1, found());
        assertEquals(1, Host.<Array<Sprite>>field(round(), "foundFont").size);
        assertEquals("5", host.prefs().getString("life", null));

        catchLetter(wrongFor(word, 1));
        assertEquals(0, found());
        assertEquals("4", host.prefs().getString("life", null));
    }

    @Test
    public void aWordOfThreeLettersKeepsTheFramesRunning() {
        Main game = (Main) host.launcher.getApplicationListener();
        // The three-letter word is set on the GL thread. If a later frame fails, Host.run throws,
        // so reaching the count of 3 falling actors means the frames kept running.
        host.onGl(() -> game.setScreen(new GameLogic(game, "CAT")));
        host.run(300);
        host.onGl(() -> {
        });
        assertEquals(3, Host.<Array<FontActor>>field(round(), "fontActors").size);
    }

    @Test
    public void theShownWordFadesToNothingAndStaysFaded() {
        GameLogic round = round();
        // Long enough for well over 100 frames of display on any machine.
        host.onGl(() -> Host.set(round, "timeOutDisplayWord", 60f));
        long frame = host.launcher.getGraphics().getFrameId();
        assertTrue(host.until(() -> host.launcher.getGraphics().getFrameId() > frame + 120, 20000));
        int[] alpha = new int[1];
        // SpriteBatch.C1 indexes the packed colour float of the sprite's first vertex. libGDX
        // packs colours as ABGR with alpha in the top byte, so >>> 24 gives alpha from 0 to 255.
        host.onGl(() -> alpha[0] = NumberUtils.floatToIntColor(
                Host.<Array<FontActor>>field(round, "displayWord").first().sprite.getVertices()[SpriteBatch.C1]) >>> 24);
        assertEquals(0, alpha[0]);
    }

    /**
     * Drops every occurrence of the letter at index and takes the first letter left, so the result
     * never equals word.charAt(index). For "CAT" and index 1 this gives "CT", so 'C'. A word made
     * of one repeated letter throws.
     */
    static char wrongFor(String word, int index) {
        return word.replace(String.valueOf(word.charAt(index)), "").charAt(0);
    }

    @Test
    public void thePauseButtonStopsAndRestartsTheFallingLetters() {
        assertTrue(host.until(() -> Host.<Float>field(round(), "displayTime") >= 3f, 5000));
        // The same spot both pauses and resumes. While paused, the letter's y must stay exactly
        // the same, so the delta is 0.
        host.tap(Host.WIDTH - 57, 65);
        float y = fallingY();
        host.run(300);
        assertEquals(y, fallingY(), 0f);

        host.tap(Host.WIDTH - 57, 65);
        host.run(300);
        assertTrue(fallingY() < y);
    }
}
