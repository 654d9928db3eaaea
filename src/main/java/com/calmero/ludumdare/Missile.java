package com.calmero.ludumdare;

import com.badlogic.gdx.math.MathUtils;

/**
 * missile class; just initializes position
 *
 */
public class Missile {
	/**
	 * position
	 */
	float x, y;
	/**
	 * velocity
	 */
	float velx, vely;
	/**
	 * Stored as given; velx and vely stay 0 after construction.
	 */
	float veld;
	/**
	 * target?
	 */
	boolean target;

	/**
	 * The constructor initializes the x and y position of the missile
	 * 
	 * @param posx
	 *            The x position
	 * @param posy
	 *            The y position
	 * @param veld
	 */
	public Missile(float posx, float posy, float veld) {
		x = posx;
		y = posy;
		this.veld = veld;
		// Each missile gets true or false with equal chance.
		target = MathUtils.random.nextBoolean();
	}
}
