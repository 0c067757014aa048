/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.graphics;

public interface GL10
{
	public static final int GL_COLOR_BUFFER_BIT = 0x4000;

	public void glClear(int mask);
}
