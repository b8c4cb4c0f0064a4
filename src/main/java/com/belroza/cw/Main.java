/*
 * Sets up the game's shared resources: create loads two texture atlases and one sprite batch, then
 * opens the menu screen. Screens take sprites by region name through the two getters and draw with
 * the shared batch. dispose frees the batch and both atlases. addRewardedLife writes a stored
 * value back and reopens the menu.
 */
package com.belroza.cw;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.belroza.cw.library.AndroidRes;

public class Main extends Game {
	public TextureAtlas atlas;
	public TextureAtlas atlasABCSmall;
	public SpriteBatch spriteBatch;
	private Preferences prefs;
	public final EventManager eventManager;
	public final AndroidRes androidRes;


	public Main(EventManager eventManager,AndroidRes androidRes){
		this.eventManager = eventManager;
		this.androidRes = androidRes;
	}

	@Override
	public void create () {
		atlas = new TextureAtlas(Gdx.files.internal("orig/pack.atlas"));
		atlasABCSmall = new TextureAtlas(Gdx.files.internal("smallAB/orig/pack.atlas"));
		spriteBatch = new SpriteBatch();

		prefs = Gdx.app.getPreferences("CollectWords");

		setScreen(new Menu(this));
	}

	/**
	 * Returns a new Sprite for the named region in the main atlas, or null if the atlas has no
	 * such region.
	 */
	public Sprite getSpriteByName(String name){
		assert name!= null;
		return atlas.createSprite(name);
	}

	public Sprite getABCByName(String name){
		assert name!= null;
		return atlasABCSmall.createSprite(name);
	}
	
	@Override
	public void render () {
		super.render();
	}
	
	@Override
	public void dispose () {
		spriteBatch.dispose();
		atlas.dispose();
		atlasABCSmall.dispose();
	}

	public void addRewardedLife(){
		// Sets "life" to the stored "maxLife" string, and flushes so the value is saved before the
		// menu opens.
		prefs.putString("life", prefs.getString("maxLife"));
		prefs.flush();

		this.setScreen(new Menu(this));
	}
}
