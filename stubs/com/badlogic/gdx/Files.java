/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files
{
	/** A file packed with the application (on Android, an asset). */
	public FileHandle internal(String path);
}
