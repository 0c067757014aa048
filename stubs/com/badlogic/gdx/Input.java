/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx;

public interface Input
{
	public void setInputProcessor(InputProcessor processor);
}
