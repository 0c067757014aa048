/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d;

/** A change of an actor over time, run by the actor each frame until done. */
public abstract class Action
{
	private OnActionCompleted listener;

	public abstract void setTarget(Actor actor);

	public abstract void act(float delta);

	public abstract boolean isDone();

	public abstract Action copy();

	/** Ends the action and tells its completion listener. */
	public void finish()
	{
		if (listener != null)
			listener.completed(this);
	}

	/** Readies a pooled action for reuse. */
	public void reset()
	{
		listener = null;
	}

	public Action setCompletionListener(OnActionCompleted listener)
	{
		this.listener = listener;
		return this;
	}
}
