/*
 * Runs one round of a word game on a libGDX screen: the target word is shown fading for three
 * seconds, then its letters fall from the top while the player slides a book along the bottom to
 * catch them in spelling order. render drives every frame and chooses the phase from displayTime
 * and currentIndex. testBook compares each caught letter with the displayWord entry at
 * currentIndex. A match grows foundFont; a miss steps back one letter, replays the word and may
 * cost a life. Lives and the finished-word count persist as strings in the CollectWords
 * preferences, and a completed word shows a next button that swaps in a new screen with the next
 * LibraryWords word.
 */
package com.belroza.cw;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.belroza.cw.library.FontUtils;

import java.util.HashMap;
import java.util.Map;

public class GameLogic implements Screen {
    private Main game;
    private Sprite book;
    private SpriteBatch spriteBatch;
    private Sprite buttonPause;
    private Sprite buttonPausePlayMode;
    private Sprite buttonTranslate;
    private Array<FontActor> fontActors;
    /**
     * Base book speed; movement adds 200 more, so at the default the book travels 400 px per
     * second.
     */
    private int speed = 200;
    /**
     * One FontActor per distinct letter, keyed by the letter; a repeated letter such as the two Os
     * in BOOK shares one entry, so alphabet.size() counts distinct letters.
     */
    private Map<String, FontActor> alphabet;
    private String al = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Seconds the word stays on screen before letters start falling; render compares displayTime
     * against it.
     */
    private float timeOutDisplayWord = 3.0f;
    private String fontName = "";
    private Array<FontActor> displayWord;
    private float displayTime = 0;
    private float displayWordAlpha;
    /**
     * Index in displayWord of the next letter to catch; it always equals the size of foundFont,
     * and reaching word.length() ends the falling phase.
     */
    private int currentIndex = 0;
    private Sprite buttonNext;
    /**
     * Set by the first correct catch and never cleared; removeOneLife takes no life before it is
     * set.
     */
    private boolean oneTrue = false;
    private Array<Sprite> life;
    private Array<Sprite> grounds;
    /**
     * Copies of the caught letters, drawn over the matching displayWord letters so the word fills
     * in as it is spelled.
     */
    private Array<Sprite> foundFont;
    private String translation;
    private boolean isPause = false;
    private boolean isFontIncorrect = false;
    private OrthographicCamera camera;
    private Vector3 vector3;
    private ExtendViewport viewport;
    private boolean isGameOver = false;
    private String wordCount = "0";
    private String word;
    private final Preferences prefs;
    private BitmapFont wordCountBitmapFont;

    public GameLogic(Game game, String word) {
        this.game = (Main) game;
        this.word = word;
        prefs = Gdx.app.getPreferences("CollectWords");
        // getString yields an empty string for a missing key, so a first run falls back to "0".
        wordCount = prefs.getString("wordCount");
        wordCount = wordCount.equals("") ? "0" : wordCount;
        wordCountBitmapFont = FontUtils.getBitmapFont(34, "fonts/default.ttf");
    }

    private void initAlphabet() {
        alphabet = new HashMap<>();
        // A later duplicate letter overwrites the earlier entry with the same key, leaving one
        // actor per letter.
        for (char letter : word.toCharArray()) {
            Sprite sprite = game.getSpriteByName(String.valueOf(letter));
            sprite.setScale(0.3f);
            FontActor fontActor = new FontActor();
            fontActor.name = String.valueOf(letter);
            fontActor.sprite = sprite;
            alphabet.put(String.valueOf(letter), fontActor);
        }
    }

