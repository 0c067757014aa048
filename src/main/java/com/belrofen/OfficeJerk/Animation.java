package com.belrofen.OfficeJerk;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.List;

/**
 * An Animation holds a set of {@link TextureRegion}s along with a duration for
 * a set of textures. The {@link #getFrameIndex(float, boolean)} method 
 * gets the frame index based on a timer.
 */
public class Animation {
  /**
   * frames is indexed [layer][frame]. Layers may hold fewer regions than frameCount, and durations
   * always has frameCount entries, one per frame.
   */
  private final int layerCount;
  private       int frameCount;
  private final TextureRegion[][] frames;
  private final float[]           durations;
  private       float             totalDuration;
  private       float             width, height;
  
  /**
   * Constructor, stores the frame duration and the individual frames.
   * @param frameDuration the time between frames in seconds.
   * @param frames the TextureRegion groups containing the frames of animation.
   */
  public Animation (float frameDuration, TextureRegion[]... frames) {
    // frameCount is the longest layer. Shorter layers give null from getFrames(int, boolean) once
    // the index passes their end.
    this.layerCount = frames.length;
    this.frameCount = 0;
    for (TextureRegion[] f : frames) {
      this.frameCount = Math.max(this.frameCount, f.length);
    }
    assert this.frameCount > 0;
    // The caller's arrays are kept as they are, so later writes to them show up in this animation.
    this.frames = frames;
    this.durations = new float[this.frameCount];
    // Every frame gets the same time. For example, 4 frames at 0.1 s give a total of 0.4 s.
    this.totalDuration = this.frameCount * frameDuration;
    for (int i = 0; i < this.frameCount; i++)
      this.durations[i] = frameDuration;
    
    assert this.totalDuration > 0;
    computeWidth();
    computeHeight();
  }
  
  /**
   * Constructor
   * @param frameDuration amount of time each frame is displayed.
   * @param frames the frames of a single layer
   */
  public Animation (float frameDuration, TextureRegion... frames) {
    this(frameDuration, new TextureRegion[][] { frames });
  }

  /**
   * The durations array is kept by reference and must have one entry per frame. The total is their
   * sum.
   */
  public Animation (TextureRegion[][] groups, float[] durations) {
  	this.layerCount = groups.length;
  	this.frameCount = 0;
  	for (TextureRegion[] frames : groups) 
  		this.frameCount = Math.max(this.frameCount, frames.length);
  	assert this.frameCount > 0;
  	assert this.frameCount == durations.length;
    this.frames = groups;
    this.durations = durations;
    this.totalDuration = computeDuration();
    assert this.totalDuration > 0;
    computeWidth();
    computeHeight();
  }
  
  /**
   * Each list is copied into a new array. frameCount is the longest list.
   */
  public Animation(float frameDuration, List<? extends TextureRegion>... groups) {
    this.layerCount = groups.length;
    this.frameCount = 0;
    for (int i = 0; i < layerCount; ++i) {
    	List<? extends TextureRegion> frames = groups[i];
      this.frameCount = Math.max(this.frameCount, frames.size());
    }
    assert this.frameCount > 0;
    
    this.frames = new TextureRegion[groups.length][];
    for (int i = 0; i < layerCount; ++i) {
    	List<? extends TextureRegion> frames = groups[i];
      this.frames[i] = new TextureRegion[frames.size()];
      for (int j = 0; j < frames.size(); ++j) {
        TextureRegion r = frames.get(j);
        this.frames[i][j] = r;
      }
    }
    this.durations = new float[this.frameCount];
    this.totalDuration = this.frameCount * frameDuration;
    for (int i = 0; i < this.frameCount; i++)
      this.durations[i] = frameDuration;
    
    assert this.totalDuration > 0;
    computeWidth();
    computeHeight();
  }
  
  /**
   * frameCount is the shortest list here, and the min starts from 9000. Longer layers still keep
   * all their regions, but frames past frameCount are never picked by getFrameIndex.
   */
  public Animation(float frameDuration, boolean minimum, List<? extends TextureRegion>... groups) {
    this.layerCount = groups.length;
    this.frameCount = 9000;
    for (int i = 0; i < layerCount; ++i) {
    	List<? extends TextureRegion> frames = groups[i];
      this.frameCount = Math.min(this.frameCount, frames.size());
    }
    assert this.frameCount > 0;
    
    this.frames = new TextureRegion[groups.length][];
    for (int i = 0; i < layerCount; ++i) {
    	List<? extends TextureRegion> frames = groups[i];
      this.frames[i] = new TextureRegion[frames.size()];
      for (int j = 0; j < frames.size(); ++j) {
        TextureRegion r = frames.get(j);
        this.frames[i][j] = r;
      }
    }
    this.durations = new float[this.frameCount];
    this.totalDuration = this.frameCount * frameDuration;
    for (int i = 0; i < this.frameCount; i++)
      this.durations[i] = frameDuration;
    
    assert this.totalDuration > 0;
    computeWidth();
    computeHeight();
  }
  
  /**
   * The outer and inner arrays and the durations are new. The TextureRegion objects are shared
   * with the other animation.
   */
  public Animation (Animation other) {
    this.layerCount = other.layerCount;
    this.frameCount = other.frameCount;
    this.frames = new TextureRegion[other.frames.length][];
    this.durations = new float[this.frameCount];
    this.totalDuration = other.totalDuration;
    for (int i = 0; i < other.frames.length; i++) {
      this.frames[i] = new TextureRegion[other.frames[i].length];
      for (int j = 0; j < other.frames[i].length; j++) {
        this.frames[i][j] = other.frames[i][j];
      }
    }
    for (int i = 0; i < other.durations.length; i++) {
      this.durations[i] = other.durations[i];
    }
    this.width  = other.width;
    this.height = other.height;
  }
  
