/*
 * A small arcade game in which a ship orbits a spinning textured planet, shoots homing missiles
 * and loses when it or the planet is destroyed. Each frame, render() calls update() to move the
 * ship under a constant pull toward the origin, then draws the scene; the render helpers also move
 * bullets, missiles and explosions and resolve their collisions. A background thread started by
 * restart() plays the intro, then launches missile waves while the render loop keeps running, so
 * the two share fields such as explode, shield, the wave counters and the missile list. The
 * missile list is guarded by locking this Game instance. The splash screen stays up until the
 * first key or touch.
 */
package com.calmero.ludumdare;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.loaders.obj.ObjLoader;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Random;

public class Game {

	/**
	 * Replaced in the constructor by the real screen size; the view spans these values in world
	 * units, centred on the ship.
	 */
	static int WIDTH = 1000;
	static int HEIGHT = 1000;
	/**
	 * Side of one cell in the sprite sheet; sprites are picked by column, such as 0 shield, 1
	 * ship, 2 flame, 3 pointer and 5 missile.
	 */
	static int TILESIZE = 32;
	private SpriteBatch batch;
	private Texture texture;
	TextureRegion tr;
	private BitmapFont font;
	Mesh sphere;
	private float angle;
	Sound dangerous;
	Sound takethis;
	Sound shields;
	Sound pew;
	Sound boom;
	Sound launch;
	Sound self;
	boolean splash=true;
	/**
	 * Intro captions set by the restart thread; text3timer counts down frames while "Missile
	 * Launch Detected" is shown.
	 */
	boolean text1=false;boolean text2=false;boolean text3=false;int text3timer=0;
	boolean explode=false;
	/**
	 * misstime is the current gap between waves in ms, nextmisstime the wall-clock time of the
	 * next wave, and endmiss the number of missiles launched per wave.
	 */
	int misstime=10000;
	long nextmisstime=10000;int endmiss=1;
	int highwave=1;
	/**
	 * A held key or touch is replayed every frame by update(), which makes thrust and fire
	 * continuous.
	 */
	boolean keyDown=false;boolean touchDown=false;
	int downk,downx,downy;
	float drot;
	float posx=0,posy=0;
	float velx=0.001f,vely;
	/**
	 * Degrees, where 0 points the sprite up; the facing is found as atan2(vy, vx) - 90.
	 */
	float rot=90;
	boolean shield=false;
	boolean thrust=false;
	/**
	 * Health starts at 40; each point is 3 pixels of the 120-pixel bar.
	 */
	private int planetHealth;
	boolean planetOff=false;

	Vector3 stars[]=new Vector3[200];
	

	ArrayList<Bullet>bullets=new ArrayList<Bullet>();
	ArrayList<Explosion>explosions=new ArrayList<Explosion>();
	ArrayList<Missile>missiles=new ArrayList<Missile>();
	

