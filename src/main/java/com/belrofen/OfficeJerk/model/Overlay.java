/*
 * Holds display settings for an overlay animation: its frame name, position and offset, timing,
 * placement flags, and per-area frame names and offsets. An Overlay is built from a dictionary,
 * with positions parsed by Util.pointFromString, or copied from another Overlay. Absent flags
 * become false, absent numbers 0, and absent strings, points and maps null.
 */
package com.belrofen.OfficeJerk.model;

import com.belrofen.OfficeJerk.Util;
import com.belrofen.util.PointF;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Overlay {

	public String frames;
	public boolean addEyes;
	public PointF position;
	public PointF offset;
	public boolean fadeOnTurn;
	public boolean fadeIn;
	public float duration;
	public boolean center;
	public boolean longDuration;
	public float delay;
	public String alsoApply;
	
    public boolean onTarget;
    public boolean onBackground;
    public boolean scaleToObject;
	
	public Map<String, String> framesForArea;
	public Map<String, PointF> offsetForArea;
	
	public Overlay(Map<String, Object> dict)
	{
		frames = (String)dict.get("frames");
		addEyes = Util.falseOnNull((Boolean)dict.get("addEyes"));
		position = Util.pointFromString((String)dict.get("position"));
		offset = Util.pointFromString((String)dict.get("offset"));
		fadeOnTurn = Util.falseOnNull((Boolean)dict.get("fadeOnTurn"));
		fadeIn = Util.falseOnNull((Boolean)dict.get("fadeIn"));
		duration = Util.floatZeroOnNull((Number)dict.get("duration"));
		center = Util.falseOnNull((Boolean)dict.get("center"));
		longDuration = Util.falseOnNull((Boolean)dict.get("longDuration"));
		delay = Util.floatZeroOnNull((Number)dict.get("delay"));
		alsoApply = (String)dict.get("alsoApply");
		
		onTarget = Util.falseOnNull((Boolean)dict.get("onTarget"));
		onBackground = Util.falseOnNull((Boolean)dict.get("onBackground"));
		scaleToObject = Util.falseOnNull((Boolean)dict.get("scaleToObject"));
		
		// The map is stored as given, with no copy and no check that its values are strings.
		framesForArea = (Map<String, String>)dict.get("framesForArea");
		Map<String, Object> offsetForAreaDict = (Map<String, Object>)dict.get("offsetForArea");
		if(offsetForAreaDict != null)
		{
			// Created only when the key exists, so this field stays null otherwise. Each value is
			// parsed as "{x,y}"; for example, a key mapped to "{2,-3}" gives a PointF of (2, -3).
			offsetForArea = new HashMap<String, PointF>();
			Set<String> keys = offsetForAreaDict.keySet();
			for(String key : keys)
			{
				offsetForArea.put(key, Util.pointFromString((String)offsetForAreaDict.get(key)));
			}
		}
	}
	
	/**
	 * A shallow copy: the points and both area maps are shared with the source, so in-place
	 * changes to them show through both objects.
	 */
	public Overlay(Overlay overlay) 
	{
		this.frames = overlay.frames;
		this.addEyes = overlay.addEyes;
		this.position = overlay.position;
		this.offset = overlay.offset;
		this.fadeOnTurn = overlay.fadeOnTurn;
		this.fadeIn = overlay.fadeIn;
		this.duration = overlay.duration;
		this.center = overlay.center;
		this.longDuration = overlay.longDuration;
		this.delay = overlay.delay;
		this.alsoApply = overlay.alsoApply;
		
		this.onTarget = overlay.onTarget;
		this.onBackground = overlay.onBackground;
		this.scaleToObject = overlay.scaleToObject;
		
		this.framesForArea = overlay.framesForArea;
		this.offsetForArea = overlay.offsetForArea;
	}
	
}
