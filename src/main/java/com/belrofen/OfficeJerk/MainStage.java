package com.belrofen.OfficeJerk;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * The game's stage: its layout grows downward, so touches are given with y down.
 */
public class MainStage extends Stage {
  public MainStage(float width, float height, boolean stretch) {
    super(width, height, stretch);
  }

  @Override
  public void toStageCoordinates(int x, int y, Vector2 out) {
    super.toStageCoordinates(x, y, out);
    out.y = height - out.y;
  }
}