	OrthographicCamera cam;
	private int vibratetime=100;
	Random rand=new Random();int wave=0;
	private Thread runner;
	int firetimer=0;
	public Game () {
	
		WIDTH=Gdx.graphics.getWidth();
		HEIGHT=Gdx.graphics.getHeight();
		

		cam= new OrthographicCamera(WIDTH,HEIGHT);
	
		// The camera sits at the origin on the splash screen and follows the ship in play;
		// render() sets its position every frame.
		cam.position.set(-WIDTH/2,-HEIGHT/2,0);
		
		int i;
		for(i=0;i<stars.length;i++)
		{
			stars[i]=new Vector3(MathUtils.random(-WIDTH/2,WIDTH/2),MathUtils.random(-HEIGHT/2,HEIGHT/2),-1e3f);
		
		
		
		}
		
		cam.update();
		
		Gdx.gl.glEnable(GL10.GL_BLEND);
		Gdx.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		texture=new Texture(Gdx.files.internal("data/texture.png"));
		dangerous=Gdx.audio.newSound(Gdx.files.internal("data/dangerous.ogg"));
		takethis=Gdx.audio.newSound(Gdx.files.internal("data/takethis.ogg"));
		shields=Gdx.audio.newSound(Gdx.files.internal("data/shields.ogg"));
		pew=Gdx.audio.newSound(Gdx.files.internal("data/pew.ogg"));
		boom=Gdx.audio.newSound(Gdx.files.internal("data/boom.ogg"));
		launch=Gdx.audio.newSound(Gdx.files.internal("data/launch.ogg"));
		self=Gdx.audio.newSound(Gdx.files.internal("data/self.ogg"));
		sphere = ObjLoader.loadObj( Gdx.files.internal("data/sphere.obj").read());
		font = new BitmapFont(Gdx.app.getFiles().getFileHandle("data/font.fnt",Files.FileType.Internal), false);
		batch = new SpriteBatch();
		batch.enableBlending();
		batch.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The planet texture must exist before any frame draws the planet or planetDamage paints
		// on it.
		terrain();
		// Twenty missiles fly around the planet on the splash screen; restart() clears them when
		// play begins.
		for(i=0;i<20;i++)newMissile();
		
	}
	
	
	public void render () {
	// The splash branch spins the planet by itself, because update() is not called here.
	if(splash)
	{Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	cam.position.set(0,0,0);
	cam.update();
	batch.setProjectionMatrix(cam.combined);
	batch.begin();
	renderStars();
	batch.end();
	
	angle+= Gdx.graphics.getDeltaTime()*MULTIPLIER*20;
	renderPlanet();
	batch.begin();
	renderMissiles(true);
	font.setScale(2.8f);
	String string = "Pludum Dary";
	float width = font.getBounds(string).width;
	font.draw(batch, string, -width/2, +HEIGHT/2-50);
	font.setScale(1f);
	string = "created from scratch in 48 hours";
	width = font.getBounds(string).width;
	font.draw(batch, string, -width/2, -HEIGHT/2+90);
	string = "for Ludum Dare #20, 2011/4/29";
	width = font.getBounds(string).width;
	font.draw(batch, string, -width/2, -HEIGHT/2+70);
	string = "DevName42 (dev@studio.example)";
	width = font.getBounds(string).width;
	font.draw(batch, string, -width/2, -HEIGHT/2+50);
	renderExplosion();
	
	batch.end();
	
	
	return;}
		// Moving the ship first lets the camera and every sprite this frame use the new position.
		update(Gdx.graphics.getDeltaTime());
		
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		cam.position.set(posx,posy,0);
		cam.update();
		batch.setProjectionMatrix(cam.combined);
		batch.begin();
		renderStars();
		batch.end();
		renderPlanet();
		batch.begin();
		renderBullets();
		renderMissiles(false);
		if(!explode)
		renderMan();
		renderExplosion();
		
		if(text1)
		font.draw(batch, "It's dangerous to go alone!", posx-100,posy+60);
		if(text2)
		font.draw(batch, "Take this!", posx-35,posy-45);
		if(text3&&!explode)
		{text3timer--;
String string = "Missile Launch Detected";
		
		float width = font.getBounds(string).width;
		if(text3timer>0)
			font.draw(batch, string, posx-width/2,posy-50);
		// The countdown uses integer division, so 4999 ms left reads as 4 seconds.
		String string2="Next missile in "+Long.toString((nextmisstime-System.currentTimeMillis())/1000)+" seconds";
		
		width = font.getBounds(string2).width;
		font.draw(batch, string2, posx-width/2,posy-HEIGHT/2+30);
		
		}
		// A dim 120-pixel backing bar, then the red fill at 3 pixels per health point, for example
		// 20 health gives 60 pixels.
		batch.setColor(0.3f,0.3f,0,0.5f);
		batch.draw(texture,posx-WIDTH/2+10,posy+HEIGHT/2-30,0,0,120,20,1,1, 0, TILESIZE, TILESIZE, 1, 1, false, false);
		batch.setColor(1,0,0,0.5f);
		batch.draw(texture,posx-WIDTH/2+10,posy+HEIGHT/2-30,0,0,planetHealth*3,20,1,1, 0, TILESIZE, TILESIZE, 1, 1, false, false);
		batch.setColor(0,0,0,0);
		String h;
		if(planetHealth>0)
			h=Integer.toString(planetHealth*100/40);
		else h="0";
		
		font.draw(batch, "Planet "+h+"%", posx-WIDTH/2+12,posy+HEIGHT/2-10);
		font.draw(batch, "Wave "+Integer.toString(wave)+" / High "+Integer.toString(highwave), posx+WIDTH/2-150,posy+HEIGHT/2-10);
		
		
		batch.end();
		
		
	}
	/**
	 * Moves, steers, collides and draws each missile in one pass; locking this instance keeps the
	 * restart thread from adding or clearing missiles mid-loop.
	 */
	private synchronized void renderMissiles(boolean drawAll) {
		for(int i=0;i<missiles.size();i++)
		{Missile m=missiles.get(i);
		m.x+=m.velx*Gdx.graphics.getDeltaTime()*MULTIPLIER;
		m.y+=m.vely*Gdx.graphics.getDeltaTime()*MULTIPLIER;
		if(m.target){
		// Steering adds veld on each axis toward the planet for targeting missiles and toward the
		// ship otherwise, scaled by frame time.
		if(m.x<0)m.velx+=m.veld*Gdx.graphics.getDeltaTime()*20;
		if(m.x>0)m.velx-=m.veld*Gdx.graphics.getDeltaTime()*20;
		if(m.y<0)m.vely+=m.veld*Gdx.graphics.getDeltaTime()*20;
		if(m.y>0)m.vely-=m.veld*Gdx.graphics.getDeltaTime()*20;
		}
		else{
			if(m.x<posx)m.velx+=m.veld*Gdx.graphics.getDeltaTime()*20;
			if(m.x>posx)m.velx-=m.veld*Gdx.graphics.getDeltaTime()*20;
			if(m.y<posy)m.vely+=m.veld*Gdx.graphics.getDeltaTime()*20;
			if(m.y>posy)m.vely-=m.veld*Gdx.graphics.getDeltaTime()*20;	
		}
		// Speed is capped per axis before gravity, so gravity can push a component slightly past
		// 190.
		if(m.velx>190)m.velx=190;
		if(m.vely>190)m.vely=190;
		if(m.velx<-190)m.velx=-190;
		if(m.vely<-190)m.vely=-190;
		float [] vel=gravity(m.x,m.velx,m.y,m.vely);
		
		m.velx=vel[0];m.vely=vel[1];
		// Facing is taken from the velocity after gravity, so the sprite points along the path it
		// is actually flying.
		float mrot=MathUtils.atan2(m.vely,m.velx)*MathUtils.radiansToDegrees-90;
		// 100 is the planet's radius in world units, the same value used for bullets and the ship.
		if(Math.sqrt((double)m.x*m.x+(double)m.y*m.y)<100)
		{missiles.remove(m);
		boom.play();		
		Gdx.input.vibrate(vibratetime);
		explosions.add(new Explosion(m.x,m.y,m.velx/10,m.vely/10));
		// A missile strike costs five health points and leaves five scars, against one for a
		// bullet.
		planetDamage(m.x/100,1-(m.y+100)/200f);
		planetDamage(m.x/100,1-(m.y+100)/200f);
		planetDamage(m.x/100,1-(m.y+100)/200f);
		planetDamage(m.x/100,1-(m.y+100)/200f);
		planetDamage(m.x/100,1-(m.y+100)/200f);
		i--;continue;
		}
		if(Math.sqrt((double)(m.x-posx)*(m.x-posx)+(double)(m.y-posy)*(m.y-posy))<TILESIZE/2)
		{i--;
			if(shield)
			{shield=false;
			Gdx.input.vibrate(vibratetime);
			boom.play();
			
			explosions.add(new Explosion(m.x,m.y,m.velx/2,m.vely/2));
			missiles.remove(m);
				
			}
			
			else
			{missiles.remove(m);
			explode=true;
			Gdx.input.vibrate(vibratetime);
			boom.play();	
			explosions.add(new Explosion(posx,posy,velx/10,vely/10));
			restart(true);
			}
		
		}
		else
			if(!explode)
			{
			// A missile beyond half a screen on either axis is not drawn while playing; instead a
			// red arrow at the ship points toward it, and on the splash screen it is drawn anyway.
			if(Math.abs(m.x-posx)>WIDTH/2||Math.abs(m.y-posy)>HEIGHT/2)
			{if(drawAll)
			{batch.setColor(1,1,1,1);
			batch.draw(texture,m.x-TILESIZE/2,m.y-TILESIZE/2,TILESIZE/2,TILESIZE/2,TILESIZE,TILESIZE,1,1,mrot,TILESIZE*5,TILESIZE*0,TILESIZE,TILESIZE,false,false);
			}
			else{
			// off-screen missile: draw a pointer towards it
			batch.setColor(1,0,0,1);
			float zrot=MathUtils.atan2(m.y-posy,m.x-posx)*MathUtils.radiansToDegrees-90;
			batch.draw(texture,posx-TILESIZE/2,posy-TILESIZE/2,TILESIZE/2,TILESIZE/2,TILESIZE,TILESIZE,4,4,zrot,TILESIZE*3,TILESIZE*0,TILESIZE,TILESIZE,false,false);
			}
			}
			else
			{batch.setColor(1,1,1,1);
				batch.draw(texture,m.x-TILESIZE/2,m.y-TILESIZE/2,TILESIZE/2,TILESIZE/2,TILESIZE,TILESIZE,1,1,mrot,TILESIZE*5,TILESIZE*0,TILESIZE,TILESIZE,false,false);
				}
			}
		}
	}




