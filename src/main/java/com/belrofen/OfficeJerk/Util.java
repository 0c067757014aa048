/*
 * Static helpers that convert points and rects to and from brace-delimited strings and turn
 * missing boxed values into false or zero, so the model classes can read loosely typed
 * dictionaries without their own null checks. Points are written as "{x,y}" and rects as
 * "{{left,top},{width,height}}". pointFromString and rectFromString read those forms back and
 * return null when given null.
 */
package com.belrofen.OfficeJerk;

import com.belrofen.util.Point;
import com.belrofen.util.PointF;
import com.belrofen.util.Rect;
import com.belrofen.util.RectF;

import java.util.Locale;
import java.util.Scanner;

public class Util 
{

	/**
	 * Integer deltas are widened to float before squaring. For example, (0,0) to (3,4) gives
	 * sqrt(9 + 16) = 5.
	 */
	public static float distanceBetweenPoints(Point point1, Point point2)
	{
		float xDelta = point2.x - point1.x;
		float yDelta = point2.y - point1.y;
		return (float) Math.sqrt((xDelta * xDelta) + (yDelta * yDelta));
	}
	
	public static float distanceBetweenPoints(PointF point1, PointF point2)
	{
		float xDelta = point2.x - point1.x;
		float yDelta = point2.y - point1.y;
		return (float) Math.sqrt((xDelta * xDelta) + (yDelta * yDelta));
	}
	
	public static String stringFromPoint(Point p) 
	{
	    return "{" + Integer.toString(p.x) + "," + Integer.toString(p.y) + "}";
	}
	
	public static String stringFromPoint(PointF p) 
	{
	    return "{" + Float.toString(p.x) + "," + Float.toString(p.y) + "}";
	}
	
	public static PointF pointFromString(String str) 
	{
		if (str == null)
		{
			return null;
		}
		
	    Scanner s = new Scanner(str);
	    // Braces and commas, with any whitespace around them, act as separators, so "{1.5, 2}"
	    // reads as 1.5 and then 2.
	    s.useDelimiter("\\s*[{},]\\s*");
	    // Stored points always use a period for decimals, whatever the device's locale.
	    s.useLocale(Locale.US);
	    // If fewer than two numbers are present, nextFloat throws instead of returning a partial
	    // point.
	    float x = s.nextFloat(); 
	    float y = s.nextFloat();
	    return new PointF(x, y);
	}

	public static String stringFromRect(Rect r) 
	{
	    // Writes origin and size (via getWidth and getHeight), not the far corner. For example, a
	    // rect at left 10, top 20 with width 30 and height 40 becomes "{{10,20},{30,40}}", which
	    // rectFromString reads back.
	    return "{{" + Integer.toString(r.left) + "," + Integer.toString(r.top) + "},{" + Integer.toString(r.getWidth()) + "," + Integer.toString(r.getHeight()) + "}}";
	}
	
	// Parses "{{x,y},{width,height}}" into a RectF
	public static RectF rectFromString(String str) 
	{
		if (str == null)
		{
			return null;
		}

	    RectF rect = new RectF();
	    
		// Each number is the substring between one delimiter found by indexOf and the next.
		// Tracing "{{10,20},{30,40}}" gives left 10, top 20, right 10+30=40, bottom 20+40=60.
		int outerOpeningBraceIndex = str.indexOf('{');
		if(outerOpeningBraceIndex == -1)
	    {
			throw new IllegalArgumentException();
	    }
		int nextOpeningBraceIndex = str.indexOf('{', outerOpeningBraceIndex + 1);
		
		int commaStart = nextOpeningBraceIndex + 1;
		int commaIndex = str.indexOf(',', commaStart);
		rect.left = Float.parseFloat(str.substring(commaStart, commaIndex));
		
		int closingBraceStart = commaIndex + 1;
		int closingBraceIndex = str.indexOf('}', closingBraceStart);
		rect.top = Float.parseFloat(str.substring(closingBraceStart, closingBraceIndex));
		
		int openingBraceStart = closingBraceIndex + 1;
		int nextNextOpeningBraceIndex = str.indexOf('{', openingBraceStart);
		
		int commaStart2 = nextNextOpeningBraceIndex + 1;
		int commaIndex2 = str.indexOf(',', commaStart2);
		// The second pair holds width and height, so right and bottom are offsets from left and
		// top.
		rect.right = rect.left + Float.parseFloat(str.substring(commaStart2, commaIndex2));
		
		int closingBraceStart2 = commaIndex2 + 1;
		int closingBraceIndex2 = str.indexOf('}', closingBraceStart2);
		rect.bottom = rect.top + Float.parseFloat(str.substring(closingBraceStart2, closingBraceIndex2));
		
		// This only checks that a closing brace exists; anything after it is ignored.
		int outerClosingBraceIndex = str.indexOf('}', closingBraceIndex2 + 1);
		if(outerClosingBraceIndex == -1)
	    {
			throw new IllegalArgumentException();
	    }
	    
	    return rect;
	}
	
	public static boolean falseOnNull(Boolean b)
	{
		// Unboxes, treating an absent value as false.
		return b == null ? false : b.booleanValue();
	}
	
	public static float floatZeroOnNull(Number n)
	{
		return n == null ? 0f : n.floatValue();
	}
	
	public static int intZeroOnNull(Number n)
	{
		return n == null ? 0 : n.intValue();
	}
	
}
