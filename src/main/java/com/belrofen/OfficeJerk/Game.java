package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.actors.Label;
import com.belrofen.OfficeJerk.model.AnimationData;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.util.PointF;
import com.belrofen.util.Probability;
import com.google.ads.AdListener;
import com.google.ads.InterstitialAd;
import com.tracking.tapjoy.TapjoyConnect;
import com.tracking.tapjoy.TapjoyLog;
import java.util.ArrayList;
import java.util.Map;

/**
 * Drives the whole scene as the libGDX application listener. It also receives callbacks when the
 * target returns to idle and ad events from the interstitial.
 */
public class Game implements ApplicationListener, Target.ReturnedToIdleListener, AdListener {

    private static float flightDuration = 0.5f;
    public static final long lastObjectSwitchTimeLimit = 500;
    private static final int BaseThrowsTillNextTryMe = 15; 
    private static final String PREFS_NAME = "OfficeJerk";
    private static final String LAUNCH_COUNT = "launchCount";
    private static final String TRY_FAN = "fan";
    private static final String TRY_SCORE_BOARD = "scoreboard";
    private static final String TRY_SHELF = "shelf";
    private static final String TYPE_FREE = "_Free";
    private static final String TYPE_FULL = "_Full";
    private static final String VERSION = "_1.2.1";
    private boolean freeVersion;
    private static final float DEFAULT_FPS = 15;
    
    long lastObjectSwitch = 0;

    private boolean usedModifier = false;
    private Integer fanStreamID = -1;
    /**
     * A value of -1 means no looping idle sound is active, so pause() and resume() leave the sound
     * pool alone.
     */
    private int thrownObjectIdleStreamID = -1;
    public MovieClip thrownObjectIdleAnimation;
    private ArrayList<MovieClip> fadeOnFaceTurn;
    private boolean loaded = false;
    private boolean readyForThrow = false;
    
    public Stage stage;
    
    private ArrayList<RunAction> turnActions = new ArrayList<RunAction>();
    
    /**
     * Removes a finished turn action from turnActions while holding the list's lock. Any other
     * code that touches turnActions must lock the same list.
     */
    private class RemoveTurnAction implements OnActionCompleted {
        @Override
        public void completed(Action action) {
            synchronized(turnActions) {
                turnActions.remove(action);
            }
        }
    }
    
    private RemoveTurnAction removeTurnAction = new RemoveTurnAction();
    ThrownObject thrownObject;
    
    public SoundEffectsPlayer soundEffectsPlayer;
    
    public TextureAtlas environmentTextureAtlas;
    
    private Shelf shelf;
    private Target target;
    public Label scoreTextField;
    public Label highScoreTextField;
    
    public Group scoreGroup;
    public Image arrow;
    public Image throwMeImage;
    public Button scoreSprite;
    public Image tryMeFanButton;
    public Image tryMeShelfButton;
    public TouchHandler touchHandler;
    private Button leftArrow;
    private Button rightArrow;
    private Map<String, Button> objectButtons;
    private Map<String, ArrayList<String>> objectPackages;
    private Map<String, String> lastSelectedInPackage;
    private Button shelfOrganizer;
    private Map<String, Object> bloodSplattersDesc;
    private Map<String, ArrayList<MovieClip>> bloodSplatters;
    private Map<MovieClip, PointF> initialBloodLocations;
    private Map<String, String> breakableSounds;
    private Map<String, Actor> breakables;
    Map<String, Map<String, Object>> otherObjects;
    private ArrayList<Actor> layers;
    
    
    private LevelInfo levelInfo;
    private TextureAtlas currentObjectAtlas;
    
    private int score;
    private int highScore;
    private int launchCurrentCount;
    private int launchCurrentType;
    private int launchCurrentVersion;
    private int launchApp;
    public WindSpeedIndicator windIndicator;
    private double timeTillNextIdle;
    private float globalResetDelay;
    private int throwsTillNextTryMe;
    
    private int hitsSinceHeadTurn;
    private int missesSinceHeadTurn;
    private int missesSinceLastBreak;
    private String brokeThisThrow;
    
    private int screenWidth;
    
    private Music ambientSoundChannel;
    private Music currentFlightSound;
    private MovieClip loadingClip;
    private boolean loadingNewFrames;

    private ArrayList<Button> tryMeButtons;
    public boolean hasTriedFan;
    public boolean hasTriedScoreBoard;
    public boolean hasTriedShelf;
    private MovieClip fan;
    private Map<String, AnimationData> playableAnimations;
    
