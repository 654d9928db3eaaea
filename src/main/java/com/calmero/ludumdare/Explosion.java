/*
 * Holds an explosion's position, velocity and two counters, with time starting at 1.
 */
package com.calmero.ludumdare;

public class Explosion {
	public int minitime;
	int time = 1;
	float x, y;

	float velx, vely;

	public Explosion(float posx, float posy, float velx, float vely) {
		x = posx;
		y = posy;
		this.velx = velx;
		this.vely = vely;
	}
}
