/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.audio;

/** A streamed sound, such as background music. */
public interface Music
{
	public void play();

	public void pause();

	public void stop();

	public void setLooping(boolean looping);

	public void setVolume(float volume);
}