    private Preferences prefs;
    private TextureRegion tryMeTex;
    private TextureRegion tapMeTex;
    private float windSpeed;
    private boolean targetsHeadTurned;
    
    private boolean usingRareHeadTurnedHits;
    
    private BitmapFont font;
    
    Activity activity;
    
    private InterstitialAd interstitialAds;
    
    String currentObjectKey;
    
    String currentlyTrying;
    private String objectBeforeTryMe;
    
    private static int missesSinceLastCoffeeDrink;
    
    private static String[] genericHitSounds;
    private static String[] ambientSounds;
    private static String[] annoyedSounds;
    private static String[] painSounds;
    private static String[] boomSounds;
    private static String[] mockSounds;
    private static String[] hitScreams;
    private static String[] missScreams;
    private static String[] splashSounds;
    private static String[] spitSounds;
    private static String[] gagSounds;
    private static String[] dartSounds;
    private static String[] pieSounds;
    private static String[] bloodSplatSounds;
    
    private final Probability<String> alternateAnims;
    private final Probability<String> nothingBumpOrDizzy;
    private final Probability<String> nothingBirdsOrStars;
    private final Probability<String> tongueLick;
    private final Probability<String> angerSoundToPlay;
    private final Probability<String> tauntSoundToPlay;
    private final Probability<String> noseInSound;
    private final Probability<String> paperExplosionSoundToPlay;
    private final Probability<Boolean> shouldSmashKeyboard;
    private final Probability<Boolean> turnAround;
    private final Probability<Boolean> shouldTaunt;
    private final Probability<Boolean> shouldThrowBack;
    private final Probability<Boolean> doRareDartHits;
    private final Probability<Boolean> shouldDrinkCoffee;
    private final Probability<Boolean> shouldDrink;
    private final Probability<Boolean> oneOrTwo;
    
    public Game(Activity activity) {
        this.activity = activity;
        // Fixed to the 320-wide stage built in create(); loadTryMeFanWind uses it to place the
        // hint against the right edge.
        screenWidth = 320;
        loadSoundStrings();
        alternateAnims = new Probability<String>(new String[]{"idlePet_", "idleMouse_"}, new double[]{2, 2});
        nothingBumpOrDizzy = new Probability<String>(new String[]{"NONE", "bump", "twirl"}, new double[]{4, 3, 3});
        nothingBirdsOrStars = new Probability<String>(new String[]{"NONE", "birds", "stars"}, new double[]{4, 3, 3});
        tongueLick = new Probability<String>(new String[]{"NONE", "pieLickSmall_", "pieLickLarge_"},
                new double[]{5, 3, 2});
        angerSoundToPlay = new Probability<String>(new String[]{"s_angry2.ogg", "s_angry3.ogg"}, new double[]{1, 2});
        tauntSoundToPlay = new Probability<String>(new String[]{"s_taunt3.ogg", "s_taunt4.ogg"}, new double[]{2, 2});
        noseInSound = new Probability<String>(new String[]{"s_pencil_nose_in1.ogg", "s_pencil_nose_in2.ogg"},
                new double[]{2, 2});
        paperExplosionSoundToPlay = new Probability<String>(new String[]{"s_throw_score1.ogg", "s_throw_score2.ogg"},
                new double[]{2, 2});
        shouldSmashKeyboard = new Probability<Boolean>(new Boolean[]{true, false}, new double[]{1, 7});
        turnAround = new Probability<Boolean>(new Boolean[]{true, false}, new double[]{1, 4});
        shouldTaunt = new Probability<Boolean>(new Boolean[]{true, false}, new double[]{8, 2});
        shouldThrowBack = new Probability<Boolean>(new Boolean[]{true, false}, new double[]{3, 7});
        doRareDartHits = new Probability<Boolean>(new Boolean[]{true, false}, new double[]{5, 7});
        shouldDrinkCoffee = new Probability<Boolean>(new Boolean[]{true, false}, new double[]{5, 9});
        shouldDrink = new Probability<Boolean>(new Boolean[]{true, false}, new double[]{5, 5});
        oneOrTwo = new Probability<Boolean>(new Boolean[]{true, false}, new double[]{5, 5});
    }
    
