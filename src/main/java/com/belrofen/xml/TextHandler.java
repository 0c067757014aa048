package com.belrofen.xml;

/**
 * Reports the element's text as a String.
 */
public class TextHandler extends DelegateHandler<String>
{
	public TextHandler(CompletionListener<String> listener)
	{
		super(listener);
	}

	@Override
	protected String value()
	{
		return text();
	}
}