    private Array<FontActor> createWord(String wordString) {
        float width = 51f;
        // Centers the word assuming 51 px per letter, though x then advances by each sprite's real
        // width; e.g. a 4-letter word on an 800 px screen starts at 400 - 102 = 298.
        float widthMiddle = ((wordString.length()) * width) / 2;
        float startDrawPosition = (Gdx.graphics.getWidth() / 2) - widthMiddle;
        Array<FontActor> word = new Array<FontActor>();
        for (char letter : wordString.toCharArray()) {
            Sprite sprite = game.getABCByName(String.valueOf(letter).toUpperCase());
            FontActor fontActor = new FontActor();
            fontActor.name = String.valueOf(letter).toUpperCase();
            fontActor.sprite = sprite;
            // Every letter sits one sprite height above the vertical center.
            sprite.setY(Gdx.graphics.getHeight() / 2 + sprite.getHeight());
            sprite.setX(startDrawPosition);
            startDrawPosition += sprite.getWidth();
            word.add(fontActor);
        }
        return word;
    }

    /**
     * Places count hearts in a row from x = -90, each shifted by a sixth of the unscaled sprite
     * width; a 120 px sprite gives 20 px steps.
     */
    private void initLife(int count) {
        life = new Array<Sprite>();
        int x = -90;
        for (int i = 0; i < count; i++) {
            Sprite sprite = game.getSpriteByName("love");
            sprite.setScale(0.3f);
            float y = (Gdx.graphics.getHeight() - sprite.getHeight()) + 70f;
            sprite.setX(x);
            sprite.setY(y);
            life.add(sprite);
            x = (int) (x + sprite.getWidth() / 6);
        }
    }

    private void drawLife() {
        for (Sprite sprite : life) {
            sprite.draw(spriteBatch);
        }
    }

    private void initGround() {
        grounds = new Array<Sprite>();
        Sprite ground = game.getSpriteByName("ground");
        // Tile count is screen width over tile width plus the tile width itself, e.g. 800 / 64 +
        // 64 = 76 tiles after truncation, well beyond what the row needs.
        int countGround = (int) ((Gdx.graphics.getWidth() / ground.getWidth()) + ground.getWidth());
        float x = 0;
        float y = 0;
        for (int i = 0; i < countGround; i++) {
            ground = game.getSpriteByName("ground");
            ground.setX(x);
            ground.setY(y);
            grounds.add(ground);
            x += ground.getWidth();
        }
    }

    /**
     * Builds every sprite and counter render uses, so it has to run before the first frame.
     */
    @Override
    public void show() {
        initAlphabet();
        foundFont = new Array<Sprite>();
        camera = new OrthographicCamera();
        displayWord = createWord(word);
        // The camera matches the screen in pixels and is centered on it, so world coordinates
        // equal screen coordinates with y pointing up.
        camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        camera.position.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0);
        buttonPause = game.getSpriteByName("pause");
        buttonPausePlayMode = game.getABCByName("play");
        assert buttonPause != null;
        book = game.getSpriteByName("Book");
        initGround();
        buttonNext = game.getSpriteByName("next");
        buttonTranslate = game.getABCByName("translate");
        assert buttonNext != null;
        assert buttonTranslate != null;
        buttonNext.setX(Gdx.graphics.getWidth() / 2 - buttonNext.getWidth() / 2);
        buttonNext.setY(Gdx.graphics.getHeight() / 2 - buttonNext.getHeight() / 2);
        // These pause-button positions are replaced every frame at the end of render.
        buttonPause.setX(Gdx.graphics.getWidth() - buttonPause.getWidth());
        buttonPause.setY(Gdx.graphics.getHeight() - buttonPause.getHeight() - buttonPause.getHeight() / 2f);

        buttonPausePlayMode.setX(Gdx.graphics.getWidth() - buttonPause.getWidth());
        buttonPausePlayMode.setY(Gdx.graphics.getHeight() - buttonPause.getHeight() - buttonPause.getHeight() / 2f);