	/**
	 * Returns the velocity after one frame of a constant-strength pull toward the origin, 120
	 * units per second squared whatever the distance. Example at (300, 0) and 1/60 s: vx falls by
	 * 6 * 1 * (1/60) * 20 = 2.
	 */
	private float[] gravity(float x, float velx, float y, float vely) {
		
		float[] ret=new float[2];
		float dist=(float) Math.sqrt(x*x+y*y);
		ret[0]=velx-6*x/dist*Gdx.graphics.getDeltaTime()*20;
		ret[1]=vely-6*y/dist*Gdx.graphics.getDeltaTime()*20;
		return ret;
	}


	private void renderExplosion() {
		for(int i=0;i<explosions.size();i++)
		{Explosion e=explosions.get(i);
		batch.setColor(1,1,1,1);
		// Sixteen frames in a 4 by 4 grid of 64-pixel cells, starting two cell-rows down the
		// sheet.
		int sx=e.time%4;
		int sy=e.time/4;
		e.x+=e.velx*Gdx.graphics.getDeltaTime()*MULTIPLIER;
		e.y+=e.vely*Gdx.graphics.getDeltaTime()*MULTIPLIER;
		batch.draw(texture,e.x-TILESIZE/2,e.y-TILESIZE/2,TILESIZE*sx*2,(sy+2)*TILESIZE*2,TILESIZE*2,TILESIZE*2);
		e.minitime++;
		// minitime counts frames, so a frame advances about every 0.1 s, for example every 6
		// frames at 60 fps.
		if(e.minitime>0.10f/Gdx.graphics.getDeltaTime()){
			e.time++;
			e.minitime=0;
		}
			
		// The explosion is dropped once all 16 frames (0 to 15) have shown.
		if(e.time>15)
		explosions.remove(e);
		
		}
	}


