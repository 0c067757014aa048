/*
 * Loads the frames for an on-screen target character from three texture atlases, groups them by
 * name prefix into animations, and plays them one after another through a MovieClip child. Callers
 * add items with queue(); an item starts at once only when nothing else is playing. Otherwise it
 * waits until the MovieClip's completion callback runs animationFinished and then startNext. When
 * the queue runs dry, playIdle loops the idle animation and reports the last animation to the
 * ReturnedToIdleListener. setPauseTime freezes every child for a span of seconds.
 */
package com.belrofen.OfficeJerk;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Target extends Group {
  public static final float FPS = 12.5f;

  /**
   * Bit flags for queue(), combined with OR; for example START_PAUSED | REVERSE is 5 and sets both
   * bits.
   */
  public static final int START_PAUSED = 1;
  /*
   * Pause the queue after this animation.
   */
  public static final int PAUSE_AFTER = 2;
  public static final int REVERSE = 4;

  public static final String idleAnimationName = "idle_";
  private static final String[] fileNames = {"target_frames1", "target_frames2", "target_frames3"};
  private static final String[] animationNames = {idleAnimationName,
      "headTurn_",
      "shoulderHit_",
      "backHeadHit_",
      "paperFaceHit_",
      "idlePet_",
      "idleMouse_",
      "glare_",
      "smirk_",
      "faceHit_",
      "leftHeadHit_",
      "rightHeadHit_",
      "medBackHeadHit_",
      "medLeftHeadHit_",
      "medRightHeadHit_",
      "stars",
      "birds_",
      "lump",
      "faceBlood_",
      "faceTopBlood_",
      "eye",
      "coffeeSplash_",
      "faceTerror_",
      "drinkCoffee_",
      "doneCoffee_",
      "spitCoffee_",
      "dizzy_",
      "spiralsDizzy_",
      "paperFaceCombo_",
      "snicker_",
      "mock_",
  };

  public interface AnimationFinishedListener {
    public void animationFinished(Animation animation);
  }

  public interface AnimationFrameFinishedListener {
    public void animationFrameFinished(Animation animation, int frame);
  }

  public interface ReturnedToIdleListener {
    public void returnedToIdle(String lastAnimationName);
  }

  /**
   * Keyed by atlas file name; the next two maps are keyed by normalised frame name, where a later
   * region with the same name replaces an earlier one.
   */
  private Map<String, TextureAtlas> textureAtlases = new HashMap<String, TextureAtlas>();
  private Map<String, TextureAtlas> framesToTextureAtlases = new HashMap<String, TextureAtlas>();
  private Map<String, TextureAtlas.AtlasRegion> frames = new HashMap<String, TextureAtlas.AtlasRegion>();
  /**
   * Holds only base names for which buildAnimation found at least one frame, so lookups of other
   * names return null.
   */
  private Map<String, Animation> animations = new HashMap<String, Animation>();

  private Image bottom;
  private MovieClip movie;

  private static class QueueItem {
    String name;
    Animation anim;
    int flags;
    AnimationFinishedListener listener;
    AnimationFrameFinishedListener frameListener;

    public QueueItem(String name, Animation anim, int flags) {
      this.name = name;
      this.anim = anim;
      this.flags = flags;
    }
  }

  private ReturnedToIdleListener listener;
  private LinkedList<QueueItem> queue = new LinkedList<QueueItem>();
  /**
   * Null while idle is looping or after clearQueue; queue() tests this to decide whether to start
   * playback itself.
   */
  private QueueItem current;
  /**
   * Remembered so playIdle can tell the listener which animation just ended.
   */
  private String lastAnimationName;
  private float pauseTime;

  public Target() {
    for (String fileName : fileNames) {
      // Every region's name drops "@2x" and gains a two-digit index when it has one; for example
      // region "idle_@2x" with index 3 becomes "idle_03". The padding keeps the later sort in
      // frame order, since "idle_10" would otherwise sort before "idle_2".
      TextureAtlas textureAtlas = new TextureAtlas("target/" + fileName + ".txt");
      textureAtlases.put(fileName, textureAtlas);
      for (TextureAtlas.AtlasRegion region : textureAtlas.getRegions()) {
        region.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        String name = region.name.replace("@2x", "");
        if (region.index != -1) {
          name += String.format(Locale.US, "%02d", region.index);
        }
        framesToTextureAtlases.put(name, textureAtlas);
        frames.put(name, region);
      }
    }
    for (String baseName : animationNames) {
      Animation anim = buildAnimation(baseName);
      if (anim != null) {
        animations.put(baseName, anim);
      }
    }
    bottom = new Image();
    addActor(bottom);
    movie = new MovieClip(animations.get(idleAnimationName));
    movie.setMovieCompleteListener(new MovieClip.MovieCompleteListener() {
      @Override
      public void movieFinished(MovieClip movie) {
        animationFinished();
      }
    });
    movie.setFrameListener(new MovieClip.MovieFrameListener() {
      @Override
      public void movieFrameFinished(int number) {
        animationFrameFinished(number);
      }
    });
    addActor(movie);
  }

  private Animation buildAnimation(String baseName) {
    ArrayList<String> frameNames = new ArrayList<String>();
    for (String frameName : frames.keySet()) {
      // Takes frames whose names begin with the base name, with or without a "TOP_" prefix. Any
      // name that merely starts with the base also matches, for example anything beginning with
      // "eye".
      if (frameName.indexOf("TOP_" + baseName) == 0 || frameName.indexOf(baseName) == 0) {
        frameNames.add(frameName);
      }
    }
    Collections.sort(frameNames);
    if (frameNames.size() == 0) {
      Logger.getLogger("OfficeJerk").log(Level.SEVERE, "Animation not found " + baseName);
      return null;
    }
    TextureRegion[] frameTextureRegionsTop = new TextureRegion[frameNames.size()];
    TextureRegion[] frameTextureRegionsBottom = new TextureRegion[frameNames.size()];
    for (int i = 0; i < frameNames.size(); ++i) {
      TextureRegion topFrame = frames.get(frameNames.get(i));
      frameTextureRegionsTop[i] = topFrame;
      TextureRegion bottomFrame;
      // Only "TOP_" frames get a bottom layer, found by swapping the prefix to "BOTTOM_". Other
      // frames, or tops with no match, store null in that slot.
      if (frameNames.get(i).indexOf("TOP_") == 0) {
        bottomFrame = frames.get(frameNames.get(i).replace("TOP_", "BOTTOM_"));
      } else {
        bottomFrame = null;
      }
      frameTextureRegionsBottom[i] = bottomFrame;
    }
    // Gives a frame duration of 1/12.5 = 0.08 s for most animations, and 1/9 ≈ 0.111 s for idle.
    float fps = FPS;
    if (baseName.equals(idleAnimationName)) {
      fps = 9;
    }
    return new Animation(1 / fps, frameTextureRegionsTop, frameTextureRegionsBottom);
  }

  public void setReturnedToIdleListener(ReturnedToIdleListener listener) {
    this.listener = listener;
  }

  public synchronized void clearQueue() {
    queue.clear();
    current = null;
  }

  public synchronized void queue(String name) {
    Animation anim = animations.get(name);
    queue(name, anim, 0);
  }

  public synchronized void queue(String name, int flags) {
    Animation anim = animations.get(name);
    queue(name, anim, flags);
  }

  public synchronized void queue(String name, Animation anim) {
    queue(name, anim, 0, null, null);
  }

  public synchronized void queue(String name, Animation anim, int flags) {
    queue(name, anim, flags, null, null);
  }

  public synchronized void queue(String name, Animation anim, int flags, AnimationFinishedListener listener,
      AnimationFrameFinishedListener frameListener) {
    // An unknown name reaches here as null from animations.get; it is logged and dropped, so
    // nothing is queued.
    if (anim == null) {
      Gdx.app.log("Target", "Invalid animation name '" + name + "'");
      return;
    }
    Animation correctAnim = addBottomLayer(name, anim);
    QueueItem item = new QueueItem(name, correctAnim, flags);
    item.listener = listener;
    item.frameListener = frameListener;
    queue.addLast(item);
    // Starts playback only when this is the sole waiting item and nothing is current; otherwise
    // the item waits for animationFinished to reach it.
    if (queue.size() == 1 && current == null) {
      startNext();
    }
  }

  private Animation addBottomLayer(String name, Animation anim) {
    Animation correctAnim = anim;
    // Applies only to single-layer animations. It gathers frames named like the animation with
    // "TOP_" replaced by "BOTTOM_" (the name itself when it has no "TOP_"). It adds them as a
    // second layer only when their count equals the animation's frame count; otherwise the
    // animation is returned unchanged.
    if (anim.getLayerCount() == 1) {
      String baseName = name.replace("TOP_", "BOTTOM_");
      ArrayList<String> frameNames = new ArrayList<String>();
      for (String frameName : frames.keySet()) {
        if (frameName.indexOf(baseName) == 0) {
          frameNames.add(frameName);
        }
      }
      Collections.sort(frameNames);
      TextureRegion[] bottomFrames = new TextureRegion[frameNames.size()];
      for (int i = 0; i < frameNames.size(); ++i) {
        bottomFrames[i] = getFrame(frameNames.get(i));
      }
      if (frameNames.size() == anim.getFrameCount()) {
        // Builds a TextureRegion[2][frameCount]; both rows are then replaced by the existing top
        // frames and the sorted bottom frames.
        TextureRegion[][] layers = (TextureRegion[][]) Array.newInstance(TextureRegion.class, new int[] {2, anim.getFrameCount()});
        layers[0] = anim.getFrames(0);
        layers[1] = bottomFrames;
        correctAnim = new Animation(layers, anim.getDurations());
      }
    }
    return correctAnim;
  }

  public Animation getAnimation(String name) {
    return animations.get(name);
  }

  public TextureRegion[] getFrames(String name, int layer) {
    TextureRegion[] frameArray;
    Animation anim = animations.get(name);
    if (anim != null) {
      frameArray = anim.getFrames(layer);
    } else {
      TextureRegion frame = frames.get(name);
      // Falls back to a single named frame wrapped in a one-element array, or null when neither an
      // animation nor a frame has that name.
      frameArray = frame != null ? new TextureRegion[] {frame} : null;
    }
    return frameArray;
  }

  public TextureRegion getFrame(String name) {
    return frames.get(name);
  }

  public String getCurrent() {
    return current == null ? null : current.name;
  }

  public void setPauseTime(float time) {
    pauseTime = time;
  }

  private void animationFinished() {
    // With PAUSE_AFTER the finished item stays current, its listener is not called and nothing
    // further starts. The queue stays halted until clearQueue empties it; after that a new queue()
    // call restarts playback.
    if (current != null && (current.flags & PAUSE_AFTER) == 0) {
      if (current.listener != null) {
        current.listener.animationFinished(current.anim);
      }
      startNext();
    }
  }

  private void animationFrameFinished(int number) {
    if (current != null && current.frameListener != null) {
      current.frameListener.animationFrameFinished(current.anim, number);
    }
  }

  private synchronized void startNext() {
    if (queue.isEmpty()) {
      playIdle();
    } else {
      // The item is played once, in the direction its REVERSE flag selects, from a rewound start.
      // With START_PAUSED it is loaded but held paused.
      current = queue.removeFirst();
      movie.setAnimation(current.anim);
      movie.setLoop(false);
      movie.setReverse((current.flags & REVERSE) != 0);
      movie.rewind();
      if ((current.flags & START_PAUSED) != 0) {
        movie.pause();
      } else {
        movie.play();
      }
      lastAnimationName = current.name;
    }
  }

  private void playIdle() {
    current = null;
    movie.setAnimation(animations.get(idleAnimationName));
    movie.setLoop(true);
    movie.setReverse(false);
    movie.play();
    // Notifies only after a queued animation ended, and clears the name afterwards so a later idle
    // return does not report it again.
    if (listener != null && lastAnimationName != null) {
      listener.returnedToIdle(lastAnimationName);
    }
    lastAnimationName = null;
  }

  @Override
  public void act(float delta) {
    // While pauseTime is positive the children get no act calls, so animations freeze. For
    // example, 0.5 s at a delta of 0.016 s lasts 32 frames, and the value ends slightly negative.
    if (pauseTime > 0) {
      pauseTime -= delta;
    } else {
      super.act(delta);
    }
  }
}
