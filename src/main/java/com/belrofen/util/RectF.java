/*
 * Float version of the integer rectangle, with edges in either order and the same half-open
 * containment test.
 */
package com.belrofen.util;

public class RectF
{
	public float left;
	public float top;
	public float right;
	public float bottom;

	public PointF getCenter()
	{
		// Unlike the integer version, the centre is exact: left 0 and right 5 give x 2.5.
		return new PointF((left + right) / 2.0f, (bottom + top) / 2.0f);
	}

	public float getWidth()
	{
		return Math.abs(right - left);
	}

	public float getHeight()
	{
		return Math.abs(top - bottom);
	}

	public boolean contains(float aX, float aY)
	{
		// The lower coordinate on each axis counts as inside and the higher as outside. Two
		// rectangles sharing an edge therefore never both contain a point on it.
		boolean inX = (aX >= left && aX < right) || (aX >= right && aX < left);
		boolean inY = (aY >= bottom && aY < top) || (aY >= top && aY < bottom);
		return inX && inY;
	}

	public final boolean contains(PointF pt)
	{
		return contains(pt.x, pt.y);
	}

}
