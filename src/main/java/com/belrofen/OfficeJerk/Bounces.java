/*
 * Copies one entry of a string-keyed map into public fields: an area name, a position parsed from
 * a string, a duration and a sound flag, the last three read through Util helpers.
 */
package com.belrofen.OfficeJerk;

import com.belrofen.util.PointF;

import java.util.Map;

public class Bounces {
  public String applyOverlayForArea;
  public PointF position;
  public float duration;
  public boolean noSound;
  
  public Bounces(Map<String, Object> dict) {
    this.applyOverlayForArea = (String)dict.get("applyOverlayForArea");
    this.position = Util.pointFromString((String)dict.get("position"));
    this.duration = Util.floatZeroOnNull((Number)dict.get("duration"));
    this.noSound  = Util.falseOnNull((Boolean)dict.get("noSound"));
  }
  
  public String toString() {
    return "applyOverlayForArea: " + this.applyOverlayForArea + ", position: " + this.position + ", duration: " + this.duration;
  }
}
