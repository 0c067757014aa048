/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An actor holding other actors, drawn in order; later children are on top. */
public class Group extends Actor
{
	private final List<Actor> children = new ArrayList<Actor>();
	/** The child that took each pointer's touch down, which gets that pointer's touch up. */
	private final Map<Integer, Actor> focused = new HashMap<Integer, Actor>();

	public Group()
	{
		this(null);
	}

	public Group(String name)
	{
		super(name);
	}

	public void addActor(Actor actor)
	{
		actor.remove();
		children.add(actor);
		actor.parent = this;
	}

	public void addActorAfter(Actor existing, Actor actor)
	{
		actor.remove();
		children.add(children.indexOf(existing) + 1, actor);
		actor.parent = this;
	}

	public void addActorBefore(Actor existing, Actor actor)
	{
		actor.remove();
		int index = children.indexOf(existing);
		children.add(index < 0 ? 0 : index, actor);
		actor.parent = this;
	}

	public void removeActor(Actor actor)
	{
		if (children.remove(actor))
			actor.parent = null;
		focused.values().remove(actor);
	}

	/** Runs this group's actions, then each child's; children marked to remove leave first. */
	@Override
	protected void act(float delta)
	{
		super.act(delta);
		for (Actor child : new ArrayList<Actor>(children))
		{
			if (child.parent != this)
				continue;
			if (child.isMarkedToRemove())
			{
				child.markToRemove(false);
				removeActor(child);
			}
			else
			{
				child.act(delta);
			}
		}
	}

	@Override
	protected void draw(SpriteBatch batch, float parentAlpha)
	{
		for (Actor child : new ArrayList<Actor>(children))
			child.draw(batch, parentAlpha * color.a);
	}

	/** A point in this group's coordinates, in the child's: undoes its position, rotation and scale. */
	static float[] toChildCoordinates(Actor child, float x, float y)
	{
		float px = x - child.x - child.originX;
		float py = y - child.y - child.originY;
		if (child.rotation != 0)
		{
			double angle = Math.toRadians(-child.rotation);
			float rx = (float) (px * Math.cos(angle) - py * Math.sin(angle));
			py = (float) (px * Math.sin(angle) + py * Math.cos(angle));
			px = rx;
		}
		return new float[] {px / child.scaleX + child.originX, py / child.scaleY + child.originY};
	}

	/** Offers the touch to the touchable children, top-most first; the first to take it keeps it. */
	@Override
	protected boolean touchDown(float x, float y, int pointer)
	{
		for (int i = children.size() - 1; i >= 0; i--)
		{
			Actor child = children.get(i);
			if (!child.touchable)
				continue;
			float[] point = toChildCoordinates(child, x, y);
			if (child.touchDown(point[0], point[1], pointer))
			{
				focused.put(pointer, child);
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean touchUp(float x, float y, int pointer)
	{
		Actor child = focused.remove(pointer);
		if (child == null)
			return false;
		float[] point = toChildCoordinates(child, x, y);
		return child.touchUp(point[0], point[1], pointer);
	}

	@Override
	protected boolean touchDragged(float x, float y, int pointer)
	{
		Actor child = focused.get(pointer);
		if (child == null)
			return false;
		float[] point = toChildCoordinates(child, x, y);
		return child.touchDragged(point[0], point[1], pointer);
	}

	@Override
	public Actor hit(float x, float y)
	{
		for (int i = children.size() - 1; i >= 0; i--)
		{
			Actor child = children.get(i);
			float[] point = toChildCoordinates(child, x, y);
			Actor hit = child.hit(point[0], point[1]);
			if (hit != null)
				return hit;
		}
		return null;
	}
}
