/*
 * Launches the game in a 640-by-640 desktop window through the JOGL backend.
 */
package com.calmero.ludumdare;

import com.badlogic.gdx.backends.jogl.JoglApplication;

public class Desktop {
	public static void main(String[] argv) {
		new JoglApplication(new LudumDare(), "Pludum Dary", 640, 640, false);
	}
}
