package com.belrofen.OfficeJerk;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.interpolators.AccelerateInterpolator;
import com.badlogic.gdx.scenes.scene2d.interpolators.DecelerateInterpolator;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.util.PointF;
import com.belrofen.util.Probability;
import com.google.ads.AdListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class Game implements ApplicationListener, Target.ReturnedToIdleListener, AdListener {
    public Stage stage;
    public SoundEffectsPlayer soundEffectsPlayer;
    private double timeTillNextIdle;
    private String brokeThisThrow;
    private float globalResetDelay;
    private final Probability<Boolean> shouldDrinkCoffee;
    private int missesSinceHeadTurn;
    private int missesSinceLastBreak;
    private boolean targetsHeadTurned;
    private Map<String, Actor> breakables;
    private LevelInfo levelInfo;
    private int score;
    ThrownObject thrownObject;
    private ArrayList<Actor> layers;
    private Target target;
    String currentObjectKey;
    String currentlyTrying;
    /**
     * All scheduled callbacks are timed from this. Landing happens at this value and the
     * mid-flight switch at half of it.
     */
    private static float flightDuration = 0.5f;
    private static int missesSinceLastCoffeeDrink;
    private static String[] mockSounds;

    // Works out where a missed throw lands and schedules its flight, bounces, overlays,
    // score update, taunts and coffee/mock follow-ups.
    private HitPoint missThrow(float xAnim1, float hitX, boolean veryHardThrow, int throwIndex, float throwSpeed) {
        // throwIndex must index both lists, and the fan uses its own list.
        ArrayList<ArrayList<MissHitPoint>> missHitPoints = this.levelInfo.missHitPoints;
        final ArrayList<ArrayList<MissHitPoint>> fanMissHitPoints = this.levelInfo.fanMissHitPoints;
        ArrayList<MissHitPoint> possibleHits;
        if (this.thrownObject.getName().equals("fan")) {
            possibleHits = fanMissHitPoints.get(throwIndex);
        }
        else {
            possibleHits = missHitPoints.get(throwIndex);
        }
        float scaleFactor = 1.0f;
        boolean foundVeryHardHit = false;
        // Starts from the first entry even if that entry would be skipped, so hitPoint is never
        // null after the loop. possibleHits must be non-empty.
        PointF finalContactPoint = possibleHits.get(0).position;
        MissHitPoint hitPoint = possibleHits.get(0);
        float closestDist = 100000.0f;
        // Selection rule: ordinary points compete on horizontal distance to hitX, and the nearest
        // wins. A very-hard point qualifies only on a very hard throw with hitX inside its [minX,
        // maxX]. Once one qualifies, ordinary points can no longer replace it, and any later
        // qualifying very-hard point replaces it regardless of distance.
        for (final MissHitPoint obj : possibleHits) {
            final HitPoint.ObjectSpecifics os = obj.objectSpecifics.get(this.currentObjectKey);
            if (os != null && os.ignored) {
                continue;
            }
            PointF finalPt = obj.position;
            float dist = Math.abs(finalPt.x - hitX);
            final boolean hitIsVeryHardThrow = obj.veryHardThrow;
            boolean shouldIgnore = obj.allIgnore;
            // When an allIgnore point has specifics for the current object, it is kept only if
            // throwSpeed reaches its minThrowSpeed. With no specifics it is always skipped.
            if (shouldIgnore && os != null) {
                shouldIgnore = os.ignored;
                if (!shouldIgnore) {
                    if (throwSpeed < obj.minThrowSpeed) {
                        shouldIgnore = true;
                    }
                    else {
                        shouldIgnore = false;
                    }
                }
            }
            if (shouldIgnore) {
                continue;
            }
            if (dist < closestDist && !hitIsVeryHardThrow && !foundVeryHardHit) {
                closestDist = dist;
                finalContactPoint = finalPt;
                hitPoint = obj;
                scaleFactor = 1.0f;
            }
            else {
                if (!hitIsVeryHardThrow || !veryHardThrow) {
                    continue;
                }
                if (hitX < obj.minX) {
                    continue;
                }
                if (hitX > obj.maxX) {
                    continue;
                }
                closestDist = dist;
                finalContactPoint = finalPt;
                hitPoint = obj;
                scaleFactor = 0.5f;
                foundVeryHardHit = true;
            }
        }
        // If the named breakable's actor has non-zero alpha, the point at index whenBrokenUse in
        // the same list is used instead. breakName must be a key of breakables.
        if (hitPoint.breakName != null && hitPoint.whenBrokenUse != null) {
            final String breakObj = hitPoint.breakName;
            if (this.breakables.get(breakObj).color.a != 0.0f) {
                hitPoint = possibleHits.get(hitPoint.whenBrokenUse);
                finalContactPoint = hitPoint.position;
            }
        }
        // The modifier is a method name looked up by reflection on Game. It must be public, take
        // one MissHitPoint and return one. If lookup or invocation fails, the error is logged and
        // the chosen point is kept.
        if (hitPoint != null && this.thrownObject.getCustomHitPointModifier() != null) {
            try {
                final Method method = Game.class.getMethod(this.thrownObject.getCustomHitPointModifier(), MissHitPoint.class);
                hitPoint = (MissHitPoint)method.invoke(this, hitPoint);
            }
            catch (Exception e) {
                Log.e("OfficeJerk", "Invalid custom hit point modifier " + this.thrownObject.getCustomHitPointModifier(), e);
            }
            finalContactPoint = hitPoint.position;
        }
        scaleFactor *= this.levelInfo.objectScaleFactor;
        // Final scale is 0.4 × scaleFactor × level factor × object multiplier. A very hard hit at
        // level factor 1 and multiplier 1 gives 0.2.
        final ScaleTo scale = ScaleTo.$(0.4f * scaleFactor * this.thrownObject.getScaleMultiplier(), 0.4f * scaleFactor * this.thrownObject.getScaleMultiplier(), Game.flightDuration);
        this.thrownObject.action(scale);
        final String taunt = this.getTauntToDo();
        if (!hitPoint.noTaunt && taunt != null && !taunt.equals("")) {
            this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                @Override
                public void run() {
                    Game.this.playTaunt(taunt);
                }
            }));
        }
        // hitX outside 0..320 leaves the scene. The object rises to overDeskY, then drifts to 40
        // past the edge (-40 or 360) at pastDeskY. It is moved behind layer 1 just before landing
        // and hidden on landing. hitPoint becomes null, so no landing, break or overlay logic runs
        // and null is returned.
        if (hitX <= 0.0 || hitX >= 320.0) {
            final float exitX = (hitX <= 0.0) ? -40.0f : 360.0f;
            final float x1 = xAnim1;
            final float y1 = this.levelInfo.overDeskY - this.thrownObject.height / 2.0f;
            final MoveTo noWind = MoveTo.$(x1, y1, Game.flightDuration / 2.0f);
            noWind.setInterpolator(AccelerateInterpolator.$());
            final float x2 = exitX - this.thrownObject.width / 2.0f;
            final float y2 = this.levelInfo.pastDeskY - this.thrownObject.height / 2.0f;
            final MoveTo wind = MoveTo.$(x2, y2, Game.flightDuration / 2.0f);
            wind.setInterpolator(DecelerateInterpolator.$());
            this.thrownObject.action(Sequence.$(noWind, wind));
            this.stage.getRoot().action(RunAction.$(Game.flightDuration - 0.05f, new Runnable() {
                @Override
                public void run() {
                    Game.this.thrownObject.remove();
                    Game.this.stage.getRoot().addActorBefore(Game.this.layers.get(1), Game.this.thrownObject);
                }
            }));
            this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                @Override
                public void run() {
                    Game.this.thrownObject.color.a = 0.0f;
                }
            }));
            hitPoint = null;
        }
        else if (finalContactPoint != null) {
            float yOffset = this.thrownObject.getyOffset();
            final HitPoint.ObjectSpecifics os2 = hitPoint.objectSpecifics.get(this.currentObjectKey);
            if (os2 != null) {
                yOffset += os2.offset;
            }
            // The first half of the flight covers only a quarter of the horizontal distance. With
            // xAnim1 = 100 and contact x = 180, it reaches 120 before the wind half finishes at
            // 180.
            final float xThrowTweak = (finalContactPoint.x - xAnim1) * 0.25f;
            final float x1 = xAnim1 + xThrowTweak - this.thrownObject.width / 2.0f;
            final float y1 = finalContactPoint.y - this.thrownObject.height;
            final MoveTo noWind2 = MoveTo.$(x1, y1, Game.flightDuration / 2.0f);
            noWind2.setInterpolator(DecelerateInterpolator.$());
            final float x2 = finalContactPoint.x - this.thrownObject.width / 2.0f;
            final float y2 = finalContactPoint.y - this.thrownObject.height / 2.0f + yOffset;
            final MoveTo wind2 = MoveTo.$(x2, y2, Game.flightDuration / 2.0f);
            wind2.setInterpolator(AccelerateInterpolator.$());
            this.thrownObject.action(Sequence.$(noWind2, wind2));
            final ArrayList<Bounces> bounces = hitPoint.bounces;
            // Cupcake bounce chain: each bounce starts a 0.2s move at the running offset, and the
            // offset then grows by that bounce's duration. For example, durations 0.3 and 0.4 put
            // the final impact sound and landedOnGround at 0.5 + 0.7 = 1.2s.
            if (bounces != null && this.thrownObject.getName().equals("cupcake") && !hitPoint.cupcakeIgnores) {
                float currentTimeOffset = Game.flightDuration;
                this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                    @Override
                    public void run() {
                        Game.this.thrownObject.setReverse(true);
                    }
                }));
                final Iterator<Bounces> bounceIterator = bounces.iterator();
                while (bounceIterator.hasNext()) {
                    final Bounces bounce = bounceIterator.next();
                    final String applyOverlayForArea = bounce.applyOverlayForArea;
                    final PointF bouncePos = bounce.position;
                    final float duration = bounce.duration;
                    final boolean noSound = bounce.noSound;
                    final MoveTo bounceMove = MoveTo.$(bouncePos.x - this.thrownObject.width / 2.0f, bouncePos.y - this.thrownObject.height / 2.0f + yOffset, 0.2f);
                    bounceMove.setInterpolator(AccelerateInterpolator.$());
                    this.thrownObject.action(Delay.$(bounceMove, currentTimeOffset));
                    if (!noSound) {
                        this.stage.getRoot().action(RunAction.$(currentTimeOffset, new Runnable() {
                            @Override
                            public void run() {
                                Game.this.playRandomImpactSound();
                            }
                        }));
                    }
                    currentTimeOffset += duration;
                    if (applyOverlayForArea != null) {
                        // A separate MissHitPoint carries this bounce's area, so the overlay
                        // applied at the end of the bounce uses that area's frames.
                        final MissHitPoint hitPointWithNewArea = new MissHitPoint(hitPoint);
                        hitPointWithNewArea.areaName = bounce.applyOverlayForArea;
                        final Overlay wallOverlay;
                        if ((wallOverlay = this.thrownObject.getOverlay("wall")) != null) {
                            final Overlay newOverlay = this.buildOverlayFromBase(wallOverlay, hitPointWithNewArea, finalContactPoint);
                            this.stage.getRoot().action(RunAction.$(currentTimeOffset, new Runnable() {
                                @Override
                                public void run() {
                                    Game.this.applyOverlay(newOverlay);
                                }
                            }));
                        }
                    }
                }
                final MissHitPoint staticHitPoint = hitPoint;
                this.stage.getRoot().action(RunAction.$(currentTimeOffset, new Runnable() {
                    @Override
                    public void run() {
                        Game.this.playRandomImpactSound();
                    }
                }));
                this.stage.getRoot().action(RunAction.$(currentTimeOffset, new Runnable() {
                    @Override
                    public void run() {
                        Game.this.landedOnGround(staticHitPoint);
                    }
                }));
            }
            else if (hitPoint.bouncePosition != null && !this.thrownObject.sticksOnHit()) {
                if (hitPoint.breakName == null) {
                    this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                        @Override
                        public void run() {
                            Game.this.playRandomImpactSound();
                        }
                    }));
                }
                final PointF bouncePos2 = hitPoint.bouncePosition;
                final MoveTo bounceY = MoveTo.$(bouncePos2.x - this.thrownObject.width / 2.0f, bouncePos2.y - this.thrownObject.height / 2.0f + yOffset, 0.2f);
                bounceY.setInterpolator(AccelerateInterpolator.$());
                this.thrownObject.action(Delay.$(bounceY, Game.flightDuration));
                if (hitPoint.fade) {
                    this.thrownObject.action(Delay.$(FadeOut.$(0.3f), Game.flightDuration));
                }
                final HitPoint tempHitPoint = hitPoint;
                this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                    @Override
                    public void run() {
                        Game.this.thrownObject.setReverse(true);
                    }
                }));
                this.stage.getRoot().action(RunAction.$(Game.flightDuration + 0.2f, new Runnable() {
                    @Override
                    public void run() {
                        Game.this.landedOnGround(tempHitPoint);
                        Game.this.playRandomImpactSound();
                    }
                }));
            }
            else {
                // A very hard hit goes behind layer 0 on landing and plays no impact sound.
                if (foundVeryHardHit) {
                    this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                        @Override
                        public void run() {
                            Game.this.thrownObject.remove();
                            Game.this.stage.getRoot().addActorBefore(Game.this.layers.get(0), Game.this.thrownObject);
                        }
                    }));
                }
                final HitPoint tempHitPoint2 = hitPoint;
                this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                    @Override
                    public void run() {
                        Game.this.landedOnGround(tempHitPoint2);
                    }
                }));
                if (!foundVeryHardHit) {
                    this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                        @Override
                        public void run() {
                            Game.this.playRandomImpactSound();
                        }
                    }));
                }
            }
            // Adds 2s only when 2s or less remain. For example, 1.5 becomes 3.5, while 2.5 stays
            // unchanged.
            if (hitPoint.resetIdleTimer && this.timeTillNextIdle <= 2.0) {
                this.timeTillNextIdle += 2.0;
            }
            this.stage.getRoot().action(RunAction.$(Game.flightDuration - 0.05f, new Runnable() {
                @Override
                public void run() {
                    Game.this.thrownObject.remove();
                    Game.this.stage.getRoot().addActorBefore(Game.this.layers.get(1), Game.this.thrownObject);
                }
            }));
            // Kept in a field because the landing callback reads it when it runs. Paper breaks
            // things only at allBreak points. Any break resets missesSinceLastBreak, and a miss
            // without one increments it.
            this.brokeThisThrow = hitPoint.breakName;
            if (this.brokeThisThrow != null && (!this.thrownObject.isPaper() || hitPoint.allBreak)) {
                this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                    @Override
                    public void run() {
                        Game.this.breakObject(Game.this.brokeThisThrow);
                    }
                }));
                this.missesSinceLastBreak = 0;
            }
            else {
                this.brokeThisThrow = null;
                ++this.missesSinceLastBreak;
            }
            // A new Overlay built from the wall overlay is modified here, not the object's own.
            // With no position, it is centred on the contact point. An area offset applies only
            // when that area also has frames.
            Overlay newOverlay2;
            if (this.thrownObject.getOverlay("wall") != null) {
                newOverlay2 = new Overlay(this.thrownObject.getOverlay("wall"));
                PointF overlayPos = newOverlay2.position;
                boolean centered = false;
                if (overlayPos == null) {
                    overlayPos = finalContactPoint;
                    centered = true;
                }
                final Map<String, String> framesForArea = newOverlay2.framesForArea;
                String frames = null;
                if (framesForArea != null) {
                    frames = framesForArea.get(hitPoint.areaName);
                }
                if (frames != null) {
                    newOverlay2.frames = frames;
                    final Map<String, PointF> offsetForArea = newOverlay2.offsetForArea;
                    PointF offset = null;
                    if (offsetForArea != null) {
                        offset = offsetForArea.get(hitPoint.areaName);
                    }
                    if (offset != null) {
                        newOverlay2.offset = offset;
                    }
                }
                newOverlay2.position = overlayPos;
                newOverlay2.center = centered;
                newOverlay2.longDuration = true;
                // The target's queue is cleared mid-flight only while its head is not turned.
                if (!this.targetsHeadTurned) {
                    this.stage.getRoot().action(RunAction.$(Game.flightDuration / 2.0f, new Runnable() {
                        @Override
                        public void run() {
                            Game.this.target.clearQueue();
                        }
                    }));
                }
                this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                    @Override
                    public void run() {
                        Game.this.applyOverlay(newOverlay2);
                    }
                }));
            }
        }
        // Layer order over time: at 0.2s in front of the last layer, at 0.45s behind layer 1, and
        // for a very hard hit behind layer 0 at 0.5s. The later calls must keep their later
        // delays, or the order breaks.
        this.stage.getRoot().action(RunAction.$(Game.flightDuration / 2.0f - 0.05f, new Runnable() {
            @Override
            public void run() {
                Game.this.thrownObject.remove();
                Game.this.stage.getRoot().addActorBefore(Game.this.layers.get(Game.this.layers.size() - 1), Game.this.thrownObject);
            }
        }));
        // Reset runs at 1.15s, after every landing callback above except longer cupcake chains and
        // the drink delay.
        this.stage.getRoot().action(RunAction.$(Game.flightDuration + 0.65f, new Runnable() {
            @Override
            public void run() {
                Game.this.reset();
            }
        }));
        // With the head turned, pause-face objects only count misses. Other objects end the turn:
        // overlays fade on landing, the smirk starts at 0.4s, and the head turns back at 0.41s.
        if (this.targetsHeadTurned && this.thrownObject.isPauseFaceHit()) {
            ++this.missesSinceHeadTurn;
        }
        else if (this.targetsHeadTurned) {
            this.clearTurnActions();
            this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                @Override
                public void run() {
                    Game.this.fadeAllFaceTurnOverlays();
                }
            }));
            this.addTurnAction(Game.flightDuration - 0.1f, new Runnable() {
                @Override
                public void run() {
                    Game.this.playFacePlantAnimPausing("smirk_", 3, 0.3f);
                }
            });
            this.addTurnAction(Game.flightDuration - 0.09f, new Runnable() {
                @Override
                public void run() {
                    Game.this.setTargetsHeadTurned(false, true);
                }
            });
        }
        // A broken frame or window adds 5 at landing and clears currentlyTrying. Any other miss
        // sets the score to 0.
        if (this.brokeThisThrow != null && (this.brokeThisThrow.equals("frame") || this.brokeThisThrow.equals("window"))) {
            this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                @Override
                public void run() {
                    Game.this.updateScore(Game.this.score + 5);
                }
            }));
            this.currentlyTrying = null;
        }
        else {
            this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                @Override
                public void run() {
                    Game.this.updateScore(0);
                }
            }));
        }
        boolean isGoingToPlayDrink = false;
        final int landedInCoffeeCup = (hitPoint != null && hitPoint.customAction != null && hitPoint.customAction.equals("landedInCoffeeCup")) ? 1 : 0;
        // The counter is static, so it is shared by every Game. A drink is possible only from the
        // fifth miss since the last one, and never for tnt, pie or a coffee-cup landing. The drink
        // also sets globalResetDelay to 3s.
        Game.missesSinceLastCoffeeDrink++;
        if (Game.missesSinceLastCoffeeDrink > 4 && landedInCoffeeCup == 0 && !this.targetsHeadTurned && !this.currentObjectKey.equals("tnt") && !this.currentObjectKey.equals("pie") && this.shouldDrinkCoffee.roll()) {
            this.stage.getRoot().action(RunAction.$(0.4f, new Runnable() {
                @Override
                public void run() {
                    Game.this.playCoffeeDrink();
                }
            }));
            this.globalResetDelay = 3.0f;
            isGoingToPlayDrink = true;
            Game.missesSinceLastCoffeeDrink = 0;
        }
        // A 1-in-5 mock sound, 1.0–1.2s after the throw. Any non-null taunt blocks it, including
        // an empty one that was never played.
        if ((int)(Math.random() * 5.0) == 0 && !this.thrownObject.isSilenceVoice() && !this.targetsHeadTurned && !isGoingToPlayDrink && taunt == null) {
            // mockSounds must be non-empty here.
            final String mockSoundToPlay = Game.mockSounds[(int)(Math.random() * Game.mockSounds.length)];
            this.stage.getRoot().action(RunAction.$(1.0f + (float)Math.random() * 0.2f, new Runnable() {
                @Override
                public void run() {
                    Game.this.soundEffectsPlayer.play(mockSoundToPlay, 0.89f + (float)Math.random() * 0.1f, 0.8f + (float)Math.random() * 0.4f);
                }
            }));
        }
        this.thrownObject.play();
        // Null when the object left the scene.
        return hitPoint;
    }
}
