package com.belrofen.xml;

/**
 * Reports the element's text as a Double.
 */
public class RealHandler extends DelegateHandler<Double>
{
	public RealHandler(CompletionListener<Double> listener)
	{
		super(listener);
	}

	@Override
	protected Double value()
	{
		return Double.valueOf(text().trim());
	}
}
