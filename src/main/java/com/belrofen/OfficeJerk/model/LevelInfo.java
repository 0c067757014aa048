/*
 * Builds a level's full description from one dictionary: Y thresholds, grouped strike and miss hit
 * points, the face hit point, layers, possible throws, four vertical boundaries and three
 * rectangles. Each list is built by the matching model constructor in dictionary order, so group
 * and element order mirror the source. The keys hitPoints, missHitPoints, fanMissHitPoints,
 * layers, throws and verticalBoundaries must be present, because their values are iterated without
 * a null check. The three rect keys may be absent, in which case they give null.
 */
package com.belrofen.OfficeJerk.model;

import com.belrofen.OfficeJerk.Util;
import com.belrofen.util.RectF;

import java.util.ArrayList;
import java.util.Map;

public class LevelInfo
{
	public String name;
	public float objectScaleFactor;
	public float windTakeoverY;
	public float overDeskY;
	public float pastDeskY;
	public float fanYCoord;

    /**
     * The outer list holds groups and each inner list holds one group's hit points, mirroring the
     * nested lists in the dictionary.
     */
    public ArrayList<ArrayList<StrikeHitPoint>> strikeHitPoints;
    public ArrayList<ArrayList<MissHitPoint>> missHitPoints;
    public ArrayList<ArrayList<MissHitPoint>> fanMissHitPoints;
    public StrikeHitPoint faceHitPoint;
    
    public ArrayList<Layer> layers;
    public ArrayList<ThrowData> possibleThrows;
    /**
     * The array has a fixed length of 4. Entries beyond the raw list's size stay 0, and more than
     * four raw entries throw ArrayIndexOutOfBoundsException; for example, [100, 200] gives {100,
     * 200, 0, 0}.
     */
    public float[] verticalBoundaries = new float[4];
    public RectF leftFanHitArea;
    public RectF rightFanHitArea;
    public RectF throwTouchHitArea;
    
	public LevelInfo(Map<String, Object> dict)
	{
		name = (String)dict.get("name");
		// Any absent threshold becomes 0.
		objectScaleFactor = Util.floatZeroOnNull((Number)dict.get("objectScaleFactor"));
		windTakeoverY = Util.floatZeroOnNull((Number)dict.get("windTakeoverY"));
		overDeskY = Util.floatZeroOnNull((Number)dict.get("overDeskY"));
		pastDeskY = Util.floatZeroOnNull((Number)dict.get("pastDeskY"));
		fanYCoord = Util.floatZeroOnNull((Number)dict.get("fanYCoord"));
		
		strikeHitPoints = new ArrayList<ArrayList<StrikeHitPoint>>();
		ArrayList<ArrayList<Map<String, Object>>> hitPointsArray = (ArrayList<ArrayList<Map<String, Object>>>)dict.get("hitPoints");
		for(ArrayList<Map<String, Object>> group : hitPointsArray)
		{
			ArrayList<StrikeHitPoint> currentHitPoints = new ArrayList<StrikeHitPoint>();
			// The group is added before it is filled, which keeps its position in the outer list;
			// an empty source group gives an empty inner list.
			strikeHitPoints.add(currentHitPoints);
			for(Map<String, Object> hitPointDict : group)
			{
				currentHitPoints.add(new StrikeHitPoint(hitPointDict));
			}
		}
		
		missHitPoints = new ArrayList<ArrayList<MissHitPoint>>();
		ArrayList<ArrayList<Map<String, Object>>> missHitPointsArray = (ArrayList<ArrayList<Map<String, Object>>>)dict.get("missHitPoints");
		for(ArrayList<Map<String, Object>> group : missHitPointsArray)
		{
			ArrayList<MissHitPoint> currentHitPoints = new ArrayList<MissHitPoint>();
			missHitPoints.add(currentHitPoints);
			for(Map<String, Object> hitPointDict : group)
			{
				currentHitPoints.add(new MissHitPoint(hitPointDict));
			}
		}
		
		fanMissHitPoints = new ArrayList<ArrayList<MissHitPoint>>();
		ArrayList<ArrayList<Map<String, Object>>> fanMissHitPointsArray = (ArrayList<ArrayList<Map<String, Object>>>)dict.get("fanMissHitPoints");
		for(ArrayList<Map<String, Object>> group : fanMissHitPointsArray)
		{
			ArrayList<MissHitPoint> currentHitPoints = new ArrayList<MissHitPoint>();
			fanMissHitPoints.add(currentHitPoints);
			for(Map<String, Object> hitPointDict : group)
			{
				currentHitPoints.add(new MissHitPoint(hitPointDict));
			}
		}
		
		// Built from the "faceHitPoint" sub-dictionary, passed to StrikeHitPoint unchecked.
		faceHitPoint = new StrikeHitPoint((Map<String, Object>)dict.get("faceHitPoint"));
		
		layers = new ArrayList<Layer>();
		ArrayList<Map<String, Object>> layersRaw = (ArrayList<Map<String, Object>>)dict.get("layers");
		for(Map<String, Object> layerDict : layersRaw)
		{
			layers.add(new Layer(layerDict));
		}
		
		possibleThrows = new ArrayList<ThrowData>();
		ArrayList<Map<String, Object>> throwsRaw = (ArrayList<Map<String, Object>>)dict.get("throws");
		for(Map<String, Object> throwDict : throwsRaw)
		{
			possibleThrows.add(new ThrowData(throwDict));
		}
		
		ArrayList<Number> verticalBoundariesRaw = (ArrayList<Number>)dict.get("verticalBoundaries");
		for(int i = 0; i < verticalBoundariesRaw.size(); i++)
		{
			verticalBoundaries[i] = Util.floatZeroOnNull(verticalBoundariesRaw.get(i));
		}
		// Each rect is a string in the "{{x,y},{width,height}}" form read by Util.rectFromString.
		leftFanHitArea = Util.rectFromString((String)dict.get("leftFanHitArea"));
		rightFanHitArea = Util.rectFromString((String)dict.get("rightFanHitArea"));
		throwTouchHitArea = Util.rectFromString((String)dict.get("throwTouchHitArea"));
	}
	
}
