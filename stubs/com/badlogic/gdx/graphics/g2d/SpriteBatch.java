/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.graphics.g2d;

/** The renderer's stand-in: it takes the draw calls and draws nothing. */
public class SpriteBatch
{
	public void setColor(float r, float g, float b, float a)
	{
	}

	public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation)
	{
	}
}
