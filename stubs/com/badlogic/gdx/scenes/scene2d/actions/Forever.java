/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Runs its action again each time it is done; never done itself. */
public class Forever extends Action
{
	private Action action;
	private Actor target;

	public static Forever $(Action action)
	{
		Forever forever = new Forever();
		forever.action = action;
		return forever;
	}

	@Override
	public void setTarget(Actor actor)
	{
		target = actor;
		action.setTarget(actor);
	}

	@Override
	public void act(float delta)
	{
		action.act(delta);
		if (action.isDone())
		{
			action.reset();
			action.setTarget(target);
		}
	}

	@Override
	public boolean isDone()
	{
		return false;
	}

	@Override
	public Action copy()
	{
		return $(action.copy());
	}
}
