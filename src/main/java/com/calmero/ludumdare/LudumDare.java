/*
 * Forwards libgdx lifecycle and input callbacks to one static Game, which create() builds. resize
 * rebuilds the camera at the game's stored position. resume rebuilds the drawing texture from the
 * game's pixmap. Both need create() to have run first, because game is null until then.
 */
package com.calmero.ludumdare;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Main libgdx wrapper
 */
public class LudumDare implements ApplicationListener, InputProcessor {

	static Game game;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.ApplicationListener#create()
	 */
	@Override
	public void create() {
		Gdx.input.setInputProcessor(this);
		game = new Game();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.ApplicationListener#dispose()
	 */
	@Override
	public void dispose() {
		// Ends the whole JVM on dispose instead of handing control back to the framework.
		System.exit(0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.ApplicationListener#pause()
	 */
	@Override
	public void pause() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.ApplicationListener#render()
	 */
	@Override
	public void render() {

		game.render();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.ApplicationListener#resize(int, int)
	 */
	@Override
	public void resize(int width, int height) {
		Game.WIDTH = width;
		Game.HEIGHT = height;
		// The camera is sized to the new window, so one world unit matches one pixel. It is then
		// recentred on posx/posy so that a resize does not shift the view.
		game.cam = new OrthographicCamera(width, height);
		game.cam.position.x = game.posx;
		game.cam.position.y = game.posy;
		game.cam.update();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.ApplicationListener#resume()
	 */
	@Override
	public void resume() {
		// The old texture is freed and redrawn from the kept pixmap. The region covers only the
		// pixmap's area inside the 256x256 texture, so a 200x150 pixmap uses its top-left 200x150.
		game.tr.getTexture().dispose();
		Texture textured = new Texture(256, 256, Pixmap.Format.RGBA8888);
		textured.draw(game.pm, 0, 0);
		game.tr = new TextureRegion(textured, 0, 0, game.pm.getWidth(), game.pm.getHeight());

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.InputProcessor#keyDown(int)
	 */
	@Override
	public boolean keyDown(int keycode) {
		game.keyDown(keycode);
		// Returns true so key presses count as handled, while the other callbacks here return
		// false.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.InputProcessor#keyTyped(char)
	 */
	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.InputProcessor#keyUp(int)
	 */
	@Override
	public boolean keyUp(int keycode) {
		game.keyUp(keycode);
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.InputProcessor#scrolled(int)
	 */
	@Override
	public boolean scrolled(int amount) {

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.InputProcessor#touchDown(int, int, int, int)
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		game.touchDown(x, y);
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.InputProcessor#touchDragged(int, int, int)
	 */
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		// A drag is treated as a run of touches, so each new position goes to touchDown.
		game.touchDown(x, y);
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.InputProcessor#mouseMoved(int, int)
	 */
	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.badlogic.gdx.InputProcessor#touchUp(int, int, int, int)
	 */
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		game.touchUp(x, y);
		return false;
	}

}
