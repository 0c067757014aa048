package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belrofen.OfficeJerkPWHH.AndroidGame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts AndroidGame as Splash's intent does, waits until the level and the default object are
 * loaded, and drives it as a player would: touches on the game's View in the 320x480 layout.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase
{
	protected ActivityController<AndroidGame> controller;
	protected AndroidGame activity;
	protected Game game;

	@Before
	public void startGame() throws Exception
	{
		// Robolectric's MediaPlayer plays only media it is told of: each file lasts ten minutes
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		beforeStart();
		controller = Robolectric.buildActivity(AndroidGame.class, new Intent("com.belrofen.action.START")).setup();
		activity = controller.get();
		game = Launcher.game(activity);
		waitForLoad(game);
	}

	/** Runs before the activity starts. */
	protected void beforeStart() throws Exception
	{
	}

	static void waitForLoad(Game game) throws Exception
	{
		for (int i = 0; i < 400 && !game.isLoaded(); i++)
		{
			Thread.sleep(25);
			frames(25);
		}
		// the default object's atlas comes a second later; switches are refused for 0.5 s
		frames(2500);
		Thread.sleep(550);
	}

	/** Runs the main looper until the condition holds, for up to five seconds. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static void frames(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected void touch(int action, float x, float y)
	{
		touch((View) get(activity, "gameView"), action, x, y);
	}

	/** A touch at (x, y) of the game's 320x480 layout, given to its View. */
	static void touch(View view, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 320f, y * view.getHeight() / 480f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	protected void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A swipe from the object's home on the desk to (x, y), held for the given time. */
	protected void throwTo(float x, float y, long holdMillis) throws Exception
	{
		touch(MotionEvent.ACTION_DOWN, 160, 455);
		Thread.sleep(holdMillis);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	static Object get(Object object, String name)
	{
		try
		{
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	static void set(Object object, String name, Object value)
	{
		try
		{
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(object, value);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	static Object call(Object object, String name, Class<?>[] types, Object... args)
	{
		try
		{
			Method method = object.getClass().getDeclaredMethod(name, types);
			method.setAccessible(true);
			return method.invoke(object, args);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
}
