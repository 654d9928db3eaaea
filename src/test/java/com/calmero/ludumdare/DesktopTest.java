package com.calmero.ludumdare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.backends.jogl.JoglApplication;

import org.junit.Test;

/** The desktop launcher's path under Xvfb; the app is never exited, as dispose ends the JVM. */
public class DesktopTest {
	@Test
	public void launcherBringsUpTheGame() throws Exception {
		new JoglApplication(new LudumDare(), "Pludum Dary", 640, 640, false);
		for (int i = 0; i < 200 && LudumDare.game == null; i++)
			Thread.sleep(100);
		assertNotNull(LudumDare.game);
		assertEquals(640, Game.WIDTH);
		assertEquals(640, Game.HEIGHT);
	}
}
