package com.belrofen.OfficeJerkPWHH;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.Shelf;

public class AndroidGame extends AndroidApplication
{
	private Game game;
	private ImageView loadingView;
	private View gameView;
	private FrameLayout layout;

	/* 
	 * Creates an instance of the Game derived class and sets it up to run in the app.
	 * 
	 * @see com.badlogic.gdx.backends.android.AndroidApplication#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		layout = new FrameLayout(this);
		addContentView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		game = new Game(this);

		// The game view is added before the loading view. A FrameLayout draws later children on
		// top, so the splash image covers the game.
		gameView = initializeForView(game, false);
		layout.addView(gameView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		// Loading screen shown over the game view until the game has loaded
		loadingView = new ImageView(this);
		loadingView.setAdjustViewBounds(true);
		loadingView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
				Gravity.CENTER));
		loadingView.setImageResource(R.drawable.splash);
		loadingView.setScaleType(ScaleType.CENTER_CROP);

		layout.addView(loadingView);
	}

	/**
	 * Polls every 100 ms on the UI thread until the game reports it has loaded, then removes the
	 * splash overlay.
	 */
	private class FinishedLoadingRunner implements Runnable
	{

		@Override
		public void run()
		{
			if(game.isLoaded())
			{
				// Remove loading view from layout
				layout.removeView(loadingView);
				loadingView = null;
			}
			else
			{
				layout.postDelayed(this, 100);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.backends.android.AndroidApplication#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// The volume keys control the game's sounds again, after onStop gave them to the ringer
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Posted on every resume, so the overlay check starts again each time the activity comes
		// back.
		runOnUiThread(new FinishedLoadingRunner());
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		// Hand the volume controls to the ringer stream
		setVolumeControlStream(AudioManager.STREAM_RING);

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		
		Shelf shelf;
		
		// Key events can arrive before onCreate has created the game; they get the default
		// handling.
		if(game == null)
		{
			return super.onKeyDown(keyCode, event);
		}
		
		if(keyCode == KeyEvent.KEYCODE_HOME)
		{
			// Preferences are saved first, then the key is passed on unconsumed.
			game.setPreferences();
			return super.onKeyDown(keyCode, event); // no consume
		}
		
		shelf = game.getShelf();
		// While the shelf is moving, Back and Menu fall through to the default handling.
		if(shelf != null && !shelf.isMoving())
		{
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				if(shelf.isOpen() && !shelf.isMoving())
				{
					shelf.scrollDown();
				}
				// Back is consumed even when the shelf is already closed, so it does not leave the
				// activity here.
				return true;
			}
			else if(keyCode == KeyEvent.KEYCODE_MENU)
			{
				if(!shelf.isOpen() && !shelf.isMoving())
				{
					// The try-me shelf button is hidden before the shelf opens.
					if(game.tryMeShelfButton != null)
					{
						game.tryMeShelfButton.setVisible(false);
					}
					shelf.scrollUp();
				}
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
