/*
 * Extends HitPoint with settings for a throw that misses the target: an X range, a minimum throw
 * speed, behavior flags, an optional whenBrokenUse value and an optional list of cupcake bounces.
 * The dictionary constructor lets HitPoint read the shared keys first and then reads its own. The
 * copy constructor works the same way through HitPoint's copy constructor.
 */
package com.belrofen.OfficeJerk.model;

import com.belrofen.OfficeJerk.Bounces;
import com.belrofen.OfficeJerk.Util;

import java.util.ArrayList;
import java.util.Map;

public class MissHitPoint extends HitPoint
{
	public float maxX;
	public float minX;
	public float minThrowSpeed;
	public boolean fade;
	public boolean allIgnore;
	public boolean pencilOnly;
	public boolean allBreak;
	public boolean resetIdleTimer;
	/**
	 * Boxed so that an absent key stays null rather than 0. The cast below needs an Integer, so
	 * another Number type such as a Long throws ClassCastException.
	 */
	public Integer whenBrokenUse;
	/**
	 * This stays null when "cupcakeBounces" is absent, rather than holding an empty list.
	 */
	public ArrayList<Bounces> bounces;
	
	public MissHitPoint(Map<String, Object> dict)
	{
		super(dict);
		
		maxX = Util.floatZeroOnNull((Number)dict.get("maxX"));
		minX = Util.floatZeroOnNull((Number)dict.get("minX"));
		minThrowSpeed = Util.floatZeroOnNull((Number)dict.get("minThrowSpeed"));
		fade = Util.falseOnNull((Boolean)dict.get("fade"));
		// The field is declared in HitPoint, but it is only read from the dictionary here.
		veryHardThrow = Util.falseOnNull((Boolean)dict.get("veryHardThrow"));
		allIgnore = Util.falseOnNull((Boolean)dict.get("allIgnore"));
		pencilOnly = Util.falseOnNull((Boolean)dict.get("pencilOnly"));
		allBreak = Util.falseOnNull((Boolean)dict.get("allBreak"));
		resetIdleTimer = Util.falseOnNull((Boolean)dict.get("resetIdleTimer"));
		
		whenBrokenUse = (Integer)dict.get("whenBrokenUse");
		noTaunt = Util.falseOnNull((Boolean)dict.get("noTaunt"));
		
		ArrayList<Map<String, Object>> possibleCupcakeBounces = (ArrayList<Map<String, Object>>)dict.get("cupcakeBounces");
		if(possibleCupcakeBounces != null)
		{
			bounces = new ArrayList<Bounces>();
			for(Map<String, Object> cupcakeBouncesDict : possibleCupcakeBounces)
			{
				bounces.add(new Bounces(cupcakeBouncesDict));
			}
		}
	}
	
	/**
	 * A shallow copy: the bounces list and the fields HitPoint copies by reference are shared with
	 * the source.
	 */
	public MissHitPoint(MissHitPoint hitPoint)
	{
		super(hitPoint);
		this.maxX = hitPoint.maxX;
		this.minX = hitPoint.minX;
		this.minThrowSpeed = hitPoint.minThrowSpeed;
		this.fade = hitPoint.fade;
		this.veryHardThrow = hitPoint.veryHardThrow;
		this.allIgnore = hitPoint.allIgnore;
		this.pencilOnly = hitPoint.pencilOnly;
		this.allBreak = hitPoint.allBreak;
		this.resetIdleTimer = hitPoint.resetIdleTimer;
		this.whenBrokenUse = hitPoint.whenBrokenUse;
		this.bounces = hitPoint.bounces;
		this.noTaunt = hitPoint.noTaunt;
	}
	
}
