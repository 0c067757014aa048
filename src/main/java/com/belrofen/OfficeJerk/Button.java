/*
 * A scene2d button that sizes itself from its unpressed region and draws the pressed or unpressed
 * region at that region's stripped size plus any atlas offset. All sizes are divided by the shared
 * contentScale, and the visible flag only gates drawing. setEnabled ties the enabled flag to
 * touchability.
 */
package com.belrofen.OfficeJerk;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Button extends com.badlogic.gdx.scenes.scene2d.actors.Button {
  /**
   * Shared by every Button and divided into each size, so with contentScale 2 a 100-pixel region
   * gives a width of 50; stored sizes change only when recomputed, but draw reads it on every
   * call.
   */
  public static float contentScale = 1f;
  private boolean visible = true;
  private boolean enabled = true;
  
  public Button(String name) {
    super(name);
  }
  
  public Button (String name, TextureRegion unpressedRegion) {
    super(name, unpressedRegion);
    // Atlas regions use their original, pre-stripping size, so a trimmed sprite keeps its full
    // layout size; other regions use the absolute region size, which stays positive even if the
    // region reports a negative one.
    if (this.unpressedRegion instanceof TextureAtlas.AtlasRegion) {
      TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion)this.unpressedRegion;
      this.width  = (1f / Button.contentScale) * region.originalWidth;
      this.height = (1f / Button.contentScale) * region.originalHeight;
    }
    else {
      this.width  = (1f / Button.contentScale) * Math.abs(this.unpressedRegion.getRegionWidth());
      this.height = (1f / Button.contentScale) * Math.abs(this.unpressedRegion.getRegionHeight());
    }
    this.originX = this.width / 2f;
    this.originY = this.height / 2f;
  }
  
  /**
   * @param name The name of the button.
   */
  public Button (String name, TextureRegion unpressedRegion,  TextureRegion pressedRegion) {
    super(name, unpressedRegion, pressedRegion);
    if (this.unpressedRegion instanceof TextureAtlas.AtlasRegion) {
      TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion)this.unpressedRegion;
      this.width  = (1f / Button.contentScale) * region.originalWidth;
      this.height = (1f / Button.contentScale) * region.originalHeight;
    }
    else {
      this.width  = (1f / Button.contentScale) * Math.abs(this.unpressedRegion.getRegionWidth());
      this.height = (1f / Button.contentScale) * Math.abs(this.unpressedRegion.getRegionHeight());
    }
    this.originX = this.width / 2f;
    this.originY = this.height / 2f;
  }
  
  public boolean isVisible() {
    return this.visible;
  }
  
  public void setVisible(boolean b) {
    this.visible = b;
  }
  
  public boolean isEnabled() {
    return this.enabled;
  }
  
  public void setEnabled(boolean b) {
    this.enabled = b;
    // Also sets the inherited touchable flag, so a disabled button stops taking touch input.
    super.touchable = b;
  }
  
  public void setUnpressedRegion(TextureRegion region) {
    this.unpressedRegion = region;
    
    // A null region is replaced by an empty one
    if (this.unpressedRegion == null) {
      // An empty TextureRegion has no texture, so draw returns without drawing; size and origin
      // keep their previous values.
      this.unpressedRegion = new TextureRegion();
    } else {
      if (region instanceof TextureAtlas.AtlasRegion) {
        TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion)region;
        this.width  = (1f / Button.contentScale) * atlasRegion.originalWidth;
        this.height = (1f / Button.contentScale) * atlasRegion.originalHeight;
      }
      else {
        this.width  = (1f / Button.contentScale) * Math.abs(this.unpressedRegion.getRegionWidth());
        this.height = (1f / Button.contentScale) * Math.abs(this.unpressedRegion.getRegionHeight());
      }
      this.originX = this.width  / 2f;
      this.originY = this.height / 2f;
    }
  }
  
  public void setPressedRegion(TextureRegion region) {
    this.pressedRegion = region;
    // Falls back to the unpressed region current at this call; a later setUnpressedRegion does not
    // update it.
    if (this.pressedRegion == null)
      this.pressedRegion = this.unpressedRegion;
  }
  
  @Override
  protected void draw(SpriteBatch batch, float parentAlpha) {
    TextureRegion drawRegion;
    if (pressed) {
      drawRegion = pressedRegion;
    } else {
      drawRegion = unpressedRegion;
    }
    // Nothing is drawn for a missing region, a region with no texture, or a hidden button.
    if (drawRegion == null || drawRegion.getTexture() == null || !this.visible)
      return;
    
    // Draw size comes from the region itself, not the stored width and height, so a trimmed atlas
    // frame is drawn at its stripped size and shifted by its offset.
    float width  = (1f / Button.contentScale) * Math.abs(drawRegion.getRegionWidth());
    float height = (1f / Button.contentScale) * Math.abs(drawRegion.getRegionHeight());
    
    float offsetX = 0f;
    float offsetY = 0f;
    if (drawRegion instanceof TextureAtlas.AtlasRegion) {
      TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion)drawRegion;
      offsetX = (1f / Button.contentScale) * atlasRegion.offsetX;
      offsetY = (1f / Button.contentScale) * atlasRegion.offsetY;
    }
    
    batch.setColor(this.color.r, this.color.g, this.color.b, this.color.a * parentAlpha);
    // Scale and rotation turn about the centre of the drawn region, and the Y scale is negated on
    // every draw.
    batch.draw(drawRegion, x + offsetX, y + offsetY, width / 2f, height / 2f, width, height, scaleX, -scaleY, rotation);
  }
}
