/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Regions of one or more page images, read from libGDX's text pack format: a page's image name,
 * its header lines ("format: ..."), then each region's name followed by its indented
 * "rotate", "xy", "size", "orig", "offset" and "index" lines; a blank line starts the next page.
 */
public class TextureAtlas implements Disposable
{
	public static class AtlasRegion extends TextureRegion
	{
		public String name;
		public int index = -1;
		public float offsetX, offsetY;
		public int originalWidth, originalHeight;

		AtlasRegion(Texture texture, String name)
		{
			this.texture = texture;
			this.name = name;
		}
	}

	private final List<AtlasRegion> regions = new ArrayList<AtlasRegion>();

	public TextureAtlas(String internalPackFile)
	{
		this(Gdx.files.internal(internalPackFile));
	}

	public TextureAtlas(FileHandle packFile)
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(packFile.read()));
		try
		{
			Texture page = null;
			AtlasRegion region = null;
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				if (line.trim().length() == 0)
				{
					page = null;
				}
				else if (page == null)
				{
					page = new Texture(packFile.sibling(line.trim()));
				}
				else if (Character.isWhitespace(line.charAt(0)) && region != null)
				{
					readRegionLine(region, line.trim());
				}
				else if (line.indexOf(':') == -1)
				{
					region = new AtlasRegion(page, line);
					regions.add(region);
				}
			}
			reader.close();
		}
		catch (IOException e)
		{
			throw new RuntimeException("Error reading pack file " + packFile.path(), e);
		}
	}

	private static void readRegionLine(AtlasRegion region, String line)
	{
		String key = line.substring(0, line.indexOf(':'));
		String[] values = line.substring(line.indexOf(':') + 1).split(",");
		int first = values[0].trim().equals("false") || values[0].trim().equals("true") ? 0 : Integer.parseInt(values[0].trim());
		int second = values.length > 1 ? Integer.parseInt(values[1].trim()) : 0;
		if (key.equals("xy"))
		{
			region.regionX = first;
			region.regionY = second;
		}
		else if (key.equals("size"))
		{
			region.regionWidth = first;
			region.regionHeight = second;
		}
		else if (key.equals("orig"))
		{
			region.originalWidth = first;
			region.originalHeight = second;
		}
		else if (key.equals("offset"))
		{
			region.offsetX = first;
			region.offsetY = second;
		}
		else if (key.equals("index"))
		{
			region.index = first;
		}
	}

	public List<AtlasRegion> getRegions()
	{
		return regions;
	}

	/** The first region of that name, or null. */
	public AtlasRegion findRegion(String name)
	{
		for (AtlasRegion region : regions)
		{
			if (region.name.equals(name))
				return region;
		}
		return null;
	}

	public AtlasRegion findRegion(String name, int index)
	{
		for (AtlasRegion region : regions)
		{
			if (region.name.equals(name) && region.index == index)
				return region;
		}
		return null;
	}

	/** All regions of that name, in index order. */
	public List<AtlasRegion> findRegions(String name)
	{
		List<AtlasRegion> found = new ArrayList<AtlasRegion>();
		for (AtlasRegion region : regions)
		{
			if (region.name.equals(name))
				found.add(region);
		}
		Collections.sort(found, new Comparator<AtlasRegion>()
		{
			@Override
			public int compare(AtlasRegion a, AtlasRegion b)
			{
				return a.index - b.index;
			}
		});
		return found;
	}

	@Override
	public void dispose()
	{
		regions.clear();
	}
}
