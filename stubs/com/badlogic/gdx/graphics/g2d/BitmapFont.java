/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** A font in the BMFont text format; only its line height is read, as nothing is drawn. */
public class BitmapFont
{
	private float lineHeight;
	private float scaleX = 1, scaleY = 1;

	public BitmapFont(FileHandle fontFile, boolean flip)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(fontFile.read()));
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				if (line.startsWith("common "))
				{
					for (String field : line.split("\\s+"))
					{
						if (field.startsWith("lineHeight="))
							lineHeight = Float.parseFloat(field.substring("lineHeight=".length()));
					}
				}
			}
			reader.close();
		}
		catch (IOException e)
		{
			throw new RuntimeException("Error reading font file " + fontFile.path(), e);
		}
	}

	public void setScale(float scaleX, float scaleY)
	{
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public float getScaleY()
	{
		return scaleY;
	}

	/** The unscaled line height given in the font file. */
	public float getLineHeight()
	{
		return lineHeight;
	}
}
