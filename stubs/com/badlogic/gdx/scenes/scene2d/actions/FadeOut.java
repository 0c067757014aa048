/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d.actions;

/** Fades the target out to alpha 0. */
public class FadeOut
{
	public static FadeTo $(float duration)
	{
		return FadeTo.$(0, duration);
	}
}
