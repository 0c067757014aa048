/*
 * Loads sound files from the app's "sound/" asset folder into a SoundPool, keyed by file name, and
 * plays them by name. Every play overload goes through the four-argument play, which skips a
 * repeated splat sound before looking up the loaded ID in playInternal. Only names passed to
 * preload can be played. Play calls return a stream ID, or -1 when nothing was started.
 */
package com.belrofen.OfficeJerk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SoundEffectsPlayer  implements Disposable {
	private static int DEFAULT_PRIORITY = 1;
	private Map<String,Integer> sounds;
	private SoundPool soundPool;
	private Context context;
	private String previousEditedSoundName;
	
	public SoundEffectsPlayer(Context context) {
		this.context = context;
		// Up to 16 sounds at once on the music stream.
		soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);	
		sounds = new HashMap<String, Integer>();
	}
	
	public SoundPool getSoundPool() {
		return soundPool;
	}
	
	public void preload(ArrayList<String> soundNames) {
		for(String soundName : soundNames) {
			loadSound(soundName);
		}
	}

	
	private int loadSound(String soundName) {
		// On failure the name is never added to the map, so a later play only logs it and returns
		// -1.
		int soundID = -1;
		try {
			AssetFileDescriptor fd = context.getAssets().openFd("sound/" + soundName);
			soundID = soundPool.load(fd, DEFAULT_PRIORITY);
			sounds.put(soundName, soundID);
			fd.close();
		} catch (Exception e) {
			Log.e("OfficeJerk", "Sound not found '"+soundName+"'");
		}
		return soundID;
	}
	
	public int play(String soundName) {
		return play(soundName, 1.0f, 1.0f, false);
	}
	public int play(String soundName, float volume) {
		return play(soundName, volume, 1.0f, false);
	}
	
	public int play(String soundName, float volume, float pitch) {
		return play(soundName, volume, pitch, false);
	}
	
	public int play(String soundName, float volume, boolean loop) {
		return play(soundName, volume, 1.0f, loop);
	}
	
	public int loop(String soundName, float volume) {
		return play(soundName, volume, 1.0f, true);
	}
	
	public int play(final String soundName, final float volume, final float pitch, final boolean loop) {
		int playedSound = -1;
		if (soundName!=null) {
			// The first 7 characters (or the whole of a shorter name) group related sounds.
			String editedSoundName = soundName.substring(0, Math.min(7, soundName.length()));
			
			// A sound is skipped only when its prefix is "s_splat" and the previous call also had
			// that prefix. For example, "s_splat1.ogg" followed by "s_splat2.ogg" plays only the
			// first. previousEditedSoundName is updated even on a skip, so a run of splats plays
			// only its first sound.
			if (!editedSoundName.equals(previousEditedSoundName)) {
				playedSound = playInternal(soundName, volume, pitch, loop);
			} else if (!editedSoundName.equals("s_splat")) {
				playedSound = playInternal(soundName, volume, pitch, loop);
			} else {
				Log.e("OfficeJerkSound", "Sound skipped: " + soundName);
			}
			previousEditedSoundName = editedSoundName;
			
		} else {
			Log.e("OfficeJerk", "Missing or null soundName! volume: "+volume+", pitch: "+pitch+", loop: "+loop);
		}
		return playedSound;
	}
	
	private int playInternal(final String soundName, final float volume, final float pitch, final boolean loop) {
		int playedSound = -1;
		Integer soundID = sounds.get(soundName);
		if (soundID != null) {
			// The same volume is used for both channels. A loop value of -1 repeats forever and 0
			// plays once, and pitch is passed as the playback rate.
			playedSound = soundPool.play(soundID, volume, volume, DEFAULT_PRIORITY, loop?-1:0, pitch);
			Log.e("OfficeJerkSound", "Sound used: " + soundName);
		} else {
			Log.e("OfficeJerk", "Please add " + soundName + " to Sounds.plist");
		}
		
		return playedSound;
	}
	
	public void stop(final int streamID) {
		soundPool.stop(streamID);
	}

	public void autoPause() {
		soundPool.autoPause();
	}

	public void autoResume() {
		soundPool.autoResume();
	}

	@Override
	public void dispose() {
		sounds.clear();
		soundPool.release();
		soundPool = null;
	}
}