    /**
     * Does nothing until getPreferences() has set prefs. After that levelInfo must be non-null.
     * The literal keys here equal TRY_FAN, TRY_SCORE_BOARD and TRY_SHELF plus VERSION, which is
     * how getPreferences reads them. Change both together or the tried flags will stop
     * round-tripping.
     */
    public void setPreferences() {
        if (prefs != null) {
            prefs.putInteger("Score_" + levelInfo.name, score);
            prefs.putInteger("HighScore_" + levelInfo.name, highScore);
            prefs.putBoolean("fan" + "_1.2.1", hasTriedFan);
            prefs.putBoolean("scoreboard" + "_1.2.1", hasTriedScoreBoard);
            prefs.putBoolean("shelf" + "_1.2.1", hasTriedShelf);
            // This flush also persists the launch counters that getPreferences only puts.
            prefs.flush();
        }
    }
    
    /**
     * levelInfo must be set before this runs, because the score keys are built from its name.
     * Missing keys read as 0, so the first launch stores 1 in each counter.
     */
    private void getPreferences() {
        prefs = Gdx.app.getPreferences(PREFS_NAME);
        
        String type;
        // Only this exact package name counts as the free build. Every other package is treated as
        // full.
        if (activity.getPackageName().toString().equals("com.belrofen.OfficeJerkFree")) {
            freeVersion = true;
            type = TYPE_FREE;
        } else {
            freeVersion = false;
            type = TYPE_FULL;
        }
        
        hasTriedFan = prefs.getBoolean("fan" + VERSION);
        hasTriedScoreBoard = prefs.getBoolean("scoreboard" + VERSION);
        hasTriedShelf = prefs.getBoolean("shelf" + VERSION);
        
        score = prefs.getInteger("Score_" + levelInfo.name);
        highScore = prefs.getInteger("HighScore_" + levelInfo.name);
        
        // Four separate launch counters are kept, one for each of version+type, version, type and
        // overall. The type suffix keeps free and full installs from sharing a count.
        launchCurrentCount = prefs.getInteger(LAUNCH_COUNT + VERSION + type);
        launchCurrentVersion = prefs.getInteger(LAUNCH_COUNT + VERSION);
        launchCurrentType = prefs.getInteger(LAUNCH_COUNT + type);
        launchApp = prefs.getInteger(LAUNCH_COUNT);
        
        launchCurrentCount++;
        launchCurrentVersion++;
        launchCurrentType++;
        launchApp++;
        
        // Not flushed here; the values reach storage on the next setPreferences() call from pause,
        // resume or dispose.
        prefs.putInteger(LAUNCH_COUNT + VERSION + type, launchCurrentCount);
        prefs.putInteger(LAUNCH_COUNT + VERSION, launchCurrentVersion);
        prefs.putInteger(LAUNCH_COUNT + type, launchCurrentType);
        prefs.putInteger(LAUNCH_COUNT, launchApp);
        
    }
    private void loadTapjoy() {
        TapjoyLog.enableLogging(true);
        TapjoyConnect.requestTapjoyConnect(activity,
                "YOUR_TAPJOY_APP_ID",
                "YOUR_TAPJOY_SECRET_KEY");
    }
    
    /**
     * The hints appear only from the third launch of this version and type. The fan hint is never
     * shown in the free build. Each hint pulses forever, fading to alpha 1 over 0.5 s and back to
     * 0.5 over 0.5 s.
     */
    private void loadTryMeFan() {
        if (launchCurrentCount >= 3) {
            if (!hasTriedFan && !freeVersion) {
                tryMeFanButton = new Image(tryMeTex);
                loadTryMeFanWind();
                tryMeFanButton.y = 275;
                tryMeFanButton.setVisible(true);
                // Width-dependent placement comes from the current wind direction, so x is set
                // before the button is added.
                tryMeFanButton.action(Forever.$(Sequence.$(FadeTo .$(1.0f, 0.5f), FadeTo.$(0.5f, 0.5f))));
                stage.addActor(tryMeFanButton);
            }
            if (!hasTriedShelf) {
                tryMeShelfButton = new Image(tapMeTex);
                tryMeShelfButton.x = 230;
                tryMeShelfButton.y = 370;
                tryMeShelfButton.setVisible(true);
                tryMeShelfButton.action(Forever.$(Sequence.$(FadeTo .$(1.0f, 0.5f), FadeTo.$(0.5f, 0.5f))));
                stage.addActor(tryMeShelfButton);
            }
        }
    }
    
    /**
     * Puts the fan hint on the side the wind blows from. Positive wind gives x = 5. Zero or
     * negative wind hugs the right edge, for example 320 - 40 - 5 = 275 for a 40-pixel texture.
     * This does nothing before the fan hint exists.
     */
    private void loadTryMeFanWind () {
        if (tryMeFanButton != null) {
            if (windSpeed > 0) {
                tryMeFanButton.x = 5;
            }
            else {
                tryMeFanButton.x = screenWidth - tryMeTex.getRegionWidth() - 5;
            }
        }
    }
        
