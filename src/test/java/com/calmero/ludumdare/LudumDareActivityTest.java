/*
 * Starts LudumDareActivity under Robolectric and checks that it sets itself and the Android
 * backends as Gdx's globals. Because there is no real GL surface, the test then runs the GL
 * thread's callbacks by hand with a mocked GL10 and checks that the game exists and that a drawn
 * frame clears the screen.
 */
package com.calmero.ludumdare;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;

import java.lang.reflect.Method;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LudumDareActivityTest {
	@Test
	public void activityStartsTheGame() throws Exception {
		// setup carries the activity through its create, start and resume callbacks.
		LudumDareActivity activity = Robolectric.buildActivity(LudumDareActivity.class).setup().get();
		assertSame(activity, Gdx.app);
		assertTrue(Gdx.input instanceof AndroidInput);
		assertTrue(Gdx.audio instanceof AndroidAudio);
		assertTrue(Gdx.files instanceof AndroidFiles);
		// Robolectric has no GL surface: the test plays the GL thread's part with a mocked GL10.
		AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
		GL10 gl = mock(GL10.class);
		// setupGL is private, so it is called through reflection, before the surface-change and
		// draw callbacks, in the order a GL thread would take.
		Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
		setupGL.setAccessible(true);
		setupGL.invoke(graphics, gl);
		graphics.onSurfaceChanged(gl, 640, 640);
		assertNotNull(LudumDare.game);
		graphics.onDrawFrame(gl);
		// The drawn frame must reach glClear at least once.
		verify(gl, atLeastOnce()).glClear(anyInt());
	}
}
