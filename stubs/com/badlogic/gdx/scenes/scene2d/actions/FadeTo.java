/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

/** Fades the target's alpha from its value at the first act to the given alpha. */
public class FadeTo extends AnimationAction
{
	private static final ActionResetingPool<FadeTo> pool = new ActionResetingPool<FadeTo>(4, 100)
	{
		@Override
		protected FadeTo newObject()
		{
			return new FadeTo();
		}
	};

	private float startAlpha, endAlpha;

	public static FadeTo $(float alpha, float duration)
	{
		FadeTo action = pool.obtain();
		action.endAlpha = alpha;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	@Override
	public void act(float delta)
	{
		// the start is read at the first act, so the target may change before then
		if (taken == 0)
			startAlpha = target.color.a;
		target.color.a = startAlpha + (endAlpha - startAlpha) * createInterpolatedAlpha(delta);
	}

	@Override
	public void finish()
	{
		super.finish();
		pool.free(this);
	}

	@Override
	public Action copy()
	{
		return $(endAlpha, duration).setInterpolator(interpolator == null ? null : interpolator.copy());
	}
}
