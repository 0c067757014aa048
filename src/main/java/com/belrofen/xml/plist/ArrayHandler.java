/*
 * Gathers each child element's value into a list, in document order, and reports the list when the
 * array element ends.
 */
package com.belrofen.xml.plist;

import com.belrofen.xml.DelegateHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reports an &lt;array&gt; as an ArrayList of its children's values, in order.
 */
public class ArrayHandler extends DelegateHandler<ArrayList<Object>>
{
	private ArrayList<Object> array;

	public ArrayHandler(CompletionListener<ArrayList<Object>> listener)
	{
		super(listener);
		this.setMapping(new PListHandlerMapping(new CompletionListener<Object>()
		{
			@Override
			public void completed(Object value)
			{
				array.add(value);
			}
		}));
	}

	@Override
	protected void start(Attributes attributes)
	{
		// A new list for each array element this handler meets.
		array = new ArrayList<Object>();
	}

	@Override
	protected ArrayList<Object> value()
	{
		return array;
	}
}
