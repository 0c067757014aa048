package com.belrofen.OfficeJerk;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.belrofen.OfficeJerk.model.AnimationData;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.Layer;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.util.PointF;
import com.belrofen.util.Probability;
import com.belrofen.xml.plist.PListParser;
import com.google.ads.AdListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Game implements ApplicationListener, Target.ReturnedToIdleListener, AdListener {
    private LevelInfo levelInfo;
    private Map<String, ArrayList<MovieClip>> bloodSplatters;
    private Map<String, Object> bloodSplattersDesc;
    private Map<MovieClip, PointF> initialBloodLocations;
    public TextureAtlas environmentTextureAtlas;
    private TextureAtlas currentObjectAtlas;
    private Target target;
    long lastObjectSwitch = 0;
    Map<String, Map<String, Object>> otherObjects;
    private ArrayList<MovieClip> fadeOnFaceTurn;
    private ArrayList<Actor> layers;
    private Map<String, Actor> breakables;
    public Image throwMeImage;
    private static String[] bloodSplatSounds;
    private MovieClip loadingClip;
    public Stage stage;
    ThrownObject thrownObject;

    private int score;
    public SoundEffectsPlayer soundEffectsPlayer;
    private double timeTillNextIdle;
    private Map<String, String> breakableSounds;
    private Map<String, AnimationData> playableAnimations;
    private Shelf shelf;
    private final Probability<String> nothingBumpOrDizzy;
    private final Probability<String> nothingBirdsOrStars;

    private void playFacePlantAnimPausing(String animName, int pauseFrame, float duration) {
        target.clearQueue();
        Animation original = target.getAnimation(animName);
        if (original == null) {
            Log.e("OfficeJerk", "LayeredAnimation2 is null for: " + animName);
        }

        // The pause is set on a new Animation queued under the same name, not on the one the
        // target returns.
        Animation copy = new Animation(original);
        copy.setFrameDuration(pauseFrame, duration);
        target.queue(animName, copy);
    }

    private void playFacePlantAnim(String animName, int cnt) {
        target.clearQueue();
        Animation original = target.getAnimation(animName);
        // The count is clamped. For example, asking for 10 frames of a 6-frame animation queues
        // all 6.
        if (cnt > original.getFrameCount()) {
            cnt = original.getFrameCount();
        }
        TextureRegion[] newFramesTop = new TextureRegion[cnt];
        TextureRegion[] newFramesBottom = new TextureRegion[cnt];
        float[] newDurations = new float[cnt];
        for (int i = 0; i < cnt; ++i) {
            // Row 0 and row 1 are copied frame by frame, so both rows stay in step.
            newFramesTop[i] = original.getFrame(0, i);
            newFramesBottom[i] = original.getFrame(1, i);
            newDurations[i] = original.getFrameDuration(i);
        }

        Animation anim = new Animation(new TextureRegion[][]{newFramesTop, newFramesBottom}, newDurations);

        target.queue(animName, anim, 2);
    }

    private void playBloodAnimation(String animName) {
        ArrayList<MovieClip> clips = bloodSplatters.get(animName);
        for (MovieClip clip : clips) {
            clip.clearActions();

            PointF initialLocation = initialBloodLocations.get(clip);

            // Math.random() is in [0,1), so each offset falls in [-4, 5) and the rotation in [0,
            // 5).
            float randX = (float) Math.random() * 9f;
            randX -= 4;
            float randY = (float) Math.random() * 9f;
            randY -= 4;

            clip.x = initialLocation.x + randX;
            clip.y = initialLocation.y + randY;
            clip.rotation = (float) Math.random() * 5;

            clip.setVisible(true);
            clip.color.a = 1;
            clip.rewind();
            clip.play();
        }

        // The index is always below length, because Math.random() never reaches 1; the array needs
        // at least one entry.
        String soundName = bloodSplatSounds[(int) (Math.random() * bloodSplatSounds.length)];
        soundEffectsPlayer.play(soundName, 1);
    }

    private void playOverlayAnimation(final String name) {
        AnimationData anim = playableAnimations.get(name);

        final MovieClip clip = anim.clip;

        clip.setVisible(true);
        clip.color.a = 1;
        clip.setReverse(false);
        clip.clearActions();

        // Non-looping clips always restart, and so do loops flagged loopResets; any other looping
        // clip carries on from its current frame.
        if (anim.loopResets) {
            clip.rewind();
        }
        if (!anim.loops) {
            clip.rewind();
        }
        if (!clip.isPlaying()) {
            clip.play();
        }

        // A duration of 0 means the clip's own length is used.
        float duration = anim.duration;
        if (duration == 0) {
            duration = clip.getDuration();
        }

        // The fade starts when the duration ends and lasts 0.2 s, so hiding moves back by 0.2 s.
        // For example, duration 1.0 fades from 1.0 to 1.2 s and hides at 1.2 s.
        if (anim.fadeOut) {
            clip.action(Delay.$(FadeOut.$(0.2f), duration));
            duration += .2;
        }

        stage.getRoot().action(RunAction.$(duration, new Runnable() {
            @Override
            public void run() {
                clip.setVisible(false);
            }
        }));

        String soundFile = anim.sound;

        if (soundFile != null) {
            // The sound is stopped at the same moment the clip is hidden.
            final int streamID = soundEffectsPlayer.play(soundFile, 0.5f);
            stage.getRoot().action(RunAction.$(duration, new Runnable() {
                @Override
                public void run() {
                    soundEffectsPlayer.stop(streamID);
                }
            }));
        }

        if (anim.moveBehindThrownObject) {
            // Have to remove and re-add when changing ordering
            if (clip != null && thrownObject != null) {
                clip.remove();
                stage.getRoot().addActorAfter(thrownObject, clip);
            }
        }

        if (anim.fadeOnTurn) {
            fadeOnFaceTurn.add(clip);
        }
    }

    @Override
    public void returnedToIdle(String fromName) {
        if (thrownObject != null) {
            boolean wasFaceHit = false;
            // "backheadhit" also contains "headhit", so a back-of-head hit sets wasHeadHit too and
            // can still get birds or stars below.
            if (fromName.toLowerCase().indexOf("facehit") != -1) {
                wasFaceHit = true;
            }
            boolean wasHeadHit = false;
            if (fromName.toLowerCase().indexOf("headhit") != -1) {
                wasHeadHit = true;
            }
            boolean wasEvilHit = false;
            if (fromName.toLowerCase().indexOf("backheadhit") != -1) {
                wasEvilHit = true;
            }

            boolean playedSomething = false;
            boolean canPlayBirdsOrStars = true;

            if (thrownObject.getShowBump() && wasEvilHit) {
                String result = nothingBumpOrDizzy.roll();
                if (!result.equals("NONE")) {
                    playOverlayAnimation(result);
                    playedSomething = true;
                    if (result.equals("twirl")) {
                        // The dizzy loop starts 0.05 s after the twirl overlay, and the twirl also
                        // stops birds or stars from being rolled below.
                        stage.getRoot().action(RunAction.$(.05f, new Runnable() {
                            @Override
                            public void run() {
                                playFacePlantAnimLooping("dizzy_", 2);
                            }
                        }));

                        canPlayBirdsOrStars = false;
                    }
                }
            }

            if (thrownObject.getShowStars() && canPlayBirdsOrStars && (wasFaceHit || wasHeadHit)) {
                String result = nothingBirdsOrStars.roll();
                if (!result.equals("NONE")) {
                    playOverlayAnimation(result);
                    playedSomething = true;
                }
            }

            if (playedSomething) {
                // Idle is pushed back only when less than 1.5 s remains. For example, 0.4 s
                // becomes 1.9 s, and 2.0 s is left as it is.
                if (timeTillNextIdle < 1.5) {
                    timeTillNextIdle += 1.5;
                }
            }
        }
    }

    /**
     * Recursive. A companion overlay named by alsoApply is applied first; it takes this overlay's
     * centering, and takes its position only when it has none of its own.
     */
    private void applyOverlay(final Overlay overlay) {
        if (overlay.alsoApply != null) {
            Overlay otherOverlay = new Overlay(thrownObject.getOverlay(overlay.alsoApply));

            // Move position if base doesn't have one

            if (otherOverlay.position == null) {
                otherOverlay.position = overlay.position;
            }

            otherOverlay.center = overlay.center;

            applyOverlay(otherOverlay);
        }

        // The delayed copy gets delay 0 so it is not delayed again, and alsoApply null because the
        // companion overlay was already applied above.
        if (overlay.delay > 0) {
            final Overlay newOverlay = new Overlay(overlay);
            newOverlay.delay = 0;
            newOverlay.alsoApply = null;

            stage.getRoot().action(RunAction.$(overlay.delay, new Runnable() {
                @Override
                public void run() {
                    applyOverlay(newOverlay);
                }
            }));
        } else {
            String animationName = overlay.frames;
            // Frames come from the target first and fall back to the current object's atlas
            // regions with the same name.
            TextureRegion[] frames = target.getFrames(animationName, 0);

            if (frames == null || frames.length <= 0) {
                List<TextureAtlas.AtlasRegion> list = currentObjectAtlas.findRegions(animationName);
                frames = new TextureRegion[list.size()];
                int i = 0;
                for (TextureRegion r : list) {
                    frames[i] = r;
                    ++i;
                }
            }

            // The overlay clip plays once at 15 frames per second.
            final MovieClip clip = new MovieClip(new Animation(1f / 15f, frames));
            clip.setLoop(false);

            // Draw order: background overlays go just before layers.get(1), target overlays just
            // after it, and all others just behind the thrown object. At least two layers are
            // needed.
            if (overlay.onBackground) {
                stage.getRoot().addActorBefore(layers.get(1), clip);
            } else if (overlay.onTarget) {
                stage.getRoot().addActorAfter(layers.get(1), clip);
                clip.x = target.x;
                clip.y = target.y;
            } else {
                stage.getRoot().addActorBefore(thrownObject, clip);
            }

            if (overlay.fadeIn) {
                clip.color.a = 0;
                clip.action(FadeIn.$(0.5f));
            }

            float fadeAfter = 0.7f;
            if (overlay.duration > 0) {
                fadeAfter = overlay.duration;
            }

            // Push back the next idle so the overlay can finish
            if (timeTillNextIdle < fadeAfter) {
                // For example, with fadeAfter 0.7 and 0.5 s left, idle moves to 0.5 + 0.77 = 1.27
                // s.
                timeTillNextIdle += fadeAfter * 1.1;
            }

            if (overlay.scaleToObject) {
                clip.scaleX = thrownObject.scaleX;
                clip.scaleY = thrownObject.scaleY;
            }

            PointF pos = overlay.position;
            // Centering subtracts half the clip size. For example, x 100 with width 40 gives 80.
            clip.x = overlay.center ? pos.x - clip.width / 2f : pos.x;
            clip.y = overlay.center ? pos.y - clip.height / 2f : pos.y;

            PointF offset = overlay.offset;
            if (offset == null) {
                offset = new PointF();
            }
            clip.x += offset.x;
            clip.y += offset.y;

            if (overlay.addEyes) {
                playOverlayAnimation("eyes");
            }

            if (overlay.fadeOnTurn) {
                fadeOnFaceTurn.add(clip);
            }

            stage.getRoot().action(RunAction.$(fadeAfter, new Runnable() {
                @Override
                public void run() {
                    fadeOverlay(clip);
                }
            }));

            // This runs last, so for onTarget overlays the clip ends at target.parent's
            // coordinates, and the position, centering and offset set above are discarded.
            if (overlay.onTarget) {
                clip.x = target.parent.x;
                clip.y = target.parent.y;
            }
        }
    }

    /**
     * A new fade starts only if the clip is fully opaque; a clip that is mid fade-in or already
     * fading is still removed after 0.3 s.
     */
    private void fadeOverlay(final MovieClip clip) {
        if (clip.color.a == 1) {
            clip.action(FadeOut.$(0.3f));
        }
        stage.getRoot().action(RunAction.$(0.3f, new Runnable() {
            @Override
            public void run() {
                removeOverlay(clip);
            }
        }));
    }

    private void slowFadeOverlay(final MovieClip clip) {
        if (clip.color.a == 1) {
            clip.action(FadeOut.$(0.65f));
        }
        stage.getRoot().action(RunAction.$(0.65f, new Runnable() {
            @Override
            public void run() {
                removeOverlay(clip);
            }
        }));
    }

    private void removeOverlay(final MovieClip obj) {
        obj.setVisible(false);
        obj.remove();
        // This also drops the clip from the face-turn list so it is not faded again.
        fadeOnFaceTurn.remove(obj);
    }

    private void fadeAllFaceTurnOverlays() {
        // Removal waits 0.1 s in a stage action, so removeOverlay changes fadeOnFaceTurn only
        // after this loop has finished iterating it.
        for (final MovieClip clip : fadeOnFaceTurn) {
            if (clip.color.a == 1) {
                clip.action(FadeOut.$(0.1f));
            }
            stage.getRoot().action(RunAction.$(0.1f, new Runnable() {
                @Override
                public void run() {
                    removeOverlay(clip);
                }
            }));
        }
    }

    public void removeAllFaceTurnOverlays() {
        // Clips are detached here and the list is cleared once after the loop; calling
        // removeOverlay inside the loop would change the list while it is being iterated.
        for (final MovieClip clip : fadeOnFaceTurn) {
            clip.color.a = 0;
            clip.remove();
        }
        fadeOnFaceTurn.clear();
    }

    /**
     * With no base position, the overlay is centered on the contact point. An area-specific frame
     * name replaces the base frames, and only then is the "wall" overlay's offset for that area
     * applied.
     */
    private Overlay buildOverlayFromBase(Overlay baseOverlay, HitPoint hitPoint, PointF finalContactPoint) {
        PointF overlayPos = baseOverlay.position;
        boolean centered = false;
        if (overlayPos == null) {
            overlayPos = finalContactPoint;
            centered = true;
        }

        Overlay newOverlay = new Overlay(baseOverlay);
        newOverlay.position = overlayPos;
        newOverlay.center = centered;

        String area = hitPoint.areaName;
        String frameForArea = null;
        if (baseOverlay.framesForArea != null) {
            frameForArea = baseOverlay.framesForArea.get(area);
        }

        if (frameForArea != null) {
            newOverlay.frames = frameForArea;

            PointF offsetForArea = null;
            if (thrownObject.getOverlay("wall") != null && thrownObject.getOverlay("wall").offsetForArea != null) {
                offsetForArea = thrownObject.getOverlay("wall").offsetForArea.get(area);
            }

            if (offsetForArea != null) {
                newOverlay.offset = offsetForArea;
            }
        }

        return newOverlay;
    }

    private void bloodAnimationFinished(final MovieClip movie) {
        // A clip that is already invisible leaves no decal, so repeat calls do not stack decals.
        boolean wasInvisible = movie.color.a == 0;
        movie.color.a = 0;

        if (!wasInvisible) {
            // The decal copies the clip's current frame, holds at 0.9 alpha for 5 s, fades over 1
            // s and is removed at 6.1 s, 0.1 s after the fade ends.
            final Image decalSprite = new Image(movie.getAnimation().getFrame(movie.getFrameIndex()));
            decalSprite.x = movie.x + 0;
            decalSprite.y = movie.y + 0;
            decalSprite.rotation = movie.rotation;

            decalSprite.color.a = 0.9f;

            // Inserting after to be over any move clips
            movie.parent.addActorAfter(movie, decalSprite);
            decalSprite.action(Delay.$(FadeOut.$(1f), 5));

            stage.getRoot().action(RunAction.$(6.1f, new Runnable() {
                @Override
                public void run() {
                    decalSprite.remove();
                }
            }));
        }
    }

    /**
     * levelInfo must be parsed before loadLevel reads its layers, and reset runs only after all
     * elements, the shelf and the sounds exist.
     */
    private void load(String levelName) throws Exception {
        levelInfo = new LevelInfo(PListParser.parseDict(Gdx.files.internal("levels/" + levelName + ".plist").read()));

        getPreferences();

        loadLevel();
        loadGameElements();
        loadUIElements();
        shelf = new Shelf(this);
        stage.addActor(shelf);
        loadSounds();

        reset();

        throwMeImage = new Image(GetCorrectSubTexture(environmentTextureAtlas, "throwMe_upSkin"));
        throwMeImage.x = 160f - throwMeImage.width / 2f;
        throwMeImage.y = 420f - throwMeImage.height / 2f;
        throwMeImage.touchable = false;
        throwMeImage.color.a = 0.8f;
        // The alpha pulses 0.8 → 0.35 → 0.8, taking 0.5 s each way.
        throwMeImage.action(Forever.$(Sequence.$(FadeTo.$(0.35f, 0.5f), FadeTo.$(0.8f, 0.5f))));
        stage.addActor(throwMeImage);

        loadingClip = new MovieClip(new Animation(0.1f, environmentTextureAtlas.findRegions("loading_")), true);
        loadingClip.x = 160 - loadingClip.width / 2f;
        loadingClip.y = 480 - loadingClip.height - 30;
        stage.addActor(loadingClip);

        String defaultObj = null;
        // If several objects are flagged default, the last one the map iterates wins.
        for (String key : otherObjects.keySet()) {
            if (Util.falseOnNull((Boolean) otherObjects.get(key).get("default"))) {
                defaultObj = key;
            }
        }

        if (defaultObj != null) {
            setThrownObjectByKey(defaultObj);
        }

        lastObjectSwitch = System.currentTimeMillis();

        loadTapjoy();
        loadTryMeFan();

        updateScore(score);
    }

    private void loadLevel() throws Exception {
        // All per-level collections are created fresh before any layer is loaded.
        environmentTextureAtlas = new TextureAtlas(Gdx.files.internal("target/target_frames1.txt"));

        layers = new ArrayList<Actor>();
        breakables = new HashMap<String, Actor>();
        breakableSounds = new HashMap<String, String>();

        bloodSplattersDesc = PListParser.parseDict(Gdx.files.internal("objects/BloodSplatters.plist").read());
        bloodSplatters = new HashMap<String, ArrayList<MovieClip>>();
        initialBloodLocations = new HashMap<MovieClip, PointF>();

        playableAnimations = new HashMap<String, AnimationData>();
        fadeOnFaceTurn = new ArrayList<MovieClip>();

        target = new Target();
        target.setReturnedToIdleListener(this);

        for (Layer layer : levelInfo.layers) {
            loadLayer(layer);
        }

        // First idle comes after 5 to 20 seconds
        timeTillNextIdle = (float) (Math.random() * 150) / 10f + 5;
    }
}
