/*
 * Builds one scene object's description from a parsed key/value map. Its strings and flags are
 * read straight from the map, and its positions are parsed from strings. Each entry of the nested
 * "selected" map becomes a ButtonData, keyed by the entry's name.
 */
package com.belrofen.OfficeJerk.model;

import com.belrofen.OfficeJerk.Util;
import com.belrofen.util.PointF;

import java.util.HashMap;
import java.util.Map;

public class SceneObject
{
    public String name;
    public PointF position;
    public PointF lockedPosition;
    public String buttonUpSkin;
    public String buttonDownSkin;
    public String buttonUpLockedSkin;
    public String buttonDownLockedSkin;
    public boolean topLeft;

    public Map<String, ButtonData> buttons;
    
    @SuppressWarnings("unchecked")
	public SceneObject(Map<String, Object> dict)
    {
        name = (String)dict.get("object");
        position = Util.pointFromString((String)dict.get("position"));
        lockedPosition = Util.pointFromString((String)dict.get("lockedPosition"));
        buttonUpSkin = (String)dict.get("btnSkin");
        buttonDownSkin = (String)dict.get("btnSkinDown");
        buttonUpLockedSkin = (String)dict.get("btnSkinLocked");
        buttonDownLockedSkin = (String)dict.get("btnSkinDownLocked");
        topLeft = Util.falseOnNull((Boolean)dict.get("topLeft"));

        buttons = new HashMap<String, ButtonData>();
        // At runtime only the outer Map cast is checked. The dictionary must hold a "selected"
        // entry, or the keySet call below throws NullPointerException.
        Map<String, Map<String, Object>> buttonsRaw = (Map<String, Map<String, Object>>)dict.get("selected");
        for(String s : buttonsRaw.keySet())
        {
            buttons.put(s, new ButtonData(buttonsRaw.get(s)));
        }
    }
}
