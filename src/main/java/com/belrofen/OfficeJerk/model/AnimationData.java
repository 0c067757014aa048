/*
 * Holds one playable animation's settings, read from a loosely typed dictionary. Util parses the
 * position string and defaults absent numbers to 0 and absent flags to false. A value of the wrong
 * type in any key throws ClassCastException at its cast.
 */
package com.belrofen.OfficeJerk.model;

import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.Util;
import com.belrofen.util.PointF;

import java.util.HashMap;
import java.util.Map;

public class AnimationData 
{
	public String framePrefix;
	public String sound;
	public PointF position;
	public Map<Integer, Float> frameDurations;
	public int framesRepetition;
	public float fps;
	public float duration;
	public boolean loops;
	public boolean loopResets;
	public boolean fadeOut;
	public boolean moveBehindThrownObject;
	public boolean fadeOnTurn;
	public boolean reverse;
	
	/**
	 * The constructor never assigns this field, so it starts out null.
	 */
	public MovieClip clip;
	
	public AnimationData(Map<String, Object> dict)
	{
		framePrefix = (String)dict.get("framePrefix");
		sound = (String)dict.get("sound");
		position = Util.pointFromString((String)dict.get("position"));
		
		frameDurations = new HashMap<Integer, Float>();
		// Only frameDuration_0 through frameDuration_9 are read, and absent indices get no entry.
		// For example, frameDuration_3 = 0.2 alone gives the map {3: 0.2}.
		for(int i = 0; i < 10; i++)
		{
			Number fd = (Number)dict.get("frameDuration_" + i);
			if(fd != null)
			{
				frameDurations.put(i, Util.floatZeroOnNull(fd));
			}
		}
		
		// The value comes from the key "framesRepitition" exactly as spelled here; data using any
		// other spelling leaves this field at 0.
		framesRepetition = Util.intZeroOnNull((Number)dict.get("framesRepitition"));
		fps = Util.floatZeroOnNull((Number)dict.get("fps"));
		duration = Util.floatZeroOnNull((Number)dict.get("duration"));
		loops = Util.falseOnNull((Boolean)dict.get("loops"));
		loopResets = Util.falseOnNull((Boolean)dict.get("loopResets"));
		fadeOut = Util.falseOnNull((Boolean)dict.get("fadeOut"));
		moveBehindThrownObject = Util.falseOnNull((Boolean)dict.get("moveBehindThrownObject"));
		fadeOnTurn = Util.falseOnNull((Boolean)dict.get("fadeOnTurn"));
		reverse = Util.falseOnNull((Boolean)dict.get("reverse"));
	}
	
}
