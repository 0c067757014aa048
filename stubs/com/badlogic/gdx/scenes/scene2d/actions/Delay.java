/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Waits for the duration, then runs the action it holds. */
public class Delay extends Action
{
	private Action action;
	private float duration, taken;

	public static Delay $(Action action, float duration)
	{
		Delay delay = new Delay();
		delay.action = action;
		delay.duration = duration;
		return delay;
	}

	@Override
	public void setTarget(Actor actor)
	{
		action.setTarget(actor);
	}

	@Override
	public void act(float delta)
	{
		taken += delta;
		if (taken > duration)
			action.act(Math.min(delta, taken - duration));
	}

	@Override
	public boolean isDone()
	{
		return taken > duration && action.isDone();
	}

	@Override
	public void finish()
	{
		action.finish();
		super.finish();
	}

	@Override
	public void reset()
	{
		super.reset();
		action.reset();
		taken = 0;
	}

	@Override
	public Action copy()
	{
		return $(action.copy(), duration);
	}
}
