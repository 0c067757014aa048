package com.belrofen.OfficeJerk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrofen.OfficeJerkPWHH.AndroidGame;
import com.belrofen.OfficeJerkPWHH.Splash;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app in Robolectric as a device would: Splash, its two images, then the game from the
 * intent Splash sends, and prints what comes up. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void start() throws Exception
	{
		// Robolectric's MediaPlayer plays only media it is told of: each file lasts ten minutes
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ViewGroup images = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("0 s: splash shows " + shownImage(images));
		// the timeline runs in real time, so each step is waited for
		GameTestCase.waitUntil(() -> ((ImageView) images.getChildAt(1)).getImageAlpha() > 0);
		System.out.println("1 s: splash shows " + shownImage(images));
		GameTestCase.waitUntil(splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("2 s: splash starts " + next);

		AndroidGame activity = Robolectric.buildActivity(AndroidGame.class, next).setup().get();
		Game game = game(activity);
		GameTestCase.waitForLoad(game);
		if (!game.isLoaded())
		{
			System.out.println("the game did not load");
			return;
		}
		System.out.println("level: " + game.getLevelInfo().name);
		System.out.println("object: " + game.currentObjectKey);
		System.out.println("wind: " + game.getWindSpeed());
		System.out.println("score: " + game.scoreTextField.text + ", high score: " + game.highScoreTextField.text);

		// a swipe up from the object on the desk
		View view = (View) GameTestCase.get(activity, "gameView");
		GameTestCase.touch(view, MotionEvent.ACTION_DOWN, 160, 455);
		GameTestCase.touch(view, MotionEvent.ACTION_UP, 160, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		System.out.println("after a swipe up: score " + game.scoreTextField.text + ", high score " + game.highScoreTextField.text);
	}

	private static String shownImage(ViewGroup images)
	{
		for (int i = images.getChildCount() - 1; i >= 0; i--)
		{
			ImageView image = (ImageView) images.getChildAt(i);
			if (image.getImageAlpha() > 0)
			{
				return image.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
			}
		}
		return "nothing";
	}

	static Game game(AndroidGame activity)
	{
		return (Game) GameTestCase.get(activity, "game");
	}
}
