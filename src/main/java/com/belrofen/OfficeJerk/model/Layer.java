/*
 * Holds one drawable layer of a level: its image name, position, scale and flags, plus named
 * breakables and playable animations. Each breakable and animation is built from its own
 * sub-dictionary by Breakable or AnimationData. Both maps are always created, and are left empty
 * when their key is absent.
 */
package com.belrofen.OfficeJerk.model;

import com.belrofen.OfficeJerk.Util;
import com.belrofen.util.PointF;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Layer
{
	public String image;
	public PointF position;
	/**
	 * The constructor always overwrites this initial value, and the check below restores 1 when
	 * the result is 0.
	 */
	public float scale = 1f;
	public Map<String, Breakable> breakables;
	public Map<String, AnimationData> animations;
	public boolean isTarget;
	public boolean addFanBefore;
	public boolean addScoreboard;
	
	public Layer(Map<String, Object> dict)
	{
		image = (String)dict.get("image");
		position = Util.pointFromString((String)dict.get("position"));
		scale = Util.floatZeroOnNull((Number)dict.get("scale"));
		// A missing "scale" and an explicit 0 both end up as 1: for example, a missing key yields
		// 0 from floatZeroOnNull and is then set to 1. A constructed layer therefore never has
		// scale 0.
		if(scale == 0f)
		{
		    scale = 1f;
		}
		
		breakables = new HashMap<String, Breakable>();
		Map<String, Object> breakablesRaw = (Map<String, Object>)dict.get("breakables");
		if(breakablesRaw != null)
		{
			Set<String> breakableNames = breakablesRaw.keySet();
			for(String breakableName : breakableNames)
			{
				Map<String, Object> breakableDict = (Map<String, Object>)breakablesRaw.get(breakableName);
				breakables.put(breakableName, new Breakable(breakableDict));
			}
		}
		
		animations = new HashMap<String, AnimationData>();
		// Animations are read from the "playableAnimations" key, with the animation name as the
		// map key.
		Map<String, Object> animationsRaw = (Map<String, Object>)dict.get("playableAnimations");
		if(animationsRaw != null)
		{
			Set<String> animationNames = animationsRaw.keySet();
			for(String animationName : animationNames)
			{
				Map<String, Object> animationDict = (Map<String, Object>)animationsRaw.get(animationName);
				animations.put(animationName, new AnimationData(animationDict));
			}
		}
		
		isTarget = Util.falseOnNull((Boolean)dict.get("isTarget"));
		addFanBefore = Util.falseOnNull((Boolean)dict.get("addFanBefore"));
		addScoreboard = Util.falseOnNull((Boolean)dict.get("addScoreboard"));
	}
	
}
