/*
 * Integer rectangle whose edges may be stored in either order. Size and containment use absolute
 * differences and accept both orientations.
 */
package com.belrofen.util;

public class Rect
{
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Point getCenter()
	{
		// Integer division truncates toward zero, so left 0 and right 5 give a centre x of 2.
		return new Point((left + right) / 2, (bottom + top) / 2);
	}

	public int getWidth()
	{
		return Math.abs(right - left);
	}

	public int getHeight()
	{
		return Math.abs(top - bottom);
	}

	public boolean contains(int aX, int aY)
	{
		// Each axis is half-open whichever edge is larger. With left 0 and right 10, x 0 is inside
		// and x 10 is outside, and swapping left and right gives the same result.
		boolean inX = (aX >= left && aX < right) || (aX >= right && aX < left);
		boolean inY = (aY >= bottom && aY < top) || (aY >= top && aY < bottom);
		return inX && inY;
	}

	public final boolean contains(Point pt)
	{
		return contains(pt.x, pt.y);
	}

}
