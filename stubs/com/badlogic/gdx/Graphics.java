/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx;

public interface Graphics
{
	/** Seconds since the previous frame. */
	public float getDeltaTime();

	public int getWidth();

	public int getHeight();
}
