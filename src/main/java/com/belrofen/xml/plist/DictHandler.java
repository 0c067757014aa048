/*
 * Turns a dict element into a map: each key child's text is held in key, and the value child after
 * it is stored under that key.
 */
package com.belrofen.xml.plist;

import com.belrofen.xml.DelegateHandler;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Reports a &lt;dict&gt; as a HashMap from each &lt;key&gt; to the value that follows it.
 */
public class DictHandler extends DelegateHandler<HashMap<String, Object>>
{
	private HashMap<String, Object> dict;
	private String key;

	public DictHandler(CompletionListener<HashMap<String, Object>> listener)
	{
		super(listener);
		this.setMapping(new PListHandlerMapping(new CompletionListener<String>()
		{
			@Override
			public void completed(String value)
			{
				key = value;
			}
		}, new CompletionListener<Object>()
		{
			@Override
			public void completed(Object value)
			{
				// key is not cleared after use, so a value is stored under the last key seen.
				dict.put(key, value);
			}
		}));
	}

	@Override
	protected void start(Attributes attributes)
	{
		dict = new HashMap<String, Object>();
	}

	@Override
	protected HashMap<String, Object> value()
	{
		return dict;
	}
}
