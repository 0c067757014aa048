/*
 * Describes a spot a thrown object can hit: its score, positions, the names of break, area and
 * blood effects, behavior flags, and per-object overrides keyed by object name. A HitPoint is
 * built from a dictionary, left at defaults by the no-argument constructor, or copied from another
 * HitPoint; MissHitPoint extends it and reads extra keys. Absent numbers become 0, absent flags
 * false, and absent strings and positions null. spitOut, noOverlay, veryHardThrow, doRare,
 * soundOverride and bouncePositions are not read by the dictionary constructor, so they keep their
 * defaults there.
 */
package com.belrofen.OfficeJerk.model;

import com.belrofen.OfficeJerk.Util;
import com.belrofen.util.PointF;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HitPoint {

	public int points;
	public PointF position;
	public PointF bouncePosition;
	/**
	 * Neither dictionary constructor in this class fills this array; only the copy constructor
	 * carries it over.
	 */
	public PointF[] bouncePositions;
	public String breakName;
	public String areaName;
	public String bloodName;
	public boolean pieBounce;
	public boolean isFace;
	public boolean isTarget;
	public boolean spitOut;
	public boolean noOverlay;
	public boolean noDynamiteFlash;
	public String customAction;
	public String soundOverride;
	public boolean doRare;
	public boolean veryHardThrow;
	public boolean ignoreScoreAnimation;
	public boolean noTaunt;
	public boolean cupcakeIgnores;
	
	/**
	 * This is a non-static inner class, so every instance is tied to an enclosing HitPoint and
	 * must be created through one. It holds overrides for a single object name; absent flags
	 * become false and an absent offset becomes 0.
	 */
	public class ObjectSpecifics
	{
		public String breakName;
		public boolean breakFlip;
		public boolean ignored;
		public boolean bounce;
		public float offset;
		
		public ObjectSpecifics(Map<String, Object> dict)
		{
			breakName = (String)dict.get("breakName");
			breakFlip = Util.falseOnNull((Boolean)dict.get("breakFlip"));
			ignored = Util.falseOnNull((Boolean)dict.get("ignored"));
			bounce = Util.falseOnNull((Boolean)dict.get("bounce"));
			offset = Util.floatZeroOnNull((Number)dict.get("offset"));
		}
		
	}
	
	/**
	 * The dictionary constructor always creates this map, leaving it empty when "objectSpecifics"
	 * is absent. The no-argument constructor leaves it null.
	 */
	public Map<String, ObjectSpecifics> objectSpecifics;

	/**
	 * Leaves every field at its Java default, including a null objectSpecifics.
	 */
	public HitPoint() { }
	
	public HitPoint(Map<String, Object> dict)
	{
		points = Util.intZeroOnNull((Number)dict.get("points"));
				
		position = Util.pointFromString((String)dict.get("position"));
		bouncePosition = Util.pointFromString((String)dict.get("bouncePosition"));
		
		// The short keys "break", "area" and "blood" feed the fields that end in Name.
		breakName = (String)dict.get("break");
		areaName = (String)dict.get("area");
		bloodName = (String)dict.get("blood");
		
		pieBounce = Util.falseOnNull((Boolean)dict.get("pieBounce"));
		isFace = Util.falseOnNull((Boolean)dict.get("isFace"));
		isTarget = Util.falseOnNull((Boolean)dict.get("isTarget"));
		noDynamiteFlash = Util.falseOnNull((Boolean)dict.get("noDynamiteFlash"));
		
		customAction = (String)dict.get("customAction");
		cupcakeIgnores = Util.falseOnNull((Boolean)dict.get("cupcakeIgnores"));
		
		ignoreScoreAnimation = Util.falseOnNull((Boolean)dict.get("ignoreScoreAnimation"));
		noTaunt = Util.falseOnNull((Boolean)dict.get("noTaunt"));
		
		objectSpecifics = new HashMap<String, ObjectSpecifics>();
		// Each value under this key must itself be a map, or the cast inside the loop throws
		// ClassCastException.
		Map<String, Object> objectSpecificsRaw = (Map<String, Object>)dict.get("objectSpecifics");
		if(objectSpecificsRaw != null)
		{
			Set<String> objectNames = objectSpecificsRaw.keySet();
			for(String objectName : objectNames)
			{
				Map<String, Object> d = (Map<String, Object>)objectSpecificsRaw.get(objectName);
				objectSpecifics.put(objectName, new ObjectSpecifics(d));
			}
		}
	}
	
	/**
	 * A shallow copy. The positions, the bouncePositions array and the objectSpecifics map are
	 * shared with the source rather than duplicated, so in-place changes to them show through both
	 * objects.
	 */
	public HitPoint(HitPoint hitPoint)
	{
		this.points = hitPoint.points;
		this.position = hitPoint.position;
		this.bouncePosition = hitPoint.bouncePosition;
		this.bouncePositions = hitPoint.bouncePositions;
		this.breakName = hitPoint.breakName;
		this.areaName = hitPoint.areaName;
		this.bloodName = hitPoint.bloodName;
		this.pieBounce = hitPoint.pieBounce;
		this.isFace = hitPoint.isFace;
		this.isTarget = hitPoint.isTarget;
		this.spitOut = hitPoint.spitOut;
		this.noOverlay = hitPoint.noOverlay;
		this.noDynamiteFlash = hitPoint.noDynamiteFlash;
		this.customAction = hitPoint.customAction;
		this.objectSpecifics = hitPoint.objectSpecifics;
		this.veryHardThrow = hitPoint.veryHardThrow;
		this.ignoreScoreAnimation = hitPoint.ignoreScoreAnimation;
		this.noTaunt = hitPoint.noTaunt;
		this.cupcakeIgnores = hitPoint.cupcakeIgnores;
		this.doRare = hitPoint.doRare;
		this.soundOverride = hitPoint.soundOverride;
	}
	
}
