/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.math;

public class Vector2
{
	public float x, y;
}
