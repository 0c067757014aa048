package com.belrofen.xml.plist;

import com.belrofen.xml.DelegateHandler;
import com.belrofen.xml.DelegateHandler.CompletionListener;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Reads XML property lists: the value inside &lt;plist&gt; comes back as a HashMap (dict),
 * ArrayList (array), String, Integer, Double or Boolean.
 */
public class PListParser
{
	public static Object parse(InputStream in) throws Exception
	{
		final Object[] result = new Object[1];
		DelegateHandler<Object> plist = new DelegateHandler<Object>(null)
		{
			{
				this.setMapping(new PListHandlerMapping(new CompletionListener<Object>()
				{
					@Override
					public void completed(Object value)
					{
						result[0] = value;
					}
				}));
			}

			@Override
			protected Object value()
			{
				return result[0];
			}

			/**
			 * The DOCTYPE names Apple's DTD on the web; it is never fetched.
			 */
			@Override
			public InputSource resolveEntity(String publicId, String systemId)
			{
				return new InputSource(new StringReader(""));
			}
		};
		SAXParserFactory.newInstance().newSAXParser().parse(in, plist);
		return result[0];
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> parseDict(InputStream in) throws Exception
	{
		return (Map<String, Object>) parse(in);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<Object> parseArray(InputStream in) throws Exception
	{
		return (ArrayList<Object>) parse(in);
	}
}
