/*
 * Main menu screen with three buttons over two moving particle effects. show must run before
 * render: it creates the camera, takes sprites from Main's atlases and loads the effects. Each
 * frame, render re-centres the buttons, stacks them by list order, draws them with Main's shared
 * batch, then calls check. check polls touches and starts a game, exits, or asks for a language.
 */
package com.belroza.cw;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;

public class Menu implements Screen {
    private SpriteBatch batch;
    private Sprite buttonStart,buttonQuit,buttonLanguage;
    private List<Sprite> buttons;
    private Texture img;
    private Main game;
    private Vector3 vector3;
    private OrthographicCamera camera;
    private ParticleEffect particleEffectA,particleEffectG;
    /**
     * Phase of the sine that moves both emitters; it rises by 1 every frame, whatever the delta.
     */
    private float valEffect = 0;


    /**
     * Throws ClassCastException if the Game passed in is not a Main.
     */
    public Menu(Game game){
        this.game = (Main) game;

    }

    @Override
    public void show() {

        buttons = new ArrayList<Sprite>();

        camera = new OrthographicCamera();
        camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Centres the camera so one world unit is one pixel, with the origin at the bottom-left.
        camera.position.set(Gdx.graphics.getWidth()/2,Gdx.graphics.getHeight()/2,0);

        buttonStart = game.getSpriteByName("start");
        assert buttonStart != null;

        buttonLanguage = game.getABCByName("language");
        assert buttonLanguage != null;

        buttonQuit = game.getABCByName("quit");
        assert buttonQuit != null;

        // List order sets the stacking: index 0 (quit) is lowest, start is highest.
        buttons.add(buttonQuit);
        buttons.add(buttonLanguage);
        buttons.add(buttonStart);


        // The batch belongs to Main, so this screen never disposes it.
        batch = game.spriteBatch;

        particleEffectA = new ParticleEffect();
        particleEffectG = new ParticleEffect();

        // The empty internal path makes the asset root the folder for the effect's images.
        particleEffectA.load(Gdx.files.internal("particles/firefly"), Gdx.files.internal(""));
        particleEffectA.getEmitters().first().setPosition(Gdx.graphics.getWidth() / 2, 0);
        particleEffectA.start();

        particleEffectG.load(Gdx.files.internal("particles/fireflyYellow"), Gdx.files.internal(""));
        particleEffectG.getEmitters().first().setPosition(Gdx.graphics.getWidth()/2,0);
        particleEffectG.start();



    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0,0,0.1f,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();

        batch.setProjectionMatrix(camera.combined);
        particleEffectA.update(delta);
        particleEffectG.update(delta);

        batch.begin();

        // Emitter x is sin(phase) times width. With width 800, frame 1 gives about 673, and over
        // time x runs from -800 to 800.
        particleEffectA.getEmitters().first().setPosition(MathUtils.sin(valEffect)*Gdx.graphics.getWidth(), 0);
        particleEffectG.getEmitters().first().setPosition(MathUtils.sin(valEffect)*Gdx.graphics.getWidth(), 0);
        valEffect++;

        buttonStart.setX(Gdx.graphics.getWidth()/2-buttonStart.getWidth()/2);
        buttonQuit.setX(Gdx.graphics.getWidth()/2-buttonQuit.getWidth()/2);
        buttonLanguage.setX(Gdx.graphics.getWidth()/2-buttonLanguage.getWidth()/2);

        for (int i = 0; i < buttons.size(); i++) {
            // i % size equals i here. Height 1000 with 3 buttons: 1000/3 = 333, plus 150 gives y =
            // 150, 483, 816.
            float y = (i % buttons.size()) * (Gdx.graphics.getHeight() / buttons.size());
            buttons.get(i).setY(Gdx.graphics.getHeight()*15/100 + y);
        }

        buttonStart.draw(batch);
        buttonQuit.draw(batch);
        buttonLanguage.draw(batch);

        // Effects are drawn after the buttons, so they appear on top.
        particleEffectA.draw(batch);
        particleEffectG.draw(batch);

        batch.end();

        // Input is handled after batch.end(), so a screen switch happens outside this frame's
        // drawing.
        check();

    }

    @Override
    public void resize(int width, int height) {
        // setToOrtho also moves the camera to the centre of the new size.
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

    }

    @Override
    public void dispose() {
        // Sprites come from Main's atlases, so only the effects are freed here.
        particleEffectA.dispose();
        particleEffectG.dispose();
    }

    public void check() {

        // Polls the touch state, not a tap, so holding a button repeats its action every frame.
        if (Gdx.input.isTouched()) {
            vector3 = new Vector3();
            vector3.set(Gdx.input.getX(), Gdx.input.getY(), 0);
            // Turns y-down screen coordinates into the camera's y-up world coordinates.
            camera.unproject(vector3);
            if (buttonStart.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                buttonStart.setAlpha(0.5f);
                game.setScreen(new GameLogic(game, LibraryWords.getWord())); // start the game
                dispose();
            }

            if (buttonQuit.getBoundingRectangle().contains(vector3.x, vector3.y)) {
                buttonQuit.setAlpha(0.5f);
                Gdx.app.exit();
            }

            if (buttonLanguage.getBoundingRectangle().contains(vector3.x, vector3.y)) {

                buttonLanguage.setAlpha(0.5f);
                game.eventManager.chooseLanguage();
                // Alpha is restored in the same call, before the next draw.
                buttonLanguage.setAlpha(1);
            }
        }
    }
}
