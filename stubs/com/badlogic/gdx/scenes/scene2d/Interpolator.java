/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d;

/** Maps an action's linear progress in [0, 1] to the progress it shows. */
public interface Interpolator
{
	public float getInterpolation(float input);

	public Interpolator copy();
}
