/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** A button drawn with its pressed or unpressed region; a touch down then up inside clicks it. */
public class Button extends Actor
{
	public interface ClickListener
	{
		public void clicked(Button button);
	}

	public TextureRegion unpressedRegion;
	public TextureRegion pressedRegion;
	public boolean pressed;
	public ClickListener clickListener;

	public Button(String name)
	{
		this(name, new TextureRegion());
	}

	public Button(String name, TextureRegion region)
	{
		this(name, region, region);
	}

	public Button(String name, TextureRegion unpressedRegion, TextureRegion pressedRegion)
	{
		super(name);
		this.unpressedRegion = unpressedRegion;
		this.pressedRegion = pressedRegion;
		width = Math.abs(unpressedRegion.getRegionWidth());
		height = Math.abs(unpressedRegion.getRegionHeight());
	}

	@Override
	protected void draw(SpriteBatch batch, float parentAlpha)
	{
	}

	@Override
	protected boolean touchDown(float x, float y, int pointer)
	{
		pressed = hit(x, y) != null;
		return pressed;
	}

	@Override
	protected boolean touchUp(float x, float y, int pointer)
	{
		boolean clicked = pressed && hit(x, y) != null;
		pressed = false;
		if (clicked && clickListener != null)
			clickListener.clicked(this);
		return clicked;
	}

	@Override
	protected boolean touchDragged(float x, float y, int pointer)
	{
		return pressed;
	}

	@Override
	public Actor hit(float x, float y)
	{
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}
}