	private synchronized void renderBullets() {
		nextBullet: for(int i=0;i<bullets.size();i++)
		{
		Bullet bullet=bullets.get(i);
		bullet.x+=bullet.velx*Gdx.graphics.getDeltaTime()*MULTIPLIER;
		bullet.y+=bullet.vely*Gdx.graphics.getDeltaTime()*MULTIPLIER;
		// Bullets live until they are a full screen width or height from the ship, well past the
		// visible edge.
		if(Math.abs(bullet.x-posx)>WIDTH||Math.abs(bullet.y-posy)>HEIGHT)bullets.remove(bullet);
		else{
		float f=rand.nextFloat();
		batch.setColor(f,1-f,1-f,1);
		batch.draw(texture,bullet.x-TILESIZE/8,bullet.y-TILESIZE/8,TILESIZE*4,0,TILESIZE/4,TILESIZE/4);
		for(int j=0;j<missiles.size();j++)
		{Missile m=missiles.get(j);
		
		
		// A hit removes both objects; continue nextBullet skips the planet check for a bullet
		// already gone.
		if(Math.sqrt((double)(bullet.x-m.x)*(bullet.x-m.x)+(double)(bullet.y-m.y)*(bullet.y-m.y))<TILESIZE/2)
		{bullets.remove(bullet);
		missiles.remove(m);
		Gdx.input.vibrate(vibratetime);
		boom.play();
		explosions.add(new Explosion(m.x,m.y,m.velx,m.vely));
		i--;continue nextBullet;
		
		}
		
		
		}
		// Shooting the planet costs one health point and leaves one scar.
		if(Math.sqrt((double)bullet.x*bullet.x+(double)bullet.y*bullet.y)<100)
		{
			planetDamage(bullet.x/100,1-(bullet.y+100)/200f);
			
			
			bullets.remove(bullet);explosions.add(new Explosion(bullet.x,bullet.y,bullet.velx/10,bullet.vely/10));i--;}
		}
		
		
		}
	}


