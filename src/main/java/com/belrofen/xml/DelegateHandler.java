package com.belrofen.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles one element and, through its mapping, the elements inside it. The SAX events of the
 * whole element reach this handler; those of a child element are passed on to the child's
 * handler until that element ends. When its own element ends, the handler reports the element's
 * value to its listener.
 */
public abstract class DelegateHandler<T> extends DefaultHandler
{
	public interface CompletionListener<T>
	{
		public void completed(T value);
	}

	private final CompletionListener<T> listener;
	private ElementNameMapping mapping;
	private DelegateHandler<?> child;
	private int depth;
	private final StringBuilder text = new StringBuilder();

	public DelegateHandler(CompletionListener<T> listener)
	{
		this.listener = listener;
	}

	/**
	 * Sets the handlers of the child elements; without a mapping, child elements are ignored.
	 */
	protected void setMapping(ElementNameMapping mapping)
	{
		this.mapping = mapping;
	}

	/**
	 * Called when this handler's element starts.
	 */
	protected void start(Attributes attributes)
	{
	}

	/**
	 * The text directly inside this handler's element.
	 */
	protected String text()
	{
		return text.toString();
	}

	/**
	 * The element's value, asked for when the element ends.
	 */
	protected abstract T value();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (child != null)
		{
			child.startElement(uri, localName, qName, attributes);
			return;
		}
		if (depth == 0)
		{
			depth = 1;
			text.setLength(0);
			start(attributes);
			return;
		}
		child = mapping == null ? null : mapping.getDelegateForElement(uri, localName, qName, attributes);
		if (child != null)
		{
			child.startElement(uri, localName, qName, attributes);
		}
		else
		{
			depth++;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if (child != null)
		{
			child.characters(ch, start, length);
		}
		else if (depth == 1)
		{
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		if (child != null)
		{
			child.endElement(uri, localName, qName);
			if (child.depth == 0)
			{
				child = null;
			}
			return;
		}
		depth--;
		if (depth == 0 && listener != null)
		{
			listener.completed(value());
		}
	}
}
