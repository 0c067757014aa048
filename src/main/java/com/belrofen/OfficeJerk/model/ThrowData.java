/*
 * Reads a throw's apex and ground heights, a desk-collision flag and an RGB colour from a parsed
 * map.
 */
package com.belrofen.OfficeJerk.model;

import com.badlogic.gdx.graphics.Color;
import com.belrofen.OfficeJerk.Util;

import java.util.Map;

public class ThrowData
{
    public float apexY;
    public float groundY;
    public boolean collidesWithDesk;
    public Color color;
    
    public ThrowData(Map<String, Object> dict)
    {
        apexY = Util.floatZeroOnNull((Number)dict.get("apexY"));
        groundY = Util.floatZeroOnNull((Number)dict.get("groundY"));
        collidesWithDesk = Util.falseOnNull((Boolean)dict.get("collidesWithDesk"));
        
        int r = Util.intZeroOnNull((Number)dict.get("r"));
        int g = Util.intZeroOnNull((Number)dict.get("g"));
        int b = Util.intZeroOnNull((Number)dict.get("b"));
        // Float division maps each 0–255 channel to 0–1, and alpha stays fully opaque. For
        // example, r=255, g=128, b=0 gives 1.0, about 0.502 and 0.0.
        color = new Color(r/255.0f, g/255.0f, b/255.0f, 1.0f);
    }
}
