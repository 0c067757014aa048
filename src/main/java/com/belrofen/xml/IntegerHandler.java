package com.belrofen.xml;

/**
 * Reports the element's text as an Integer.
 */
public class IntegerHandler extends DelegateHandler<Integer>
{
	public IntegerHandler(CompletionListener<Integer> listener)
	{
		super(listener);
	}

	@Override
	protected Integer value()
	{
		return Integer.valueOf(text().trim());
	}
}
