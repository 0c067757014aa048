/*
 * Parses a small level plist with PListParser and checks how LevelInfo and its models read it,
 * including missing keys, empty groups, nested dicts, copies, bounces, layers, mixed number arrays
 * and rectangle strings.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrofen.OfficeJerk.model.Layer;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.xml.plist.PListParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ModelsTest
{
	/**
	 * The DOCTYPE's DTD is never fetched, since PListParser resolves entities to empty input.
	 */
	private static final String LEVEL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
			+ "<plist version=\"1.0\"><dict>"
			+ "<key>name</key><string>Test</string>"
			+ "<key>windTakeoverY</key><integer>250</integer>"
			+ "<key>hitPoints</key><array><array><dict>"
			+ "  <key>points</key><integer>3</integer><key>position</key><string>{160,195}</string>"
			+ "  <key>minWind</key><real>-4</real><key>maxWind</key><real>4</real><key>isLeft</key><true/>"
			+ "  <key>objectSpecifics</key><dict><key>dart</key><dict><key>ignored</key><true/></dict></dict>"
			+ "</dict></array><array/></array>"
			+ "<key>missHitPoints</key><array><array><dict>"
			+ "  <key>position</key><string>{40,330}</string><key>break</key><string>frame</string>"
			+ "  <key>whenBrokenUse</key><integer>0</integer>"
			+ "  <key>cupcakeBounces</key><array><dict><key>position</key><string>{68,244}</string>"
			+ "  <key>duration</key><real>0.2</real><key>noSound</key><true/></dict></array>"
			+ "</dict></array></array>"
			+ "<key>fanMissHitPoints</key><array/>"
			+ "<key>faceHitPoint</key><dict><key>isFace</key><true/><key>blood</key><string>face</string></dict>"
			+ "<key>layers</key><array><dict><key>image</key><string>desk</string><key>position</key><string>{0,330}</string>"
			+ "  <key>breakables</key><dict><key>monitor</key><dict><key>sprite</key><string>m</string></dict></dict></dict></array>"
			+ "<key>throws</key><array/>"
			+ "<key>verticalBoundaries</key><array><integer>60</integer><real>110.5</real></array>"
			+ "<key>throwTouchHitArea</key><string>{{100,380},{120,100}}</string>"
			+ "</dict></plist>";

	@Test
	public void levelIsReadFromAPlist() throws Exception
	{
		LevelInfo level = new LevelInfo(PListParser.parseDict(new ByteArrayInputStream(LEVEL.getBytes(StandardCharsets.UTF_8))));
		assertEquals("Test", level.name);
		// Written as an integer, read as a float.
		assertEquals(250f, level.windTakeoverY, 0);
		// objectScaleFactor has no key here.
		assertEquals("missing numbers read 0", 0f, level.objectScaleFactor, 0);

		// hitPoints holds two groups, the second an empty array, and both are kept.
		assertEquals("an empty group stays a group", 2, level.strikeHitPoints.size());
		StrikeHitPoint strike = level.strikeHitPoints.get(0).get(0);
		assertEquals(3, strike.points);
		assertEquals(-4f, strike.minWind, 0);
		assertTrue(strike.isLeft);
		assertFalse(strike.isRight);
		// dart's entry is a dict with ignored true, read into a per-object record.
		assertTrue(strike.objectSpecifics.get("dart").ignored);
		// Set after parsing, so the copy constructor is checked for these fields too.
		strike.cupcakeIgnores = strike.doRare = true;
		strike.soundOverride = "s_gag2.ogg";
		StrikeHitPoint copy = new StrikeHitPoint(strike);
		assertTrue(copy.cupcakeIgnores && copy.doRare);
		assertEquals("s_gag2.ogg", copy.soundOverride);

		MissHitPoint miss = level.missHitPoints.get(0).get(0);
		// The plist key break is read into breakName.
		assertEquals("frame", miss.breakName);
		assertEquals(Integer.valueOf(0), miss.whenBrokenUse);
		assertEquals(1, miss.bounces.size());
		assertTrue(miss.bounces.get(0).noSound);
		// {68,244} gives x 68 and y 244.
		assertEquals(244f, miss.bounces.get(0).position.y, 0);

		assertTrue(level.faceHitPoint.isFace);
		assertEquals("face", level.faceHitPoint.bloodName);
		// No position key, so position stays null.
		assertNull(level.faceHitPoint.position);

		Layer layer = level.layers.get(0);
		// The layer has no scale key; the resulting 0 is taken as 1.
		assertEquals("scale 0 is read as 1", 1f, layer.scale, 0);
		assertEquals("m", layer.breakables.get("monitor").sprite);
		// No animations key still gives an empty collection.
		assertTrue(layer.animations.isEmpty());

		// The integer 60 and the real 110.5 fill the first two of four slots; the others stay 0.
		assertArrayEquals(new float[] {60, 110.5f, 0, 0}, level.verticalBoundaries, 0);
		// {{100,380},{120,100}} is origin then size, so right is 100 + 120 = 220.
		assertEquals(220f, level.throwTouchHitArea.right, 0);
		// No leftFanHitArea key, so the area is null.
		assertNull(level.leftFanHitArea);
	}
}
