/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

/** A rectangle of a texture. */
public class TextureRegion
{
	protected Texture texture;
	protected int regionX, regionY, regionWidth, regionHeight;
	protected boolean flipX, flipY;

	public TextureRegion()
	{
	}

	public TextureRegion(Texture texture)
	{
		this(texture, 0, 0, texture.getWidth(), texture.getHeight());
	}

	public TextureRegion(Texture texture, int x, int y, int width, int height)
	{
		this.texture = texture;
		regionX = x;
		regionY = y;
		regionWidth = width;
		regionHeight = height;
	}

	public Texture getTexture()
	{
		return texture;
	}

	public int getRegionWidth()
	{
		return regionWidth;
	}

	public int getRegionHeight()
	{
		return regionHeight;
	}

	/** Toggles the mirroring of the region on each axis asked for. */
	public void flip(boolean x, boolean y)
	{
		flipX ^= x;
		flipY ^= y;
	}
}
