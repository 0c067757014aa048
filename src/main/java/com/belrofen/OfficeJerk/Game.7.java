package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.actors.Label;
import com.badlogic.gdx.scenes.scene2d.interpolators.AccelerateInterpolator;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.util.Probability;
import com.google.ads.AdListener;
import com.tracking.tapjoy.TapjoyConnect;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class Game implements ApplicationListener, Target.ReturnedToIdleListener, AdListener {
    public SoundEffectsPlayer soundEffectsPlayer;
    Activity activity;
    public Stage stage;

    ThrownObject thrownObject;
    private TextureAtlas currentObjectAtlas;

    public MovieClip thrownObjectIdleAnimation;

    public Image arrow;

    private Target target;
    private boolean targetsHeadTurned;
    private int hitsSinceHeadTurn;

    private Preferences prefs;
    private LevelInfo levelInfo;

    private ArrayList<Actor> layers;

    public Label scoreTextField;
    public Label highScoreTextField;

    public Group scoreGroup;

    private String objectBeforeTryMe;
    String currentlyTrying;
    private ArrayList<Button> tryMeButtons;

    private float globalResetDelay;

    private int score;
    private int highScore;

    private Map<String, Actor> breakables;
    private Map<String, String> breakableSounds;
    private int missesSinceLastBreak;

    private boolean usedModifier = false;
    private Integer fanStreamID = -1;
    private int thrownObjectIdleStreamID = -1;

    private boolean readyForThrow = false;

    private float windSpeed;
    private MovieClip fan;
    public WindSpeedIndicator windIndicator;

    private final Probability<String> angerSoundToPlay;
    private final Probability<String> noseInSound;

    /**
     * The checks run in order: shoulder on throw 1 with the head not turned, face whenever the
     * head is turned, then back on throw 0 with the right or left variants preferred. Any other
     * case returns null.
     */
    private Overlay getOverlay(int throwIndex, StrikeHitPoint objUsed) {
        Overlay overlayToUse = null;
        if (thrownObject.getOverlay("shoulder") != null && throwIndex == 1 && !targetsHeadTurned) {
            overlayToUse = thrownObject.getOverlay("shoulder");
        } else if (thrownObject.getOverlay("face") != null && targetsHeadTurned) {
            overlayToUse = thrownObject.getOverlay("face");
        } else if (thrownObject.getOverlay("back") != null && throwIndex == 0 && !targetsHeadTurned) {
            if (objUsed.isRight && thrownObject.getOverlay("right") != null) {
                overlayToUse = thrownObject.getOverlay("right");
            } else if (objUsed.isLeft && thrownObject.getOverlay("left") != null) {
                overlayToUse = thrownObject.getOverlay("left");
            } else {
                overlayToUse = thrownObject.getOverlay("back");
            }
        }
        return overlayToUse;
    }

    /**
     * Shows one random trial button, only when none is in progress. Its alpha pulses between 0.5
     * and 0 every 0.25 s, and it hides itself after 16 s.
     */
    private void showTryMe() {
        if (tryMeButtons.size() > 0 && currentlyTrying == null) {
            Button tryMeBtn = tryMeButtons.get((int)(Math.random() * tryMeButtons.size()));

            tryMeBtn.setEnabled(true);
            tryMeBtn.setVisible(true);
            tryMeBtn.action(Forever.$(Sequence.$(FadeTo.$(0.5f, 0.25f), FadeTo.$(0.0f, 0.25f))));
            stage.getRoot().action(RunAction.$(16f, new Runnable() {
                @Override
                public void run() {
                    hideTryMe();
                }
            }));
        }
    }

    private void hideTryMe() {
        for (Button tryMeButton : tryMeButtons) {
            tryMeButton.setVisible(false);
            tryMeButton.setEnabled(false);
            // Clearing actions stops the endless pulse that showTryMe started.
            tryMeButton.clearActions();
        }
    }

    private void breakObject(String key) {
        // The cooler hides the thrown object and plays a splash drawn just after the first layer,
        // hidden after 2.2 s. Both branches then also play the sound mapped to the key.
        if (key.equals("pencilWater")) { // cooler
            thrownObject.color.a = 0f;
            final MovieClip clip = new MovieClip(new Animation(0.1f, currentObjectAtlas.findRegions("pencilWater_")));
            clip.x = 94;
            clip.y = 131;
            clip.play();
            stage.getRoot().addActorAfter(layers.get(0), clip);
            stage.getRoot().action(RunAction.$(2.2f, new Runnable() {
                @Override
                public void run() {
                    clip.setVisible(false);
                }
            }));

            soundEffectsPlayer.play("s_cooler_hit1.ogg", 0.8f);
        } else {
            Actor sprite = breakables.get(key);
            if (sprite instanceof Image) {
                ((Image) sprite).setVisible(true);
            } else if (sprite instanceof MovieClip) {
                ((MovieClip) sprite).setVisible(true);
            }
            // The key must be in breakables, or sprite is null here.
            sprite.color.a = 1.0f;
        }

        soundEffectsPlayer.play(breakableSounds.get(key), 1.0f);
    }

    private void updateScore(int newScore) {
        // While a trial object is in use, a score of 0 is ignored, so a miss with it does not wipe
        // the current score.
        if (currentlyTrying == null || newScore != 0) {
            score = newScore;
        }

        if (newScore >= 25) {
            TapjoyConnect.getTapjoyConnectInstance().actionComplete("TAPJOY_ACTION_ID_PLACEHOLDER");
        }

        scoreTextField.setText(Integer.toString(score));

        boolean updatedHighScore = false;
        if (score > highScore) {
            highScore = score;
            updatedHighScore = true;
        }
        highScoreTextField.setText(Integer.toString(highScore));

        // set text x positions based on text size
        scoreTextField.scaleX = score > 99 ? 0.7f : 1;
        highScoreTextField.scaleX = highScore > 99 ? 0.7f : 1;

        if (score > 99) {
            scoreTextField.x += 13;
        }

        if (highScore > 99) {
            highScoreTextField.x += 15;
        }

        updateDailyHighscore(newScore);

        if (newScore > 0) {
            playScoreAnimationForTarget(scoreTextField);
        }

        if (updatedHighScore) {
            playScoreAnimationForTarget(highScoreTextField);
        }
    }

    public int getHighscore() {
        return highScore;
    }

    int getDailyHighscore() {
        // Returns -1 when there are no preferences.
        if (prefs == null) return -1;

        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
        String dateString = formatter.format(new Date());

        String dailyHighscoreDateStr = "DailyHighScoreDate_" + levelInfo.name;
        String dailyHighscoreStr = "DailyHighScore_" + levelInfo.name;

        String lastDate = prefs.getString(dailyHighscoreDateStr);

        // The daily best is keyed per level and dated as yyMMdd. On the first read of a new day it
        // is set to 0 and flushed before being returned.
        if (!lastDate.equals(dateString)) {
            // reset date highscore
            prefs.putInteger(dailyHighscoreStr, 0);
            prefs.putString(dailyHighscoreDateStr, dateString);
            prefs.flush();
        }

        return prefs.getInteger(dailyHighscoreStr);
    }

    private void updateDailyHighscore(int newScore) {
        String dailyHighscoreStr = "DailyHighScore_" + levelInfo.name;

        if (newScore > getDailyHighscore()) {
            prefs.putInteger(dailyHighscoreStr, newScore);
        }
    }

    void confirmResetHighscore() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("\n提示:\n    是否要删除所有记录?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // Confirming clears both scores and then redraws the scoreboard sprites.
                    public void onClick(final DialogInterface dialog, final int id) {
                        resetHighscore();
                        updateScoreboardSprites(false);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void resetHighscore() {
        score = 0;
        highScore = 0;

        setPreferences();

        highScoreTextField.setText("0");
        highScoreTextField.scaleX = 1.f;
        highScoreTextField.x = 75;

        scoreTextField.setText("0");
        scoreTextField.scaleX = 1.f;
        scoreTextField.x = 66;
    }

    private void playScoreAnimationForTarget(Actor t) {
        final ScaleTo scaleUp = ScaleTo.$(1.2f, 1.2f, 0.2f);
        scaleUp.setInterpolator(AccelerateInterpolator.$());
        t.action(scaleUp);

        final ScaleTo scaleDown = ScaleTo.$(1.f, 1.f, 0.2f);
        scaleDown.setInterpolator(AccelerateInterpolator.$());
        // Scales up over 0.2 s, then back to 1 after a 0.2 s delay, for 0.4 s in all.
        t.action(Delay.$(scaleDown, 0.2f));
    }

    private void reset() {
        // The delay is cleared before the rerun, so the rerun goes on with the reset instead of
        // scheduling itself again.
        if (globalResetDelay > 0) {
            stage.getRoot().action(RunAction.$(globalResetDelay, new Runnable() {
                @Override
                public void run() {
                    globalResetDelay = 0;
                    reset();
                }
            }));
            return;
        }

        // Broken pieces stay visible through one more missed throw and are hidden from the second
        // miss on.
        if (missesSinceLastBreak > 1) {
            // hide all broken bits
            for (String key : breakables.keySet()) {
                breakables.get(key).color.a = 0f;
            }
        }

        arrow.color.a = 0f;

        if (thrownObject != null) {
            thrownObject.resetToHomePosition();
            // Removing and re-adding the object puts it last among the root's children.
            stage.getRoot().removeActor(thrownObject);
            stage.getRoot().addActor(thrownObject);

            // An object with an idle frame animation shows that animation and hides itself until
            // thrown.
            if (thrownObject.getIdleFrameAnimation() != null) {
                thrownObject.getIdleFrameAnimation().color.a = 1f;
                thrownObject.color.a = 0f;
            }
        }

        newWindSpeed();

        if (thrownObject != null) {
            thrownObject.setReverse(false);
            thrownObject.setFlying(false);
            thrownObject.rewind();
        }

        // Swaps to the trial object. When the trial ends, the earlier object is restored once, and
        // objectBeforeTryMe is cleared.
        if (currentlyTrying != null && thrownObject != null && !thrownObject.getName().equals(currentlyTrying)) {
            setThrownObjectByKey(currentlyTrying);
        } else if (currentlyTrying == null && objectBeforeTryMe != null && thrownObject != null && !thrownObject.getName().equals(objectBeforeTryMe)) {
            setThrownObjectByKey(objectBeforeTryMe);
            objectBeforeTryMe = null;
        }

        if (thrownObjectIdleAnimation != null) {
            thrownObjectIdleAnimation.color.a = 1f;
            soundEffectsPlayer.getSoundPool().resume(thrownObjectIdleStreamID);
        }

        if (thrownObject != null) {
            updateScoreboardSprites(thrownObject.getName().equals("scoreboard"));
            scoreGroup.color.a = 1f;
        }

        // Set last, so a throw is accepted only after the whole reset has run.
        readyForThrow = true;
    }

    private void checkFanFlip() {
        if (thrownObject != null) {
            MovieClip idleFrameAnimation = thrownObject.getIdleFrameAnimation();
            if (idleFrameAnimation != null) {
                // Zero or negative wind mirrors the idle animation to match the fan.
                if (windSpeed <= 0) {
                    idleFrameAnimation.scaleX = -1;
                    idleFrameAnimation.x = thrownObject.x;
                } else {
                    idleFrameAnimation.scaleX = 1.f;
                    idleFrameAnimation.x = thrownObject.x;
                }
            }
        }
    }

    /**
     * Picks the wind for the next throw. The base is a whole step in [-400, 399] divided by 100,
     * so -4.00 to 3.99. At low scores it is often scaled down: chanceOfReducing = 1 - score/30, so
     * the chance is certain at 0, 0.5 at 15 and zero from 30 up. For example, score 6 gives a 0.8
     * chance of multiplying by 0.5 + 6/30 = 0.7.
     */
    private void newWindSpeed() {
        int rand = (int) (Math.random() * 800) - 400;
        float randf = rand / 100.0f;
        float chanceOfReducing = (-1f / 30f) * score + 1f;
        if (Math.random() < chanceOfReducing) {
            float reductionMult = (1f / 30f) * score + 0.5f;
            if (reductionMult > 1.0) reductionMult = 1;
            randf = randf * reductionMult;
        }

        // Pushes values in the open band (-0.4, 0.4) outward by 0.4, and 0 goes to +0.4, so the
        // magnitude is never below 0.4. For example, 0.25 becomes 0.65 and -0.1 becomes -0.5.
        if (randf < 0.4 && randf > -0.4) {
            if (randf < 0) {
                randf = (float) (randf - 0.4);
            } else {
                randf = (float) (randf + 0.4);
            }
        }

        windSpeed = randf;

        if (thrownObject != null) {
            windIndicator.updateForWindSpeed(windSpeed * thrownObject.getWindDisplayMultiplier());
        } else {
            windIndicator.updateForWindSpeed(0);
        }

        // Zero or negative wind mirrors the fan and places it against the right edge of the 320
        // wide view.
        if (windSpeed <= 0.0) {
            fan.scaleX = -1;
            fan.x = 320.0f - fan.width;
        } else {
            fan.scaleX = 1.f;
            fan.x = 0;
        }

        // fade out fan sound if it exists
        if (fanStreamID != -1) {
            stage.getRoot().action(SoundFadeOut.$(soundEffectsPlayer.getSoundPool(), fanStreamID, 0.2f));
        }
        // Cleared after starting the fade so the same stream is never faded twice.
        fanStreamID = -1;

        loadTryMeFanWind();

        checkFanFlip();
    }

    public MissHitPoint paperHitPointModifier(MissHitPoint hitPoint) {
        return hitPoint;
    }

    public StrikeHitPoint paperHitPointModifier(StrikeHitPoint hitPoint) {
        StrikeHitPoint newHitPoint;
        // When the head is turned and hitsSinceHeadTurn is 2, a target hit is sent to the
        // right-hand throw position. A copy is changed, so the caller's hit point stays as it was.
        if (targetsHeadTurned && hitsSinceHeadTurn == 2 && hitPoint.isTarget) {
            newHitPoint = new StrikeHitPoint(hitPoint);
            newHitPoint.position = ThrownObject.RIGHT_HAND_THROW;
        } else {
            newHitPoint = hitPoint;
        }

        return newHitPoint;
    }

    private void queueTurnRed() {
        target.clearQueue();

        Animation animation = new Animation(1f / 17f, currentObjectAtlas.findRegions("TOP_redFace_"), currentObjectAtlas.findRegions("BOTTOM_redFace_"));
        target.queue("TOP_redFace_", animation, 2);

        // The anger sound is delayed 0.9 s to play partway into the red face animation.
        stage.getRoot().action(RunAction.$(0.9f, new Runnable() {
            @Override
            public void run() {
                soundEffectsPlayer.play(angerSoundToPlay.roll(), 0.7f);
            }
        }));
    }

    private void startCatchPaper() {
        Animation animation = new Animation(1f / 17f, currentObjectAtlas.findRegions("TOP_angryCatch_"), currentObjectAtlas.findRegions("BOTTOM_angryCatch_"));

        target.clearQueue();
        target.queue("TOP_angryCatch_", animation);
        target.queue("headTurn_", 4);

        int frameCount = animation.getFrameCount();
        // Fires the throw back 0.6 s before the catch animation would end at 17 fps. For example,
        // 20 frames give 20/17 - 0.6 ≈ 0.58 s. With 10 frames or fewer the value is negative.
        final float time = frameCount * 1.f / 17.f - 0.6f;
        stage.getRoot().action(RunAction.$(time, new Runnable() {
            @Override
            public void run() {
                throwPaperBack();
            }
        }));
    }

    private void endCatchPaper() {
        thrownObject.color.a = 0;
    }

    private void throwPaperBack() {
        final MovieClip returnAnimation = new MovieClip(new Animation(1f / 17f, currentObjectAtlas.findRegions("angryCatchPaper_")));
        returnAnimation.setLoop(false);
        returnAnimation.play();
        stage.getRoot().addActor(returnAnimation);

        soundEffectsPlayer.play("s_throwpaper1.ogg", 0.8f);

        returnAnimation.setFrameListener(new MovieClip.MovieFrameListener() {
            @Override
            public void movieFrameFinished(int number) {
                // The hit sound plays when frame 5 finishes. The clip removes itself when done.
                if (number == 5) {
                    soundEffectsPlayer.play("s_paper_hit4.ogg", 2.0f);
                }
            }
        });
        returnAnimation.setMovieCompleteListener(new MovieClip.MovieCompleteListener() {
            @Override
            public void movieFinished(MovieClip movie) {
                movie.markToRemove(true);
            }
        });
    }

    public MissHitPoint pencilHitPointModifier(MissHitPoint hitPoint) { // pencil misses
        MissHitPoint newHitPoint;
        // A cooler miss is sent to COOLER_POSITION as a very hard throw. This also works on a
        // copy.
        if (hitPoint.breakName != null && hitPoint.breakName.equals("pencilWater")) { // cooler
            newHitPoint = new MissHitPoint(hitPoint);
            newHitPoint.position = ThrownObject.COOLER_POSITION;
            newHitPoint.veryHardThrow = true;
        } else {
            newHitPoint = hitPoint;
        }

        return newHitPoint;
    }

    public StrikeHitPoint pencilHitPointModifier(StrikeHitPoint hitPoint) {
        // Gives a value from 0 to 4. Only 0 skips the redirect, so a face hit is redirected four
        // times in five.
        int randomAmount = (int) (Math.random() * 5);
        StrikeHitPoint newHitPoint;
        if (randomAmount > 0) {
            // Because newWindSpeed never leaves the wind at 0, every face hit that reaches here
            // takes the ear or the nose branch. usedModifier tells pencilHit to play the matching
            // animation.
            if (hitPoint.isFace && windSpeed > 0) {
                newHitPoint = new StrikeHitPoint(hitPoint);
                newHitPoint.position = ThrownObject.LEFT_EAR_POSITION;
                newHitPoint.soundOverride = "s_pencil_ear1.ogg";
                usedModifier = true;
            } else if (hitPoint.isFace && windSpeed < 0) {
                newHitPoint = new StrikeHitPoint(hitPoint);
                newHitPoint.position = ThrownObject.NOSE_POSITION;
                newHitPoint.soundOverride = noseInSound.roll();
                usedModifier = true;
                stage.getRoot().action(RunAction.$(1.4f, new Runnable() {
                    @Override
                    public void run() {
                        soundEffectsPlayer.play("s_pencil_nose_out5.ogg", 0.7f);
                    }
                }));
            } else {
                newHitPoint = hitPoint;
            }

        } else {
            newHitPoint = hitPoint;
        }
        return newHitPoint;
    }

    public void pencilHit(MissHitPoint hitPoint) {
        if (hitPoint.breakName != null && hitPoint.breakName.equals("pencilWater")) { // cooler
            thrownObject.color.a = 0;
        }
    }

    public void pencilHit(HitPoint hitPoint) {
        if (usedModifier) {
            if (hitPoint.isFace && windSpeed > 0) {
                Animation animation = new Animation(2f / 25f, currentObjectAtlas.findRegions("TOP_pencilEar_"), currentObjectAtlas.findRegions("BOTTOM_pencilEar_"));

                thrownObject.color.a = 0;

                target.clearQueue();
                target.queue("TOP_pencilEar_", animation);
                target.queue("headTurn_", 4);
            } else if (hitPoint.isFace && windSpeed < 0) {
                Animation animation = new Animation(2f / 25f, currentObjectAtlas.findRegions("TOP_pencilNose_"), currentObjectAtlas.findRegions("BOTTOM_pencilNose_"));
                // Holds frame 5 for 0.3 s.
                animation.setFrameDuration(5, 0.3f);

                thrownObject.color.a = 0;
                thrownObject.x = ThrownObject.RIGHT_HAND_THROW.x;
                thrownObject.y = ThrownObject.RIGHT_HAND_THROW.y;
                thrownObject.clearActions();
                clearTurnActions();

                target.clearQueue();
                target.queue("TOP_pencilNose_", animation);
                target.queue("headTurn_", 4);

                setTargetsHeadTurned(false, true);

                if (hitPoint.soundOverride != null) {
                    soundEffectsPlayer.play(hitPoint.soundOverride, 0.7f);
                }

                // The held object is moved again 1.2 s after the nose hit.
                stage.getRoot().action(RunAction.$(1.2f, new Runnable() {
                    @Override
                    public void run() {
                        moveThrownObject(230.0f, 370.0f, 0.2f, 0.3f);
                    }
                }));
            }
        }

        // Always cleared, so a modifier from one strike never carries over to the next hit.
        usedModifier = false;
    }
}
