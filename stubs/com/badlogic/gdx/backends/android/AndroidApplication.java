/* Stand-in for libGDX (the old API this game was written against): written from its callers in this project, plain. */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An Activity that runs an ApplicationListener: create() when its view is made, then render()
 * once a frame on the main looper, pause() and resume() with the activity, dispose() when it is
 * destroyed. The view's touches go to the input processor. Files are the activity's assets,
 * preferences its SharedPreferences, music a MediaPlayer; GL draws nothing.
 */
public class AndroidApplication extends Activity implements Application, Graphics, Input, Files, Audio
{
	private static final long FRAME_MILLIS = 16;

	private ApplicationListener listener;
	private InputProcessor inputProcessor;
	private View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Runnable> runnables = new ArrayList<Runnable>();
	private long lastFrameTime;
	private float deltaTime;
	private boolean running;
	private boolean paused;

	/**
	 * In this stub, frames run on the main looper, each posted 16 ms after the last one ends;
	 * libGDX's Android backend renders on its GL thread instead, though both run queued runnables
	 * before render.
	 */
	private final Runnable frame = new Runnable()
	{
		@Override
		public void run()
		{
			if (!running)
				return;
			long now = SystemClock.uptimeMillis();
			deltaTime = (now - lastFrameTime) / 1000f;
			lastFrameTime = now;
			List<Runnable> queued;
			synchronized (runnables)
			{
				queued = new ArrayList<Runnable>(runnables);
				runnables.clear();
			}
			for (Runnable runnable : queued)
				runnable.run();
			listener.render();
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	public View initializeForView(ApplicationListener listener, boolean useGL20)
	{
		this.listener = listener;
		Gdx.app = this;
		Gdx.files = this;
		Gdx.audio = this;
		Gdx.gl = new GL10()
		{
			@Override
			public void glClear(int mask)
			{
			}
		};
		view = new View(this)
		{
			@Override
			public boolean onTouchEvent(MotionEvent event)
			{
				return touched(event);
			}
		};
		// This stub runs create() here at once and never calls resize(), whereas libGDX calls
		// create() and then resize() once its GL surface exists.
		listener.create();
		startFrames();
		return view;
	}

	/**
	 * In this stub, touches reach the processor at once on the UI thread, unlike libGDX, which
	 * queues them and hands them over on the render thread before each frame.
	 */
	private boolean touched(MotionEvent event)
	{
		if (inputProcessor == null)
			return false;
		int index = event.getActionIndex();
		int x = (int) event.getX(index), y = (int) event.getY(index), pointer = event.getPointerId(index);
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				inputProcessor.touchDown(x, y, pointer, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				inputProcessor.touchUp(x, y, pointer, 0);
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getPointerCount(); i++)
					inputProcessor.touchDragged((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
				break;
		}
		return true;
	}

	private void startFrames()
	{
		if (!running && listener != null)
		{
			running = true;
			lastFrameTime = SystemClock.uptimeMillis();
			handler.postDelayed(frame, FRAME_MILLIS);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		running = false;
		handler.removeCallbacks(frame);
		if (listener != null)
		{
			listener.pause();
			paused = true;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (paused)
		{
			paused = false;
			listener.resume();
		}
		startFrames();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		running = false;
		handler.removeCallbacks(frame);
		if (listener != null)
			listener.dispose();
	}

	// Application

	@Override
	public Graphics getGraphics()
	{
		return this;
	}

	@Override
	public Input getInput()
	{
		return this;
	}

	@Override
	public Preferences getPreferences(String name)
	{
		final SharedPreferences shared = getSharedPreferences(name, MODE_PRIVATE);
		return new Preferences()
		{
			private SharedPreferences.Editor editor;

			private SharedPreferences.Editor edit()
			{
				if (editor == null)
					editor = shared.edit();
				return editor;
			}

			@Override
			public void putInteger(String key, int value)
			{
				edit().putInt(key, value);
			}

			@Override
			public void putBoolean(String key, boolean value)
			{
				edit().putBoolean(key, value);
			}

			@Override
			public void putString(String key, String value)
			{
				edit().putString(key, value);
			}

			@Override
			public int getInteger(String key)
			{
				return shared.getInt(key, 0);
			}

			@Override
			public boolean getBoolean(String key)
			{
				return shared.getBoolean(key, false);
			}

			@Override
			public String getString(String key)
			{
				return shared.getString(key, "");
			}

			@Override
			public void flush()
			{
				if (editor != null)
				{
					editor.commit();
					editor = null;
				}
			}
		};
	}

	@Override
	public void postRunnable(Runnable runnable)
	{
		synchronized (runnables)
		{
			runnables.add(runnable);
		}
	}

	@Override
	public void log(String tag, String message)
	{
		Log.i(tag, message);
	}

	// Graphics

	@Override
	public float getDeltaTime()
	{
		return deltaTime;
	}

	@Override
	public int getWidth()
	{
		return view.getWidth();
	}

	@Override
	public int getHeight()
	{
		return view.getHeight();
	}

	// Input

	@Override
	public void setInputProcessor(InputProcessor processor)
	{
		inputProcessor = processor;
	}

	// Files

	@Override
	public FileHandle internal(String path)
	{
		return new FileHandle(getAssets(), path);
	}

	// Audio

	@Override
	public Music newMusic(FileHandle file)
	{
		final MediaPlayer player = new MediaPlayer();
		try
		{
			AssetFileDescriptor descriptor = file.assets().openFd(file.path());
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			player.prepare();
		}
		catch (IOException e)
		{
			throw new RuntimeException("Error loading music " + file.path(), e);
		}
		return new Music()
		{
			@Override
			public void play()
			{
				player.start();
			}

			@Override
			public void pause()
			{
				if (player.isPlaying())
					player.pause();
			}

			@Override
			public void stop()
			{
				player.stop();
			}

			@Override
			public void setLooping(boolean looping)
			{
				player.setLooping(looping);
			}

			@Override
			public void setVolume(float volume)
			{
				player.setVolume(volume, volume);
			}
		};
	}
}
