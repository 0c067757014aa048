/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d.interpolators;

import com.badlogic.gdx.scenes.scene2d.Interpolator;

/** Starts fast and slows down: the mirror of accelerating. */
public class DecelerateInterpolator implements Interpolator
{
	public static DecelerateInterpolator $()
	{
		return new DecelerateInterpolator();
	}

	@Override
	public float getInterpolation(float input)
	{
		return 1 - (1 - input) * (1 - input);
	}

	@Override
	public Interpolator copy()
	{
		return $();
	}
}
