/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d.interpolators;

import com.badlogic.gdx.scenes.scene2d.Interpolator;

/** Starts slow and speeds up: progress squared. */
public class AccelerateInterpolator implements Interpolator
{
	public static AccelerateInterpolator $()
	{
		return new AccelerateInterpolator();
	}

	@Override
	public float getInterpolation(float input)
	{
		return input * input;
	}

	@Override
	public Interpolator copy()
	{
		return $();
	}
}
