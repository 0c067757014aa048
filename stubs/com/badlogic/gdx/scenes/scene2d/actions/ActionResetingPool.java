/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import java.util.ArrayList;

/** Keeps up to max freed actions for reuse; obtain hands out a reset one. */
public abstract class ActionResetingPool<T extends Action>
{
	private final ArrayList<T> free;
	private final int max;

	public ActionResetingPool(int initialCapacity, int max)
	{
		free = new ArrayList<T>(initialCapacity);
		this.max = max;
	}

	protected abstract T newObject();

	public T obtain()
	{
		T action = free.isEmpty() ? newObject() : free.remove(free.size() - 1);
		action.reset();
		return action;
	}

	public void free(T action)
	{
		if (free.size() < max && !free.contains(action))
			free.add(action);
	}
}
