/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL10;

/** The engine's globals, set by the backend when the game's view is made. */
public class Gdx
{
	public static Application app;
	public static Files files;
	public static Audio audio;
	public static GL10 gl;
}