	Pixmap pm;
	/**
	 * Draws the planet sphere with fixed-function GL: rotated upright, spun by angle about its
	 * axis and scaled to 400, with the scarred planet texture bound.
	 */
	private void renderPlanet(){
		
		
		
		
		
		GL10 gl=Gdx.gl10;
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glPushMatrix();
		gl.glRotatef(90, 1, 0, 0);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glScalef(400,400,400);
		tr.getTexture().bind();
		
		gl.glColor4f(1,1,1,1);
		sphere.render(GL10.GL_TRIANGLES);
		gl.glPopMatrix();
	
	}
	/**
	 * Global scale on all movement and spin speeds.
	 */
	static float MULTIPLIER=1;
	private void renderStars() {
		// A star is moved to a random spot in view when the ship leaves it behind, or with a 1 in
		// 100 chance per frame; its brightness flips randomly each frame so the field twinkles.
		for(int i=0;i<stars.length;i++)
			{if(Math.abs(posx-stars[i].x)>WIDTH/2||Math.abs(posy-stars[i].y)>HEIGHT/2||rand.nextInt(100)==1)
			{stars[i].x=MathUtils.random(posx-WIDTH/2,posx+WIDTH/2);stars[i].y=MathUtils.random(posy-HEIGHT/2,posy+HEIGHT/2);}
		float f;
		if(rand.nextBoolean())f=0.5f; else f=1;
		batch.setColor(f,f,f,1);
			batch.draw(texture,stars[i].x,stars[i].y,0,0,1,1,1,1, 0, TILESIZE*1, TILESIZE*1, 1, 1, false, false);}
	}


	/**
	 * Integrates the ship, spins the planet, checks the ship against the planet and replays held
	 * input.
	 */
	private void update (float deltaTime) {
		// Counted in frames, not time; fire() sizes the count from the frame time.
		if(firetimer>0)
		firetimer--;
		
		float [] vel=gravity(posx,velx,posy,vely);
		velx=vel[0];vely=vel[1];
		
		posy+=vely*deltaTime*MULTIPLIER;
		posx+=velx*deltaTime*MULTIPLIER;
		// Past 2000 units the speed is cut by a tenth every frame, holding the ship near play.
		if(Math.sqrt((double)posx*posx+(double)posy*posy)>2000)
		{
		velx-=velx/10;vely-=vely/10;
		System.out.println("stopping!");}
		
		angle+=MULTIPLIER*deltaTime*20;
		
		// The planet sits at the origin, so it is off screen once the ship is more than half a
		// screen away on either axis; drot then aims the yellow pointer back at it.
		if(Math.abs(posx)>WIDTH/2||Math.abs(posy)>HEIGHT/2)
		{planetOff=true;
		drot=MathUtils.atan2(-posy,-posx)*MathUtils.radiansToDegrees-90;
		}
		else planetOff=false;
		
		// 116 is the planet radius plus half the ship sprite; explode ensures one crash triggers
		// one restart.
		if(Math.sqrt((double)posx*posx+(double)posy*posy)<TILESIZE/2+100&!explode)
		{
			explode=true;
			Gdx.input.vibrate(vibratetime);
			boom.play();	
			explosions.add(new Explosion(posx,posy,velx/10,vely/10));
			
			planetDamage(posx/100,1-(posy+100)/200f);
			restart(true);
		}
		
		if(keyDown)keyDown(downk);
		if(touchDown)touchDown(downx,downy);
	}

