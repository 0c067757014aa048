/*
 * Extends the shared HitPoint data with animation names, wind limits, an x offset and direction
 * and bounce flags. These are either read from a parsed map or copied from another instance.
 */
package com.belrofen.OfficeJerk.model;

import com.belrofen.OfficeJerk.Util;

import java.util.Map;

public class StrikeHitPoint extends HitPoint
{

    public String playAnimation;
    public String hitAnimation;
    public String paperHitAnimation;
    public String medHitAnimation;
    public float maxWind;
    public float minWind;
    public float minXOffset;
    public boolean isLeft;
    public boolean isRight;
    public boolean isBounce;
    public boolean pieBounce;

    public StrikeHitPoint(Map<String, Object> dict)
    {
        // The same map goes to the parent constructor, which Java requires to run before any of
        // these fields are assigned.
        super(dict);

        playAnimation = (String)dict.get("playAnimation");
        hitAnimation = (String)dict.get("hitAnimation");
        paperHitAnimation = (String)dict.get("paperHitAnimation");
        medHitAnimation = (String)dict.get("medHitAnimation");
        // Casting to Number accepts any numeric type stored in the map, such as an Integer 3 or a
        // Double 2.5, before conversion to float.
        maxWind = Util.floatZeroOnNull((Number)dict.get("maxWind"));
        minWind = Util.floatZeroOnNull((Number)dict.get("minWind"));
        minXOffset = Util.floatZeroOnNull((Number)dict.get("minXOffset"));
        isLeft = Util.falseOnNull((Boolean)dict.get("isLeft"));
        isRight = Util.falseOnNull((Boolean)dict.get("isRight"));
        isBounce = Util.falseOnNull((Boolean)dict.get("isBounce"));
        pieBounce = Util.falseOnNull((Boolean)dict.get("pieBounce"));
    }
    
    public StrikeHitPoint(StrikeHitPoint hitPoint)
    {
        // The strings are shared by reference and the rest are primitives, so this class's fields
        // in the copy stay independent of the source.
        super(hitPoint);

        playAnimation = hitPoint.playAnimation;
        hitAnimation = hitPoint.hitAnimation;
        paperHitAnimation = hitPoint.paperHitAnimation;
        medHitAnimation = hitPoint.medHitAnimation;
        maxWind = hitPoint.maxWind;
        minWind = hitPoint.minWind;
        minXOffset = hitPoint.minXOffset;
        isLeft = hitPoint.isLeft;
        isRight = hitPoint.isRight;
        isBounce = hitPoint.isBounce;
        pieBounce = hitPoint.pieBounce;
    }
}
