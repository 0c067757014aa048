/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Runs its actions one after another; done when the last is done. */
public class Sequence extends Action
{
	private Action[] actions;
	private Actor target;
	private int current;

	public static Sequence $(Action... actions)
	{
		Sequence sequence = new Sequence();
		sequence.actions = actions;
		return sequence;
	}

	@Override
	public void setTarget(Actor actor)
	{
		target = actor;
		for (Action action : actions)
			action.setTarget(actor);
	}

	@Override
	public void act(float delta)
	{
		if (current < actions.length)
		{
			actions[current].act(delta);
			if (actions[current].isDone())
				current++;
		}
	}

	@Override
	public boolean isDone()
	{
		return current >= actions.length;
	}

	@Override
	public void finish()
	{
		for (Action action : actions)
			action.finish();
		super.finish();
	}

	@Override
	public void reset()
	{
		super.reset();
		for (Action action : actions)
		{
			action.reset();
			if (target != null)
				action.setTarget(target);
		}
		current = 0;
	}

	@Override
	public Action copy()
	{
		Action[] copies = new Action[actions.length];
		for (int i = 0; i < actions.length; i++)
			copies[i] = actions[i].copy();
		return $(copies);
	}
}
