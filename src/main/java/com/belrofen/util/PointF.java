/*
 * Mutable float coordinate pair whose text form is produced by Util.stringFromPoint.
 */
package com.belrofen.util;

import com.belrofen.OfficeJerk.Util;

public class PointF
{
	public float x;
	public float y;

	/**
	 * Leaves both coordinates at zero.
	 */
	public PointF()
	{
	}

	public PointF(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * The "{x,y}" form that Util.stringFromPoint writes.
	 */
	@Override
	public String toString()
	{
		return Util.stringFromPoint(this);
	}
}
