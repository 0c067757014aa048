/*
 * Checks that PListParser turns plist XML into Java collections and values, through parse,
 * parseDict and parseArray. The dict fixture is parsed twice, and its string, boolean and integer
 * entries are looked up by key. A second fixture covers an array root holding mixed values and
 * empty self-closing containers.
 */
package com.belrofen.xml.plist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PListTest 
{
	/**
	 * A top-level dict whose keys are followed by string, true, integer and nested array values,
	 * so each value type is read through a key.
	 */
	private static final String xmlString = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
		"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
		"<plist version=\"1.0\">\n" +
		"<dict>\n" +
		"\t<key>CFBundleDevelopmentRegion</key>\n" +
		"\t<string>English</string>\n" +
		"\t<key>CFBundleDisplayName</key>\n" +
		"\t<string>DISPLAY_NAME</string>\n" +
		"\t<key>CFBundleIconFile</key>\n" +
		"\t<string>Icon-72</string>\n" +
		"\t<key>CFBundleInfoDictionaryVersion</key>\n" +
		"\t<string>6.0</string>\n" +
		"\t<key>LSRequiresIPhoneOS</key>\n" +
		"\t<true/>\n" +
		"\t<key>IntegerKey</key>\n" +
		"\t<integer>42</integer>\n" +
		"\t<key>UISupportedInterfaceOrientations~ipad</key>\n" +
		"\t<array>\n" +
		"\t\t<string>UIInterfaceOrientationLandscapeRight</string>\n" +
		"\t\t<string>UIInterfaceOrientationLandscapeLeft</string>\n" +
		"\t</array>\n" +
		"</dict>\n" +
		"</plist>\n";
	
	@Before
	public void setUp() throws Exception 
	{
	}

	@After
	public void tearDown() throws Exception 
	{
	}

	@Test
	public void testPList() 
	{
    	Object object = null;
    	try
    	{
    		// getBytes uses the platform default charset, which works here because the fixture is
    		// plain ASCII.
    		object = PListParser.parse(new ByteArrayInputStream(xmlString.getBytes()));
    	}
    	catch (Exception e) 
    	{
            // Turns any parse exception into a test failure that carries its message.
            fail(e.toString());
    	}
    	
    	// Requires a HashMap specifically, which is stricter than accepting any Map.
    	assertTrue(object instanceof HashMap);
    	
    	@SuppressWarnings("unchecked")
    	Map<String, Object> map = (Map<String, Object>)object;
    	
    	assertEquals(map.get("CFBundleDisplayName"), "DISPLAY_NAME");
    	assertEquals(map.get("LSRequiresIPhoneOS"), true);
    	// The literal 42 autoboxes to Integer, and Integer.equals rejects Long, so this passes
    	// only if the value was stored as an Integer.
    	assertEquals(map.get("IntegerKey"), 42);
	}
	
	@Test
	public void testPListWithDict() 
	{
		Map<String, Object> map = null;
    	try
    	{
    		// parseDict returns the map already typed, so no cast or instanceof check is needed.
    		map = PListParser.parseDict(new ByteArrayInputStream(xmlString.getBytes()));
    	}
    	catch (Exception e) 
    	{
            fail(e.toString());
    	}
		
		assertEquals(map.get("CFBundleDisplayName"), "DISPLAY_NAME");
    	assertEquals(map.get("LSRequiresIPhoneOS"), true);
    	assertEquals(map.get("IntegerKey"), 42);
	}

	@Test
	public void testPListWithArray() 
	{
		// The empty array and dict are self-closing, which tests containers that have no child
		// elements.
		String xmlArrayString = 
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
			"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
			"<plist version=\"1.0\">\n" +
			"<array>\n" +
			"\t<string>String data</string>\n" +
			"\t<array/>\n" +
			"\t<dict/>\n" +
			"\t<true/>\n" +
			"\t<real>3.25</real>\n" +
			"</array>\n" +
			"</plist>";
		
		ArrayList<Object> array = null;
    	try
    	{
    		array = PListParser.parseArray(new ByteArrayInputStream(xmlArrayString.getBytes()));
    	}
    	catch (Exception e) 
    	{
            fail(e.toString());
    	}
		assertEquals(array.get(0), "String data");
		// ArrayList.equals compares contents with any List, so any empty list passes here.
		assertEquals(array.get(1), new ArrayList<Object>());
		assertTrue(array.get(2) instanceof Map);
		assertEquals(array.get(3), true);
		// 3.25 is exactly representable as a double, so exact Double equality is reliable for this
		// value.
		assertEquals(array.get(4), 3.25);
	}
}