    public void loadSoundStrings() {
        genericHitSounds =
            new String[]{"s_generic_impact1.ogg", "s_generic_impact2.ogg", "s_generic_impact3.ogg"};
        ambientSounds =
            new String[]{"s_intercom1.ogg", "s_phone1.ogg", "s_phone1.ogg", "s_phone2.ogg",
            "s_phone3.ogg", "s_phone2.ogg", "s_printer1.ogg", "s_printer2.ogg", 
            "s_printer1.ogg", "s_paging1.ogg", "s_paging2.ogg", "s_paging3.ogg",
            "s_paging4.ogg", "s_paging5.ogg"};
        annoyedSounds =
            new String[]{"s_annoyed1.ogg", "s_annoyed2.ogg", "s_annoyed3.ogg",
            "s_annoyed4.ogg", "s_annoyed5.ogg", "s_annoyed6.ogg"};
        painSounds =
            new String[]{"s_pain1.ogg", "s_pain2.ogg", "s_pain3.ogg", "s_pain4.ogg",
            "s_pain_big1.ogg", "s_pain_big2.ogg", "s_pain_big3.ogg",
            "s_pain_big4.ogg"};
        boomSounds =
            new String[]{"s_explosion1.ogg", "s_explosion2.ogg", "s_explosion3.ogg"};
        mockSounds =
            new String[]{"s_mock1.ogg", "s_mock2.ogg", "s_mock3.ogg", "s_mock4.ogg",
            "s_mock5.ogg", "s_mock6.ogg"};
        hitScreams =
            new String[]{"s_scream2.ogg", "s_scream5.ogg"};
        missScreams =
            new String[]{"s_scream1.ogg", "s_scream3.ogg", "s_scream4.ogg"};
        splashSounds =
            new String[]{"s_mug_splash1.ogg", "s_mug_splash2.ogg"};
        spitSounds =
            new String[]{"s_spit1.ogg", "s_spit2.ogg", "s_spit3.ogg"};
        gagSounds =
            new String[]{"s_gag2.ogg", "s_gag3.ogg"};
        dartSounds =
            new String[]{"s_dart_stick1.ogg", "s_dart_stick2.ogg"};
        pieSounds =
            new String[]{"s_splat1.ogg", "s_splat2.ogg", "s_splat3.ogg"};
        bloodSplatSounds =
            new String[]{"s_gore_splat1.ogg", "s_gore_splat2.ogg"};
    }
    public Shelf getShelf() {
        return shelf;
}
    public LevelInfo getLevelInfo() {
        return levelInfo;
    }
    
    public MovieClip getFan() {
        return fan;
    }
    
    public float getWindSpeed() {
        return windSpeed;
    }
    public boolean isLoaded() {
        return loaded;
    }
    public boolean isFreeVersion() {
        return freeVersion;
    }
    
