package com.calmero.ludumdare;

/**
 * Manages a bullet
 */
public class Bullet {
	/**
	 * position
	 */
	float x, y;
	/**
	 * how faster x, y
	 */
	float velx, vely;

	/**
	 * Constructor that initializes the bullet's x & y and the velx & vely
	 * 
	 * @param x
	 * @param y
	 * @param velx
	 * @param vely
	 */
	public Bullet(float x, float y, float velx, float vely) {
		// Stored exactly as passed; nothing here scales, clamps or normalizes the velocity.
		this.x = x;
		this.y = y;
		this.velx = velx;
		this.vely = vely;
	}
}
