/*
 * Lowers a SoundPool stream's volume linearly from an initial level to 0 over a fixed duration,
 * one step per act call. It stops the stream when the action finishes. The initial volume defaults
 * to 1, and the action ignores its actor.
 */
package com.belrofen.OfficeJerk;

import android.media.SoundPool;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SoundFadeOut extends Action
{
	private SoundPool soundPool;
	private int streamID;
	private float duration;
	private float time = 0;
	private float initialVolume;
	public SoundFadeOut(SoundPool soundPool, int streamID, float duration)
	{
		this.soundPool = soundPool;
		this.streamID = streamID;
		this.duration = duration;
		initialVolume = 1.0f;
	}
	public SoundFadeOut(SoundPool soundPool, int streamID, float duration, float initialVolume)
	{
		this.soundPool = soundPool;
		this.streamID = streamID;
		this.duration = duration;
		this.initialVolume = initialVolume;
	}
	public static SoundFadeOut $(SoundPool soundPool, int streamID, float duration) { return new SoundFadeOut(soundPool, streamID, duration); }
	public static SoundFadeOut $(SoundPool soundPool, int streamID, float duration, float initialVolume) { return new SoundFadeOut(soundPool, streamID, duration, initialVolume); }
	
	public void reset()
	{
		super.reset();
		time = 0;
	}

	public void finish()
	{
		// Stopping here ends the stream even if the fade had not reached silence.
		soundPool.stop(streamID);
		super.finish();
	}

	@Override
	public void setTarget(Actor actor)
	{
	}

	@Override
	public void act(float delta)
	{
		time += delta;
		
		// For example, with an initial volume of 1, a duration of 1 and 0.25 seconds elapsed, the
		// volume is 0.75.
		float volume = initialVolume * (1 - (time / duration));		
		soundPool.setVolume(streamID, volume, volume);
	}

	@Override
	public boolean isDone()
	{
		// The fade is done once the elapsed time reaches the duration.
		return (time >= duration);
	}

	@Override
	public Action copy()
	{
		return new SoundFadeOut(soundPool, streamID, duration, initialVolume);
	}
}
