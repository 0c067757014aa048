package com.belrofen.OfficeJerk;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An actor that plays an Animation, drawing every layer of the current frame on top of each other.
 */
public class MovieClip extends com.badlogic.gdx.scenes.scene2d.Actor {
  public interface MovieCompleteListener {
    public void movieFinished(MovieClip movieClip);
  }
  
  public interface MovieFrameListener {
    public void movieFrameFinished(int frame);
  }
  
  /**
   * All drawn sizes and offsets are divided by this value.
   */
  private static float contentScale = 1f;
  private MovieCompleteListener completeListener;
  private MovieFrameListener    frameListener;
  private int     currentFrame;
  private Animation animation;
  private boolean visible;
  private boolean loop;
  private boolean reverse;
  private boolean flipX, flipY;
  private float time;
  private boolean finished;
  private boolean paused;
  
  public MovieClip() {
    super(null);
    // With no animation the clip has zero size and draw does nothing. An animation must be set
    // before the clip acts.
    this.width              = 0f;
    this.height             = 0f;
    this.originX            = this.width / 2f;
    this.originY            = this.height / 2f;
    this.touchable          = false;
    this.loop               = true;
    this.visible            = true;
    this.reverse            = false;
    this.flipX              = false;
    this.flipY              = false;
    this.time               = 0f;
    this.finished           = false;
    this.paused             = false;
  }
  
  public MovieClip(Animation anim) {
    this();
    // Size comes from the animation's largest frame, and the origin is its centre.
    this.width              = (1f / MovieClip.contentScale) * anim.getWidth();
    this.height             = (1f / MovieClip.contentScale) * anim.getHeight();
    this.originX            = this.width / 2f;
    this.originY            = this.height / 2f;
    this.animation          = anim;
  }
  
  public MovieClip(Animation anim, boolean loop) {
    this(anim);
    this.loop               = loop;
  }
  
  /** Gets the current animation data.
   * @return the current animation
   */
  public Animation getAnimation() {
    return this.animation;
  }

  /** Sets the current animation data.
   * @param anim the current animation to set */
  public void setAnimation(Animation anim) {
    this.animation          = anim;
    this.width              = (1f / MovieClip.contentScale) * this.animation.getWidth() ;
    this.height             = (1f / MovieClip.contentScale) * this.animation.getHeight();
    this.originX            = this.width / 2f;
    this.originY            = this.height / 2f;
    // Rewinding here resets time, frame and finished for the new animation. A null animation
    // throws.
    this.rewind();
  }
  
  /** @return True if the movie has finished playing. */
  public boolean isFinished() {
    return this.finished;
  }

  /** @return True if the movie is paused. */
  public boolean isPaused() {
    return this.paused;
  }
  
  /** Unpauses the movie clip. */
  public void play() {
    this.paused = false;
  }
  
  /** Pauses the movie clip. */
  public void pause() {
    this.paused = true;
  }
  
  /** @return True if not paused or finished. */
  public boolean isPlaying() {
    return !(this.paused || this.finished);
  }

  /**
   * Set a listener to know when this movie is complete.
   */
  public void setMovieCompleteListener(MovieCompleteListener l) {
    this.completeListener = l;
  }
  
  /**
   * Set a listener to know when a frame is finished. 
   */
  public void setFrameListener(MovieFrameListener frameListener) {
    this.frameListener = frameListener;
  }
  
  /** Whether to loop the animation after completion.
   * @return true if looping is on, false otherwise.*/
  public boolean loops() {
    return this.loop;
  }

  /** Whether to loop the animation after completion.
   * @param b loops the animation if true, doesn't loop otherwise.*/
  public void setLoop(boolean b) {
    this.loop = b;
  }

  public boolean isVisible() {
    return this.visible;
  }
  
  public void setVisible(boolean b) {
    this.visible = b;
  }

  /** Whether to play this movie in reverse. */
  public boolean isReversed() {
    return this.reverse;
  }

  /** Whether to play this movie in reverse. */
  public void setReverse(boolean b) {
    this.reverse = b;
  }
  
  /** Whether flipped on the X-axis */
  public boolean isFlippedX() {
    return this.flipX;
  }

  /** Whether to flip on the X-axis */
  public void setFlippedX(boolean flip) {
    this.flipX = flip;
  }
  
  /** Whether flipped on the Y-axis */
  public boolean isFlippedY() {
    return this.flipY;
  }

  /** Whether to flip on the Y-axis */
  public void setFlippedY(boolean flip) {
    this.flipY = flip;
  }

