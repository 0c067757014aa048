package com.belrofen.OfficeJerkPWHH;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows two splash images in turn, one second each, then starts AndroidGame.
 */
public class Splash extends Activity
{
	private FrameLayout layout;
	private ImageView belrofenImage;
	private ImageView bfsImage;
	private Timer timer;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layout = new FrameLayout(this);
		setContentView(layout);

		// First splash image, shown right away
		belrofenImage = new ImageView(this);
		belrofenImage.setImageResource(R.drawable.belrofen);
		belrofenImage.setAdjustViewBounds(true);
		belrofenImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
				Gravity.CENTER));
		belrofenImage.setScaleType(ScaleType.CENTER_CROP);

		layout.addView(belrofenImage);

		// Second splash image, hidden until the first timer fires
		bfsImage = new ImageView(this);
		bfsImage.setImageResource(R.drawable.big_fat_simulations);
		bfsImage.setAdjustViewBounds(true);
		bfsImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
				Gravity.CENTER));
		bfsImage.setScaleType(ScaleType.CENTER_CROP);
		// Both images fill the same frame. The second one is on top but starts fully transparent
		// (alpha 0 of 255).
		bfsImage.setAlpha(0);

		layout.addView(bfsImage);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Each resume shows the first image again and starts the timeline from it.
		belrofenImage.setAlpha(255);
		bfsImage.setAlpha(0);

		timer = new Timer();
		// Timeline: at 0 ms the first image shows, at 1000 ms the images swap, and at 2000 ms the
		// game activity starts.
		timer.schedule(new BelrofenTimerTask(this), 1000);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the splash stops its timeline, so the game does not start after the user left.
		timer.cancel();
	}

	private class BelrofenTimerTask extends TimerTask
	{
		public Activity activity;

		BelrofenTimerTask(Activity activity)
		{
			this.activity = activity;
		}

		/* (non-Javadoc)
		 * @see java.util.TimerTask#run()
		 */
		@Override
		public void run()
		{
			// TimerTask runs on the Timer's own thread, so the view changes are posted to the UI
			// thread.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					belrofenImage.setAlpha(0);
					bfsImage.setAlpha(255);

					timer.cancel();
					timer = new Timer();
					timer.schedule(new BFSTimerTask(BelrofenTimerTask.this.activity), 1000);
				}
			});

		}
	}

	private class BFSTimerTask extends TimerTask
	{
		public Context context;

		BFSTimerTask(Context context)
		{
			this.context = context;
		}

		/* (non-Javadoc)
		 * @see java.util.TimerTask#run()
		 */
		@Override
		public void run()
		{
			Intent gameActivityIntent = new Intent("com.belrofen.action.START");
			gameActivityIntent.setClass(context, AndroidGame.class);

			// Start new activity; Back from the game then leaves the app instead of returning here
			context.startActivity(gameActivityIntent);
			finish();
		}

	}
}
