/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

/** Scales the target from its scale at the first act to the given scale. */
public class ScaleTo extends AnimationAction
{
	private static final ActionResetingPool<ScaleTo> pool = new ActionResetingPool<ScaleTo>(4, 100)
	{
		@Override
		protected ScaleTo newObject()
		{
			return new ScaleTo();
		}
	};

	private float startX, startY, endX, endY;

	public static ScaleTo $(float scaleX, float scaleY, float duration)
	{
		ScaleTo action = pool.obtain();
		action.endX = scaleX;
		action.endY = scaleY;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	@Override
	public void act(float delta)
	{
		// the start is read at the first act, so the target may change before then
		if (taken == 0)
		{
			startX = target.scaleX;
			startY = target.scaleY;
		}
		float alpha = createInterpolatedAlpha(delta);
		target.scaleX = startX + (endX - startX) * alpha;
		target.scaleY = startY + (endY - startY) * alpha;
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
		return $(endX, endY, duration).setInterpolator(interpolator == null ? null : interpolator.copy());
	}
}
