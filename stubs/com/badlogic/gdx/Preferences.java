/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx;

/** Named key-value storage; puts are kept until flush, absent keys read 0, false or "". */
public interface Preferences
{
	public void putInteger(String key, int value);

	public void putBoolean(String key, boolean value);

	public void putString(String key, String value);

	public int getInteger(String key);

	public boolean getBoolean(String key);

	public String getString(String key);

	public void flush();
}
