package com.belrofen.xml;

/**
 * Reports a fixed Boolean for an element such as &lt;true/&gt; or &lt;false/&gt;.
 */
public class BooleanHandler extends DelegateHandler<Boolean>
{
	private final boolean value;

	public BooleanHandler(boolean value, CompletionListener<Boolean> listener)
	{
		super(listener);
		this.value = value;
	}

	@Override
	protected Boolean value()
	{
		return value;
	}
}
