package com.belrofen.xml;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Gives the handler registered for an element's name.
 */
public class ElementNameMapping
{
	private final Map<String, DelegateHandler<?>> handlers = new HashMap<String, DelegateHandler<?>>();

	public void setHandler(String name, DelegateHandler<?> handler)
	{
		handlers.put(name, handler);
	}

	/**
	 * The handler registered under the element's qualified or local name, or null.
	 */
	public DelegateHandler<?> getDelegateForElement(String uri, String localName, String qName, Attributes attributes)
	{
		DelegateHandler<?> handler = handlers.get(qName);
		if (handler == null && localName != null)
		{
			handler = handlers.get(localName);
		}
		return handler;
	}
}
