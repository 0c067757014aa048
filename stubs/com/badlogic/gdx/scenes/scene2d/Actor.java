/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Something on the stage: a position and size in its parent's coordinates, an origin for scaling
 * and rotation, a colour whose alpha fades it, and the actions that change it over time.
 */
public abstract class Actor
{
	public final String name;
	public float x, y, width, height, originX, originY;
	public float scaleX = 1, scaleY = 1, rotation;
	public final Color color = new Color(1, 1, 1, 1);
	public boolean touchable = true;
	public Group parent;

	private final List<Action> actions = new ArrayList<Action>();
	private boolean toRemove;

	public Actor(String name)
	{
		this.name = name;
	}

	protected abstract void draw(SpriteBatch batch, float parentAlpha);

	protected abstract boolean touchDown(float x, float y, int pointer);

	protected abstract boolean touchUp(float x, float y, int pointer);

	protected abstract boolean touchDragged(float x, float y, int pointer);

	/** The actor at that point, in this actor's coordinates, or null. */
	public abstract Actor hit(float x, float y);

	/**
	 * Runs each action for this frame; a done action is finished and dropped. Actions may be added
	 * or cleared by the actions themselves while this runs.
	 */
	protected void act(float delta)
	{
		for (Action action : new ArrayList<Action>(actions))
		{
			if (!actions.contains(action))
				continue;
			action.act(delta);
			if (action.isDone() && actions.remove(action))
				action.finish();
		}
	}

	public void action(Action action)
	{
		action.setTarget(this);
		actions.add(action);
	}

	public void clearActions()
	{
		actions.clear();
	}

	/** Takes this actor out of its parent at once. */
	public void remove()
	{
		if (parent != null)
			parent.removeActor(this);
	}

	/** Marks this actor to be taken out of its parent at the parent's next act. */
	public void markToRemove(boolean remove)
	{
		toRemove = remove;
	}

	public boolean isMarkedToRemove()
	{
		return toRemove;
	}
}
