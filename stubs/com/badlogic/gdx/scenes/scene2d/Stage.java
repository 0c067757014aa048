/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

/**
 * The scene's root group, sized width by height in stage units stretched over the screen. As
 * the input processor it turns screen touches into stage coordinates (y up, from the bottom)
 * and hands them to the root.
 */
public class Stage implements InputProcessor, Disposable
{
	protected final float width;
	protected final float height;
	private final Group root = new Group("root");
	private final SpriteBatch batch = new SpriteBatch();
	private final Vector2 coords = new Vector2();

	public Stage(float width, float height, boolean stretch)
	{
		this.width = width;
		this.height = height;
	}

	public Group getRoot()
	{
		return root;
	}

	public void addActor(Actor actor)
	{
		root.addActor(actor);
	}

	public void removeActor(Actor actor)
	{
		root.removeActor(actor);
	}

	public void act(float delta)
	{
		root.act(delta);
	}

	public void draw()
	{
		root.draw(batch, 1);
	}

	/** Screen pixels (y down) to stage units (y up). */
	public void toStageCoordinates(int x, int y, Vector2 out)
	{
		out.x = x * width / Gdx.app.getGraphics().getWidth();
		out.y = height - y * height / Gdx.app.getGraphics().getHeight();
	}

	/** Screen pixels to the root's own coordinates, which a shake may move. */
	private float[] toRoot(int x, int y)
	{
		toStageCoordinates(x, y, coords);
		return Group.toChildCoordinates(root, coords.x, coords.y);
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button)
	{
		float[] point = toRoot(x, y);
		return root.touchDown(point[0], point[1], pointer);
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button)
	{
		float[] point = toRoot(x, y);
		return root.touchUp(point[0], point[1], pointer);
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer)
	{
		float[] point = toRoot(x, y);
		return root.touchDragged(point[0], point[1], pointer);
	}

	@Override
	public void dispose()
	{
		// the renderer stand-in holds nothing to release
	}
}
