/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx;

public interface ApplicationListener
{
	public void create();

	public void resume();

	public void render();

	public void resize(int width, int height);

	public void pause();

	public void dispose();
}
