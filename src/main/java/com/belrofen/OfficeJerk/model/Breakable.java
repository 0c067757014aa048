/*
 * Holds a breakable item's sprite, animation and sound names plus its position, copied from a
 * dictionary. The position is parsed by Util.pointFromString, so an absent position stays null.
 */
package com.belrofen.OfficeJerk.model;

import com.belrofen.OfficeJerk.Util;
import com.belrofen.util.PointF;

import java.util.Map;

public class Breakable {

	public String sprite;
	public String animation;
	public PointF position;
	public String sound;
	
	public Breakable(Map<String, Object> dict)
	{
		sprite = (String)dict.get("sprite");
		animation = (String)dict.get("animation");
		position = Util.pointFromString((String)dict.get("position"));
		sound = (String)dict.get("sound");
	}
	
}
