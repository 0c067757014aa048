/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.utils;

public interface Disposable
{
	public void dispose();
}
