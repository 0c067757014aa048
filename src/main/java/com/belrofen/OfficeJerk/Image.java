/*
 * A non-touchable scene2d actor that draws one texture region, sized by the texture or region
 * divided by contentScale and centred on its origin. Drawing is skipped when hidden or without a
 * texture, and hit tests accept only points strictly inside its box.
 */
package com.belrofen.OfficeJerk;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An actor which draws a texture region.
 *
 */
public class Image extends com.badlogic.gdx.scenes.scene2d.Actor {
  /**
   * Private and never changed in this class, so sizes equal the region size.
   */
  private static float contentScale = 1f;
  private TextureRegion region;
  private boolean visible;
  
  /**
   * Creates an uninitialized image. The region must be set before use.
   */
  public Image() {
    super(null);
    // An empty region has no texture, so draw does nothing until setTexture supplies one.
    region = new TextureRegion();
    touchable = false;
    this.visible = true;
  }
  
  /**
   * Creates an image with the given image.
   *
   * @param texture The image
   */
  public Image (Texture texture) {
    super(null);
    this.width  = (1f / Image.contentScale) * texture.getWidth();
    this.height = (1f / Image.contentScale) * texture.getHeight();
    this.originX = this.width  / 2f;
    this.originY = this.height / 2f;
    this.region = new TextureRegion(texture);
    touchable = false;
    this.visible = true;
  }
  
  public Image(TextureRegion region) {
    super(null);
    // Unlike Button, the size here uses the region's own stripped size even for atlas regions, not
    // the original size.
    this.width  = (1f / Image.contentScale) * Math.abs(region.getRegionWidth());
    this.height = (1f / Image.contentScale) * Math.abs(region.getRegionHeight());
    this.originX = this.width  / 2f;
    this.originY = this.height / 2f;
    this.region = region;
    touchable = false;
    this.visible = true;
  }
  
  public boolean isVisible() {
    return this.visible;
  }
  
  public void setVisible(boolean b) {
    this.visible = b;
  }
  
  /**
   * Replaces the region and recomputes size and origin from it; a null region throws before
   * anything is changed.
   */
  public void setTexture(TextureRegion region) {
    this.width  = (1f / Image.contentScale) * Math.abs(region.getRegionWidth());
    this.height = (1f / Image.contentScale) * Math.abs(region.getRegionHeight());
    this.originX = this.width  / 2f;
    this.originY = this.height / 2f;
    this.region = region;
  }
  
  @Override
  protected void draw(SpriteBatch batch, float parentAlpha) {
    if (region == null || region.getTexture() == null || !this.visible)
      return;
    float offsetX = 0f;
    float offsetY = 0f;
    if (region instanceof TextureAtlas.AtlasRegion) {
      TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion)region;
      // Atlas offsets shift only the draw position; the drawn size is the stored width and height,
      // not recomputed from the region.
      offsetX = atlasRegion.offsetX;
      offsetY = atlasRegion.offsetY;
    }
    batch.setColor(this.color.r, this.color.g, this.color.b, this.color.a * parentAlpha);
    batch.draw(region, x + offsetX, y + offsetY, originX, originY, width, height, scaleX, -scaleY, rotation);
  }
  
  protected boolean touchDown (float x, float y, int pointer) {
    // Bounds are exclusive: a point on an edge, such as x = 0, is rejected; hit below uses the
    // same box.
    return x > 0 && y > 0 && x < width && y < height;
  }
  
  protected boolean touchUp (float x, float y, int pointer) {
    return false;
  }
  
  protected boolean touchDragged (float x, float y, int pointer) {
    return false;
  }

  public Actor hit (float x, float y) {
    return x > 0 && x < width && y > 0 && y < height ? this : null;
  }
}
