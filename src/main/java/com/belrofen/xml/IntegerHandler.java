package com.belrofen.xml;

/**
 * Reports the element's text as an Integer.
 */
public class IntegerHandler extends DelegateHandler<Integer>
{
	private final TextHandler text = new TextHandler(null);

	public IntegerHandler(CompletionListener<Integer> listener)
	{
		super(listener);
	}

	@Override
	protected void start(org.xml.sax.Attributes attributes)
	{
		text.start(attributes);
	}

	@Override
	protected void text(char[] ch, int start, int length)
	{
		text.text(ch, start, length);
	}

	@Override
	protected Integer value()
	{
		return Integer.valueOf(text.value().trim());
	}
}
