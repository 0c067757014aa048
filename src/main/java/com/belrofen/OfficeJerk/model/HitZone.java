/*
 * Holds a named, scored polygon read from a dictionary, along with its priority and bounce
 * settings. The vertices come from a list of point strings, each parsed by Util.pointFromString
 * and kept in list order.
 */
package com.belrofen.OfficeJerk.model;

import com.belrofen.OfficeJerk.Util;
import com.belrofen.util.PointF;

import java.util.ArrayList;
import java.util.Map;

public class HitZone {

	public String name;
	public int points;
	public int priority;
	public ArrayList<PointF> vertices;
	public float bounceDestY;
	public float bounceDestScale;
	public String bounceMethodName;
	
	public HitZone(Map<String, Object> dict)
	{
		name = (String)dict.get("name");
		points = Util.intZeroOnNull((Number)dict.get("points"));
		priority = Util.intZeroOnNull((Number)dict.get("priority"));
		
		vertices = new ArrayList<PointF>();
		// The "vertices" key is required: if it is absent, the loop below throws
		// NullPointerException.
		ArrayList<String> verticesArray = (ArrayList<String>)dict.get("vertices");
		for(String vertexString : verticesArray)
		{
			vertices.add(Util.pointFromString(vertexString));
		}
		
		bounceDestY = Util.floatZeroOnNull((Number)dict.get("bounceDestY"));
		bounceDestScale = Util.floatZeroOnNull((Number)dict.get("bounceDestScale"));
		bounceMethodName = (String)dict.get("bounceMethodName");
	}
	
}
