/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.scenes.scene2d.actions;

/** Fades the target in to full alpha. */
public class FadeIn
{
	public static FadeTo $(float duration)
	{
		return FadeTo.$(1, duration);
	}
}