    /**
     * The stage takes all input. The level load is deferred: a background thread waits 100 ms and
     * then posts load() back to the render thread, so create() returns and frames render before
     * loading starts.
     */
    @Override
    public void create() {
        stage = new MainStage(320, 480, true);
        Gdx.app.getInput().setInputProcessor(stage);
        soundEffectsPlayer = new SoundEffectsPlayer(activity);
        touchHandler = new TouchHandler(this);
        stage.addActor(touchHandler);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                  Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            load("Normal");
                            // Set only after load() finishes without throwing. On failure the
                            // error is logged, loaded stays false, and render() never starts idle
                            // animations.
                            loaded = true;
                        } catch (Exception e) {
                            Log.e("OfficeJerk", "Error loading level", e);
                        }
                    }
                      
                  });
                } catch (Exception e) {
                }
            }

        });
        t.start();
    }

    /**
     * Saves preferences on resume as well as on pause, so the launch counters written during
     * loading are flushed early.
     */
    @Override
    public void resume() {
        setPreferences();
        if (soundEffectsPlayer != null) {
            soundEffectsPlayer.autoResume();
            if (thrownObjectIdleStreamID != -1) {
                soundEffectsPlayer.getSoundPool().resume(thrownObjectIdleStreamID);
            }
        }
        
        if (ambientSoundChannel != null) {
            ambientSoundChannel.play();
        }
    }

    @Override
    public void render() {
        float deltaTime = Gdx.app.getGraphics().getDeltaTime();
        // While loaded and the countdown is at or below zero, an alternate idle animation is
        // requested on every frame until the countdown is positive again.
        if (timeTillNextIdle > 0) {
            timeTillNextIdle -= deltaTime;
        }

        if (loaded && timeTillNextIdle <= 0) {
            playRandomIdleAlternateAnim();
        }

        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        stage.act(deltaTime);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
        setPreferences();
        if (soundEffectsPlayer != null) {
            if (thrownObjectIdleStreamID != -1) {
                soundEffectsPlayer.getSoundPool().pause(thrownObjectIdleStreamID);
            }
        }
        
        if (ambientSoundChannel != null) {
            ambientSoundChannel.pause();
        }
    }

    /**
     * Preferences are saved before the stage and sound player go away. soundEffectsPlayer is
     * dereferenced without a check, so create() must have run.
     */
    @Override
    public void dispose() {
        setPreferences();
        soundEffectsPlayer.dispose();
        stage.dispose();
        stage = null;
        loaded = false;
        activity.finish();
    }

    /**
     * Turning toward the viewer is dropped while a global reset is pending, unless instant is set.
     * An instant call sets the state and clears the counters without queueing any animation.
     */
    private void setTargetsHeadTurned(boolean b, boolean instant) {
        // Turning the head while a global reset is pending is ignored
        if (!b || instant || !(globalResetDelay > 0)) {
            if (instant){        
                targetsHeadTurned = b;
                hitsSinceHeadTurn = 0;
                missesSinceHeadTurn = 0;
                usingRareHeadTurnedHits = false;
            }
            else {
                // The smirk back-off plays only for pause-face-hit objects when the turned head
                // took no hits and at least one miss. Otherwise the queue is cleared and the
                // turn-back animation plays.
                if (targetsHeadTurned && !b) {//Turning away, do happy animation
                    boolean pauseFaceHit = thrownObject != null && thrownObject.isPauseFaceHit();
                    if (pauseFaceHit && hitsSinceHeadTurn == 0 && missesSinceHeadTurn > 0) { //only play out a scared back-off if they missed at least once
                        playFacePlantAnimPausing("smirk_", 3, 0.1f);
                    } else {
                        target.clearQueue();
                        target.queue("headTurn_", 4);
                    }
                }
                // Counters are cleared on every non-instant turn away, even if the head was not
                // turned.
                if (!b) {
                    hitsSinceHeadTurn = 0;
                    missesSinceHeadTurn = 0;
                    usingRareHeadTurnedHits = false;
                }
                targetsHeadTurned = b;
                // Each turn toward the viewer schedules two actions. The overlays fade at 3.7 s,
                // which is 0.3 s before the automatic turn back at 4.0 s. Calling this again while
                // already turned queues the animations and both actions a second time.
                if (targetsHeadTurned) {
                    target.queue("headTurn_");
                    target.queue("glare_", 1);
                    
                    addTurnAction(3.7f, new Runnable() {
                        public void run() {
                            fadeAllFaceTurnOverlays();
                        }
                    });
                    addTurnAction(4.0f, new Runnable() {
                        public void run() {
                            setTargetsHeadTurned(false, false);
                        }
                    });
                }
            }            
        }

    }

    private void setTargetsHeadTurned(boolean b) {
        setTargetsHeadTurned(b, false);
    }

    private void playFacePlantAnim(String animationName) {
        target.clearQueue();
        target.queue(animationName);
    }

    /**
     * Builds one animation that plays the named frames numberOfTimesToRepeat times in a row at
     * 0.08 s per frame. For example, 5 frames repeated 3 times give 15 frames lasting 1.2 s. A
     * repeat count of 0 yields an empty animation.
     */
    private void playFacePlantAnimLooping(String animName, int numberOfTimesToRepeat) {
        TextureRegion[] regions = target.getFrames(animName, 0);
        TextureRegion[] regions3D = target.getFrames(animName, 1);
        TextureRegion[] replRegions = new TextureRegion[regions.length * numberOfTimesToRepeat];
        // Both arrays are sized from the 2D frame count, so the 3D frame set must have the same
        // length. A longer 3D set overruns the array, and a shorter one leaves null slots.
        TextureRegion[] replRegions3D = new TextureRegion[regions.length * numberOfTimesToRepeat];
        for (int i = 0; i < numberOfTimesToRepeat; ++i) {
            System.arraycopy(regions, 0, replRegions, i * regions.length, regions.length);
            System.arraycopy(regions3D, 0, replRegions3D, i * regions3D.length, regions3D.length);
        }

        Animation anim = new Animation(0.08f, replRegions, replRegions3D);
        target.clearQueue();
        target.queue(animName, anim);
    }
}
