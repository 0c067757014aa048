/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx;

public interface Application
{
	public Graphics getGraphics();

	public Input getInput();

	public Preferences getPreferences(String name);

	/** Runs the runnable on the render thread before the next frame; callable from any thread. */
	public void postRunnable(Runnable runnable);

	public void log(String tag, String message);
}