  /** Time in seconds this movie has been playing. */
  public float getTime() {
    return this.time;
  }

  /** Time in seconds this movie has been playing. */
  public void setTime(float t) {
    this.time = t;
    // finished is not cleared, so a finished clip stays stopped until rewind.
    this.currentFrame = this.animation.getFrameIndex(this.time, this.loop);
  }
  
  /** Rewind this movie back to the beginning (or end if reversed) */
  public void rewind() {
    if (this.reverse) {
      // A reversed clip starts at the end and counts down to zero.
      this.time = this.animation.getTotalDuration();
      this.currentFrame = this.animation.getFrameCount() - 1;
    }
    else {
      this.time = 0f;
      this.currentFrame = 0;
    }
    this.finished = false;
  }
  
  /**
   * Get the current frame index.
   * @return -1 if there is no animation, otherwise [0-animation.frameCount)
   */
  public int getFrameIndex() {
    return (this.animation == null) ? -1 : this.currentFrame;
  }
  
  /**
   * Set the current frame, this will also change the time of this movie.
   */
  public void setFrameIndex(int index) {
    if (this.animation != null)
      this.time = this.animation.getFrameStartTime(index);
    this.currentFrame = index;
  }

  /** How many frames in the current animation. */
  public int getFrameCount() {
    return (this.animation == null) ? 0 : this.animation.getFrameCount();
  }
  
  /** How long, in seconds, does this movie play. */
  public float getDuration() {
    return (this.animation == null) ? 0 : this.animation.getTotalDuration();
  }
  
  @Override
  protected void draw(SpriteBatch batch, float parentAlpha) {
    if (this.animation == null || !this.visible)
      return;
    // Layers with no region at this frame come back as null and are skipped.
    TextureRegion[] frames = this.animation.getFrames(this.currentFrame, this.loop);
    if (frames == null)
      return;
    batch.setColor(this.color.r, this.color.g, this.color.b, this.color.a * parentAlpha);
    for (TextureRegion frame : frames) {
      if (frame != null) {
        // Each layer is drawn at its own stripped size plus its atlas offset, scaled like the clip
        // size, and scaled and rotated about the clip's origin.
        float width  = (1f / MovieClip.contentScale) * Math.abs(frame.getRegionWidth());
        float height = (1f / MovieClip.contentScale) * Math.abs(frame.getRegionHeight());
        
        float offsetX = 0f;
        float offsetY = 0f;
        if (frame instanceof TextureAtlas.AtlasRegion) {
          TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion)frame;
          offsetX = (1f / MovieClip.contentScale) * region.offsetX;
          offsetY = (1f / MovieClip.contentScale) * region.offsetY;
        }
        
        if (this.flipX || this.flipY) {
          // batch.draw reads flipping from the region's texture coordinates, so the region itself
          // must be flipped first.
          frame.flip(this.flipX, this.flipY);
        }
        
        batch.draw(frame, x + offsetX, y + offsetY, originX - offsetX, originY - offsetY, width, height, scaleX, -scaleY, rotation);
        
        // flip toggles the shared region, so restore it after drawing
        if (this.flipX || this.flipY) {
          frame.flip(this.flipX, this.flipY);
        }
      }
    }
  }
  
  protected void act(float delta) {
    super.act(delta);
    if (!this.finished && !this.paused) {
      // Time only moves while not finished and not paused. Reversed clips count down.
      if (this.reverse)
        this.time -= delta;
      else
        this.time += delta;
      // Requires an animation. There is no null check here, unlike draw.
      int newFrame = this.animation.getFrameIndex(this.time, this.loop);
      // The listener gets the frame being left, and only once per act, even if a large delta skips
      // several frames.
      if (newFrame != this.currentFrame && this.frameListener != null) {
        this.frameListener.movieFrameFinished(this.currentFrame);
      }
      this.currentFrame = newFrame;
  
      // check if movie now finished
      if ( (!this.loop && !this.reverse && this.time >= this.animation.getTotalDuration()) ||
           (!this.loop && this.reverse && this.time <= 0) )
      {
        // finished is set before the listener runs, so the listener can call rewind to replay.
        this.finished = true;
        if (this.completeListener != null)
          this.completeListener.movieFinished(this);
      }
    }
  }
  
  protected boolean touchDown (float x, float y, int pointer) {
    // Only points strictly inside the box count. Points on the edges are outside.
    return  x > 0 && y > 0 && x < width && y < height;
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
