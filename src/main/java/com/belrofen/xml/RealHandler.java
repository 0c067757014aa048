package com.belrofen.xml;

/**
 * Reports the element's text as a Double.
 */
public class RealHandler extends DelegateHandler<Double>
{
	private final TextHandler text = new TextHandler(null);

	public RealHandler(CompletionListener<Double> listener)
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
	protected Double value()
	{
		return Double.valueOf(text.value().trim());
	}
}
