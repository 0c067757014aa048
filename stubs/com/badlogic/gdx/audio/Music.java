/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.audio;

import com.badlogic.gdx.utils.Disposable;

/** A streamed sound, such as background music. */
public interface Music extends Disposable
{
	public void play();

	public void pause();

	public void stop();

	public boolean isPlaying();

	public void setLooping(boolean looping);

	public void setVolume(float volume);
}
