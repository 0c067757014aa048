/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d;

public interface OnActionCompleted
{
	public void completed(Action action);
}
