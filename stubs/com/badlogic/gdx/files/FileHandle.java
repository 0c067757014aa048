/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.files;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/** A file among the application's Android assets. */
public class FileHandle
{
	private final AssetManager assets;
	private final String path;

	public FileHandle(AssetManager assets, String path)
	{
		this.assets = assets;
		this.path = path;
	}

	public String path()
	{
		return path;
	}

	public AssetManager assets()
	{
		return assets;
	}

	/** The file of that name in this file's folder. */
	public FileHandle sibling(String name)
	{
		int slash = path.lastIndexOf('/');
		return new FileHandle(assets, slash < 0 ? name : path.substring(0, slash + 1) + name);
	}

	public InputStream read()
	{
		try
		{
			return assets.open(path);
		}
		catch (IOException e)
		{
			throw new RuntimeException("File not found: " + path, e);
		}
	}
}
