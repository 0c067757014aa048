/*
 * Raises a SoundPool stream's volume linearly from 0 toward a target over a fixed duration, one
 * step per act call. It ignores its actor and is finished once the elapsed time reaches the
 * duration. The target defaults to 1, and the asserts are checked only when Java assertions are
 * enabled.
 */
package com.belrofen.OfficeJerk;

import android.media.SoundPool;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SoundFadeIn extends Action
{
	private SoundPool soundPool;
	private int streamID;
	private float duration;
	private float time = 0;
	private float targetVolume;
	public SoundFadeIn(SoundPool soundPool, int streamID, float duration)
	{
		this.soundPool = soundPool;
		this.streamID = streamID;
		this.duration = duration;
		targetVolume = 1.0f;
		
		assert(duration > 0.0f);
	}
	public SoundFadeIn(SoundPool soundPool, int streamID, float duration, float targetVolume)
	{
		this.soundPool = soundPool;
		this.streamID = streamID;
		this.duration = duration;
		this.targetVolume = targetVolume;
		
		assert(duration > 0.0f);
		assert(targetVolume >= 0.0f && targetVolume <= 1.0f);
	}
	public static SoundFadeIn $(SoundPool soundPool, int streamID, float duration) { return new SoundFadeIn(soundPool, streamID, duration); }
	public static SoundFadeIn $(SoundPool soundPool, int streamID, float duration, float targetVolume) { return new SoundFadeIn(soundPool, streamID, duration, targetVolume); }
	
	public void reset()
	{
		super.reset();
		time = 0;
	}

	@Override
	public void setTarget(Actor actor)
	{
	}

	@Override
	public void act(float delta)
	{
		time += delta;
		
		// For example, with a target of 0.8, a duration of 2 and 0.5 seconds elapsed, the volume
		// is 0.8 * 0.5 / 2 = 0.2.
		float volume = (targetVolume * time) / duration;		
		soundPool.setVolume(streamID, volume, volume);
	}

	@Override
	public boolean isDone()
	{
		return (time >= duration);
	}

	@Override
	public Action copy()
	{
		// The copy starts again from zero elapsed time.
		return new SoundFadeIn(soundPool, streamID, duration, targetVolume);
	}
}
