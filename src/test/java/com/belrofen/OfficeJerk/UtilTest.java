/*
 * Checks Util's brace-string formats for points and rects, and the edge rules of RectF.contains.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrofen.util.PointF;
import com.belrofen.util.Rect;
import com.belrofen.util.RectF;

import org.junit.Test;

public class UtilTest
{
	@Test
	public void pointsAndRectsRoundTripThroughTheirStrings()
	{
		PointF point = Util.pointFromString("{ 3.5, -2 }");
		assertEquals(3.5f, point.x, 0);
		assertEquals(-2f, point.y, 0);
		assertEquals("{3.5,-2.0}", point.toString());
		assertNull(Util.pointFromString(null));
		java.util.Locale locale = java.util.Locale.getDefault();
		// A German default locale uses a comma as its decimal separator, so parsing must not
		// follow the default locale; the finally block restores the old locale for later tests.
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try
		{
			assertEquals("a comma locale reads the same", 3.5f, Util.pointFromString("{3.5,2}").x, 0);
		}
		finally
		{
			java.util.Locale.setDefault(locale);
		}

		// The string reads {{x,y},{width,height}}, so this gives left 10, top 20, right 10+30=40
		// and bottom 20+40=60; stringFromRect turns right and bottom back into width and height.
		RectF rect = Util.rectFromString("{{10,20},{30,40}}");
		assertEquals(10, rect.left, 0);
		assertEquals(20, rect.top, 0);
		assertEquals(40, rect.right, 0);
		assertEquals(60, rect.bottom, 0);

		Rect r = new Rect();
		r.left = 10;
		r.top = 20;
		r.right = 40;
		r.bottom = 60;
		assertEquals("{{10,20},{30,40}}", Util.stringFromRect(r));
	}

	@Test(expected = IllegalArgumentException.class)
	public void rectStringWithoutBracesIsRefused()
	{
		Util.rectFromString("10,20,30,40");
	}

	@Test
	public void rectContainsItsLowerEdgesOnly()
	{
		// This rect spans left 100, top 380, right 220, bottom 480: points on the left and top
		// edges count as inside, while x 220 or y 480 fall outside.
		RectF rect = Util.rectFromString("{{100,380},{120,100}}");
		assertTrue(rect.contains(100, 380));
		assertTrue(rect.contains(219.9f, 479.9f));
		assertFalse(rect.contains(220, 400));
		assertFalse(rect.contains(150, 480));
		assertFalse(rect.contains(99.9f, 400));

		RectF swapped = new RectF();
		swapped.left = 220;
		swapped.right = 100;
		swapped.top = 480;
		swapped.bottom = 380;
		// With the fields swapped, 100,380 is still inside and 220,480 still outside, so the edge
		// rule holds whichever field holds the smaller value.
		assertTrue(swapped.contains(100, 380));
		assertFalse(swapped.contains(220, 480));
	}
}