  public int getLayerCount() {
    return this.layerCount;
  }
  
  public int getFrameCount() {
    return this.frameCount;
  }
  
  public float[] getDurations() {
    return this.durations;
  }
  
  /**
   * Returns one region per layer for this frame, or null for a layer with no frame at that index.
   */
  public TextureRegion[] getFrames(int index, boolean looping) {
    TextureRegion[] currentFrames = new TextureRegion[this.layerCount];
    for (int l = 0; l < this.layerCount; ++l) {
      if (index < this.frames[l].length) {
        currentFrames[l] = this.frames[l][index];
      }
      else {
        currentFrames[l] = null;
      }
    }
    return currentFrames;
  }
  
  /**
   * Get the {@link TextureRegion}s of the animation as array objects. <EM >DO NOT MODIFY THIS ARRAY!</EM>
   * @return the {@link TextureRegion}s of the animation
   */
  public TextureRegion[] getFrames() {
    // Returns the first layer's own array, not a copy.
    return this.frames[0];
  }
  
  /**
   * Get the {@link TextureRegion}s of the animation as array objects. <EM >DO NOT MODIFY THIS ARRAY!</EM>
   * @return the {@link TextureRegion}s of the animation
   */
  public TextureRegion[] getFrames(int index) {
    return this.frames[index];
  }
  
  /**
   * Get the texture region of a frame of the first layer. <EM >DO NOT MODIFY THIS POINTER!</EM>
   * @param index the index of the frame.
   * @return the TextureRegion of the [index] frame.
   */
  public TextureRegion getFrame(int index) {
    return getFrame(0, index);
  }
  
  public TextureRegion getFrame(int layer, int index) {
    return this.frames[layer][index];
  }
  
  /**
   * Returns a frame index based on the so called state time. This is the amount of time that has passed since the creation of this animation.
   * @param stateTime The amount of time that has passed, in seconds.
   * @param looping Whether the animation is looping or not.
   * @return The index of the current frame in the animation.
   */
  public int getFrameIndex (float stateTime, boolean looping) {
    // we loop the animation time by the total duration to get looping animations
    // out of not looping ones.
    int frame = 0;
    // A non-looping animation holds its last frame once time reaches the total, and its first
    // frame at or before zero.
    if (!looping && (stateTime >= this.totalDuration)) {
      frame= this.frameCount - 1;
    }
    else if (!looping && (stateTime <= 0)) {
      frame = 0;
    }
    else {
      // Java's % keeps the sign of the dividend, so negative times are shifted up. With a total of
      // 0.4, a time of -0.1 gives 0.3.
      float f = stateTime % this.totalDuration;
      if (f < 0.0f)
        f += this.totalDuration;
      int j = 0;
      // The test uses >, so a time exactly on a boundary stays in the earlier frame. With 0.1 s
      // frames, 0.1 gives frame 0 and 0.15 gives frame 1.
      while (j < this.durations.length && f > this.durations[j]) {
        f -= this.durations[j];
        j++;
      }
      // Keeps the index in range when float rounding leaves f past the last duration.
      frame = Math.min(this.frameCount - 1, j);
    }
    return frame;
  }
  
  /**
   * Returns the duration for a frame
   */
  public float getFrameDuration(int idx) {
    return this.durations[idx];
  }
  
  /**
   * Change the duration for a frame
   */
  public void setFrameDuration(int idx, float f) {
    this.durations[idx] = f;
    // The total must be rebuilt after any single duration changes, or looping and end checks use
    // the old length.
    this.totalDuration = computeDuration();
  }
  
  /**
   * Change the duration for the frames
   */
  public void setAllFramesDuration(float f) {
    for (int i = 0; i < this.durations.length; i++)
      this.durations[i] = f;
    this.totalDuration = this.durations.length * f;
  }
  
  /**
   * Returns the total duration of the animation.
   * @return The duration time of the entire animation.
   */
  public float getTotalDuration () {
    return totalDuration;
  }
  
  /**
   * Work out total duration based on the individual frame durations,
   * allows for individual durations per frame.
   * @return float
   */
  protected float computeDuration() {
    float d = 0;
    for (int i = 0; i < this.durations.length; i++)
      d += this.durations[i];
    return d;
  }
  
  /**
   * Sum of all durations before index. Index 0 gives 0, and an index past the frame count throws.
   */
  public float getFrameStartTime(int index) {
    float f = 0f;
    for (int i = 0; i < index; i++)
      f += this.durations[i];
    return f;
  }
  
  public float getWidth() {
    return this.width;
  }
  
  private void computeWidth() {
    this.width = 0;
    for (TextureRegion[] frames : this.frames) {
      for (TextureRegion f : frames) {
        if (f != null) {
          // Atlas regions use originalWidth, the size before whitespace stripping, so every frame
          // reports the same box. Null regions are skipped, and the result is the widest frame
          // across all layers.
          float w = Math.abs(f.getRegionWidth());
          if (f instanceof TextureAtlas.AtlasRegion)
            w = ((TextureAtlas.AtlasRegion)f).originalWidth;
          if (w > this.width)
            this.width = w;
        }
      }
    }
  }
  
  public float getHeight() {
    return this.height;
  }
  
  private void computeHeight() {
    this.height = 0;
    for (TextureRegion[] frames : this.frames) {
      for (TextureRegion f : frames) {
        if (f != null) {
          // Same rule as computeWidth: the original size for atlas regions, and the tallest frame
          // across all layers.
          float h = Math.abs(f.getRegionHeight());
          if (f instanceof TextureAtlas.AtlasRegion)
            h = ((TextureAtlas.AtlasRegion)f).originalHeight;
          if (h > this.height)
            this.height = h;
        }
      }
    }
  }
}
