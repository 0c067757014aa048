/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** A line of text in a font; the renderer stand-in draws nothing. */
public class Label extends Actor
{
	public String text;

	public Label(String name, BitmapFont font, String text)
	{
		super(name);
		this.text = text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	@Override
	protected void draw(SpriteBatch batch, float parentAlpha)
	{
	}

	@Override
	protected boolean touchDown(float x, float y, int pointer)
	{
		return false;
	}

	@Override
	protected boolean touchUp(float x, float y, int pointer)
	{
		return false;
	}

	@Override
	protected boolean touchDragged(float x, float y, int pointer)
	{
		return false;
	}

	@Override
	public Actor hit(float x, float y)
	{
		return null;
	}
}