	/**
	 * Draws the layers from back to front: blinking shield at double size, thrust flame, planet
	 * pointer, then the ship.
	 */
	public void renderMan()
	{
		batch.setColor(0,1,1,1);if(shield) batch.draw(texture,posx-TILESIZE/2,posy-TILESIZE/2,TILESIZE/2,TILESIZE/2,TILESIZE,TILESIZE,2,2,rot,TILESIZE*0,TILESIZE*0,TILESIZE,TILESIZE,false,false);
		batch.setColor(1,0,0,1);if(thrust)batch.draw(texture,posx-TILESIZE/2,posy-TILESIZE/2,TILESIZE/2,TILESIZE/2,TILESIZE,TILESIZE,1,1,rot,TILESIZE*2,TILESIZE*0,TILESIZE,TILESIZE,false,false);
		batch.setColor(1,1,0,1);if(planetOff)batch.draw(texture,posx-TILESIZE/2,posy-TILESIZE/2,TILESIZE/2,TILESIZE/2,TILESIZE,TILESIZE,3,3,drot,TILESIZE*3,TILESIZE*0,TILESIZE,TILESIZE,false,false);
		batch.setColor(1,1,1,1);batch.draw(texture,posx-TILESIZE/2,posy-TILESIZE/2,TILESIZE/2,TILESIZE/2,TILESIZE,TILESIZE,1,1,rot,TILESIZE*1,TILESIZE*0,TILESIZE,TILESIZE,false,false);
	
	}
	private void fire() {
		if(firetimer<=0)
		{System.out.println(Gdx.graphics.getDeltaTime());
		// About 0.1 s of frames, for example 6 at 60 fps.
		firetimer=(int) (0.1f/Gdx.graphics.getDeltaTime());
		pew.play();
		// Fires at 900 units per second along rot: rot 0 gives (0, 900) up, rot -90 gives (900, 0)
		// right.
		Bullet b=new Bullet(posx,posy,-MathUtils.sin(rot*MathUtils.degreesToRadians)*900,MathUtils.cos(rot*MathUtils.degreesToRadians)*900);
		bullets.add(b);
		}
		
	}
	/**
	 * Builds the planet texture from a serialized byte array of 256 x 256 RGBA pixels and keeps
	 * the pixmap in pm, which planetDamage paints on.
	 */
	public void terrain()
	{
		long time=System.currentTimeMillis();
		FileHandle file =  Gdx.files.internal("data/planet.tex");
		InputStream istream=file.read();
		try {
			ObjectInputStream in=new ObjectInputStream(istream);
			byte[] pixels=(byte[])in.readObject();
			
			
			istream.close();
			
		
		// create a pixmap and draw it to a 
		// texture
		 pm = new Pixmap(256, 256, Pixmap.Format.RGBA8888);
		// The rewind that follows puts the buffer back at its start so the texture upload reads
		// from the first pixel.
		pm.getPixels().put(pixels);
		((Buffer) pm.getPixels()).rewind();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		Texture t = new Texture(256, 256, Pixmap.Format.RGBA8888);
		t.draw(pm, 0, 0);
tr = new TextureRegion(t,0, 0, pm.getWidth(), pm.getHeight());
		System.out.println(Long.toString(System.currentTimeMillis()-time)+" ms");
		
		
		
	}

	/**
	 * Resets the round on a new thread and keeps that thread alive as the wave spawner until the
	 * ship explodes. Any running spawner is stopped first so only one launches waves.
	 */
	public void restart(final boolean wait)
	{
		
				
				if(runner!=null&&runner.isAlive())runner.stop();
				runner =new Thread(new Runnable() {
					public void run () { 
				if(wait)
				{try {
					// Waiting 4 s lets the death explosion play before the ship reappears.
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}}
		planetHealth=40;
		posx=TILESIZE*-30;posy=TILESIZE*0;velx=0.001f;vely=0;wave=0;endmiss=1;
	rot=MathUtils.atan2(vely,velx)*MathUtils.radiansToDegrees-90;
	// The missile list is cleared under the same lock the render helpers hold.
	explode=false;shield=false;synchronized(Game.this){missiles.clear();}
	 misstime=15000;
		text3=false;text2=false;text1=true;
		dangerous.play();
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		text2=true;
		takethis.play();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		shield=true;
		shields.play();
		int i;
		// blink the shield for a while
		for(i=0;i<70;i++)
		{
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
				
		// 70 toggles at 100 ms blink the shield for 7 s, then it is left on.
		shield=!shield;
		}
		shield=true;
		
		
		text1=false;text2=false;
		int counter=0;
		while(!explode)
		{
				
			// Twenty sleeps of misstime/20 span one wave gap, so a wave launches when counter is a
			// multiple of 20.
			if(counter%20==0){
				for(i=0;i<endmiss;i++)
			newMissile();
			wave++;
			if(wave>highwave)
				highwave=wave;
			text3=true;
			// The gap starts at 15 s and shrinks 1 s per wave until it reaches 5 s; the next wave
			// then picks a random 5 to 14 s gap and adds one missile per wave. Example: wave 11
			// finds 5000, launches 1 missile and raises endmiss to 2.
			if(misstime>5000)
			misstime-=1000;
			else
			{
				misstime=(rand.nextInt(10)+5)*1000;
				endmiss++;

			}
			nextmisstime=System.currentTimeMillis()+misstime;
			}
				try {
				Thread.sleep(misstime/20);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
			counter++;
			}
			}});
		runner.start();

		
	}
	public void keyUp(int keycode)
	{keyDown=false;
	thrust=false;}
	/**
	 * The first key only leaves the splash. D-pad keys add 30 to one velocity axis while it is
	 * under 200, so it can end just above 200, for example 190 becomes 220.
	 */
	public void keyDown (int keycode) {
		if(splash)
		{splash=false;restart(false);return;
		
		}
		if(explode)return;
		keyDown=true;
		downk=keycode;
		switch(keycode)
		{
		case Keys.DPAD_UP:if(vely<200)
			vely+=30;
			thrust=true;
			break;
			
		case Keys.DPAD_DOWN:
			if(vely>-200)
			vely-=30;
			thrust=true;
			break;
		case Keys.DPAD_LEFT:if(velx>-200)
			velx-=30;
			thrust=true;
			break;
		case Keys.DPAD_RIGHT:
			if(velx<200)
			velx+=30;
			thrust=true;
			break;
		// Returns early, so fire leaves the facing as it is and stays held, firing again whenever
		// the cooldown ends.
		case Keys.DPAD_CENTER:case Keys.SPACE:
			fire();
			return;
		// Clearing keyDown spawns one missile per press instead of one per frame.
		case Keys.Z:
			newMissile();
			keyDown=false;
			break;
		
		
		}
		// Near zero speed the angle would be meaningless, so the facing is kept.
		if(!(Math.abs(velx)<0.1f&&Math.abs(vely)<0.1f))			
				rot=MathUtils.atan2(vely,velx)*MathUtils.radiansToDegrees-90;
		
		
		
	}


	/**
	 * Spawns a missile at a random point 1500 units from the planet and shows the launch caption
	 * for 100 frames; locked like the other missile-list users.
	 */
	private synchronized void newMissile() {
		
		launch.play();
		text3timer=100;
		float rad=rand.nextFloat()*360*MathUtils.degreesToRadians;
		float gx=MathUtils.cos(rad)*1500;
		float gy=MathUtils.sin(rad)*1500;
		missiles.add(new Missile(gx,gy,rand.nextFloat()*20+1));
		
	}


	public void touchUp(int screenX, int screenY)
	{touchDown=false;
	thrust=false;}
	
	
	
	public void touchDown (int x, int y) {
		if(splash)
		{splash=false;restart(false);return;
		}
		if(explode)return;
		
		touchDown=true;downx=x;downy=y;
		
		// A tap within 32 pixels of the screen centre fires; any other tap thrusts toward the
		// tapped point.
		if(Math.abs(WIDTH/2-x)<TILESIZE&&Math.abs(HEIGHT/2-y)<TILESIZE)
			fire();
		else{
		
		// Thrust grows with the distance from the centre, up to 40 at the edge. Example: width
		// 800, x 800 gives fx -40, so velx rises by 40. Screen y grows downward, hence the sign
		// flip for fy.
		float fx=(WIDTH/2f-x)/(WIDTH/2)*40;
		float fy=(HEIGHT/2-y)/(float)(HEIGHT/2)*40;
		velx-=fx;vely+=fy;
		if(velx>200)velx=200;
		if(vely>200)vely=200;
		if(velx<-200)velx=-200;
		if(vely<-200)vely=-200;
		rot=MathUtils.atan2(HEIGHT/2-y,-(WIDTH/2-x))*MathUtils.radiansToDegrees-90;thrust=true;}
		
	}


	/**
	 * Costs one health point and burns a scar into the planet texture. Health is set to -1 on
	 * reaching 0, so the destruction sequence runs only once.
	 */
	public void planetDamage(float hitX, float hitY) {
		planetHealth--;
	
		boom.play();
		if(planetHealth==0){
			
			planetHealth=-1;
			self.play();
			self.play();
			self.play();
			self.play();
			self.play();
			explode=true;
			Gdx.input.vibrate(vibratetime);
			boom.play();	
			explosions.add(new Explosion(posx,posy,velx/10,vely/10));
			explosions.add(new Explosion(0,0,0,0));
			explosions.add(new Explosion(40,40,0,0));
			explosions.add(new Explosion(-40,-40,0,0));
			explosions.add(new Explosion(40,-40,0,0));
			explosions.add(new Explosion(-40,40,0,0));
			
			restart(true);
		}
		
		// Longitude comes from the planet's spin plus up to 65 degrees either way from the hit's
		// x; adding 36e6, a multiple of 360, keeps the value positive as angle grows.
		int x = (int) (tr.getRegionWidth()*((90-angle+36e6f+65*hitX )%360)/360);
		// Planet top (y = 100) maps to row 0 and bottom to the last row; y = 0 gives 0.5, row 128.
		int y = (int) (tr.getRegionHeight()*hitY);
		// The 10 pixel patch is kept inside the texture, or its upload fails.
		x=MathUtils.clamp(x,0,tr.getRegionWidth()-10);y=MathUtils.clamp(y,0,tr.getRegionHeight()-10);
		
		// create a Pixmap with some dimensions and draw some
		// colored circles into it.
		
		Pixmap pixmap=new Pixmap(10, 10, Pixmap.Format.RGBA8888);
			pixmap.setColor(1,1,1, 1);
			// The patch starts as a copy of the current pixels, so earlier scars survive.
			pixmap.drawPixmap(pm, 0, 0, x, y, 10, 10);
			
		for(float ring=0; ring < 5; ring++) 
		{
			
			float f=rand.nextFloat()/ring;
			
			pixmap.setColor(1-f, f/2, f, 1f-ring/5);

			// The rings are painted into pm too, so later patches copied from it keep this scar.
			pm.setColor(1-f, f/2, f, 1f-ring/5);
			pixmap.fillCircle(5, 5, (int)ring);
			pm.fillCircle(x+5, y+5, (int)ring);

		}
		// Only the 10 x 10 patch is uploaded, not the whole texture.
		tr.getTexture().draw(pixmap, x, y);
		pixmap.dispose();
		
	}


	

}
