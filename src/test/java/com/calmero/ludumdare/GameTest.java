/*
 * Drives LudumDare through the create, render, resize, resume and input callbacks a backend would
 * make, then reads the static LudumDare.game and checks velocities, positions, lists, flags and
 * planet pixels. Each test starts from create(), which installs mocked graphics, GL, input, audio
 * and app objects beside real desktop files, so assets load from disk. Some changes, such as the
 * round starting or a wave arriving, come without any render call, so tests poll flags like text1
 * and text3 through waitFor with a deadline. Planet health is private and is reached by
 * reflection.
 */
package com.calmero.ludumdare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

/**
 * The game's rules through LudumDare as the launchers join it, with the renderer and the devices
 * mocked and the real files, assets and natives.
 */
public class GameTest {
	/**
	 * JUnit builds a new GameTest for each test, so every test gets an unused listener.
	 */
	LudumDare app = new LudumDare();
	/**
	 * Copied from the static LudumDare.game after create; the splash test's second pass refreshes
	 * it by calling create again.
	 */
	Game game;

	@Before
	public void create() {
		// Loads the gdx natives that the real pixmap and asset code needs, even though GL itself
		// is mocked.
		GdxNativesLoader.load();
		Gdx.graphics = mock(Graphics.class);
		// A 1000x1000 screen, so the touch tests treat 500,500 as its centre and 1000 as an edge.
		when(Gdx.graphics.getWidth()).thenReturn(1000);
		when(Gdx.graphics.getHeight()).thenReturn(1000);
		// A fixed 1/60 s frame makes each render a known step; the drag test relies on one frame
		// of gravity adding exactly 2 to velx.
		when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 60f);
		// One mock serves both fields, so the resize test's verify on gl10 sees calls made through
		// either.
		Gdx.gl = Gdx.gl10 = mock(GL10.class);
		Gdx.input = mock(Input.class);
		// RETURNS_MOCKS makes every audio factory call return a mock rather than null, so sounds
		// the game creates can be used with no device.
		Gdx.audio = mock(Audio.class, RETURNS_MOCKS);
		Gdx.files = new LwjglFiles();
		Gdx.app = mock(Application.class);
		// The mocked app hands back the same real files object.
		when(Gdx.app.getFiles()).thenReturn(Gdx.files);
		app.create();
		game = LudumDare.game;
	}

	/**
	 * Polls every 10 ms until the condition holds or millis pass, then asserts once more, so a
	 * timeout fails the test instead of hanging it.
	 */
	static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Any key leaves the splash; text1 turning true marks that the round has begun.
	 */
	void start() throws InterruptedException {
		app.keyDown(Keys.A);
		waitFor(() -> game.text1, 2000);
	}

	Field health() throws Exception {
		Field health = Game.class.getDeclaredField("planetHealth");
		health.setAccessible(true);
		return health;
	}

	/**
	 * Resets the buffer position before and after the copy, so the copy covers the whole buffer
	 * and the game's own reads still start at zero.
	 */
	byte[] planetPixels() {
		ByteBuffer buffer = game.pm.getPixels();
		byte[] pixels = new byte[buffer.capacity()];
		buffer.position(0);
		buffer.get(pixels);
		buffer.position(0);
		return pixels;
	}

	@Test
	public void keyOrTouchOnTheSplashStartsTheRound() throws Exception {
		verify(Gdx.input).setInputProcessor(app);
		// The first pass leaves the splash by key, the second by touch after a fresh create.
		for (int entry = 0; entry < 2; entry++) {
			if (entry == 1)
				create();
			app.render();
			assertTrue(game.splash);
			if (entry == 0)
				app.keyDown(Keys.A);
			else
				app.touchDown(10, 10, 0, 0);
			assertFalse(game.splash);
			waitFor(() -> game.text1, 2000);
			// A new round is expected to have health 40, the ship at (-960, 0) and no missiles.
			assertEquals(40, health().getInt(game));
			assertEquals(-960, game.posx, 0);
			assertEquals(0, game.posy, 0);
			assertTrue(game.missiles.isEmpty());
		}
	}

	@Test
	public void arrowKeysThrustWhileHeld() throws Exception {
		start();
		// One press adds 30 to vely at once with heading 0; a frame with thrust held adds another
		// 30, and after keyUp a frame leaves vely at 60.
		app.keyDown(Keys.DPAD_UP);
		assertEquals(30, game.vely, 1e-3);
		assertEquals(0, game.rot, 0.01);
		assertTrue(game.thrust);
		app.render();
		assertEquals(60, game.vely, 0.01);
		app.keyUp(Keys.DPAD_UP);
		assertFalse(game.thrust);
		app.render();
		assertEquals(60, game.vely, 0.01);
	}

	@Test
	public void thrustStaysWithinTheCaps() throws Exception {
		start();
		// Twenty presses at 30 would reach 600; keys stop at 210 per axis, while touches clamp at
		// 200.
		for (int i = 0; i < 20; i++) {
			app.keyDown(Keys.DPAD_RIGHT);
			app.keyDown(Keys.DPAD_UP);
		}
		assertEquals(210, game.velx, 0.01);
		assertEquals(210, game.vely, 0.01);
		for (int i = 0; i < 40; i++) {
			app.keyDown(Keys.DPAD_LEFT);
			app.keyDown(Keys.DPAD_DOWN);
		}
		assertEquals(-210, game.velx, 0.01);
		assertEquals(-210, game.vely, 0.01);
		for (int i = 0; i < 20; i++)
			app.touchDown(1000, 0, 0, 0);
		assertEquals(200, game.velx, 0);
		assertEquals(200, game.vely, 0);
		for (int i = 0; i < 20; i++)
			app.touchDown(0, 1000, 0, 0);
		assertEquals(-200, game.velx, 0);
		assertEquals(-200, game.vely, 0);
	}

	@Test
	public void gravityPullsHomeAndThePlanetWrecksTheShip() throws Exception {
		start();
		// From (-960, 0) with velx zeroed, 60 frames of gravity add about 120 on x and nothing on
		// y.
		game.velx = 0;
		for (int i = 0; i < 60; i++)
			app.render();
		assertEquals(120, game.velx, 0.5);
		assertEquals(0, game.vely, 0);
		assertTrue(game.planetOff);
		assertEquals(-90, game.drot, 0.01);
		// At x -110 the ship is close enough to the planet for one frame to wreck it.
		game.posx = -110;
		app.render();
		assertTrue(game.explode);
		// input is ignored while the ship is wrecked
		float velx = game.velx;
		app.keyDown(Keys.DPAD_RIGHT);
		app.touchDown(1000, 500, 0, 0);
		app.keyDown(Keys.SPACE);
		assertEquals(velx, game.velx, 0);
		assertTrue(game.bullets.isEmpty());
	}

	@Test
	public void dragSlowsTheShipBeyond2000() throws Exception {
		start();
		// Beyond 2000 a frame adds gravity of 2, then scales velx by 0.9: (-100 + 2) * 0.9 =
		// -88.2.
		game.posx = -2500;
		game.velx = -100;
		app.render();
		assertEquals((-100 + 2) * 0.9f, game.velx, 0.01);
	}

	@Test
	public void spaceFiresAlongTheHeadingAtTheFiretimerRate() throws Exception {
		start();
		app.keyDown(Keys.SPACE);
		assertEquals(1, game.bullets.size());
		// The first shot goes along heading 0 at 900 on x; the immediate second press is refused,
		// and six frames later the held key has fired again.
		assertEquals(900, game.bullets.get(0).velx, 0.01);
		assertEquals(0, game.bullets.get(0).vely, 0.01);
		app.keyDown(Keys.SPACE);
		assertEquals(1, game.bullets.size());
		for (int i = 0; i < 6; i++)
			app.render();
		assertEquals(2, game.bullets.size());
	}

	@Test
	public void bulletDestroysAMissileOrMarksThePlanet() throws Exception {
		start();
		app.keyDown(Keys.SPACE);
		app.keyUp(Keys.SPACE);
		// A missile 15 ahead of the ship sits in the bullet's path, so one frame removes both.
		game.missiles.add(new Missile(game.posx + 15, game.posy, 0));
		app.render();
		assertTrue(game.bullets.isEmpty());
		assertTrue(game.missiles.isEmpty());
		game.posx = -250;
		// From x -250 with the fire timer cleared, the shot meets the planet within 20 frames and
		// changes its pixels.
		game.firetimer = 0;
		byte[] before = planetPixels();
		app.keyDown(Keys.SPACE);
		app.keyUp(Keys.SPACE);
		for (int i = 0; i < 20; i++)
			app.render();
		assertTrue(game.bullets.isEmpty());
		assertFalse(Arrays.equals(before, planetPixels()));
	}

	@Test
	public void touchFiresAtTheCentreAndThrustsElsewhere() throws Exception {
		start();
		// A touch at the centre fires; one at the right edge thrusts 40 on x, turns the ship to
		// -90, and each drag adds another 40.
		app.touchDown(500, 500, 0, 0);
		app.touchUp(500, 500, 0, 0);
		assertEquals(1, game.bullets.size());
		app.touchDown(1000, 500, 0, 0);
		assertEquals(40, game.velx, 0.01);
		assertEquals(0, game.vely, 0.01);
		assertEquals(-90, game.rot, 0.01);
		assertTrue(game.thrust);
		app.touchDragged(1000, 500, 0);
		assertEquals(80, game.velx, 0.01);
		app.touchUp(1000, 500, 0, 0);
		assertFalse(game.thrust);
		app.render();
		// 82 is 80 plus one frame of gravity with thrust off.
		assertEquals(82, game.velx, 0.01);
	}

	@Test
	public void zLaunchesAMissileAndTheRunnerLaunchesWaves() throws Exception {
		start();
		app.keyDown(Keys.Z);
		assertEquals(1, game.missiles.size());
		Missile missile = game.missiles.get(0);
		// Z places a missile 1500 from the origin.
		assertEquals(1500, Math.hypot(missile.x, missile.y), 0.1);
		app.render();
		assertEquals(1, game.missiles.size());
		// highwave is zeroed so the wave that comes within 15 s raises it to 1, sets misstime to
		// 14000 and adds a second missile.
		game.highwave = 0;
		waitFor(() -> game.text3, 15000);
		assertEquals(1, game.wave);
		assertEquals(1, game.highwave);
		assertEquals(14000, game.misstime);
		assertEquals(2, game.missiles.size());
	}

	@Test
	public void missilesCostThePlanetHealthAndPaintCraters() throws Exception {
		start();
		byte[] before = planetPixels();
		// A missile at (0, 95) hits the planet in one frame, taking health from 40 to 35.
		game.missiles.add(new Missile(0, 95, 0));
		app.render();
		assertTrue(game.missiles.isEmpty());
		assertEquals(35, health().getInt(game));
		byte[] after = planetPixels();
		assertFalse(Arrays.equals(before, after));
		for (int i = 0; i < after.length; i++)
			if (before[i] != after[i])
				assertTrue(i / (256 * 4) < 20);
		// At health 5, one more hit wrecks the ship.
		health().setInt(game, 5);
		game.missiles.add(new Missile(0, 95, 0));
		app.render();
		assertTrue(game.explode);
	}

	@Test
	public void missilesTakeTheShieldThenTheShipAndTheRoundRestarts() throws Exception {
		start();
		// The shield absorbs the first missile at the ship's position; the second wrecks the ship.
		game.shield = true;
		game.missiles.add(new Missile(game.posx, game.posy, 0));
		app.render();
		assertFalse(game.shield);
		assertFalse(game.explode);
		assertTrue(game.missiles.isEmpty());
		game.missiles.add(new Missile(game.posx, game.posy, 0));
		app.render();
		assertTrue(game.explode);
		long wrecked = System.currentTimeMillis();
		// text1 is cleared so its return marks the restart, which is expected no sooner than about
		// 4 s after the wreck.
		game.text1 = false;
		waitFor(() -> game.text1, 6000);
		assertTrue(System.currentTimeMillis() - wrecked >= 3900);
		assertFalse(game.explode);
	}

	@Test
	public void resizeAndResumeRebuildTheCameraAndThePlanet() {
		game.posx = 123;
		game.posy = -45;
		// resize stores the new size in Game's statics and centres the camera on the ship.
		app.resize(800, 600);
		assertEquals(800, Game.WIDTH);
		assertEquals(600, Game.HEIGHT);
		assertEquals(800, game.cam.viewportWidth, 0);
		assertEquals(123, game.cam.position.x, 0);
		assertEquals(-45, game.cam.position.y, 0);
		TextureRegion old = game.tr;
		// Clearing earlier calls means the verify below sees only the upload made by resume.
		clearInvocations(Gdx.gl10);
		app.resume();
		// resume builds a new 256-wide texture and uploads the whole pixmap buffer at offset 0,0.
		assertNotSame(old.getTexture(), game.tr.getTexture());
		assertEquals(256, game.tr.getRegionWidth());
		verify(Gdx.gl10).glTexSubImage2D(anyInt(), anyInt(), eq(0), eq(0), eq(256), eq(256), anyInt(), anyInt(),
				eq(game.pm.getPixels()));
	}
}
