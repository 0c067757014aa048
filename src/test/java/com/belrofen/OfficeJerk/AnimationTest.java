/*
 * Tests Animation and MovieClip on their own: frame lookup by time, frame durations, layers of
 * unequal length, one-shot, paused, reversed and looping playback, and where layers turn when
 * drawn.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.lang.reflect.Constructor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AnimationTest
{
	private static Animation fourFrames()
	{
		// Four frames of 0.1 s each, 0.4 s in all.
		return new Animation(0.1f, new TextureRegion(), new TextureRegion(), new TextureRegion(), new TextureRegion());
	}

	@Test
	public void frameIndexFollowsDurations()
	{
		Animation anim = fourFrames();
		assertEquals(0.4f, anim.getTotalDuration(), 1e-6);
		// A time equal to a frame's end still shows that frame; 0.15 is past it.
		assertEquals(0, anim.getFrameIndex(0.1f, false));
		assertEquals(1, anim.getFrameIndex(0.15f, false));
		assertEquals("held on the last frame", 3, anim.getFrameIndex(5f, false));
		// 0.55 wraps to 0.55 - 0.4 = 0.15, which falls in frame 1.
		assertEquals("looping wraps", 1, anim.getFrameIndex(0.55f, true));
		assertEquals("negative time counts back", 3, anim.getFrameIndex(-0.05f, true));

		anim.setFrameDuration(1, 1f);
		// Frame 1 now lasts 1 s, so the total is 0.1 + 1 + 0.1 + 0.1 = 1.3 and frame 2 starts at
		// 1.1.
		assertEquals(1.3f, anim.getTotalDuration(), 1e-6);
		assertEquals(1, anim.getFrameIndex(1.0f, false));
		assertEquals(1.1f, anim.getFrameStartTime(2), 1e-6);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void layersOfDifferentLengths()
	{
		List<TextureRegion> top = new ArrayList<TextureRegion>(), bottom = new ArrayList<TextureRegion>();
		for (int i = 0; i < 3; i++)
			top.add(new TextureRegion());
		bottom.add(new TextureRegion());
		// Top has three frames and bottom one: by default the longer layer sets the count, with
		// true the shorter.
		assertEquals("the longest layer counts", 3, new Animation(0.1f, top, bottom).getFrameCount());
		assertEquals("or the shortest", 1, new Animation(0.1f, true, top, bottom).getFrameCount());
		assertEquals(null, new Animation(0.1f, top, bottom).getFrames(2, false)[1]);
	}

	@Test
	public void movieClipPlaysOnceAndFinishes()
	{
		final int[] finished = new int[1];
		final List<Integer> framesLeft = new ArrayList<Integer>();
		MovieClip clip = new MovieClip(fourFrames(), false);
		clip.setMovieCompleteListener(movie -> finished[0]++);
		clip.setFrameListener(framesLeft::add);
		clip.act(0.15f);
		assertEquals(1, clip.getFrameIndex());
		clip.pause();
		clip.act(1f);
		assertEquals("paused", 1, clip.getFrameIndex());
		clip.play();
		// Resumed at 0.15, another 0.3 reaches 0.45, past 0.4: the clip stops on its last frame
		// and calls the complete listener once.
		clip.act(0.3f);
		assertTrue(clip.isFinished());
		assertFalse(clip.isPlaying());
		assertEquals(1, finished[0]);
		assertEquals(3, clip.getFrameIndex());
		// The frame listener got 0 and then 1, the frame showing before each act that moved on;
		// frame 2 was passed over within one act and not reported.
		assertEquals(List.of(0, 1), framesLeft);

		clip.setReverse(true);
		clip.rewind();
		assertEquals(3, clip.getFrameIndex());
		// 0.45 s counts back past 0, so the clip finishes and the complete count reaches 2.
		clip.act(0.45f);
		assertTrue("a reversed clip finishes at time 0", clip.isFinished());
		assertEquals(2, finished[0]);

		clip.setLoop(true);
		clip.rewind();
		// With looping, the same 0.45 s wraps instead of finishing, so the count stays at 2.
		clip.act(0.45f);
		assertFalse("a reversed looping clip goes round", clip.isFinished());
		assertEquals(2, finished[0]);
	}

	@Test
	public void layersTurnAboutTheClipOrigin() throws Exception
	{
		Constructor<TextureAtlas.AtlasRegion> region = TextureAtlas.AtlasRegion.class.getDeclaredConstructor(Texture.class, String.class);
		region.setAccessible(true);
		TextureAtlas.AtlasRegion top = region.newInstance(null, "top"), bottom = region.newInstance(null, "bottom");
		top.offsetX = 10;
		top.offsetY = 4;
		MovieClip clip = new MovieClip(new Animation(0.1f, new TextureRegion[] {top}, new TextureRegion[] {bottom}));
		clip.originX = 20;
		clip.originY = 30;
		final List<Float> origins = new ArrayList<Float>();
		clip.draw(new SpriteBatch() {
			@Override
			public void draw(TextureRegion frame, float x, float y, float originX, float originY, float width, float height,
					float scaleX, float scaleY, float rotation)
			{
				origins.add(x + originX);
				origins.add(y + originY);
			}
		}, 1);
		// Both layers turn about (20, 30), so the top layer's (10, 4) offset does not move its
		// pivot.
		assertEquals(List.of(20f, 30f, 20f, 30f), origins);
	}
}
