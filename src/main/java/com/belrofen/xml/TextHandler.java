package com.belrofen.xml;

import org.xml.sax.Attributes;

/**
 * Reports the element's text as a String.
 */
public class TextHandler extends DelegateHandler<String>
{
	private StringBuilder text;

	public TextHandler(CompletionListener<String> listener)
	{
		super(listener);
	}

	@Override
	protected void start(Attributes attributes)
	{
		text = new StringBuilder();
	}

	@Override
	protected void text(char[] ch, int start, int length)
	{
		text.append(ch, start, length);
	}

	@Override
	protected String value()
	{
		return text.toString();
	}
}