        // The translate button takes the pause button's size and sits about two button widths left
        // of the right edge.
        buttonTranslate.setSize(buttonPause.getWidth(), buttonPause.getHeight());
        buttonTranslate.setX(Gdx.graphics.getWidth() - buttonTranslate.getWidth() * 2.1f);
        buttonTranslate.setY(Gdx.graphics.getHeight() - buttonPause.getHeight() - (buttonPause.getHeight() / 2) * 30 / 100f);
        // "life" must already hold a whole number, since Integer.valueOf throws on an empty or
        // non-numeric value; this local String shadows the sprite-array field for the rest of
        // show.
        String life = prefs.getString("life");
        initLife(Integer.valueOf(life));
        book.setScale(0.4f);
        spriteBatch = game.spriteBatch;
        book.setX(Gdx.graphics.getWidth() / 2 - book.getWidth() / 2);
        fontActors = new Array<FontActor>();
        // A saved count of zero starts the round already paused and shows the video.
        if (life.equals("0")) {
            isGameOver = true;
            isPause = true;
            game.eventManager.showVideo();
        }
    }

    /**
     * Picks a random letter of the word with no actor in fontActors yet, retrying until one fits;
     * the size check in render keeps at least one letter free. The shared alphabet actor is
     * reused, placed at a random x on screen just below the top edge, with a speed of 100 to 200
     * px per second.
     */
    private FontActor getRandomSprite() {
        char letter;
        while (true) {
            letter = word.charAt(MathUtils.random(0, word.length() - 1));
            boolean status = true;
            for (FontActor f : fontActors) {
                if (f.name.equals(String.valueOf(letter))) {
                    status = false;
                }
            }
            if (status) {
                break;
            }
        }
        FontActor fontActor = alphabet.get(String.valueOf(letter));
        int x = (int) MathUtils.random((fontActor.sprite.getWidth() / 2), (Gdx.graphics.getWidth() - fontActor.sprite.getWidth()));
        fontActor.sprite.setX(x);
        fontActor.speed = MathUtils.random(100, 200);
        fontActor.sprite.setY(Gdx.graphics.getHeight() - fontActor.sprite.getHeight());
        return fontActor;
    }

    /**
     * Any falling letter whose scaled bounds overlap the book is removed and checked against the
     * next expected letter.
     */
    private void testBook() {
        for (FontActor font : fontActors) {
            if (book.getBoundingRectangle().overlaps(font.sprite.getBoundingRectangle())) {
                fontActors.removeValue(font, true);
                fontName = font.name;
                // Once the whole word is caught, a further catch is dropped without effect.
                if (displayWord.size == currentIndex) {
                    return;
                }
                FontActor fontActor = displayWord.get(currentIndex);
                if (fontActor.name.equals(fontName)) {
                    oneTrue = true;
                    currentIndex++;
                    // A fresh sprite by the letter name is sized and placed over the shown letter
                    // so it stays visible after the word fades.
                    Sprite f = game.getSpriteByName(fontActor.name);
                    f.setX(fontActor.sprite.getX());
                    f.setY(fontActor.sprite.getY());
                    f.setSize(fontActor.sprite.getWidth(), fontActor.sprite.getHeight());
                    foundFont.add(f);
                } else {
                    // A miss undoes the last correct letter when there is one: with BOOK at
                    // currentIndex 2, a wrong letter drops it to 1 and removes the second found
                    // sprite.
                    if (currentIndex >= 1) {
                        currentIndex--;
                        foundFont.removeIndex(currentIndex);
                        isFontIncorrect = true;
                    }
                    // Resetting displayTime sends render back to the display phase, so letters
                    // stop falling until the word has been shown again.
                    initReDisplayWord();
                    removeOneLife();
                }
            }
        }
        // After an undo, every letter still falling is sent back to the top of the screen.
        if (isFontIncorrect) {
            for (FontActor font : fontActors) {
                font.sprite.setY(Gdx.graphics.getHeight());
            }
            isFontIncorrect = false;
        }
    }

    /**
     * Letters reaching the bottom edge are dropped; render refills the pool at the end of the
     * frame.
     */
    private void testFont() {
        for (FontActor font : fontActors) {
            if (font.sprite.getY() <= 0f) {
                fontActors.removeValue(font, true);
            }
        }
    }

    private void calculateGravitationFont(float delta) {
        if (!isPause) {
            for (FontActor font : fontActors) {
                // Moves down by speed times delta, e.g. 150 px/s at 1/60 s is 2.5 px per frame.
                font.sprite.setY(font.sprite.getY() - font.speed * delta);
            }
        }
    }

    /**
     * Restores full opacity and restarts the display timer and the fade.
     */
    private void initReDisplayWord() {
        for (FontActor fontActor : displayWord) {
            Sprite sprite = fontActor.sprite;
            sprite.setAlpha(1f);
        }
        displayTime = 0;
        displayWordAlpha = 1;
    }

    /**
     * Skipped while paused, so neither the timer nor the fade advances. Alpha drops 0.01 per
     * frame, not per second: at 60 fps it reaches 0 after about 1.7 s of the 3 s display, and
     * stays there.
     */
    private void drawWord() {
        if (!isPause) {
            float delta = Gdx.graphics.getDeltaTime();
            if (displayTime >= timeOutDisplayWord) {
                return;
            }
            displayTime += delta;
            for (FontActor fontActor : displayWord) {
                Sprite sprite = fontActor.sprite;
                sprite.setAlpha(displayWordAlpha);
                sprite.draw(spriteBatch);
            }
            displayWordAlpha = Math.max(0f, displayWordAlpha - 0.01f);
        }
    }

    private void drawFoundFonts() {
        for (Sprite sprite : foundFont) {
            sprite.draw(spriteBatch);
        }
    }

    private void removeOneLife() {
        // A life goes only once a correct letter has been caught and no found letters remain:
        // catch the first letter then miss, and the undo empties foundFont so a life is lost; a
        // miss with two letters caught only undoes one. The new count is saved at once.
        if (oneTrue && foundFont.size == 0) {
            int i = life.size - 1;
            i = i < 0 ? 0 : i;
            if (life.size != 0) {
                life.removeIndex(i);
                prefs.putString("life", String.valueOf(life.size));
                prefs.flush();
            }
            if (life.size == 0) {
                // startTimeKey is the moment LifeLogic later measures the refill from.
                prefs.putString("startTimeKey", String.valueOf(System.currentTimeMillis()));
                prefs.flush();
                isGameOver = true;
                isPause = true;
                game.eventManager.showVideo();
            }
        }
    }

    private void drawGround() {
        for (Sprite sprite : grounds) {
            sprite.draw(spriteBatch);
        }
    }

    /**
     * Everything is drawn in one batch; the phase follows from displayTime and currentIndex:
     * nothing falls while the word is shown, letters fall until the word is complete, then the
     * next button appears.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.1f, 0.5f, 0.8f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();
        drawWord();
        drawLife();
        drawGround();
        book.draw(spriteBatch);
        // Catches are tested before bottom-outs, and motion is applied after drawing, so each
        // letter is drawn where it stood at the start of the frame.
        if (currentIndex < word.length() && displayTime >= timeOutDisplayWord) {
            testBook();
            testFont();
            for (FontActor font : fontActors) {
                font.sprite.draw(spriteBatch);
            }
            calculateGravitationFont(delta);
        } else if (displayTime >= timeOutDisplayWord) {
            if (Gdx.input.justTouched()) {
                vector3 = new Vector3();
                vector3.set(Gdx.input.getX(), Gdx.input.getY(), 0f);
                // Converts the touch from screen pixels with y down into world coordinates with y
                // up for the hit tests.
                camera.unproject(vector3);
                if (buttonNext.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                    // wordCount was read when this screen was built, so the stored count rises by
                    // one per finished word.
                    int wc = 0;
                    if (wordCount != null) {
                        if (!wordCount.equals("")) wc = Integer.valueOf(wordCount);
                    }
                    wc++;
                    game.eventManager.resetADFlag();
                    prefs.putString("wordCount", String.valueOf(wc));
                    prefs.flush();
                    // setScreen hides this screen before the new round is shown.
                    game.setScreen(new GameLogic(game, LibraryWords.getWord()));
                    dispose();
                }
                if (buttonPause.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                    isPause = !isPause;
                }
                if (buttonPausePlayMode.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                    isPause = !isPause;
                }
            }
            // Called on every frame of this phase, not only once.
            game.eventManager.showInterstitialAD();
            buttonNext.draw(spriteBatch);
        }
        drawFoundFonts();
        // Steering uses raw screen coordinates, which works because the camera matches the screen;
        // only touches in the lower half count, as getY is measured from the top. A touch right of
        // the book's center moves it right at speed + 200 px per second, and any other lower-half
        // touch moves it left.
        if (Gdx.input.isTouched(0)) {
            if (!isPause) {
                if (Gdx.input.getX() >= book.getX() + book.getWidth() / 2 && Gdx.input.getY() > Gdx.graphics.getHeight() / 2) {
                    float x = book.getX() + (speed + 200) * delta;
                    book.setX(x);
                } else if (Gdx.input.getY() > Gdx.graphics.getHeight() / 2) {
                    float x = book.getX() - (speed + 200) * delta;
                    book.setX(x);
                }
            }
        }
        if (isPause) {
            buttonPausePlayMode.draw(spriteBatch);
        } else {
            buttonPause.draw(spriteBatch);
        }
        buttonTranslate.draw(spriteBatch);
        spriteBatch.end();
        // Runs in every phase, after the batch ends, and keeps at most four letters in fontActors,
        // no more than the word has distinct letters.
        if (fontActors.size <= 3 && fontActors.size < alphabet.size()) {
            fontActors.add(getRandomSprite());
        }
        // Re-pins both pause buttons 7 px from the right edge every frame, overriding the
        // placement from show.
        buttonPause.setX(Gdx.graphics.getWidth() - buttonPause.getWidth() - 7f);
        buttonPause.setY(Gdx.graphics.getHeight() - buttonPause.getHeight() - (buttonPause.getHeight() / 2) * 30 / 100f);
        buttonPausePlayMode.setX(Gdx.graphics.getWidth() - buttonPause.getWidth() - 7f);
        buttonPausePlayMode.setY(Gdx.graphics.getHeight() - buttonPause.getHeight() - (buttonPause.getHeight() / 2) * 30 / 100f);
        // This tap check runs in every phase, including the word display and while paused.
        if (Gdx.input.justTouched()) {
            vector3 = new Vector3();
            vector3.set(Gdx.input.getX(), Gdx.input.getY(), 0f);
            camera.unproject(vector3);
            if (buttonPause.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                isPause = !isPause;
            }
            if (buttonTranslate.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                game.eventManager.showTranslateWord(word);
            }
        }
    }

    /**
     * Moves the book right at speed + 200 px per second while the touch is right of the screen
     * center and the book's center is still on screen.
     */
    private void goToBookRight(float delta) {
        int x = Gdx.input.getX();
        int viewPortMiddle = Gdx.graphics.getWidth() / 2;
        if (x > viewPortMiddle && book.getX() + book.getWidth() / 2 <= Gdx.graphics.getWidth()) {
            float next = book.getX() + (speed + 200) * delta;
            book.setX(next);
        }
    }

    /**
     * Mirror of goToBookRight: moves left while the touch is left of center and at least half the
     * book is still on screen.
     */
    private void goToBookLeft(float delta) {
        int x = Gdx.input.getX();
        int viewPortMiddle = Gdx.graphics.getWidth() / 2;
        if (x < viewPortMiddle && book.getX() >= 0 - book.getWidth() / 2) {
            float next = book.getX() - (speed + 200) * delta;
            book.setX(next);
        }
    }

    @Override
    public void resize(int width, int height) {
        // Only the camera follows a resize; sprite positions set in show keep their pixel values.
        camera.setToOrtho(false, width, height);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {

    }
}
