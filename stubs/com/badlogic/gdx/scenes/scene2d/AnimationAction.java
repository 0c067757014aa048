/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d;

/** An action that runs for a duration, its progress shaped by an optional interpolator. */
public abstract class AnimationAction extends Action
{
	protected float duration;
	protected float invDuration;
	protected float taken;
	protected Actor target;
	protected boolean done;
	protected Interpolator interpolator;

	public AnimationAction setInterpolator(Interpolator interpolator)
	{
		this.interpolator = interpolator;
		return this;
	}

	@Override
	public void setTarget(Actor actor)
	{
		target = actor;
		taken = 0;
		done = false;
	}

	@Override
	public boolean isDone()
	{
		return done;
	}

	/** Advances the time taken and returns the progress in [0, 1]; at the end, done is set. */
	protected float createInterpolatedAlpha(float delta)
	{
		taken += delta;
		if (taken >= duration)
		{
			taken = duration;
			done = true;
			return 1;
		}
		float alpha = taken * invDuration;
		return interpolator == null ? alpha : interpolator.getInterpolation(alpha);
	}

	@Override
	public void reset()
	{
		super.reset();
		interpolator = null;
		taken = 0;
		done = false;
	}
}
