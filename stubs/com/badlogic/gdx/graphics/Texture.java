/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.graphics;

import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;

/** An image; only its size is read, since the renderer stand-in draws nothing. */
public class Texture
{
	public enum TextureFilter
	{
		Nearest, Linear
	}

	private final int width;
	private final int height;

	public Texture(String internalPath)
	{
		this(Gdx.files.internal(internalPath));
	}

	public Texture(FileHandle file)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = file.read();
		try
		{
			BitmapFactory.decodeStream(in, null, options);
			in.close();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		width = options.outWidth;
		height = options.outHeight;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setFilter(TextureFilter minFilter, TextureFilter magFilter)
	{
		// Filtering belongs to the renderer, which this stand-in does not have.
	}

	public void dispose()
	{
		// Only the size is kept, so there is no image memory to free.
	}
}
