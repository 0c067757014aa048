/*
 * Runs an office throwing game on a single libGDX Stage. create() posts load() to the render
 * thread, and load() builds the level layers, the objects, the UI and the sounds. A swipe reaches
 * throwObjectWithStartPoint, which works out the aim and the wind drift and hands the throw to
 * strikeThrow or missThrow. Those pick a hit point from the level tables, let the object's named
 * modifier method (found by reflection) adjust it, and schedule every later effect as delayed
 * RunActions timed from flightDuration. The reactions share the head-turn state, the hit and miss
 * counters, windSpeed, timeTillNextIdle and globalResetDelay. reset() brings the object home and
 * rolls new wind, and it waits first whenever globalResetDelay is positive.
 */
package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.actors.Label;
import com.badlogic.gdx.scenes.scene2d.interpolators.AccelerateInterpolator;
import com.badlogic.gdx.scenes.scene2d.interpolators.DecelerateInterpolator;
import com.belrofen.OfficeJerk.model.AnimationData;
import com.belrofen.OfficeJerk.model.Breakable;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.Layer;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.util.PointF;
import com.belrofen.util.Probability;
import com.belrofen.xml.plist.PListParser;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.tracking.tapjoy.TapjoyConnect;
import com.tracking.tapjoy.TapjoyLog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Drives the whole scene as the libGDX application listener. It also receives callbacks when the
 * target returns to idle and ad events from the interstitial.
 *
 * Builds the office scene from level layers, the thrown objects, the UI and the sounds onto a
 * single Stage.
 *
 * Routes each thrown object's hit points through its own modifier and reaction methods, and keeps
 * the state that the reactions share: head turn, hit count, wind and the delay before returning to
 * idle.
 */
public class Game implements ApplicationListener, Target.ReturnedToIdleListener, AdListener {

    /**
     * All scheduled callbacks are timed from this. Landing happens at this value and the
     * mid-flight switch at half of it. Every timing in a throw is derived from this value, 0.5 s.
     * boom() schedules shakeDone() at flightDuration - 0.3, which is 0.2 s with this value.
     */
    private static float flightDuration = 0.5f;
    /**
     * Minimum gap in milliseconds between object switches. switchObject compares it with the time
     * since lastObjectSwitch, and load() sets that time, so the arrows do nothing for the first
     * 500 ms after loading.
     */
    public static final long lastObjectSwitchTimeLimit = 500;
    /**
     * Starting value of the throw countdown before a random try-me button appears. When the
     * countdown reaches zero, throwObjectWithStartPoint refills it with 30, so this value applies
     * only to the first prompt.
     */
    private static final int BaseThrowsTillNextTryMe = 15; 
    /**
     * Name of the libGDX Preferences file that holds the scores, the has-tried flags and the
     * launch counters.
     */
    private static final String PREFS_NAME = "OfficeJerk";
    private static final String LAUNCH_COUNT = "launchCount";
    private static final String TRY_FAN = "fan";
    /**
     * Keys for the has-tried flags. VERSION is appended to each, so the fan flag is stored as
     * "fan_1.2.1" and starts out false again under any other VERSION.
     */
    private static final String TRY_SCORE_BOARD = "scoreboard";
    private static final String TRY_SHELF = "shelf";
    /**
     * Edition suffixes for the launch counter keys. getPreferences picks one by comparing the
     * activity's package name.
     */
    private static final String TYPE_FREE = "_Free";
    private static final String TYPE_FULL = "_Full";
    private static final String VERSION = "_1.2.1";
    private boolean freeVersion;
    /**
     * Frames per second used when an animation description gives none. 1/15 is about 0.067 s per
     * frame.
     */
    private static final float DEFAULT_FPS = 15;
    
    /**
     * Wall-clock time in milliseconds of the last object load. switchObject uses it with
     * lastObjectSwitchTimeLimit.
     */
    long lastObjectSwitch = 0;

    /**
     * Links pencilHitPointModifier and pencilHit within one throw. The modifier sets it when it
     * moves a face hit to the ear or the nose; pencilHit reads it and clears it when the pencil
     * lands. The modifier must therefore run before the custom action of the same throw.
     */
    private boolean usedModifier = false;
    /**
     * Sound stream of the fan. newWindSpeed fades the stream out when the value is not -1 and then
     * sets it back to -1.
     */
    private Integer fanStreamID = -1;
    /**
     * Stream ID of the loop started from the object's idleAnimationSound, or -1 when none plays.
     * pause() and resume() handle it by ID, a throw pauses it and reset() resumes it.
     */
    private int thrownObjectIdleStreamID = -1;
    /**
     * Looping clip named by the object's idleAnimation entry, drawn just behind the object. A
     * throw sets its alpha to 0 and reset() sets it back to 1.
     */
    public MovieClip thrownObjectIdleAnimation;
    /**
     * Clips that are removed when the target turns away. A non-empty list also blocks idle
     * alternates in playRandomIdleAlternateAnim and blocks the coffee drink in landedInCoffeeCup.
     */
    private ArrayList<MovieClip> fadeOnFaceTurn;
    /**
     * Set true on the render thread once load() returns without an exception. render() starts idle
     * animations only after that.
     */
    private boolean loaded = false;
    /**
     * Gate for throwObjectWithStartPoint. It is cleared while an object is being set up and set
     * again 1 s after setThrownObjectByKey finishes, and also at the end of reset().
     */
    private boolean readyForThrow = false;
    
    public Stage stage;
    
    /**
     * Pending delayed actions that change the head-turn state. clearTurnActions cancels them so
     * that a newer hit can take over the target's reaction. Every access goes through a
     * synchronized block on this list.
     */
    private ArrayList<RunAction> turnActions = new ArrayList<RunAction>();
    
    /**
     * Completion listener that removes a finished turn action from turnActions, so the list holds
     * only actions that are still waiting.
     */
    private class RemoveTurnAction implements OnActionCompleted {
        @Override
        public void completed(Action action) {
            synchronized(turnActions) {
                turnActions.remove(action);
            }
        }
    }
    
    /**
     * Single listener instance, attached to each action that addTurnAction creates.
     */
    private RemoveTurnAction removeTurnAction = new RemoveTurnAction();
    /**
     * Object currently in hand. Delayed runnables read this field when they run, not when they are
     * scheduled, so an object switch in between makes them act on the new object.
     */
    ThrownObject thrownObject;
    
    /**
     * Plays effects and loops and returns stream IDs for later stop, pause or resume. It is
     * created in create(), before load() runs.
     */
    public SoundEffectsPlayer soundEffectsPlayer;
    
    /**
     * Level atlas loaded from target/target_frames1.txt. It supplies the backgrounds, breakable
     * sprites, UI images, fan frames and the loading spinner.
     */
    public TextureAtlas environmentTextureAtlas;
    
    private Shelf shelf;
    private Target target;
    public Label scoreTextField;
    public Label highScoreTextField;
    
    /**
     * Holds the score and high-score labels. updateScoreboardSprites keeps it just after the
     * thrown object in draw order and switches it between the tilted board layout and the
     * scoreboard-object layout.
     */
    public Group scoreGroup;
    /**
     * Aim arrow. throwObjectWithStartPoint turns it white and rotates it to the throw angle;
     * reset() hides it again with alpha 0.
     */
    public Image arrow;
    public Image throwMeImage;
    public Button scoreSprite;
    public Image tryMeFanButton;
    public Image tryMeShelfButton;
    public TouchHandler touchHandler;
    private Button leftArrow;
    private Button rightArrow;
    private Map<String, Button> objectButtons;
    /**
     * Maps a package name to its object keys, in the iteration order of otherObjects. switchObject
     * steps through these lists.
     */
    private Map<String, ArrayList<String>> objectPackages;
    /**
     * For each package, the object shown there last. It starts as the first key met for that
     * package and is updated by setThrownObjectByKey, so switching into another package brings
     * back what was used there before.
     */
    private Map<String, String> lastSelectedInPackage;
    private Button shelfOrganizer;
    /**
     * Parsed BloodSplatters.plist: a splatter name mapped to a list of clip entries, each with
     * frames, a position and an optional top flag.
     */
    private Map<String, Object> bloodSplattersDesc;
    /**
     * Maps a splatter name to the clips built for it in loadLayer; playBloodAnimation restarts a
     * whole set at once.
     */
    private Map<String, ArrayList<MovieClip>> bloodSplatters;
    /**
     * Position of each blood clip as loaded, with fractions dropped. playBloodAnimation jitters
     * from this base each time, so repeated splatters do not drift away.
     */
    private Map<MovieClip, PointF> initialBloodLocations;
    private Map<String, String> breakableSounds;
    /**
     * Broken-state sprites by name. Alpha 0 means the item is intact and its broken sprite hidden.
     * breakObject sets alpha 1, and reset() hides them again after more than one miss without a
     * break.
     */
    private Map<String, Actor> breakables;
    /**
     * Maps an object key to its description from Objects.plist. loadGameElements also writes a
     * "_tryMeButton" entry into descriptions that get a try-me button.
     */
    Map<String, Map<String, Object>> otherObjects;
    /**
     * Background actors in the order of levelInfo.layers. Indices 0 and 1 and the last index serve
     * as z-order anchors when objects, overlays and clips are inserted.
     */
    private ArrayList<Actor> layers;
    
    
    private LevelInfo levelInfo;
    /**
     * Atlas holding the current object's frames. It is null from the moment a switch gives up the
     * old atlas until loadNewFrames has built the new one.
     */
    private TextureAtlas currentObjectAtlas;
    
    private int score;
    private int highScore;
    /**
     * Launch counters read and incremented in getPreferences. launchCurrentCount, the count for
     * this version and edition, decides when the try-me buttons start to show.
     */
    private int launchCurrentCount;
    private int launchCurrentType;
    private int launchCurrentVersion;
    private int launchApp;
    public WindSpeedIndicator windIndicator;
    /**
     * Seconds until render() plays an idle alternate animation. Many reactions add to it so that
     * an idle animation does not cut into them.
     */
    private double timeTillNextIdle;
    // delay applied before returning to the idle state
    private float globalResetDelay = 0f;
    /**
     * Throws left before a random try-me prompt. Throws made while trying an object are not
     * counted.
     */
    private int throwsTillNextTryMe;
    
    /**
     * Hits and misses since the target last turned or turned back. setTargetsHeadTurned zeroes
     * both, and strikeThrow and the object reactions choose animations by these counts.
     */
    private int hitsSinceHeadTurn;
    private int missesSinceHeadTurn;
    /**
     * Misses in a row without breaking anything. A break zeroes it, and reset() hides the broken
     * sprites once it exceeds 1.
     */
    private int missesSinceLastBreak;
    /**
     * Breakable named by the current miss, or null. The delayed break action reads this field when
     * it fires.
     */
    private String brokeThisThrow;
    
    /**
     * Fixed width in stage units, matching the 320 by 480 stage. It is used to place the fan
     * try-me prompt against the right edge.
     */
    private int screenWidth;
    
    private Music ambientSoundChannel;
    private Music currentFlightSound;
    private MovieClip loadingClip;
    /**
     * True from the moment a new object atlas is requested until loadNewFrames has built it.
     * switchObject refuses to switch while it is set.
     */
    private boolean loadingNewFrames;

    /**
     * Try-me buttons created in loadGameElements. showTryMe shows one of them at random and
     * hideTryMe hides them again.
     */
    private ArrayList<Button> tryMeButtons;
    /**
     * Has-tried flags, saved per VERSION by setPreferences. While the fan or scoreboard flag is
     * false, arrow cycling skips that object and its prompt stays in place.
     */
    public boolean hasTriedFan;
    public boolean hasTriedScoreBoard;
    public boolean hasTriedShelf;
    /**
     * Spinning fan clip of the level. newWindSpeed turns it to the wind side, and it is hidden
     * while the fan itself is the thrown object.
     */
    private MovieClip fan;
    /**
     * Overlay clips by name, each with its AnimationData and the clip built for it in loadLayer.
     * playOverlayAnimation looks them up here.
     */
    private Map<String, AnimationData> playableAnimations;
    
    /*Preferences*/
    private Preferences prefs;
    private TextureRegion tryMeTex;
    private TextureRegion tapMeTex;
    /**
     * Current wind. newWindSpeed keeps it between -4 and 3.99 and never strictly between -0.4 and
     * 0.4. Its sign chooses the fan side and several face-hit variants.
     */
    private float windSpeed = 0;
    /**
     * True while the target faces the player. During that time strikes become face hits, and a
     * miss ends the turn.
     */
    private boolean targetsHeadTurned = false;
    
    /**
     * Set by dartHitPointModifier when a face hit starts the rare glasses sequence. It is cleared
     * whenever the turn counters are cleared.
     */
    private boolean usingRareHeadTurnedHits = false;
    
    private BitmapFont font;
    
    Activity activity;
    
    /**
     * Interstitial requested in load(). onReceiveAd shows it as soon as it arrives.
     */
    private InterstitialAd interstitialAds;
    
    String currentObjectKey; //The key in otherObjects for the current object
    
    /**
     * Key of the object picked through a try-me button, or null. reset() loads that object, and
     * updateScore ignores a zero while this is set. It is cleared after a strike, after a frame or
     * window break, and on a manual switch.
     */
    String currentlyTrying;
    /**
     * Object that was in hand before a try-me. reset() puts it back once currentlyTrying is null
     * again.
     */
    private String objectBeforeTryMe;
    
    /**
     * Static, so it keeps counting across Game instances in the same process. It counts misses
     * since the last coffee drink, and missThrow may play a drink once it passes 4.
     */
    private static int missesSinceLastCoffeeDrink;
    
    /**
     * Pools of sound file names, filled by loadSoundStrings from the constructor. The reactions
     * pick from them by a random index.
     */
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
    
    /**
     * Weighted choices. Each outcome pairs by position with a weight; for example,
     * shouldSmashKeyboard gives true a weight of 1 and false a weight of 7. roll() picks one
     * outcome per call.
     */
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
    
    /**
     * Sets only the width, the sound pools and the weighted choices. Assets are loaded later,
     * starting from create().
     */
    public Game(Activity activity) {
        this.activity = activity;
        screenWidth = 320;
        loadSoundStrings();
        // The outcomes are names. playRandomIdleAlternateAnim first looks for a public Game method
        // without parameters that has the rolled name, and otherwise queues the name as a target
        // animation.
        alternateAnims = new Probability<String>(new String[]{"idlePet_", "idleMouse_"}, new double[]{2, 2});
        // "NONE" is the outcome for no effect; returnedToIdle compares the rolled result against
        // it.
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
     */
    public void setPreferences() {
        if (prefs != null) {
            // Scores are stored per level name, so the level "Normal" uses the keys "Score_Normal"
            // and "HighScore_Normal".
            prefs.putInteger("Score_" + levelInfo.name, score);
            prefs.putInteger("HighScore_" + levelInfo.name, highScore);
            prefs.putBoolean(TRY_FAN + VERSION, hasTriedFan);
            prefs.putBoolean(TRY_SCORE_BOARD + VERSION, hasTriedScoreBoard);
            prefs.putBoolean(TRY_SHELF + VERSION, hasTriedShelf);
            // flush writes the values put above, together with any counters or daily high scores
            // put since the last flush.
            prefs.flush();
        }
    }
    
    /**
     * Must run after levelInfo is set, because the score keys contain the level name; load()
     * parses the level before calling it. It also fixes the edition and counts this launch.
     */
    private void getPreferences() {
        prefs = Gdx.app.getPreferences(PREFS_NAME);
        
        String type;
        // The edition comes from the package name: the free build's package sets freeVersion and
        // selects TYPE_FREE.
        if (activity.getPackageName().equals("com.belrofen.OfficeJerkFree")) {
            freeVersion = true;
            type = TYPE_FREE;
        } else {
            freeVersion = false;
            type = TYPE_FULL;
        }
        
        // libGDX Preferences read missing keys as false and 0, so a first launch starts with
        // nothing tried and a score of 0.
        hasTriedFan = prefs.getBoolean(TRY_FAN + VERSION);
        hasTriedScoreBoard = prefs.getBoolean(TRY_SCORE_BOARD + VERSION);
        hasTriedShelf = prefs.getBoolean(TRY_SHELF + VERSION);
        
        score = prefs.getInteger("Score_" + levelInfo.name);
        highScore = prefs.getInteger("HighScore_" + levelInfo.name);
        
        // Four launch counters are read: for version plus edition, for version, for edition, and
        // overall. On a first full-edition launch of this version, "launchCount_1.2.1_Full" goes
        // from 0 to 1.
        launchCurrentCount = prefs.getInteger(LAUNCH_COUNT + VERSION + type);
        launchCurrentVersion = prefs.getInteger(LAUNCH_COUNT + VERSION);
        launchCurrentType = prefs.getInteger(LAUNCH_COUNT + type);
        launchApp = prefs.getInteger(LAUNCH_COUNT);
        
        launchCurrentCount++;
        launchCurrentVersion++;
        launchCurrentType++;
        launchApp++;
        
        // The new counts are only put here. They reach storage with the next flush, for example
        // the one setPreferences makes on pause, resume or dispose.
        prefs.putInteger(LAUNCH_COUNT + VERSION + type, launchCurrentCount);
        prefs.putInteger(LAUNCH_COUNT + VERSION, launchCurrentVersion);
        prefs.putInteger(LAUNCH_COUNT + type, launchCurrentType);
        prefs.putInteger(LAUNCH_COUNT, launchApp);
        
    }
    /**
     * Enables Tapjoy logging and connects the activity with the app ID and secret key. updateScore
     * later reports an action through the instance this creates.
     */
    private void loadTapjoy() {
        TapjoyLog.enableLogging(true);
        TapjoyConnect.requestTapjoyConnect(activity,
                "YOUR_TAPJOY_APP_ID",
                "YOUR_TAPJOY_SECRET_KEY");
    }
    
    /**
     * The prompts appear from the third launch of this version and edition on. The fan prompt
     * needs the full edition and an untried fan; the shelf prompt needs only an untried shelf.
     * Both pulse between alpha 1 and 0.5, half a second each way, without end.
     */
    private void loadTryMeFan() {
        if (launchCurrentCount >= 3) {
            if (!hasTriedFan && !freeVersion) {
                tryMeFanButton = new Image(tryMeTex);
                loadTryMeFanWind();
                tryMeFanButton.y = 275;
                tryMeFanButton.setVisible(true);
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
     * Puts the fan prompt at the left edge when wind is above zero and at the right edge
     * otherwise; a 60-unit-wide texture, for example, gives x = 320 - 60 - 5 = 255. newWindSpeed
     * and setThrownObjectByKey call it after the wind or the object changes.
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
        
    /**
     * Fills the static pools. A file listed more than once is picked more often: s_phone1 appears
     * twice among the 14 ambient entries.
     */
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
     * Builds the 320 by 480 stage, the input, the sound player and the touch handler at once, but
     * defers the level. A helper thread sleeps 100 ms and then posts load("Normal") to the render
     * thread, so the level's textures are created on that thread.
     */
    @Override
    public void create() {
        stage = new MainStage(320, 480, true);
        // The stage receives all input. The touch handler is the first actor added to the stage.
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
                            // A failed load is logged and leaves loaded false, so render() keeps
                            // drawing without starting idle animations.
                            load("Normal");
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
     * Saves the preferences, then restarts the audio that pause() stopped: the player's effects,
     * the object's idle loop by its stream ID, and the ambient music.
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

    /**
     * The idle timer counts down by frame time. Once it is at or below zero after loading,
     * playRandomIdleAlternateAnim rearms it to between 8 and 23 s, whether or not an animation
     * then plays.
     */
    @Override
    public void render() {
        float deltaTime = Gdx.app.getGraphics().getDeltaTime();
        if (timeTillNextIdle > 0) {
            timeTillNextIdle -= deltaTime;
        }

        if (loaded && timeTillNextIdle <= 0) {
            playRandomIdleAlternateAnim();
        }

        // Only the color buffer is cleared before the stage acts and draws.
        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        stage.act(deltaTime);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    /**
     * Saves the scores and flags, then pauses the effects, the idle loop and the ambient music;
     * resume() restarts the audio.
     */
    @Override
    public void pause() {
        setPreferences();
        if (soundEffectsPlayer != null) {
            soundEffectsPlayer.autoPause();
            if (thrownObjectIdleStreamID != -1) {
                soundEffectsPlayer.getSoundPool().pause(thrownObjectIdleStreamID);
            }
        }
        
        if (ambientSoundChannel != null) {
            ambientSoundChannel.pause();
        }
    }

    /**
     * Saves, frees the sound player and the stage, marks the game unloaded and finishes the
     * activity.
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
     * With instant true, the state and the counters change at once, with no animation and nothing
     * scheduled. With instant false, turning toward the player queues headTurn_ and a paused
     * glare, then fades the face-turn overlays at 3.7 s and turns back at 4.0 s through
     * cancellable turn actions; turning away plays either a held smirk or the head turn in
     * reverse.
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
                // Only a change from turned to not turned is animated. Turning off while already
                // off just clears the counters.
                if (targetsHeadTurned && !b) {//Turning away, do happy animation
                    boolean pauseFaceHit = thrownObject != null && thrownObject.isPauseFaceHit();
                    if (pauseFaceHit && hitsSinceHeadTurn == 0 && missesSinceHeadTurn > 0) { //only play out a scared back-off if they missed at least once
                        playFacePlantAnimPausing("smirk_", 3, 0.1f);
                    } else {
                        // The queue is cleared first, so the reverse head turn starts at once
                        // instead of after clips already queued.
                        target.clearQueue();
                        target.queue("headTurn_", Target.REVERSE);
                    }
                }
                if (!b) {
                    hitsSinceHeadTurn = 0;
                    missesSinceHeadTurn = 0;
                    usingRareHeadTurnedHits = false;
                }
                targetsHeadTurned = b;
                if (targetsHeadTurned) {
                    target.queue("headTurn_");
                    target.queue("glare_", Target.START_PAUSED);
                    
                    // Both delayed steps are turn actions, so a hit during the glare can cancel
                    // the automatic turn back through clearTurnActions.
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

    /**
     * The animated form is the default.
     */
    private void setTargetsHeadTurned(boolean b) {
        setTargetsHeadTurned(b, false);
    }

    /**
     * Clearing the queue first makes the named animation replace whatever the target was about to
     * play.
     */
    private void playFacePlantAnim(String animationName) {
        target.clearQueue();
        target.queue(animationName);
    }

    /**
     * Builds frames repeated back to back for both layers, index 0 and 1, at 0.08 s each. A
     * 10-frame clip repeated 2 times, for example, gives 20 frames lasting 1.6 s.
     */
    private void playFacePlantAnimLooping(String animName, int numberOfTimesToRepeat) {
        TextureRegion[] regions = target.getFrames(animName, 0);
        TextureRegion[] regions3D = target.getFrames(animName, 1);
        TextureRegion[] replRegions = new TextureRegion[regions.length * numberOfTimesToRepeat];
        TextureRegion[] replRegions3D = new TextureRegion[regions.length * numberOfTimesToRepeat];
        for (int i = 0; i < numberOfTimesToRepeat; ++i) {
            System.arraycopy(regions, 0, replRegions, i * regions.length, regions.length);
            System.arraycopy(regions3D, 0, replRegions3D, i * regions3D.length, regions3D.length);
        }

        Animation anim = new Animation(0.08f, replRegions, replRegions3D);
        target.clearQueue();
        target.queue(animName, anim);
    }

    /**
     * Holds one frame longer by changing that frame's duration on a new Animation built from the
     * original, not on the original. ("smirk_", 3, 0.1f), for example, holds frame 3 for 0.1 s.
     */
    private void playFacePlantAnimPausing(String animName, int pauseFrame, float duration) {
        target.clearQueue();
        Animation original = target.getAnimation(animName);
        if (original == null) {
            Log.e("OfficeJerk", "LayeredAnimation2 is null for: " + animName);
        }

        Animation copy = new Animation(original);
        copy.setFrameDuration(pauseFrame, duration);
        target.queue(animName, copy);
    }

    /**
     * Queues only the first cnt frames of both layers, keeping their durations, with PAUSE_AFTER,
     * so the target stops on the last of them. A cnt above the frame count is lowered to it; 6 on
     * a 4-frame clip keeps 4.
     */
    private void playFacePlantAnim(String animName, int cnt) {
        target.clearQueue();
        Animation original = target.getAnimation(animName);
        if (cnt > original.getFrameCount()) {
            cnt = original.getFrameCount();
        }
        TextureRegion[] newFramesTop = new TextureRegion[cnt];
        TextureRegion[] newFramesBottom = new TextureRegion[cnt];
        float[] newDurations = new float[cnt];
        for (int i = 0; i < cnt; ++i) {
            newFramesTop[i] = original.getFrame(0, i);
            newFramesBottom[i] = original.getFrame(1, i);
            newDurations[i] = original.getFrameDuration(i);
        }

        Animation anim = new Animation(new TextureRegion[][]{newFramesTop, newFramesBottom}, newDurations);

        target.queue(animName, anim, Target.PAUSE_AFTER);
    }

    /**
     * Restarts each clip of the named set from its stored base position plus a jitter from -4 up
     * to 5 units on each axis, so a random value of 0.5 gives 0.5 * 9 - 4 = 0.5. It adds a
     * rotation below 5 degrees, then plays one random gore splat at full volume. The name must be
     * a key of bloodSplatters.
     */
    private void playBloodAnimation(String animName) {
        ArrayList<MovieClip> clips = bloodSplatters.get(animName);
        for (MovieClip clip : clips) {
            // Clears the clip's earlier actions, so an old fade does not act on the new splat.
            clip.clearActions();

            PointF initialLocation = initialBloodLocations.get(clip);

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

        String soundName = bloodSplatSounds[(int) (Math.random() * bloodSplatSounds.length)];
        soundEffectsPlayer.play(soundName, 1);
    }

    /**
     * Shows a preloaded overlay clip for a computed time and then hides it. The time is the data's
     * duration, or the clip's own duration when that is 0. fadeOut adds 0.2 s, so a 1.0 s clip
     * with fadeOut starts fading at 1.0 s and is hidden at 1.2 s. The clip's sound, if any, plays
     * at half volume and stops at that same moment.
     */
    private void playOverlayAnimation(final String name) {
        AnimationData anim = playableAnimations.get(name);

        final MovieClip clip = anim.clip;

        clip.setVisible(true);
        clip.color.a = 1;
        clip.setReverse(false);
        clip.clearActions();

        // A clip rewinds when loopResets is set or when it does not loop. A looping clip without
        // loopResets carries on from its current frame.
        if (anim.loopResets) {
            clip.rewind();
        }
        if (!anim.loops) {
            clip.rewind();
        }
        if (!clip.isPlaying()) {
            clip.play();
        }

        float duration = anim.duration;
        if (duration == 0) {
            duration = clip.getDuration();
        }

        if (anim.fadeOut) {
            // The fade starts once the clip's duration has passed, which is why 0.2 s is added
            // below.
            clip.action(Delay.$(FadeOut.$(0.2f), duration));
            duration += .2;
        }

        // The hiding is scheduled on the stage root, not on the clip, so a later clearActions on
        // the clip does not cancel it.
        stage.getRoot().action(RunAction.$(duration, new Runnable() {
            @Override
            public void run() {
                clip.setVisible(false);
            }
        }));

        String soundFile = anim.sound;

        if (soundFile != null) {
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
                stage.getRoot().addActorBefore(thrownObject, clip);
            }
        }

        // Registered so that the next turn of the head fades this clip.
        if (anim.fadeOnTurn) {
            fadeOnFaceTurn.add(clip);
        }
    }

    /**
     * Called by the target when it returns to idle, with the name of the animation it came from.
     * The names are matched case-insensitively by substring, so "backHeadHit_" counts both as a
     * head hit and as a back-of-head hit. A bump or twirl may play first and then birds or stars,
     * unless the twirl was rolled.
     */
    @Override
    public void returnedToIdle(String fromName) {
        if (thrownObject != null) {
            boolean wasFaceHit = false;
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
                        // The dizzy loop starts 0.05 s later and plays the dizzy frames twice in a
                        // row.
                        stage.getRoot().action(RunAction.$(.05f, new Runnable() {
                            @Override
                            public void run() {
                                playFacePlantAnimLooping("dizzy_", 2);
                            }
                        }));

                        // A twirl rules out birds or stars for this return.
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

            // Any effect pushes the next idle back: a timer below 1.5 s gains 1.5 s, so 0.7
            // becomes 2.2.
            if (playedSomething) {
                if (timeTillNextIdle < 1.5) {
                    timeTillNextIdle += 1.5;
                }
            }
        }
    }

    /**
     * Builds and places a one-shot clip for an overlay description. A linked overlay named by
     * alsoApply is applied first; it takes this overlay's position when it has none of its own,
     * and it always takes this overlay's center flag. A positive delay reschedules a new Overlay
     * with delay 0 and alsoApply cleared, so the linked overlay is not applied a second time.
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
            // Frames come from the target first, and from the current object's atlas when the
            // target has none by that name.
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

            // Fixed 15 fps, played once.
            final MovieClip clip = new MovieClip(new Animation(1f / DEFAULT_FPS, frames));
            clip.setLoop(false);

            // Z-order: background overlays go just behind layer 1, target overlays just in front
            // of it, and all others just behind the thrown object.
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

            // The clip stays 0.7 s unless the description gives a positive duration.
            float fadeAfter = 0.7f;
            if (overlay.duration > 0) {
                fadeAfter = overlay.duration;
            }

            // Push back the next idle so the overlay can finish
            if (timeTillNextIdle < fadeAfter) {
                // A timer below the overlay time gains 1.1 times that time, so the default 0.7 s
                // adds 0.77 s.
                timeTillNextIdle += fadeAfter * 1.1;
            }

            if (overlay.scaleToObject) {
                clip.scaleX = thrownObject.scaleX;
                clip.scaleY = thrownObject.scaleY;
            }

            PointF pos = overlay.position;
            // A centered overlay is placed by its middle: position (100, 200) with a 40 by 20 clip
            // gives (80, 190). The offset is added after that.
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

            // After fadeAfter seconds, fadeOverlay fades the clip and removes it.
            stage.getRoot().action(RunAction.$(fadeAfter, new Runnable() {
                @Override
                public void run() {
                    fadeOverlay(clip);
                }
            }));

            // For target overlays the final position is the target group's position, which
            // replaces the position and offset set above.
            if (overlay.onTarget) {
                clip.x = target.parent.x;
                clip.y = target.parent.y;
            }
        }
    }

    /**
     * Fades over 0.3 s only when the clip is fully opaque, so a clip that is already fading is not
     * restarted. The removal is scheduled in either case.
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

    /**
     * Same steps as fadeOverlay, with 0.65 s instead of 0.3 s.
     */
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

    /**
     * Hides and detaches a clip and drops it from fadeOnFaceTurn. A clip that is not in the list
     * leaves the list unchanged.
     */
    private void removeOverlay(final MovieClip obj) {
        obj.setVisible(false);
        obj.remove();
        fadeOnFaceTurn.remove(obj);
    }

    /**
     * Fades each tracked clip over 0.1 s and removes it in a delayed action. removeOverlay edits
     * fadeOnFaceTurn, so the removals run after this loop has finished.
     */
    private void fadeAllFaceTurnOverlays() {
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

    /**
     * Hides and detaches at once without calling removeOverlay, because that would edit the list
     * being iterated; the list is cleared after the loop instead.
     */
    public void removeAllFaceTurnOverlays() {
        for (final MovieClip clip : fadeOnFaceTurn) {
            clip.color.a = 0;
            clip.remove();
        }
        fadeOnFaceTurn.clear();
    }

    /**
     * Builds an Overlay from a base for one hit area. It keeps the base position or, when there is
     * none, centers on the contact point. The frames come from the base's framesForArea entry for
     * the area, and the offset for that area is read from the thrown object's "wall" overlay,
     * whichever base was passed.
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

        // Without a frame entry for the area, the base frames and offset are kept.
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

    /**
     * Runs when a blood clip finishes. Unless the clip was already invisible, it is replaced by a
     * still image of its current frame at alpha 0.9, which waits 5 s, fades over 1 s and is
     * removed at 6.1 s.
     */
    private void bloodAnimationFinished(final MovieClip movie) {
        boolean wasInvisible = movie.color.a == 0;
        movie.color.a = 0;

        if (!wasInvisible) {
            final Image decalSprite = new Image(movie.getAnimation().getFrame(movie.getFrameIndex()));
            decalSprite.x = movie.x;
            decalSprite.y = movie.y;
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
     * Loads a level by name, and the order of the steps matters. levelInfo must exist before
     * getPreferences builds the level keys. loadLevel creates the atlas, target, layers and fan
     * that later steps use, and reset() needs the fan and the wind indicator for newWindSpeed. The
     * default object is chosen next, the ads and Tapjoy start, and updateScore redraws the
     * restored score.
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

        // The throw hint pulses between alpha 0.35 and 0.8 at the top middle, until the first
        // object switch removes it.
        throwMeImage = new Image(GetCorrectSubTexture(environmentTextureAtlas, "throwMe_upSkin"));
        throwMeImage.x = 160f - throwMeImage.width / 2f;
        throwMeImage.y = 420f - throwMeImage.height / 2f;
        throwMeImage.touchable = false;
        throwMeImage.color.a = 0.8f;
        throwMeImage.action(Forever.$(Sequence.$(FadeTo.$(0.35f, 0.5f), FadeTo.$(0.8f, 0.5f))));
        stage.addActor(throwMeImage);

        // Loading spinner near the top, shown while an object atlas is being built.
        loadingClip = new MovieClip(new Animation(0.1f, environmentTextureAtlas.findRegions("loading_")), true);
        loadingClip.x = 160 - loadingClip.width / 2f;
        loadingClip.y = 480 - loadingClip.height - 30;
        stage.addActor(loadingClip);

        // Picks the last object flagged default, in iteration order. With no flagged object, no
        // object is set here.
        String defaultObj = null;
        for (String key : otherObjects.keySet()) {
            if (Util.falseOnNull((Boolean) otherObjects.get(key).get("default"))) {
                defaultObj = key;
            }
        }

        if (defaultObj != null) {
            setThrownObjectByKey(defaultObj);
        }

        // Starts the switch cooldown from load time.
        lastObjectSwitch = System.currentTimeMillis();

        loadTapjoy();
        interstitialAds = new InterstitialAd(activity, "YOUR_AD_UNIT_ID");
        interstitialAds.setAdListener(this);
        interstitialAds.loadAd(new AdRequest());
        loadTryMeFan();

        // Passing the stored score back redraws both labels and the daily high score; a nonzero
        // score also gets the pop animation.
        updateScore(score);
    }

    /**
     * Creates the level atlas, the empty lookup maps and the target before the layers, because
     * loadLayer fills the maps and places the target.
     */
    private void loadLevel() throws Exception {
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

	/**
	 * Adds one level layer. The target layer becomes a Group holding the chair patch, the target,
	 * its overlay clips and the blood clips flagged top. Any other layer becomes one image, with
	 * the fan added before it when addFanBefore is set. Breakables of both kinds of layer go
	 * straight onto the stage, and a non-target layer's animations become hidden clips at absolute
	 * positions.
	 */
	protected void loadLayer(Layer layer)
	{
		Actor bg;
		
		if (layer.isTarget)
		{
			//
			// Offset background sprites for the target
			//
			
			// Subtract off background position from all sub clip layers
			PointF animOffset = layer.position;
			bg = new Group();
			
			// Add topmost blood splatter positions
			ArrayList<Actor> onTop = new ArrayList<Actor>();
			// Blood clips flagged top join the target group, so they are shifted back by the layer
			// position. The others go on the stage root at the position given in the plist.
			for (String splatter : bloodSplattersDesc.keySet())
			{
				//Create blood splatters
				ArrayList<Map<String, Object>> splatterData = (ArrayList<Map<String, Object>>) bloodSplattersDesc.get(splatter);
				ArrayList<MovieClip> movieClips = new ArrayList<MovieClip>();
				for (Map<String, Object> clip : splatterData)
				{
					MovieClip clipObj = new MovieClip(new Animation(0.05f, target.getFrames((String) clip.get("frames"), 0)));
					PointF pos = Util.pointFromString((String) clip.get("position"));
					clipObj.x = pos.x;
					clipObj.y = pos.y;
					if (Util.falseOnNull((Boolean) clip.get("top")))
					{
						clipObj.x = clipObj.x - animOffset.x;
						clipObj.y = clipObj.y - animOffset.y;
					}
					
					// Base positions are stored with fractions dropped.
					initialBloodLocations.put(clipObj, new PointF((int) clipObj.x, (int) clipObj.y));
					
					// Hidden and transparent until playBloodAnimation shows them.
					clipObj.setVisible(false);
					clipObj.color.a = 0.0f;
					clipObj.setLoop(false);
					if (Util.falseOnNull((Boolean) clip.get("top")))
						onTop.add(clipObj);
					else 
						stage.getRoot().addActor(clipObj);
					
					movieClips.add(clipObj);
					
					// When a clip finishes, it turns into a fading decal.
					clipObj.setMovieCompleteListener(new MovieClip.MovieCompleteListener()
					{
						@Override
						public void movieFinished(MovieClip movie)
						{
							Game.this.bloodAnimationFinished(movie);
						}
					});
				}
				bloodSplatters.put(splatter, movieClips);
			}
			
			// Added before the target, so the chair patch draws behind it.
			Image targetChairPatch = new Image(GetCorrectSubTexture(environmentTextureAtlas, "chair"));
			((Group) bg).addActor(targetChairPatch);
						
			((Group) bg).addActor(target);
			Map<String, AnimationData> playableAnimationsTemp = layer.animations;
			if (playableAnimationsTemp == null)
				playableAnimationsTemp = new HashMap<String, AnimationData>();
			PointF bgPt = layer.position;
			for (String anim : playableAnimationsTemp.keySet())
			{
				AnimationData desc = playableAnimationsTemp.get(anim);
				TextureRegion[] regions = target.getFrames(desc.framePrefix, 0);
				// Room for the frames plus framesRepetition more copies of them: 4 frames with
				// framesRepetition 2 give 12 frames.
				TextureRegion[] allFrames = new TextureRegion[regions.length + regions.length * desc.framesRepetition];
				int frameIndex = 0;
				for (TextureRegion region : regions)
					allFrames[frameIndex++] = region;
				for (int i = 0; i < desc.framesRepetition; i++)
					for (TextureRegion region : regions)
						allFrames[frameIndex++] = region;

				// An fps of 0 means unset and becomes 15; the value is written back into the
				// description.
				if (desc.fps == 0.0f)
					desc.fps = DEFAULT_FPS;
				MovieClip clip = new MovieClip(new Animation(1.0f / desc.fps, allFrames));
				for (int i = 0; i < clip.getFrameCount(); i++)
				{
					// A null entry keeps the fps-based duration for that frame.
					Number dur = desc.frameDurations.get(i);
					if (dur != null)
						clip.getAnimation().setFrameDuration(i, dur.floatValue());
				}
				PointF pos = desc.position;
				// Clips inside the target group are moved into group space by subtracting the
				// layer position, and this edits the description's point itself. Clips that move
				// behind the thrown object keep stage coordinates and are added to the stage.
				if (!desc.moveBehindThrownObject)
				{
					pos.x = pos.x - bgPt.x;
					pos.y = pos.y - bgPt.y;
				}
				clip.x = pos.x;
				clip.y = pos.y;
				clip.color.a = 0.0f;
				clip.setVisible(false);
				clip.setLoop(desc.loops);
				desc.clip = clip;
				playableAnimations.put(anim, desc);
				if (desc.moveBehindThrownObject)
					stage.addActor(clip);
				else 
					((Group) bg).addActor(clip);
			}
			
			// The top blood clips are added last, so they draw over the rest of the group.
			for (Actor clipObj : onTop)
			{
				((Group) bg).addActor(clipObj);
			}
		}
		else
		{
			if (layer.addFanBefore)
			{
				// Four fan frames at 0.04 s each give one turn every 0.16 s.
				TextureRegion[] fanTextures =
				{
					GetCorrectSubTexture(environmentTextureAtlas, "fan_", 1),
					GetCorrectSubTexture(environmentTextureAtlas, "fan_", 2),
					GetCorrectSubTexture(environmentTextureAtlas, "fan_", 3),
					GetCorrectSubTexture(environmentTextureAtlas, "fan_", 4)
				};
				fan = new MovieClip(new Animation(0.04f, fanTextures));
				fan.y = levelInfo.fanYCoord;
				stage.addActor(fan);
			}
			bg = new Image(GetCorrectSubTexture(environmentTextureAtlas, layer.image));
		}
		PointF bgPt = layer.position;
		bg.x = bgPt.x;
		bg.y = bgPt.y;
		bg.scaleX = layer.scale;
		bg.scaleY = layer.scale;
		stage.addActor(bg);
		
		// layers keeps the order in which layers were added, which the z-order anchors rely on.
		layers.add(bg);
		
		// truncPos is true, so breakable positions are truncated to whole units, also in the
		// description's own point.
		boolean truncPos = true;
		Map<String, Breakable> breakablesDesc = layer.breakables;
		for (String obj : breakablesDesc.keySet())
		{
			Breakable desc = breakablesDesc.get(obj);

			Actor actor;
			if (desc.sprite != null)
			{
				actor = new Image(GetCorrectSubTexture(environmentTextureAtlas, desc.sprite));
			}
			else if (desc.animation != null)
			{
				// Animated breakables use target frames at 10 fps. A breakable with neither a
				// sprite nor an animation is skipped.
				actor = new MovieClip(new Animation(0.1f, target.getFrames(desc.animation, 0)), true);
			}
			else continue;
			
			PointF pos = desc.position;
			if (truncPos)
			{
				pos.x = (int) pos.x;
				pos.y = (int) pos.y;
			}
			actor.x = pos.x;
			actor.y = pos.y;
			// Hidden until breakObject shows it.
			actor.color.a = 0.0f;
			stage.addActor(actor);
			breakables.put(obj, actor);
			if (desc.sound != null)
				breakableSounds.put(obj, desc.sound);
		}
		
		if (!layer.isTarget)
		{
			for (String anim : layer.animations.keySet())
			{
				AnimationData desc = layer.animations.get(anim);
				String framePrefix = desc.framePrefix;
				TextureRegion[] regions = target.getFrames(framePrefix, 0);
				// An animation whose frames the target lacks is skipped.
				if (regions != null)
				{
					Number fps = desc.fps;
					// Here an unset fps is null rather than 0.
					if (fps == null)
						fps = DEFAULT_FPS;
					MovieClip clip = new MovieClip(new Animation(1.0f / fps.floatValue(), regions));
					for (int i = 0; i < clip.getFrameCount(); i++)
					{
						Number dur = desc.frameDurations.get(i);
						if (dur != null)
							clip.getAnimation().setFrameDuration(i, dur.floatValue());
					}
					PointF pos = desc.position;
					clip.x = pos.x;
					clip.y = pos.y;
					clip.color.a = 0.0f;
					clip.setVisible(false);
					clip.setLoop(desc.loops);
					desc.clip = clip;
					playableAnimations.put(anim, desc);
					stage.addActor(clip);
				}
			}
			return;
		}
	}
	
	/**
	 * Returns null for a null name, and otherwise the atlas lookup, which is null when the region
	 * is missing.
	 */
	public TextureRegion GetCorrectSubTexture(TextureAtlas texAtlas, String fileName)
	{
		TextureRegion tex;

		if (fileName == null)
			tex = null;
		else
		{
			tex = texAtlas.findRegion(fileName);
			
			if (tex == null)
			{
				String newName = fileName;
				tex = texAtlas.findRegion(newName);
			}
		}
		return tex;
	}
	
	/**
	 * Same as the two-argument form, with a region index, used for numbered frames such as the
	 * fan's.
	 */
	private TextureRegion GetCorrectSubTexture(TextureAtlas texAtlas, String fileName, int index)
	{
		TextureRegion tex;

		if (fileName == null)
			tex = null;
		else
		{
			tex = texAtlas.findRegion(fileName, index);
			
			if (tex == null)
			{
				String newName = fileName;
				tex = texAtlas.findRegion(newName, index);
			}
		}
		return tex;
	}
	
	/**
	 * Reads the object descriptions, groups them by package, creates try-me buttons for locked
	 * packages and the shelf organizer button, and arms the try-me countdown.
	 */
	private void loadGameElements() throws Exception
	{
		otherObjects = (Map<String, Map<String, Object>>) (Map) PListParser.parseDict(Gdx.files.internal("objects/Objects.plist").read());

		// Compile list of object packages
		objectPackages = new HashMap<String, ArrayList<String>>();
		lastSelectedInPackage = new HashMap<String, String>();
		objectButtons = new HashMap<String, Button>();
		for (String key : otherObjects.keySet())
		{
			String pkgName = (String) otherObjects.get(key).get("package");
			ArrayList<String> pkgItemList = objectPackages.get(pkgName);
			// The first key met for a package also becomes that package's last-selected object.
			if (pkgItemList == null)
			{
				pkgItemList = new ArrayList<String>();
				objectPackages.put(pkgName, pkgItemList);
				lastSelectedInPackage.put(pkgName, key);
			}
			pkgItemList.add(key);
		}

		// Create "Try Me" buttons
		tryMeTex = GetCorrectSubTexture(environmentTextureAtlas, "tryMe_upSkin");
		tapMeTex = GetCorrectSubTexture(environmentTextureAtlas, "tapHere_upSkin");
		tryMeButtons = new ArrayList<Button>();
		for (String key : otherObjects.keySet())
		{
			String pkgName = null;
			// Finds the package that lists this key. The last matching package wins.
			for (String pkgItemKey : objectPackages.keySet())
			{
				ArrayList<String> pkgItems = objectPackages.get(pkgItemKey);
				if (pkgItems.contains(key))
					pkgName = pkgItemKey;
			}
			// Only objects flagged tryMe in a locked package get a button, and only when
			// objectButtons holds a button for that package to center it over.
			if (Util.falseOnNull((Boolean) otherObjects.get(key).get("tryMe")) && !objectIsUnlocked(pkgName))
			{
				Button button = objectButtons.get(pkgName);
				if (button != null)
				{
					Button tryMeButton = new Button(key, tryMeTex);
					// Centers the try-me button over the package button: a 40-wide button over one
					// at x 100 with width 60 lands at 100 + 30 - 20 = 110.
					tryMeButton.x = button.x + button.width / 2 - tryMeButton.width / 2;
					tryMeButton.y = button.y + button.height / 2 - tryMeButton.height / 2;
					tryMeButton.clickListener = new com.badlogic.gdx.scenes.scene2d.actors.Button.ClickListener() {
						@Override
						public void clicked(com.badlogic.gdx.scenes.scene2d.actors.Button button)
						{
							Game.this.tryObject((Button) button);
						}
					};
					// Hidden and disabled until showTryMe.
					tryMeButton.setVisible(false);
					tryMeButton.setEnabled(false);
					tryMeButtons.add(tryMeButton);
					button.parent.addActor(tryMeButton);
					otherObjects.get(key).put("_tryMeButton", tryMeButton);
				}
			}
		}
		
		// Create the shelf organizer button
		TextureRegion temp = GetCorrectSubTexture(environmentTextureAtlas, "organizer");
		shelfOrganizer = new Button("organizer", temp);
		shelfOrganizer.x = 216;
		shelfOrganizer.y = 339;
		shelfOrganizer.clickListener = new com.badlogic.gdx.scenes.scene2d.actors.Button.ClickListener() {
			@Override
			public void clicked(com.badlogic.gdx.scenes.scene2d.actors.Button button)
			{
				// hasTriedShelf takes whatever shelf.touched() returns, so it can become false
				// again.
				if (shelf != null)
					hasTriedShelf = shelf.touched();
			}
		};
		stage.addActor(shelfOrganizer);
		
		throwsTillNextTryMe = BaseThrowsTillNextTryMe;
	}
	
	/**
	 * Builds the wind indicator, aim arrow, score board, switch arrows and score labels. The font
	 * is scaled by 0.5 and flipped on y.
	 */
	private void loadUIElements()
	{
		windIndicator = new WindSpeedIndicator(GetCorrectSubTexture(environmentTextureAtlas, "windArrow"));
		windIndicator.x = 185;
		windIndicator.y = 452;
		stage.addActor(windIndicator);

		arrow = new Image(GetCorrectSubTexture(environmentTextureAtlas, "arrow"));
		arrow.x = 160 - arrow.width / 2;
		arrow.y = 400;
		arrow.color.a = 0;
		stage.addActor(arrow);

		font = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
		// The negative y scale is why the label positions subtract the absolute line height.
		font.setScale(0.5f, -0.5f);

		scoreSprite = new Button("scoreBoard", GetCorrectSubTexture(environmentTextureAtlas, "ScoreBoard"));
		scoreSprite.x = 0;
		scoreSprite.y = 334;
		scoreSprite.clickListener = new com.badlogic.gdx.scenes.scene2d.actors.Button.ClickListener() {
			@Override
			public void clicked(com.badlogic.gdx.scenes.scene2d.actors.Button button)
			{
				// A tap on the board is ignored while the shelf is open or moving.
				if (shelf != null && (!shelf.isOpen() && !shelf.isMoving()))
				{
					touchHandler.showScore();
				}
			}
		};
		stage.addActor(scoreSprite);

		rightArrow = new Button("toggleArrowRight", GetCorrectSubTexture(environmentTextureAtlas, "toggleArrow_upSkin"));
		rightArrow.x = 225;
		rightArrow.y = 430;
		rightArrow.clickListener = new com.badlogic.gdx.scenes.scene2d.actors.Button.ClickListener() {
			@Override
			public void clicked(com.badlogic.gdx.scenes.scene2d.actors.Button button)
			{
				// The right arrow steps forward in the current object's package and the left arrow
				// steps backward. Both are ignored while the shelf is open or moving, or when the
				// current key has no description.
				Map<String, Object> desc = otherObjects.get(currentObjectKey);
				if (shelf != null && (!shelf.isOpen() && !shelf.isMoving()) && desc != null)
				{
					String pkg = (String) otherObjects.get(currentObjectKey).get("package");
					switchObject(pkg);
				}
			}
		};
		stage.addActor(rightArrow);

		TextureRegion leftArrowTextureRegion = GetCorrectSubTexture(environmentTextureAtlas, "toggleArrow_upSkin");
		// The shared arrow texture is flipped horizontally for the left button.
		leftArrowTextureRegion.flip(true, false);
		leftArrow = new Button("toggleArrowLeft", leftArrowTextureRegion);
		leftArrow.x = 60;
		leftArrow.y = 430;
		leftArrow.clickListener = new com.badlogic.gdx.scenes.scene2d.actors.Button.ClickListener() {
			@Override
			public void clicked(com.badlogic.gdx.scenes.scene2d.actors.Button button)
			{
				Map<String, Object> desc = otherObjects.get(currentObjectKey);
				if (shelf != null && (!shelf.isOpen() && !shelf.isMoving()) && desc != null)
				{
					String pkg = (String) desc.get("package");
					switchObject(pkg, true);
				}
			}
		};
		stage.addActor(leftArrow);

		scoreGroup = new Group();
		scoreGroup.x = 70;
		scoreGroup.y = 385;
		scoreGroup.originX = 0;
		scoreGroup.originY = 0;
		// The group is transparent while the labels are being set up, and becomes opaque once
		// layout is done.
		scoreGroup.color.a = 0;

		scoreTextField = new Label("", font, "0");
		scoreTextField.touchable = false;
		scoreTextField.color.set(Color.RED);
		scoreGroup.addActor(scoreTextField);

		highScoreTextField = new Label("", font, "0");
		highScoreTextField.touchable = false;
		highScoreTextField.color.set(Color.RED);
		scoreGroup.addActor(highScoreTextField);

		updateScoreboardSprites(false);

		scoreGroup.color.a = 1;
		stage.addActor(scoreGroup);
	}
	
	/**
	 * Preloads the effects listed in Sounds.plist and starts the ambient loop at 0.6 volume. After
	 * 6.5 s it plays the first random office sound, which then schedules the next one itself.
	 */
	private void loadSounds() throws Exception
	{
		ArrayList<String> soundNames = (ArrayList<String>) (ArrayList) PListParser.parseArray(Gdx.files.internal("sound/Sounds.plist").read());
		soundEffectsPlayer.preload(soundNames);

		ambientSoundChannel = Gdx.audio.newMusic(Gdx.files.internal("sound/l_office_ambient1.ogg"));
		ambientSoundChannel.setVolume(0.6f);
		ambientSoundChannel.setLooping(true);

		ambientSoundChannel.play();
		stage.getRoot().action(RunAction.$(6.5f, new Runnable()
		{
			@Override
			public void run()
			{
				playNextAmbientSound();
			}
		}));
	}
	
	/**
	 * Keeps scoreGroup just after the thrown object in draw order and lays out the labels. In
	 * scoreboard mode the board button is hidden and the labels move 100 units right and stand
	 * upright; otherwise they sit on the board tilted by -6 degrees. Each y subtracts the line
	 * height at the flipped scale, so a 36-unit line at scale 0.5 lowers a label by 18.
	 */
	public void updateScoreboardSprites(boolean isScoreboard)
	{
		if (thrownObject != null)
		{
			stage.removeActor(scoreGroup);
			stage.getRoot().addActorAfter(thrownObject, scoreGroup);
		}

		if (isScoreboard)
		{
			scoreSprite.touchable = false;
			scoreSprite.setVisible(false);
			scoreTextField.x = 100.0f;
			scoreTextField.y = 40.0f - Math.abs(font.getScaleY() * font.getLineHeight());
			highScoreTextField.x = 100.0f;
			highScoreTextField.y = 65.0f - Math.abs(font.getScaleY() * font.getLineHeight());
			scoreGroup.rotation = 0.0f;
		}
		else
		{
			scoreSprite.touchable = true;
			scoreSprite.setVisible(true);
			scoreTextField.x = 0.0f;
			scoreTextField.y = 0.0f - Math.abs(font.getScaleY() * font.getLineHeight());
			highScoreTextField.x = 0.0f;
			highScoreTextField.y = 25.0f - Math.abs(font.getScaleY() * font.getLineHeight());
			scoreGroup.rotation = -6.0f;
		}
	}

	/**
	 * Plays a random office sound at 0.1 volume and schedules itself again after 12 to 16 s, with
	 * no end.
	 */
	private void playNextAmbientSound()
	{
		String soundName = ambientSounds[(int) (Math.random() * ambientSounds.length)];
		soundEffectsPlayer.play(soundName, 0.1f);
		stage.getRoot().action(RunAction.$(12.0f + (float) Math.random() * 4.0f, new Runnable()
		{
			@Override
			public void run()
			{
				playNextAmbientSound();
			}
		}));
	}

	/**
	 * Volume from 0.8 to 0.9; third argument from 0.9 to 1.1.
	 */
	private void playRandomAnnoyedSound() {
		String soundToPlay = annoyedSounds[(int)(Math.random()*annoyedSounds.length)];
		soundEffectsPlayer.play(soundToPlay, .8f + (float)Math.random() * .1f, .9f + (float)Math.random() * .2f);
	}

	/**
	 * Plays an impact for the current object. The generic impacts play at 0.1 to 0.2 volume unless
	 * the object uses its hit sounds everywhere; in that case a pie picks from the splat pool and
	 * other objects from their own hit sounds, at 0.9 to 1.0. Nothing plays without an object or
	 * when its hit-sound list is empty.
	 */
	private void playRandomImpactSound() {
		if (thrownObject != null) {
			String impactSoundToPlay = null;
			float baseVolume = .1f;
			if (!thrownObject.useHitSoundsEverywhere()) {
				impactSoundToPlay = genericHitSounds[(int)(Math.random()*genericHitSounds.length)];
			} else {
				if (thrownObject.getName().equals("pie")) {
					impactSoundToPlay = pieSounds[(int)(Math.random()*pieSounds.length)];
					baseVolume = .9f;
				} else {	
					ArrayList<String> hitSounds = thrownObject.getHitSounds();
					if (hitSounds != null && !hitSounds.isEmpty() && hitSounds.size() > 0) {
						impactSoundToPlay = hitSounds.get((int)(Math.random()*hitSounds.size()));
						baseVolume = .9f;
					}
				}
			}
			if (impactSoundToPlay != null) {				
				soundEffectsPlayer.play(
						impactSoundToPlay, 
						baseVolume + (float)Math.random() * .1f, 
						.9f + (float)Math.random() * .2f	
				);
			}

		}
	}

	/**
	 * Both this method and playHitVoiceSound draw from painSounds with the same volume and
	 * third-argument ranges.
	 */
	private void playHeavyHitVoiceSound() {
		String painSoundToPlay = painSounds[(int)(Math.random()*painSounds.length)];
		soundEffectsPlayer.play(painSoundToPlay, .89f + (float)Math.random() * .1f, .9f + (float)Math.random() * .2f);
	}	

	private void playHitVoiceSound() {
		String painSoundToPlay = painSounds[(int)(Math.random()*painSounds.length)];
		soundEffectsPlayer.play(painSoundToPlay, .89f + (float)Math.random() * .1f, .9f + (float)Math.random() * .2f);
	}	

	/**
	 * Paper hits get an annoyed voice rather than a pain sound.
	 */
	private void playPaperHitVoiceSound() {
		String annoyedSound = annoyedSounds[(int)(Math.random()*annoyedSounds.length)];
		soundEffectsPlayer.play(annoyedSound, .89f + (float)Math.random() * .1f, .9f + (float)Math.random() * .2f);
	}

	/**
	 * A package is unlocked when its first object names no requiredProduct, or when the preference
	 * named by that product is true. An unknown package counts as locked. prefs must already be
	 * loaded.
	 */
	boolean objectIsUnlocked(String packageName) {
		ArrayList<String> objectList = objectPackages.get(packageName); //Get the object package
		if (objectList == null) return false;
		String someObjectKey = objectList.get(0);
		if (someObjectKey == null) return false;
		String reqProduct = (String) otherObjects.get(someObjectKey).get("requiredProduct"); //Take the first object in the package to check if "requiredProduct" is defined (so we only need to define it in one)
		if (reqProduct == null || reqProduct.length() == 0) { //If this product doesn't require any other product to be unlocked
			return true;
		}
		return prefs.getBoolean(reqProduct);
	}

	/**
	 * Starts trying the object named by the clicked button. It remembers the object in hand and
	 * hides the button. If the object is at home it resets at once, so reset() loads the tried
	 * object, and it turns the target toward the player if the target is not turned already.
	 */
	private void tryObject(Button b) {
		currentlyTrying = null;
		objectBeforeTryMe = null;
		currentlyTrying = b.name;
		objectBeforeTryMe = thrownObject.getName();
		b.setVisible(false);
		if (thrownObject.isAtHome()) {
			reset();
		}
		if (!targetsHeadTurned) {
			setTargetsHeadTurned( true, false );
			fadeAllFaceTurnOverlays();
		}
	}
	
	/**
	 * Switch from the clicked button's package to the next object in that package
	 */
	void switchObject(Object e) { 
		switchObject(e, false);
	}
	/**
	 * Switches to another object in a package given as a Button or as a package-name string. It
	 * refuses while loading, throwing, flying, away from home, or within 500 ms of the last
	 * switch. Inside the current package it steps with wraparound and skips the fan and scoreboard
	 * until they are tried: [a, fan, b] from a with an untried fan goes to b. From another package
	 * it goes to that package's last-selected object.
	 */
	void switchObject(Object e, boolean scrollBackwards) {
		if (loadingNewFrames || touchHandler.isThrowing()) return;
		if (thrownObject == null) return;
		if (thrownObject.isFlying()) return;
		if (!thrownObject.isAtHome()) return;
		if (System.currentTimeMillis() - lastObjectSwitch < lastObjectSwitchTimeLimit) return;

		// The first switch removes the throw hint for good.
		if (throwMeImage != null) {
			throwMeImage.remove();
			throwMeImage = null;
		}
		String btnName;
		if (e instanceof Button) {
			Button b = (Button)e;
			btnName = b.name;
		} else {
			btnName = e.toString();
		}
		ArrayList<String> itemsInPackage = objectPackages.get(btnName);
		if (itemsInPackage == null) return;

		int objIdx;
		if (!itemsInPackage.contains(currentObjectKey)) {
			objIdx = itemsInPackage.indexOf(lastSelectedInPackage.get(btnName));
		} else {
			//if currentObject is a part of this group, cycle to the next one 
			objIdx = itemsInPackage.indexOf(currentObjectKey);
			
			boolean ableToThrow;
			do {
				if (scrollBackwards) {
					objIdx--;
				} else {
					objIdx++;
				}
				//wrap the index to the beginning
				if (objIdx >= itemsInPackage.size()) {
					objIdx = 0;
				} else
				//wrap the index to the end
				if (objIdx < 0) {
					objIdx = itemsInPackage.size() - 1;
				}
				
				String possibleItem = itemsInPackage.get(objIdx);
				
				if (possibleItem.equals("fan") && hasTriedFan == false  ) { 
					ableToThrow = false;					
				} else if (possibleItem.equals("scoreboard") && hasTriedScoreBoard == false) {
					ableToThrow = false;
				} else {
					ableToThrow = true;
				}
			} while (!ableToThrow);
			
		}
		// The try state is cleared so that reset() does not switch back.
		setThrownObjectByKey(itemsInPackage.get(objIdx));
		currentlyTrying = null;
		objectBeforeTryMe = null;
	}

	/**
	 * Makes key the object in hand. When the current atlas lacks its frames, the old atlas is
	 * disposed 4 s later, the spinner shows, and loadNewFrames runs 1 s later and calls back here
	 * with the new atlas; currentObjectKey is null by then, so the same key is not rejected.
	 * Otherwise the object is built, its idle visuals and sounds start, and throws are allowed
	 * after 1 s.
	 */
	public void setThrownObjectByKey(final String key) {
		if (currentObjectKey != null && currentObjectKey.equals(key)) return;
		readyForThrow = false;
		Map<String, Object> desc = otherObjects.get(key);

		// The old object's idle frame clip is marked for removal together with the object.
		if (thrownObject != null && thrownObject.getIdleFrameAnimation() != null) {
			thrownObject.getIdleFrameAnimation().markToRemove(true);
		}
		if (currentObjectKey != null) {
			boolean isScoreboard = currentObjectKey.equals("scoreboard");
			// Leaving the scoreboard hides the labels until the end of this method shows them
			// again.
			if (isScoreboard) {
				scoreGroup.color.a = 0;
			}
			thrownObject.markToRemove(true);
			thrownObject = null;
			currentObjectKey = null;
		}
		if (thrownObjectIdleAnimation != null) {
			thrownObjectIdleAnimation.remove();
			thrownObjectIdleAnimation = null;
		}
		if (thrownObjectIdleStreamID != -1) {
			soundEffectsPlayer.stop(thrownObjectIdleStreamID);
			thrownObjectIdleStreamID = -1;
		}
		String framesPrefix = (String) desc.get("framesPrefix");
		List<TextureAtlas.AtlasRegion> frames = null;
		List<TextureAtlas.AtlasRegion> revFrames = null;
		if (currentObjectAtlas != null) {
			frames = currentObjectAtlas.findRegions(framesPrefix);
		}

		if (frames == null || frames.size() == 0) {
			loadingClip.setVisible(true);

			if (currentObjectAtlas != null) {
				final TextureAtlas oldAtlas = currentObjectAtlas;
				// The old atlas is disposed 4 s from now rather than at once.
				stage.getRoot().action(RunAction.$(4, new Runnable(){

					@Override
					public void run() {
						oldAtlas.dispose();
					}}));

				currentObjectAtlas = null;
			}
			loadingNewFrames = true;
			stage.getRoot().action(RunAction.$(1, new Runnable(){
				@Override
				public void run() {
					loadNewFrames(key);

				}
			}));

			return;
		}
		currentObjectKey = key;


		String objPkgName = (String) otherObjects.get(currentObjectKey).get("package");
		lastSelectedInPackage.put(objPkgName,  key);

		// Reverse frames are appended to the same list, after the forward frames.
		String revFramesPrefix = (String) desc.get("reverseFramesPrefix");
		if (revFramesPrefix != null) {
			revFrames = currentObjectAtlas.findRegions(revFramesPrefix);
			frames.addAll(revFrames);
		}
		// Built from the description and the frames, then placed at its home position.
		thrownObject = ThrownObject.buildFromDictionary(this, key, desc, frames);
		thrownObject.resetToHomePosition();

		String idleFramesPrefix = thrownObject.getIdleFramesPrefix();
		// Without idle frames the object is drawn as it is.
		if (idleFramesPrefix == null || idleFramesPrefix.equals("")) {

		} else {
			// With idle frames the object is hidden, and a looping 30 fps clip offset by (15, 10)
			// is shown in its place until a throw starts.
			thrownObject.color.a = 0;
			MovieClip idleFrameAnimation = new MovieClip(new Animation(1/30f, currentObjectAtlas.findRegions(idleFramesPrefix)));
			idleFrameAnimation.x = thrownObject.x + 15;
			idleFrameAnimation.y = thrownObject.y + 10;
			idleFrameAnimation.setLoop(true);
			idleFrameAnimation.play();
			thrownObject.setIdleFrameAnimation(idleFrameAnimation);
			stage.getRoot().addActor(idleFrameAnimation);
			checkFanFlip();
		}

		stage.addActor(thrownObject);
		// The throw hint is added again, so it stays above the new object.
		if (throwMeImage != null) {
			throwMeImage.remove();
			stage.addActor(throwMeImage);
		}
		// The wind indicator shows the wind scaled by the object's display multiplier.
		windIndicator.updateForWindSpeed(windSpeed * thrownObject.getWindDisplayMultiplier());

		String switchSound = (String)desc.get("switchSound");
		if (switchSound != null) {
			soundEffectsPlayer.play(switchSound, .9f);
		}

		String idleAnim = (String)desc.get("idleAnimation");
		if (idleAnim != null) {
			thrownObjectIdleAnimation = new MovieClip(new Animation(1f / DEFAULT_FPS, currentObjectAtlas.findRegions(idleAnim)));
			stage.getRoot().addActorBefore(thrownObject, thrownObjectIdleAnimation);
			// The idle clip is centered on idleAnimationCenter: center (160, 100) with a 40 by 40
			// clip gives (140, 80).
			PointF pos = Util.pointFromString((String)desc.get("idleAnimationCenter"));
			thrownObjectIdleAnimation.x = pos.x - thrownObjectIdleAnimation.width / 2;
			thrownObjectIdleAnimation.y = pos.y - thrownObjectIdleAnimation.height / 2;
			thrownObjectIdleAnimation.setLoop(true);
			thrownObjectIdleAnimation.play();
		}

		String idleSound = (String)desc.get("idleAnimationSound");
		if (idleSound != null) {
			// Loops at 0.05 volume; the stream ID is kept for pause, resume and stop.
			thrownObjectIdleStreamID = soundEffectsPlayer.loop(idleSound, .05f);
		}

		stage.getRoot().action(RunAction.$(1, new Runnable(){
			@Override
			public void run() {
				readyForThrow = true;
			}}));

		// Choosing the fan counts as trying it: its prompt is removed and the level's fan is
		// hidden. Any other object shows the fan again and moves the prompt.
		if (key.equals("fan")) {
			hasTriedFan = true;
			if (tryMeFanButton != null) {
				tryMeFanButton.markToRemove(true);
			}
			fan.setVisible(false);
		} else {
			fan.setVisible(true);
			loadTryMeFanWind();
		}
		
		updateScoreboardSprites(key.equals("scoreboard"));
		
		loadingClip.setVisible(false);
		scoreGroup.color.a = 1;

	}

	/**
	 * Posts to the render thread, so the atlas is created there. loadingNewFrames is cleared
	 * before setThrownObjectByKey runs again, and that call now finds the frames.
	 */
	private void loadNewFrames(final String key) {
		Gdx.app.postRunnable(new Runnable(){
			@Override
			public void run() {
				String textureFileName = (String) otherObjects.get(key).get("texture");

				currentObjectAtlas = new TextureAtlas("objects/" + textureFileName + ".txt");
				loadingNewFrames = false;
				setThrownObjectByKey(key);
			}
		});
	}

	/**
	 * Rearms the idle timer to 8 plus a value from 0 to under 15 s. An alternate plays only when
	 * no face-turn overlays exist, no object is flying, the head is not turned and the target has
	 * no current animation. The pet alternate is skipped while the picture is broken (alpha not
	 * 0). A public Game method with the outcome's name and no parameters is called if it exists;
	 * otherwise getMethod throws and the name is queued on the target.
	 */
	private void playRandomIdleAlternateAnim() {
		timeTillNextIdle = 8 + ( (float)(Math.random() * 150) / 10.0);
		if ( (fadeOnFaceTurn == null || fadeOnFaceTurn.size() <= 0) && (thrownObject == null || !thrownObject.isFlying()) && !targetsHeadTurned && target.getCurrent() == null) {
			String outcome = alternateAnims.roll();
			if (outcome.equals("idlePet_")) {
				Actor picture = breakables.get("picture");
				if (picture.color.a != 0) return;
			}
			try {
				Method m = Game.class.getMethod(outcome);
				m.invoke(this);
			} catch (Exception e) {
				target.clearQueue();
				target.queue(outcome);
			}
		}
	}


	/**
	 * Ends a flight: snaps the object to a ground frame, stops and pauses it, stops any flight
	 * sound, then lets landedInCoffeeCup react. hitPoint must not be null.
	 */
	private void landedOnGround(HitPoint hitPoint) {
		thrownObject.adjustToValidGroundFrame();
		thrownObject.setFlying(false);
		thrownObject.pause();

		if (currentFlightSound != null) {
			currentFlightSound.stop();
			currentFlightSound = null;
		}
		landedInCoffeeCup(hitPoint);
	}
	
	/**
	 * Turns a swipe from pt1 to pt2 that took deltaT seconds into a throw. The swipe is extended
	 * to the wind takeover line to get the aim xAnim1, wind shifts the landing to hitX, speed
	 * picks the hard (0) or soft (1) tables, and hitX decides strike or miss. For pt1 (160, 400),
	 * pt2 (180, 300) and windTakeoverY 200: x2 = 20 * 200 / -100 = -40, so xAnim1 = 200.
	 */
	public void throwObjectWithStartPoint(PointF pt1, PointF pt2, float deltaT) {
		if (!readyForThrow) return;
		// The scoreboard object hides the labels while it flies.
		if (thrownObject.getName().equals("scoreboard")) {
			scoreGroup.color.a = 0;
		}
		
		// An object with idle frames is made visible again and its idle clip is hidden for the
		// flight.
		if (thrownObject.getIdleFrameAnimation() != null) {
			thrownObject.color.a = 1;
			thrownObject.getIdleFrameAnimation().color.a = 0;
		}
		
		float dx = pt2.x - pt1.x;
		float dy = pt2.y - pt1.y;

		float y2 = pt1.y - levelInfo.windTakeoverY;
		float x2 = dx * y2 / dy;
		// Do not adjust by size, expect fixed screen size. 
		float xAnim1 = 160 + -x2;
		float angle;
		// Arrow angle: for the example, atan(40 / 200) is about 0.197 rad; minus pi/2 that is
		// about -1.37 rad, drawn as about -78.7 degrees.
		angle = (float)Math.atan((xAnim1 - 160) / levelInfo.windTakeoverY);
		angle -= Math.PI / 2;
		arrow.color.set(Color.WHITE);
		arrow.rotation = (float) Math.toDegrees(angle);

		float finalWindOffset;
		
		// The drift is s * (25w + 6w|w|), with w the wind and s the object's wind scale; w = 2 and
		// s = 1 give 50 + 24 = 74 units added to xAnim1.
		float xOfWindEq = (windSpeed * 2);
		finalWindOffset = ( (windSpeed * 25)  * (thrownObject.getWindEffectScale()));
		finalWindOffset += ((.125f)* (Math.abs(xOfWindEq) * xOfWindEq * 12)) * (thrownObject.getWindEffectScale());

		float hitX = finalWindOffset + xAnim1;
		float distZ = Util.distanceBetweenPoints(pt1, pt2);
		// Power is swipe length over time. With power scale p the speed is (power - 500p) / 1500p,
		// so 200 units in 0.1 s at p = 1 gives (2000 - 500) / 1500 = 1.0. A negative speed is
		// clamped to 0.
		float power = distZ / deltaT;
		float throwSpeed = (power - (500 * thrownObject.getThrowPowerScale())) / (1500 * thrownObject.getThrowPowerScale());
		if (timeTillNextIdle < 4) {
			timeTillNextIdle += 4; //Add 4. The target should not perform an action within 4 secs of a throw
		}

		if (throwSpeed < 0) {
			throwSpeed = 0;
		}
				
		int throwIndex = 0;

		// A speed of 0.5 or more is a hard throw (index 0); less is a soft one (index 1).
		if (throwSpeed >= 0.5) {
			throwIndex = 0;
		} else if (throwSpeed < .5 && throwSpeed >= 0) {
			throwIndex = 1;
		}

		// Cleared for this throw; missThrow sets it.
		brokeThisThrow = null;


		HitPoint hitPoint;

		// A strike when hitX lies between boundaries 1 and 2, or between boundaries 0 and 3 when
		// the wind exceeds 1. Only a strong positive wind widens the target this way.
		if ( 
				(hitX > levelInfo.verticalBoundaries[0] && hitX < levelInfo.verticalBoundaries[3]  && windSpeed > 1)||
				(hitX > levelInfo.verticalBoundaries[1] && hitX < levelInfo.verticalBoundaries[2])
			){
			hitPoint = strikeThrow(xAnim1, throwIndex);
			if (null != hitPoint ) {
				Log.e("OfficeJerkDebug", "You hit: " +hitPoint.areaName + ", position: "+ hitPoint.position);
			} else {
				Log.e("OfficeJerkDebug", "You hit, hitpoint null");
			}
		} else {
			boolean veryHardThrow;
			// A very hard miss needs a speed above 1 and an object that is not paper.
			if (throwSpeed > 1 && !thrownObject.isPaper()) {
				veryHardThrow = true;
			} else {
				veryHardThrow = false;
			}
			hitPoint = missThrow(xAnim1, hitX, veryHardThrow, throwIndex, throwSpeed);
			if (null != hitPoint ) {
				Log.e("OfficeJerkDebug", "You missed: " +hitPoint.areaName + ", position: "+ hitPoint.position);
			} else {
				Log.e("OfficeJerkDebug", "You missed, hitpoint null");
			}
		}


		ArrayList<String> throwSounds = thrownObject.getThrowSounds();
		if (throwSounds != null && throwSounds.size() > 0) {
			int rand = (int) (Math.random() * throwSounds.size());
			String sound = throwSounds.get(rand);
			soundEffectsPlayer.play(sound, .1f + (float)Math.random()* .1f, .6f + (float)Math.random());
		}

		// Custom actions run at landing plus the object's time offset. The lookup tries a method
		// taking HitPoint first and one taking StrikeHitPoint second, by exact parameter type. A
		// null hit point, as for an object thrown off screen, skips it.
		if (thrownObject.getCustomAction() != null) {
			if (hitPoint != null) {
				stage.getRoot().action(RunAction.$(flightDuration + thrownObject.getCustomActionTimeOffset(), new Runnable(){

					@Override
					public void run() {
						try {
							Method m = Game.class.getMethod(thrownObject.getCustomAction(), HitPoint.class);
							m.invoke(Game.this, hitPoint);
						} catch (Exception e) {
							try {
								Method m = Game.class.getMethod(thrownObject.getCustomAction(), StrikeHitPoint.class);
								m.invoke(Game.this, hitPoint);
							} catch (Exception ee) {
								Log.e("OfficeJerk", "Invalid custom action " + thrownObject.getCustomAction(), ee);	
							}
						}
					}
				}));
			}
		}

		thrownObject.setFlying(true);
		// Throws made while trying do not count down. At zero the countdown refills to 30 and a
		// try-me prompt follows 1.25 s later.
		if (currentlyTrying == null) {
			throwsTillNextTryMe--;
		}
		if (throwsTillNextTryMe <= 0) {
			throwsTillNextTryMe = 30;
			stage.getRoot().action(RunAction.$(1.25f, new Runnable(){
				@Override
				public void run() {
					showTryMe();
				}
			}));
		}

		// The idle clip is hidden and its loop paused until reset() restores them.
		if (thrownObjectIdleAnimation != null) {
			thrownObjectIdleAnimation.color.a = 0;
			soundEffectsPlayer.getSoundPool().pause(thrownObjectIdleStreamID);
		}

	}

	

    // Works out where a missed throw lands and schedules its flight, bounces, overlays,
    // score update, taunts and coffee/mock follow-ups.
    private HitPoint missThrow(float xAnim1, float hitX, boolean veryHardThrow, int throwIndex, float throwSpeed) {
        // The fan has its own miss table; the throw index chooses the hard or soft list.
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
        // The first entry at scale 1 is the fallback if no other entry fits.
        PointF finalContactPoint = possibleHits.get(0).position;
        MissHitPoint hitPoint = possibleHits.get(0);
        float closestDist = 100000.0f;
        for (final MissHitPoint obj : possibleHits) {
            final HitPoint.ObjectSpecifics os = obj.objectSpecifics.get(this.currentObjectKey);
            // Points marked ignored for this object are skipped.
            if (os != null && os.ignored) {
                continue;
            }
            PointF finalPt = obj.position;
            float dist = Math.abs(finalPt.x - hitX);
            final boolean hitIsVeryHardThrow = obj.veryHardThrow;
            // Points marked allIgnore are skipped unless this object's specifics un-ignore them
            // and the throw reaches minThrowSpeed.
            boolean shouldIgnore = obj.allIgnore;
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
            // Normal points compete by horizontal distance to hitX until a very hard point is
            // found; after that, normal points cannot replace it.
            if (dist < closestDist && !hitIsVeryHardThrow && !foundVeryHardHit) {
                closestDist = dist;
                finalContactPoint = finalPt;
                hitPoint = obj;
                scaleFactor = 1.0f;
            }
            else {
                // A very hard point counts only for a very hard throw with hitX inside [minX,
                // maxX]. A later such point replaces an earlier one whatever its distance, and its
                // scale of 0.5 makes the object end up smaller.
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
        // When the breakable this point would break is already broken (alpha not 0), the entry at
        // index whenBrokenUse is used instead.
        if (hitPoint.breakName != null && hitPoint.whenBrokenUse != null) {
            if (this.breakables.get(hitPoint.breakName).color.a != 0.0f) {
                hitPoint = possibleHits.get(hitPoint.whenBrokenUse);
                finalContactPoint = hitPoint.position;
            }
        }
        // The object's modifier is looked up with a MissHitPoint parameter; a lookup failure is
        // logged and the point stays as it was.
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
        // Final scale is 0.4 times the point factor, the level factor and the object multiplier; a
        // very hard hit at factors 1 gives 0.4 * 0.5 = 0.2.
        scaleFactor *= this.levelInfo.objectScaleFactor;
        final ScaleTo scale = ScaleTo.$(0.4f * scaleFactor * this.thrownObject.getScaleMultiplier(), 0.4f * scaleFactor * this.thrownObject.getScaleMultiplier(), Game.flightDuration);
        this.thrownObject.action(scale);
        final String taunt = this.getTauntToDo();
        // The taunt plays at landing unless the point forbids taunts or none was picked.
        if (!hitPoint.noTaunt && taunt != null && !taunt.equals("")) {
            this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                @Override
                public void run() {
                    Game.this.playTaunt(taunt);
                }
            }));
        }
        // Off screen, the object passes over the desk and leaves to x -40 or 360, drops behind
        // layer 1 just before landing, and turns invisible. The returned hit point becomes null,
        // so neither a landing nor a custom action is scheduled.
        if (hitX <= 0.0 || hitX >= 320.0) {
            final float exitX = (hitX <= 0.0) ? -40.0f : 360.0f;
            final float x1 = xAnim1 - this.thrownObject.width / 2.0f;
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
            final HitPoint.ObjectSpecifics os = hitPoint.objectSpecifics.get(this.currentObjectKey);
            if (os != null) {
                yOffset += os.offset;
            }
            // The first leg covers a quarter of the way toward the contact x: xAnim1 100 and
            // contact x 180 give a first-leg center of 120. The second leg lands on the contact
            // point, raised or lowered by yOffset.
            final float xThrowTweak = (finalContactPoint.x - xAnim1) * 0.25f;
            final float x1 = xAnim1 + xThrowTweak - this.thrownObject.width / 2.0f;
            final float y1 = finalContactPoint.y - this.thrownObject.height;
            final MoveTo noWind = MoveTo.$(x1, y1, Game.flightDuration / 2.0f);
            noWind.setInterpolator(DecelerateInterpolator.$());
            final float x2 = finalContactPoint.x - this.thrownObject.width / 2.0f;
            final float y2 = finalContactPoint.y - this.thrownObject.height / 2.0f + yOffset;
            final MoveTo wind = MoveTo.$(x2, y2, Game.flightDuration / 2.0f);
            wind.setInterpolator(AccelerateInterpolator.$());
            this.thrownObject.action(Sequence.$(noWind, wind));
            final ArrayList<Bounces> bounces = hitPoint.bounces;
            // Cupcake bounces: each hop takes 0.2 s and starts at a running offset that grows by
            // each bounce's duration. Durations 0.3 and 0.4 give hops at 0.5 s and 0.8 s and the
            // landing at 1.2 s.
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
                    // A bounce with applyOverlayForArea leaves the wall overlay for that area once
                    // its duration has passed.
                    if (applyOverlayForArea != null) {
                        final MissHitPoint hitPointWithNewArea = new MissHitPoint(hitPoint);
                        hitPointWithNewArea.areaName = bounce.applyOverlayForArea;
                        final Overlay wallOverlay = this.thrownObject.getOverlay("wall");
                        if (wallOverlay != null) {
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
                // An impact sounds at contact only when the point breaks nothing; another sounds
                // on landing after the hop.
                if (hitPoint.breakName == null) {
                    this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                        @Override
                        public void run() {
                            Game.this.playRandomImpactSound();
                        }
                    }));
                }
                // One hop of 0.2 s to bouncePosition after contact, so the landing is at 0.7 s.
                final PointF bouncePos = hitPoint.bouncePosition;
                final MoveTo bounceY = MoveTo.$(bouncePos.x - this.thrownObject.width / 2.0f, bouncePos.y - this.thrownObject.height / 2.0f + yOffset, 0.2f);
                bounceY.setInterpolator(AccelerateInterpolator.$());
                this.thrownObject.action(Delay.$(bounceY, Game.flightDuration));
                // Points flagged fade fade the object out over 0.3 s from contact.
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
                // Very hard hits move behind layer 0 at landing.
                if (foundVeryHardHit) {
                    this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                        @Override
                        public void run() {
                            Game.this.thrownObject.remove();
                            Game.this.stage.getRoot().addActorBefore(Game.this.layers.get(0), Game.this.thrownObject);
                        }
                    }));
                }
                final HitPoint tempHitPoint = hitPoint;
                this.stage.getRoot().action(RunAction.$(Game.flightDuration, new Runnable() {
                    @Override
                    public void run() {
                        Game.this.landedOnGround(tempHitPoint);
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
            // resetIdleTimer adds 2 s when 2 s or less remain.
            if (hitPoint.resetIdleTimer && this.timeTillNextIdle <= 2.0) {
                this.timeTillNextIdle += 2.0;
            }
            // Just before landing the object drops behind layer 1; the step at 0.2 s had put it
            // behind the last layer.
            this.stage.getRoot().action(RunAction.$(Game.flightDuration - 0.05f, new Runnable() {
                @Override
                public void run() {
                    Game.this.thrownObject.remove();
                    Game.this.stage.getRoot().addActorBefore(Game.this.layers.get(1), Game.this.thrownObject);
                }
            }));
            this.brokeThisThrow = hitPoint.breakName;
            // Paper breaks only points flagged allBreak. A break zeroes the miss streak, and
            // anything else extends it.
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
            Overlay newOverlay;
            // The wall overlay is built as in buildOverlayFromBase, except that offsetForArea
            // comes from this same overlay; it is marked longDuration.
            if (this.thrownObject.getOverlay("wall") != null) {
                newOverlay = new Overlay(this.thrownObject.getOverlay("wall"));
                PointF overlayPos = newOverlay.position;
                boolean centered = false;
                if (overlayPos == null) {
                    overlayPos = finalContactPoint;
                    centered = true;
                }
                final Map<String, String> framesForArea = newOverlay.framesForArea;
                String frames = null;
                if (framesForArea != null) {
                    frames = framesForArea.get(hitPoint.areaName);
                }
                if (frames != null) {
                    newOverlay.frames = frames;
                    final Map<String, PointF> offsetForArea = newOverlay.offsetForArea;
                    PointF offset = null;
                    if (offsetForArea != null) {
                        offset = offsetForArea.get(hitPoint.areaName);
                    }
                    if (offset != null) {
                        newOverlay.offset = offset;
                    }
                }
                newOverlay.position = overlayPos;
                newOverlay.center = centered;
                newOverlay.longDuration = true;
                // If the head is not turned, the target's queue is cleared at mid-flight.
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
                        Game.this.applyOverlay(newOverlay);
                    }
                }));
            }
        }
        // At 0.2 s, half the flight less 0.05, the object moves behind the last layer.
        this.stage.getRoot().action(RunAction.$(Game.flightDuration / 2.0f - 0.05f, new Runnable() {
            @Override
            public void run() {
                Game.this.thrownObject.remove();
                Game.this.stage.getRoot().addActorBefore(Game.this.layers.get(Game.this.layers.size() - 1), Game.this.thrownObject);
            }
        }));
        // Reset comes 0.65 s after landing, 1.15 s after the throw.
        this.stage.getRoot().action(RunAction.$(Game.flightDuration + 0.65f, new Runnable() {
            @Override
            public void run() {
                Game.this.reset();
            }
        }));
        // If the target is turned, objects with pauseFaceHit only count the miss and leave the
        // turn to its timer. Other objects cancel the turn actions, fade the overlays, smirk at
        // 0.4 s and turn away instantly at 0.41 s.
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
        // Breaking the frame or the window scores 5 at landing and ends a try. Any other miss
        // sends 0, which clears the score unless an object is being tried.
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
        final boolean landedInCoffeeCup = hitPoint != null && hitPoint.customAction != null && hitPoint.customAction.equals("landedInCoffeeCup");
        // The counter grows on each miss. Once it is past 4, with no coffee-cup landing, the head
        // not turned, the object neither tnt nor pie, and a true roll, the drink plays at 0.4 s,
        // the counter restarts and reset waits 3 s.
        Game.missesSinceLastCoffeeDrink++;
        if (Game.missesSinceLastCoffeeDrink > 4 && !landedInCoffeeCup && !this.targetsHeadTurned && !this.currentObjectKey.equals("tnt") && !this.currentObjectKey.equals("pie") && this.shouldDrinkCoffee.roll()) {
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
        // A mock voice has a 1 in 5 chance and needs a voiced object, the head not turned and no
        // drink.
        if ((int)(Math.random() * 5.0) == 0 && !this.thrownObject.isSilenceVoice() && !this.targetsHeadTurned && !isGoingToPlayDrink && taunt == null) {
            final String mockSoundToPlay = Game.mockSounds[(int)(Math.random() * Game.mockSounds.length)];
            this.stage.getRoot().action(RunAction.$(1.0f + (float)Math.random() * 0.2f, new Runnable() {
                @Override
                public void run() {
                    Game.this.soundEffectsPlayer.play(mockSoundToPlay, 0.89f + (float)Math.random() * 0.1f, 0.8f + (float)Math.random() * 0.4f);
                }
            }));
        }
        // Starts the object's frame animation for the flight.
        this.thrownObject.play();
        return hitPoint;
    }

	/**
	 * Resolves a strike at touchLocX. The default is the middle entry, for example index 2 of 5.
	 * The first entry in table order whose wind range holds windSpeed, whose minXOffset is reached
	 * and which is not ignored wins. A turned head swaps in the level's face hit point. Flight,
	 * bounce, landing, overlays, head-turn changes, score, sounds and reset are then scheduled.
	 */
	private HitPoint strikeThrow(float touchLocX, int throwIndex) {
		ArrayList<StrikeHitPoint> possibleHits = levelInfo.strikeHitPoints.get(throwIndex);
		final int defaultObjIdx = (int) (possibleHits.size() / 2.0f);
		PointF finalContactPoint = possibleHits.get(defaultObjIdx).position;
		Overlay overlayToUse;
		StrikeHitPoint hitPoint = possibleHits.get(defaultObjIdx);
		float xOffsetMult = 0;
		for (StrikeHitPoint obj : possibleHits) {
			PointF point = obj.position;
			float xOffset = Math.abs(point.x - touchLocX);
			boolean ignored = obj.objectSpecifics.get(currentObjectKey) != null && obj.objectSpecifics.get(currentObjectKey).ignored;
			if (windSpeed >= obj.minWind && windSpeed <= obj.maxWind && xOffset >= obj.minXOffset && !(ignored)) {	
				// xOffset 52 with minXOffset 40 gives 1.3, still counted as close; a minXOffset of
				// 0 gives 0.
				xOffsetMult = obj.minXOffset == 0 ? 0 : xOffset / obj.minXOffset;
				finalContactPoint = point;
				hitPoint = obj;
				break;
			}
		}
		// The thrown object may name a Game method that adjusts the chosen hit point
		if(hitPoint != null && thrownObject.getCustomHitPointModifier() != null){
			Method m;
			try {
				m = Game.class.getMethod(thrownObject.getCustomHitPointModifier(), StrikeHitPoint.class);
				hitPoint = (StrikeHitPoint) m.invoke(this, hitPoint);
			} catch (Exception e) {
				Log.e("OfficeJerk", "Invalid custom hit point modifier " + thrownObject.getCustomHitPointModifier(), e);
			}
			finalContactPoint = hitPoint.position;
		}
		// The overlay is chosen from the strike point before the face swap. While the head is
		// turned, getOverlay picks the face overlay anyway.
		overlayToUse = getOverlay(throwIndex, hitPoint);
		// The face point goes through the modifier a second time, since the first call saw the
		// body point.
		if (targetsHeadTurned) {
			hitPoint = levelInfo.faceHitPoint;
			if(hitPoint != null && thrownObject.getCustomHitPointModifier() != null){
				Method m;
				try {
					m = Game.class.getMethod(thrownObject.getCustomHitPointModifier(), StrikeHitPoint.class);
					hitPoint = (StrikeHitPoint) m.invoke(this, hitPoint);
				} catch (Exception e) {
					Log.e("OfficeJerk", "Invalid custom hit point modifier " + thrownObject.getCustomHitPointModifier(), e);
				}
			}
			finalContactPoint = hitPoint.position;
		}
		if (hitPoint.noOverlay) overlayToUse = null;
		// An overlay pushes the idle timer by 3 s when it is below 3.
		if (overlayToUse != null && timeTillNextIdle < 3) timeTillNextIdle += 3; 
		String animToPlay;
		// Gore objects use the heavy animation. Paper uses the paper animation when close and the
		// medium one when far; other objects use medium when close and heavy when far.
		if(thrownObject.hasGore()){
			animToPlay = hitPoint.hitAnimation;
		} else if (thrownObject.isPaper()){
			if(xOffsetMult <= 1.3){
				animToPlay = hitPoint.paperHitAnimation;
			} else {
				animToPlay = hitPoint.medHitAnimation;
			}
		} else {
			if(xOffsetMult <= 1.3){
				animToPlay = hitPoint.medHitAnimation;
			} else {
				animToPlay = hitPoint.hitAnimation;
			}
		}
		// Side hits append the object's extension frames at 42 fps, and a left hit mirrors the
		// object with scaleX -1.
		if((hitPoint.isLeft || hitPoint.isRight) && thrownObject.getExtFramesPrefix() != null){
			List<TextureAtlas.AtlasRegion> newFrames = currentObjectAtlas.findRegions(thrownObject.getExtFramesPrefix());
			TextureRegion[] allFrames = new TextureRegion[thrownObject.getAnimation().getFrames().length+newFrames.size()];
			int i;
			for(i = 0; i < thrownObject.getAnimation().getFrames().length; i++){
				allFrames[i] = thrownObject.getAnimation().getFrame(i);
			}
			for(i = 0; i < newFrames.size(); i++){
				allFrames[thrownObject.getAnimation().getFrames().length+i] = newFrames.get(i);
			}
			Animation anim = new Animation(1/42f, allFrames);
			thrownObject.setTempAnimation(anim);
			if(hitPoint.isLeft){
				thrownObject.scaleX = -1f;
			}
		}

		MoveTo noWindAction;
		// The first leg rises at the aim x to the contact height and the wind leg then reaches the
		// contact point, 0.25 s each, while the scale changes over the full 0.5 s.
		noWindAction = MoveTo.$(touchLocX - thrownObject.width / 2, finalContactPoint.y - thrownObject.height, flightDuration / 2);
		noWindAction.setInterpolator(DecelerateInterpolator.$());
		noWindAction.setTarget(thrownObject);
		MoveTo windAction;			

		windAction = MoveTo.$(finalContactPoint.x - thrownObject.width / 2, finalContactPoint.y - thrownObject.height / 2, flightDuration / 2);
		windAction.setInterpolator(AccelerateInterpolator.$());
		windAction.setTarget(thrownObject);
		float scale = 0.4f * levelInfo.objectScaleFactor * thrownObject.getScaleMultiplier();

		ScaleTo scaleAction = ScaleTo.$(scale, scale, flightDuration);
		scaleAction.setTarget(thrownObject);

		thrownObject.action(Sequence.$(noWindAction, windAction));
		thrownObject.action(scaleAction);
		final HitPoint tempHitPoint;
		// On the second face hit of a turn, objects flagged no2ndFaceHitAnimation skip the face
		// animation.
		boolean ignoreHitAnimation = (targetsHeadTurned && hitsSinceHeadTurn == 1 && thrownObject.isNo2ndFaceHitAnimation());
		// Bouncing objects reverse at 0.5 s, bounce for 0.4 s and land at 0.9 s; sticky objects
		// land at 0.5 s.
		if (!thrownObject.sticksOnHit()) {
			stage.getRoot().action(RunAction.$(flightDuration, new Runnable() {
				@Override
				public void run() {
					thrownObject.setReverse(true);
				}
			}));
			PointF bounceDest = hitPoint.bouncePosition;
			MoveTo bounce = MoveTo.$(bounceDest.x - thrownObject.width / 2, bounceDest.y - thrownObject.height / 2 + thrownObject.getyOffset(),
					0.4f);
			bounce.setInterpolator(AccelerateInterpolator.$());
			thrownObject.action(Delay.$(bounce, flightDuration));

			tempHitPoint = hitPoint;
			stage.getRoot().action(RunAction.$(flightDuration + 0.4f, new Runnable() {
				@Override
				public void run() {
					landedOnGround(tempHitPoint);
				}
			}));
		} else {
			tempHitPoint = hitPoint;
			stage.getRoot().action(RunAction.$(flightDuration, new Runnable() {
				@Override
				public void run() {
					landedOnGround(tempHitPoint);
				}
			}));
		}

		int pts = hitPoint.points;
		float resetDelay = 0;
		// Soft hit on the shoulder while not turned: an overlay with 1 s of extra delay, the
		// shoulder-hit animation at landing, the head turning at 0.7 s plus that delay, and points
		// at landing.
		if (throwIndex == 1 && !targetsHeadTurned) {
			if (overlayToUse != null) {
				PointF overlayPos = overlayToUse.position;
				boolean centered = false;
				if (overlayPos == null) {
					overlayPos = finalContactPoint;
					centered = true;
				}
				final Overlay newOverlay = new Overlay(overlayToUse);
				newOverlay.position = overlayPos;
				newOverlay.center = centered;
				resetDelay = 1;
				stage.getRoot().action(RunAction.$(flightDuration, new Runnable() {
					@Override
					public void run() {
						applyOverlay(newOverlay);
					}
				}));
			}

				if(!thrownObject.isNoHitAnimation()){
					addTurnAction(flightDuration, new Runnable(){
						@Override
						public void run() {
							target.clearQueue();
							target.queue("shoulderHit_");
						}
					});
					fadeAllFaceTurnOverlays();
				}
			stage.getRoot().action(RunAction.$(flightDuration - 0.1f + resetDelay, new Runnable(){
				@Override
				public void run() {
					fadeAllFaceTurnOverlays();
				}
			}));

			addTurnAction(flightDuration + 0.2f + resetDelay, new Runnable(){
				@Override
				public void run() {
					setTargetsHeadTurned(true);
				}
			});
			stage.getRoot().action(RunAction.$(flightDuration, new Runnable() {
				@Override
				public void run() {
					updateScore(score + pts);
				}
			}));
		} else if (targetsHeadTurned) {
			
			// Face hit: pending turn actions are cancelled and replaced by this hit's schedule.
			clearTurnActions();
			
			// Gore objects with a bloodName splatter 0.08 s after landing.
			if(thrownObject.hasGore() && hitPoint.bloodName != null){
				final String name = hitPoint.bloodName;
				stage.getRoot().action(RunAction.$(flightDuration + 0.08f, new Runnable(){
					@Override
					public void run() {
						playBloodAnimation(name);
					}
				}));
			}
			


			if (overlayToUse != null) {
				PointF overlayPos = overlayToUse.position;
				boolean centered = false;
				if (overlayPos == null) {
					overlayPos = finalContactPoint;
					centered = true;
				}
				final Overlay newOverlay = new Overlay(overlayToUse);
				newOverlay.position = overlayPos;
				newOverlay.center = centered;
				resetDelay = 1;
				stage.getRoot().action(RunAction.$(flightDuration, new Runnable() {
					@Override
					public void run() {
						applyOverlay(newOverlay);
					}
				}));
				float delay;
				// For the first hit of a pauseFaceHit object, the turn back comes at 0.3 + 4 = 4.3
				// s. Otherwise it comes at 1.3 s, and pauseFaceHit objects add an annoyed sound at
				// 0.6 s. The overlays fade 0.2 s before the turn back.
				if(thrownObject.isPauseFaceHit() && hitsSinceHeadTurn == 0){
					delay = flightDuration - 0.2f + resetDelay * 4;
				} else {
					delay = flightDuration - 0.2f + resetDelay;
					if(thrownObject.isPauseFaceHit()){
						stage.getRoot().action(RunAction.$(flightDuration + 0.1f, new Runnable() {
							@Override
							public void run() {
								playRandomAnnoyedSound();
							}
						}));
					}
				}

				addTurnAction(delay - 0.2f, new Runnable(){
					@Override
					public void run() {
						fadeAllFaceTurnOverlays();
					}
				});
				addTurnAction(delay, new Runnable(){
					@Override
					public void run() {
						setTargetsHeadTurned(false, false);
					}
				});
			}
			hitsSinceHeadTurn++;
			// In a rare dart sequence, the first hit schedules its own fade at 4.3 s and turn back
			// at 4.5 s.
			boolean dontIgnoreForDart = currentObjectKey.equals("dart") && usingRareHeadTurnedHits;

			if(dontIgnoreForDart && hitsSinceHeadTurn == 1){
				resetDelay = 1;
				addTurnAction(flightDuration - 0.2f + resetDelay * 4, new Runnable(){
					@Override
					public void run() {
						fadeAllFaceTurnOverlays();
					}
				});
				addTurnAction(flightDuration + resetDelay * 4, new Runnable(){
					@Override
					public void run() {
						setTargetsHeadTurned(false, false);
					}
				});
			}

			// && binds tighter than ||, so a rare dart sequence plays the face animation even for
			// objects that would otherwise skip it.
			if(!thrownObject.isNoHitAnimation() && !ignoreHitAnimation || dontIgnoreForDart) {
				String faceAnimToPlay;
				final boolean isFan = currentObjectKey.equals("fan");
				final boolean paperFaceHit = thrownObject.isPaperFaceHit();
				final boolean isActuallyPaper = currentObjectKey.equals("paper");
				// The face animation is terror for the fan, the combo for real paper, the paper
				// hit for paper-like objects and faceHit_ otherwise. Paper-like objects other than
				// the fan play it at landing; the rest play it 0.3 s earlier.
				if(isFan){
					faceAnimToPlay = "faceTerror_";
				} else if(isActuallyPaper){
					faceAnimToPlay = "paperFaceCombo_";
				} else if(thrownObject.isPaper() || paperFaceHit){
					faceAnimToPlay = "paperFaceHit_";
				} else {
					faceAnimToPlay = "faceHit_";
				}
				float timeToPlayAnim;
				if(thrownObject.isPaper() || paperFaceHit){
					if(!isFan){
					timeToPlayAnim = flightDuration;} else {
						timeToPlayAnim = flightDuration - 0.3f;
					}
				} else {
					timeToPlayAnim = flightDuration - 0.3f;
				}
				// Objects without pauseFaceHit, other than real paper, turn away instantly at
				// landing. The fan holds frame 1 for 0.2 s and screams.
				if(!thrownObject.isPauseFaceHit() && !isActuallyPaper) {
					addTurnAction(flightDuration, new Runnable(){
						@Override
						public void run() {
							setTargetsHeadTurned(false, true);
						}
					});
					if(isFan){
						addTurnAction(timeToPlayAnim, new Runnable(){
							@Override
							public void run() {
								playFacePlantAnimPausing(faceAnimToPlay, 1, 0.2f);
							}
						});
						addTurnAction(timeToPlayAnim, new Runnable(){
							@Override
							public void run() {
								soundEffectsPlayer.play("s_scream_fan.ogg",0.9f);
							}
						});
					} else {
						addTurnAction(timeToPlayAnim, new Runnable(){
							@Override
							public void run() {
								playFacePlantAnim(faceAnimToPlay);
							}
						});
					}
				} else {
					// Real paper: the first two hits play 6 frames of the combo, and the second
					// also turns red 0.1 s later. From the third hit on, the target catches the
					// paper and throws it back, turning away at once.
					if(isActuallyPaper) {
						if(hitsSinceHeadTurn <= 2){
							addTurnAction(timeToPlayAnim, new Runnable(){
								@Override
								public void run() {
									playFacePlantAnim("paperFaceCombo_", 6);
								}
							});
							if(hitsSinceHeadTurn == 2){
								addTurnAction(0.1f + timeToPlayAnim, new Runnable(){
									@Override
									public void run() {
										queueTurnRed();
									}
								});
							}
						} else {
							startCatchPaper();
							addTurnAction(timeToPlayAnim, new Runnable(){
								@Override
								public void run() {
									endCatchPaper();
								}
							});
							setTargetsHeadTurned(false, true);
							resetDelay += 3;
						}
					} else {
						addTurnAction(timeToPlayAnim, new Runnable(){
							@Override
							public void run() {
								playFacePlantAnim(faceAnimToPlay, 6);
							}
						});
					}
				}
				// Overlays fade now, except during a rare dart sequence.
				if(!dontIgnoreForDart){
					fadeAllFaceTurnOverlays();
				} 
			}
			stage.getRoot().action(RunAction.$(flightDuration, new Runnable() {
				@Override
				public void run() {
					updateScore(score + pts);
				}
			}));
		} else if (throwIndex == 0 && !targetsHeadTurned) {
			// Hard throw on the back while not turned: an overlay, the hit animation (or a cleared
			// queue) at landing, the points, and a turnAround roll that may fade the overlays and
			// turn the head 0.1 s after the extra delay.
			if (overlayToUse != null) {
				PointF overlayPos = overlayToUse.position;
				boolean centered = false;
				if (overlayPos == null) {
					overlayPos = finalContactPoint;
					centered = true;
				}
				final Overlay newOverlay = new Overlay(overlayToUse);
				newOverlay.position = overlayPos;
				newOverlay.center = centered;
				resetDelay = 1;
				stage.getRoot().action(RunAction.$(flightDuration, new Runnable() {
					@Override
					public void run() {
						applyOverlay(newOverlay);
					}
				}));
			}
			if(!thrownObject.isNoHitAnimation()){
				addTurnAction(flightDuration, new Runnable(){
					@Override
					public void run() {
						playFacePlantAnim(animToPlay);
					}
				});
				fadeAllFaceTurnOverlays();
			} else {
				addTurnAction(flightDuration, new Runnable(){
					@Override
					public void run() {
						target.clearQueue();
					}
				});
			}
			stage.getRoot().action(RunAction.$(flightDuration, new Runnable() {
				@Override
				public void run() {
					updateScore(score + pts);
				}
			}));
			if (turnAround.roll()) {
				addTurnAction(flightDuration + resetDelay, new Runnable(){
					@Override
					public void run() {
						fadeAllFaceTurnOverlays();
					}
				});
				addTurnAction(0.1f + flightDuration + resetDelay, new Runnable(){
					@Override
					public void run() {
						setTargetsHeadTurned(true);
					}
				});
			}
		}

		// Reset comes 2 s after landing.
		stage.getRoot().action(RunAction.$(flightDuration + 2, new Runnable() {
			@Override
			public void run() {
				reset();
			}
		}));

		if (thrownObject.getHitSounds() != null) {
			String soundToPlay = null;
			// Hard throws and face hits use the head-hit sounds; other hits use the point's
			// override or the object's hit sounds.
			if ((throwIndex == 0 || targetsHeadTurned) && thrownObject.getHeadHitSounds() != null) {
				int index = (int) (Math.random() * thrownObject.getHeadHitSounds().size());
				soundToPlay = thrownObject.getHeadHitSounds().get(index);
			} else {
				if(hitPoint.soundOverride != null){
					soundToPlay = hitPoint.soundOverride;
				} else if (thrownObject.getHitSounds() != null) {
					int index = (int) (Math.random() * thrownObject.getHitSounds().size());
					soundToPlay = thrownObject.getHitSounds().get(index);
				}
			}
			if (soundToPlay != null) {
				final String delayedSoundToPlay = soundToPlay;
				stage.getRoot().action(RunAction.$(flightDuration, new Runnable() {
					@Override
					public void run() {
						soundEffectsPlayer.play(delayedSoundToPlay, 0.89f + (float) Math.random() * 0.1f, 0.9f + (float) Math.random()
								* 0.2f);
					}
				}));
			}
		}

		// A voice plays only for the first two hits of a turn, and not for a pie or a silenced
		// object. It always plays when the head is turned or the object has gore; otherwise it
		// plays when random * 10 is at most 6, about 6 times in 10.
		if (!thrownObject.isSilenceVoice() && hitsSinceHeadTurn < 2 && !currentObjectKey.equals("pie")) {
			if ((targetsHeadTurned || thrownObject.hasGore())) {
				if(thrownObject.isPaper()){
					stage.getRoot().action(RunAction.$(flightDuration + 0.05f, new Runnable() {
						@Override
						public void run() {
							playPaperHitVoiceSound();
						}
					}));
				} else {
					stage.getRoot().action(RunAction.$(flightDuration + 0.05f, new Runnable() {
						@Override
						public void run() {
							playHeavyHitVoiceSound();
						}
					}));
				}
			} else {
				if (Math.random() * 10 <= 6) {
					if(thrownObject.isPaper()){
						stage.getRoot().action(RunAction.$(flightDuration + 0.05f, new Runnable() {
							@Override
							public void run() {
								playPaperHitVoiceSound();
							}
						}));
					} else {
						stage.getRoot().action(RunAction.$(flightDuration + 0.05f, new Runnable() {
							@Override
							public void run() {
								playHitVoiceSound();
							}
						}));
					}

				}
			}
		}

		// Halfway through the flight, move the thrown object behind the topmost layer
		stage.getRoot().action(RunAction.$(flightDuration / 2 - 0.05f, new Runnable() {
			@Override
			public void run() {
				thrownObject.remove();
				stage.getRoot().addActorBefore(layers.get(layers.size()-1), thrownObject);
			}
		}));

		thrownObject.play();
		// A strike ends any try.
		currentlyTrying = null;
		return hitPoint;

	}

    /**
     * Priority: the shoulder overlay on soft throws while not turned, then the face overlay while
     * turned, then the back overlay on hard throws while not turned, with right or left replacing
     * back for side hits when defined. Otherwise null.
     */
    private Overlay getOverlay(int throwIndex, StrikeHitPoint hitPoint) {
        Overlay overlayToUse = null;
        if (thrownObject.getOverlay("shoulder") != null && throwIndex == 1 && !targetsHeadTurned) {
            overlayToUse = thrownObject.getOverlay("shoulder");
        } else if (thrownObject.getOverlay("face") != null && targetsHeadTurned) {
            overlayToUse = thrownObject.getOverlay("face");
        } else if (thrownObject.getOverlay("back") != null && throwIndex == 0 && !targetsHeadTurned) {
            if (hitPoint.isRight && thrownObject.getOverlay("right") != null) {
                overlayToUse = thrownObject.getOverlay("right");
            } else if (hitPoint.isLeft && thrownObject.getOverlay("left") != null) {
                overlayToUse = thrownObject.getOverlay("left");
            } else {
                overlayToUse = thrownObject.getOverlay("back");
            }
        }
        return overlayToUse;
    }

    /**
     * Does nothing while trying or without buttons. Otherwise one random button pulses between
     * alpha 0.5 and 0, 0.25 s each way, and all buttons are hidden after 16 s.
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

    /**
     * Hides and disables each button and stops its pulse.
     */
    private void hideTryMe() {
        for (Button tryMeButton : tryMeButtons) {
            tryMeButton.setVisible(false);
            tryMeButton.setEnabled(false);
            tryMeButton.clearActions();
        }
    }

    /**
     * Breaks a named item at landing. The pencil-in-cooler case hides the pencil, plays a clip at
     * a fixed spot after layer 0 for 2.2 s, and plays the cooler sound. Other names show their
     * broken sprite at full alpha. In both cases the breakableSounds entry for the name is played.
     */
    private void breakObject(String key) {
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
            sprite.color.a = 1.0f;
        }

        soundEffectsPlayer.play(breakableSounds.get(key), 1.0f);
    }

    /**
     * Sets the score unless a zero arrives during a try, so tried objects do not wipe it. At 25 or
     * more it reports a Tapjoy action. It lays the labels out for the current mode, squeezes
     * numbers above 99 to 0.7 width and shifts them right, updates the daily high score, and pops
     * the labels that changed.
     */
    private void updateScore(int newScore) {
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

        // set text x positions based on text size, from the labels' x for the current mode
        float labelX = scoreSprite.touchable ? 0.0f : 100.0f;
        scoreTextField.x = labelX;
        highScoreTextField.x = labelX;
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

    /**
     * Returns today's high score, keyed by a yyMMdd date. On a new day it stores 0 and the date
     * and flushes. It returns -1 when the preferences are not loaded.
     */
    int getDailyHighscore() {
        if (prefs == null) return -1;

        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
        String dateString = formatter.format(new Date());

        String dailyHighscoreDateStr = "DailyHighScoreDate_" + levelInfo.name;
        String dailyHighscoreStr = "DailyHighScore_" + levelInfo.name;

        String lastDate = prefs.getString(dailyHighscoreDateStr);

        if (!lastDate.equals(dateString)) {
            // reset date highscore
            prefs.putInteger(dailyHighscoreStr, 0);
            prefs.putString(dailyHighscoreDateStr, dateString);
            prefs.flush();
        }

        return prefs.getInteger(dailyHighscoreStr);
    }

    /**
     * Raises the stored daily high score when beaten; the value reaches storage with the next
     * flush.
     */
    private void updateDailyHighscore(int newScore) {
        String dailyHighscoreStr = "DailyHighScore_" + levelInfo.name;

        if (newScore > getDailyHighscore()) {
            prefs.putInteger(dailyHighscoreStr, newScore);
        }
    }

    /**
     * Shows a dialog with a positive and a negative button that the back key cannot dismiss. The
     * positive button clears both scores and restores the normal board layout.
     */
    void confirmResetHighscore() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("\n提示:\n    是否要删除所有记录?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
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

    /**
     * Zeroes and saves both scores, then resets the label text, scale and x.
     */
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

    /**
     * Scales to 1.2 over 0.2 s, then back to 1 over 0.2 s after a 0.2 s wait: a 0.4 s pop.
     */
    private void playScoreAnimationForTarget(Actor t) {
        final ScaleTo scaleUp = ScaleTo.$(1.2f, 1.2f, 0.2f);
        scaleUp.setInterpolator(AccelerateInterpolator.$());
        t.action(scaleUp);

        final ScaleTo scaleDown = ScaleTo.$(1.f, 1.f, 0.2f);
        scaleDown.setInterpolator(AccelerateInterpolator.$());
        t.action(Delay.$(scaleDown, 0.2f));
    }

    /**
     * Returns to a throwable state. While globalResetDelay is positive, it waits that long, zeroes
     * the delay and tries again. It then hides broken items after more than one break-free miss,
     * puts the object home on top, rolls the wind, swaps into or out of a tried object, restores
     * the idle visuals and sound, and allows throws.
     */
    private void reset() {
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

        if (missesSinceLastBreak > 1) {
            // hide all broken bits
            for (String key : breakables.keySet()) {
                breakables.get(key).color.a = 0f;
            }
        }

        arrow.color.a = 0f;

        if (thrownObject != null) {
            thrownObject.resetToHomePosition();
            // Removing and adding again makes the object the last, topmost child.
            stage.getRoot().removeActor(thrownObject);
            stage.getRoot().addActor(thrownObject);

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

        // A tried object is loaded while a try is active; after the try ends, the earlier object
        // comes back once and is forgotten.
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

        readyForThrow = true;
    }

    /**
     * The idle frame clip is mirrored when the wind is at or below zero and kept at the object's
     * x.
     */
    private void checkFanFlip() {
        if (thrownObject != null) {
            MovieClip idleFrameAnimation = thrownObject.getIdleFrameAnimation();
            if (idleFrameAnimation != null) {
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
     * Rolls a wind from -4 to 3.99 in steps of 0.01. With chance 1 - score/30 it is scaled by 0.5
     * + score/30, capped at 1: at score 0 it is always halved, at 15 it is scaled by 1.0 half the
     * time, and from 30 on it is never scaled. Values strictly between -0.4 and 0.4 are pushed out
     * by 0.4, so 0.1 becomes 0.5, -0.2 becomes -0.6 and 0 becomes 0.4.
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

        // The fan sits at the right edge, mirrored, for wind at or below zero, and at the left
        // edge otherwise.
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
        fanStreamID = -1;

        // The prompt and the idle clip follow the new wind.
        loadTryMeFanWind();

        checkFanFlip();
    }

    /**
     * Paper misses stay as they are. This overload exists because missThrow looks the modifier up
     * with a MissHitPoint parameter.
     */
    public MissHitPoint paperHitPointModifier(MissHitPoint hitPoint) {
        return hitPoint;
    }

    /**
     * On the third face hit of a turn (the counter reads 2 before strikeThrow increments it), a
     * target point moves to the right hand, where the catch animation plays.
     */
    public StrikeHitPoint paperHitPointModifier(StrikeHitPoint hitPoint) {
        StrikeHitPoint newHitPoint;
        if (targetsHeadTurned && hitsSinceHeadTurn == 2 && hitPoint.isTarget) {
            newHitPoint = new StrikeHitPoint(hitPoint);
            newHitPoint.position = ThrownObject.RIGHT_HAND_THROW;
        } else {
            newHitPoint = hitPoint;
        }

        return newHitPoint;
    }

    /**
     * Red face at 17 fps, paused on its last frame, with an anger sound 0.9 s later.
     */
    private void queueTurnRed() {
        target.clearQueue();

        Animation animation = new Animation(1f / 17f, currentObjectAtlas.findRegions("TOP_redFace_"), currentObjectAtlas.findRegions("BOTTOM_redFace_"));
        target.queue("TOP_redFace_", animation, Target.PAUSE_AFTER);

        stage.getRoot().action(RunAction.$(0.9f, new Runnable() {
            @Override
            public void run() {
                soundEffectsPlayer.play(angerSoundToPlay.roll(), 0.7f);
            }
        }));
    }

    /**
     * Queues the catch and then the reverse head turn. The paper is thrown back at frames / 17 -
     * 0.6 s, so 34 frames give 1.4 s.
     */
    private void startCatchPaper() {
        Animation animation = new Animation(1f / 17f, currentObjectAtlas.findRegions("TOP_angryCatch_"), currentObjectAtlas.findRegions("BOTTOM_angryCatch_"));

        target.clearQueue();
        target.queue("TOP_angryCatch_", animation);
        target.queue("headTurn_", Target.REVERSE);

        int frameCount = animation.getFrameCount();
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

    /**
     * Plays the throw-back clip once, plays the paper-hit sound when frame 5 finishes, and removes
     * the clip at the end.
     */
    private void throwPaperBack() {
        final MovieClip returnAnimation = new MovieClip(new Animation(1f / 17f, currentObjectAtlas.findRegions("angryCatchPaper_")));
        returnAnimation.setLoop(false);
        returnAnimation.play();
        stage.getRoot().addActor(returnAnimation);

        soundEffectsPlayer.play("s_throwpaper1.ogg", 0.8f);

        returnAnimation.setFrameListener(new MovieClip.MovieFrameListener() {
            @Override
            public void movieFrameFinished(int number) {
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

    /**
     * Pencil misses aimed at the cooler get a new point at the cooler position, marked very hard;
     * other points are returned unchanged.
     */
    public MissHitPoint pencilHitPointModifier(MissHitPoint hitPoint) { // pencil misses
        MissHitPoint newHitPoint;
        if (hitPoint.breakName != null && hitPoint.breakName.equals("pencilWater")) { // cooler
            newHitPoint = new MissHitPoint(hitPoint);
            newHitPoint.position = ThrownObject.COOLER_POSITION;
            newHitPoint.veryHardThrow = true;
        } else {
            newHitPoint = hitPoint;
        }

        return newHitPoint;
    }

    /**
     * Four times in five (a random value of 1 to 4 out of 0 to 4) a face hit is redirected.
     * Positive wind sends it to the left ear with the ear sound; negative wind sends it to the
     * nose with a nose-in sound and a nose-out sound 1.4 s later. Either case sets usedModifier.
     */
    public StrikeHitPoint pencilHitPointModifier(StrikeHitPoint hitPoint) {
        int randomAmount = (int) (Math.random() * 5);
        StrikeHitPoint newHitPoint;
        if (randomAmount > 0) {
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

    /**
     * Hides the pencil when the miss broke the cooler.
     */
    public void pencilHit(MissHitPoint hitPoint) {
        if (hitPoint.breakName != null && hitPoint.breakName.equals("pencilWater")) { // cooler
            thrownObject.color.a = 0;
        }
    }

    /**
     * Acts only when the modifier redirected this throw. The ear plays its animation, then the
     * reverse head turn. The nose holds frame 5 for 0.3 s, parks the hidden pencil at the
     * right-hand spot with its actions and the turn actions cancelled, turns away instantly, plays
     * the override sound, and 1.2 s later shows the pencil moving to (230, 370). The flag is
     * cleared in every case.
     */
    public void pencilHit(HitPoint hitPoint) {
        if (usedModifier) {
            if (hitPoint.isFace && windSpeed > 0) {
                Animation animation = new Animation(2f / 25f, currentObjectAtlas.findRegions("TOP_pencilEar_"), currentObjectAtlas.findRegions("BOTTOM_pencilEar_"));

                thrownObject.color.a = 0;

                target.clearQueue();
                target.queue("TOP_pencilEar_", animation);
                target.queue("headTurn_", Target.REVERSE);
            } else if (hitPoint.isFace && windSpeed < 0) {
                Animation animation = new Animation(2f / 25f, currentObjectAtlas.findRegions("TOP_pencilNose_"), currentObjectAtlas.findRegions("BOTTOM_pencilNose_"));
                animation.setFrameDuration(5, 0.3f);

                thrownObject.color.a = 0;
                thrownObject.x = ThrownObject.RIGHT_HAND_THROW.x;
                thrownObject.y = ThrownObject.RIGHT_HAND_THROW.y;
                thrownObject.clearActions();
                clearTurnActions();

                target.clearQueue();
                target.queue("TOP_pencilNose_", animation);
                target.queue("headTurn_", Target.REVERSE);

                setTargetsHeadTurned(false, true);

                if (hitPoint.soundOverride != null) {
                    soundEffectsPlayer.play(hitPoint.soundOverride, 0.7f);
                }

                stage.getRoot().action(RunAction.$(1.2f, new Runnable() {
                    @Override
                    public void run() {
                        moveThrownObject(230.0f, 370.0f, 0.2f, 0.3f);
                    }
                }));
            }
        }

        usedModifier = false;
    }

	/**
	 * A face hit with wind at or below zero is sent to the mouth.
	 */
	public StrikeHitPoint eraserHitPointModifier(StrikeHitPoint hitPoint)
	{
		StrikeHitPoint newHitPoint;

		if (!hitPoint.isFace || windSpeed > 0) newHitPoint = hitPoint;
		else
		{
			newHitPoint = new StrikeHitPoint(hitPoint);
			newHitPoint.position = ThrownObject.MOUTH_POSITION;
		}

		return newHitPoint;
	}

	public MissHitPoint eraserHitPointModifier(MissHitPoint hitPoint)
	{
		return hitPoint;
	}

	/**
	 * Acts only for face hits with wind at or below zero. It hides the eraser, parks it at the
	 * mouth, plays the mouth animation, turns away instantly and ends the flight. It spits 1.2 s
	 * later and pushes the eraser out at 1.5 s, with a gag sound now.
	 */
	public void eraserHit(HitPoint hitPoint)
	{
		if (!hitPoint.isFace || windSpeed > 0) return;

		thrownObject.color.a = 0;

		// clear movement queue so that no subsequent actions are done (looking around)
		target.clearQueue();

		// move eraser to the mouth
		thrownObject.x = ThrownObject.MOUTH_POSITION.x;
		thrownObject.y = ThrownObject.MOUTH_POSITION.y;
		thrownObject.clearActions();

		clearTurnActions();

		Animation mouth = new Animation(0.08f, currentObjectAtlas.findRegions("TOP_eraserMouth_"));
		// Frame 13 is held 0.3 s.
		mouth.setFrameDuration(13, .3f);
		target.queue("TOP_eraserMouth_", mouth);

		target.queue("headTurn_", Target.REVERSE);
		setTargetsHeadTurned(false, true);

		// Ends the flight at once instead of waiting for the scheduled landing.
		this.landedOnGround(hitPoint);

		// spit out eraser
		stage.getRoot().action(RunAction.$(1.2f, new Runnable()
		{
			@Override
			public void run()
			{
				String spitSound = spitSounds[(int) (Math.random() * spitSounds.length)];
				soundEffectsPlayer.play(spitSound, 1.0f);
			}
		}));

		stage.getRoot().action(RunAction.$(1.5f, new Runnable()
		{
			@Override
			public void run()
			{
				spitOutThrownObject();
			}
		}));

		// play a gag sound from a randome choice of gag sounds
		String gagSound = gagSounds[(int) (Math.random() * gagSounds.length)];
		soundEffectsPlayer.play(gagSound, 1.0f);
	}

	/**
	 * Returns a new StrikeHitPoint built from the input. A face hit either joins or starts the
	 * rare sequence (already active, or a true roll on the first hit), which drops the overlay, or
	 * lands on a random face position.
	 */
	public StrikeHitPoint dartHitPointModifier(StrikeHitPoint hitPoint)
	{
		StrikeHitPoint newHitPoint = new StrikeHitPoint(hitPoint);

		if (hitPoint.isFace)
		{
			if (usingRareHeadTurnedHits || (doRareDartHits.roll() && hitsSinceHeadTurn == 0))
			{
				usingRareHeadTurnedHits = true;
				newHitPoint.noOverlay = true;
			}
			else newHitPoint.position = ThrownObject.FACE_HIT_POSITIONS[(int) (Math.random() * ThrownObject.FACE_HIT_POSITIONS.length)];
		}

		return newHitPoint;
	}

	public MissHitPoint dartHitPointModifier(MissHitPoint hitPoint)
	{
		return hitPoint;
	}

	/**
	 * Hides the dart on face hits and off-target hits. The first face hit of a turn queues the
	 * dart-face animation, paused after. In the rare sequence, each face hit adds a glasses clip:
	 * the right one on the first hit, the left one on the second.
	 */
	public void dartHit(HitPoint hitPoint)
	{
		if (hitPoint.isFace || !hitPoint.isTarget)
		{
			thrownObject.color.a = 0;

			if (hitPoint.isFace && !target.getCurrent().equals("dartFace_"))
			{
				if (hitsSinceHeadTurn == 1)
				{
					Animation newDartFaceAnim = new Animation(0.08f,
						currentObjectAtlas.findRegions("TOP_dartFace_"),
						currentObjectAtlas.findRegions("BOTTOM_dartFace_"));

					target.clearQueue();
					target.queue("TOP_dartFace_", newDartFaceAnim, Target.PAUSE_AFTER);
				}

				if (usingRareHeadTurnedHits)
				{
					// The count already includes this hit: 1 gives the right lens, anything else
					// the left.
					String glassesHit = hitsSinceHeadTurn == 1 ? "dartGlasses_right" : "dartGlasses_left";
					MovieClip glasses = new MovieClip(new Animation(0.08f, currentObjectAtlas.findRegion(glassesHit)));
					glasses.setLoop(false);
					stage.getRoot().addActorAfter(layers.get(1), glasses);
					fadeOnFaceTurn.add(glasses);

					// second hit in the rare sequence: glasses animation and the head turns back
					if (hitsSinceHeadTurn == 2)
					{
						Animation newDartFaceAnim = new Animation(0.08f,
							currentObjectAtlas.findRegions("TOP_dartGlasses_"),
							currentObjectAtlas.findRegions("BOTTOM_dartGlasses_"));

						// clear movement queue so that no subsequent actions are done (looking around)
						target.clearQueue();
						target.queue("TOP_dartGlasses_", newDartFaceAnim);
						setTargetsHeadTurned(false, true);
						removeAllFaceTurnOverlays();
						// The next reset waits 1 s.
						globalResetDelay = 1.0f;

						stage.getRoot().action(RunAction.$(2.1f, new Runnable()
						{
							@Override
							public void run()
							{
								soundEffectsPlayer.play("s_pencil_nose_out2.ogg", .8f);
							}
						}));
					}
				}
			}
		}

		// A dart stick sound plays for off-target or face hits.
		if (hitPoint != null && (!hitPoint.isTarget || hitPoint.isFace))
		{
			// play a dart sound from a random choice of dart sounds
			String dartSound = dartSounds[(int) (Math.random() * dartSounds.length)];
			soundEffectsPlayer.play(dartSound, 1.0f);
		}
	}

	/**
	 * While the head is turned, a cupcake miss that would break the monitor gets the object's
	 * cupcake bounce positions.
	 */
	public MissHitPoint cupcakeHitPointModifier(MissHitPoint hitPoint)
	{
		MissHitPoint newHitPoint;

		if (!targetsHeadTurned || hitPoint.breakName == null || !hitPoint.breakName.equals("monitor")) newHitPoint = hitPoint;
		else
		{
			newHitPoint = new MissHitPoint(hitPoint);
			newHitPoint.bouncePositions = ThrownObject.CUPCAKE_BOUNCES;
		}

		return newHitPoint;
	}

	/**
	 * A face hit while turned, if shouldThrowBack rolls true (weights 3 to 7), drops the overlay
	 * and sets doRare for cupcakeFlying.
	 */
	public StrikeHitPoint cupcakeHitPointModifier(StrikeHitPoint hitPoint)
	{
		StrikeHitPoint newHitPoint;

		if (!targetsHeadTurned || !hitPoint.isFace || !shouldThrowBack.roll()) newHitPoint = hitPoint;
		else
		{
			newHitPoint = new StrikeHitPoint(hitPoint);
			newHitPoint.noOverlay = true;
			newHitPoint.doRare = true;
		}

		return newHitPoint;
	}

	/**
	 * The first face hit of a turn plays the disgusted face, paused after, with a sound. A doRare
	 * hit cancels the turn actions, turns away instantly and starts the wipe 0.6 s later.
	 */
	public void cupcakeFlying(HitPoint hitPoint)
	{
		if (targetsHeadTurned && hitsSinceHeadTurn == 1 && hitPoint.isFace)
		{
			Animation disgusted = new Animation(0.08f,
				currentObjectAtlas.findRegions("TOP_disgust_"),
				currentObjectAtlas.findRegions("BOTTOM_disgust_"));

			target.clearQueue();
			target.queue("TOP_disgust_", disgusted, Target.PAUSE_AFTER);
			soundEffectsPlayer.play("s_eww1.ogg", 1.0f);
		}

		if (targetsHeadTurned && hitPoint.doRare && hitPoint.isFace)
		{
			clearTurnActions();
			setTargetsHeadTurned(false, true);

			stage.getRoot().action(RunAction.$(0.6f, new Runnable()
			{
				@Override
				public void run()
				{
					wipeAndThrowCupcake();
				}
			}));
		}
	}

	/**
	 * Wipes the cupcake off and throws it at the screen. Frames 35 and 49 are held 0.2 s and 0.5
	 * s. The splatter appears 0.5 s before the wipe ends and fades slowly from 5 s, with sounds at
	 * 0, 1, 3.2 and 4.2 s. reset() is called at 4.4 s, and the 3 s globalResetDelay makes the next
	 * reset wait.
	 */
	public void wipeAndThrowCupcake()
	{
		this.removeAllFaceTurnOverlays();

		Animation wipeCupcake = new Animation(0.08f,
			currentObjectAtlas.findRegions("TOP_cupcakeWipe_"),
			currentObjectAtlas.findRegions("BOTTOM_cupcakeWipe_"));
		wipeCupcake.setFrameDuration(35, .2f);
		wipeCupcake.setFrameDuration(49, .5f);

		target.clearQueue();
		target.queue("TOP_cupcakeWipe_", wipeCupcake);

		// return to idle position
		stage.getRoot().action(RunAction.$(4.4f, new Runnable()
		{
			@Override
			public void run()
			{
				reset();
			}
		}));

		final MovieClip screenSplatter = new MovieClip(new Animation(0.08f, currentObjectAtlas.findRegion("screen_splatter")));
		screenSplatter.color.a = 0;

		String sound = null;

		if (thrownObject.getHitSounds() != null)
		{
			sound = thrownObject.getHitSounds().get((int) (Math.random() * thrownObject.getHitSounds().size()));
			soundEffectsPlayer.play(sound, 0.9f);
		}

		stage.getRoot().action(RunAction.$(1f, new Runnable()
		{
			@Override
			public void run()
			{
				soundEffectsPlayer.play("s_cupcake_scrape2.ogg", 0.9f);
			}
		}));

		stage.getRoot().action(RunAction.$(3.2f, new Runnable()
		{
			@Override
			public void run()
			{
				soundEffectsPlayer.play("s_cupcake_voice2.ogg", 0.9f);
			}
		}));

		stage.getRoot().addActor(screenSplatter);
		stage.getRoot().action(RunAction.$(wipeCupcake.getTotalDuration() - 0.5f, new Runnable()
		{
			@Override
			public void run()
			{
				screenSplatter.color.a = 1.0f;
			}
		}));

		stage.getRoot().action(RunAction.$(5f, new Runnable()
		{
			@Override
			public void run()
			{
				slowFadeOverlay(screenSplatter);
			}
		}));

		stage.getRoot().action(RunAction.$(4.2f, new Runnable()
		{
			@Override
			public void run()
			{
				soundEffectsPlayer.play("s_splat4.ogg", 0.9f);
			}
		}));

		globalResetDelay = 3f;
	}

	public MissHitPoint pieHitPointModifier(MissHitPoint hitPoint)
	{
		return hitPoint;
	}

	/**
	 * Tongue overlay after layer 1, fading over 0.8 s and removed at 0.9 s.
	 */
	private void showAndFadePieLickOverlay( )
	{
		final MovieClip tongueOverlay = new MovieClip(new Animation(0.08f,
			currentObjectAtlas.findRegion("pieLickSmall_overlay_")));
		tongueOverlay.setLoop(false);
		stage.getRoot().addActorAfter(layers.get(1), tongueOverlay);
		tongueOverlay.action(FadeOut.$(0.8f));

		stage.getRoot().action(RunAction.$(0.9f, new Runnable()
		{
			@Override
			public void run()
			{
				stage.getRoot().removeActor(tongueOverlay);
			}
		}));
	}


	/**
	 * Hides the pie unless it bounces, then acts only on face hits with a tongueLick roll (weights
	 * NONE 5, small 3, large 2). The small lick clears the overlays, holds frame 12 for 1 s, turns
	 * away instantly and shows the lick overlay at 0.96 s. The large lick does the same without
	 * the overlay. Both make the next reset wait 2 s.
	 */
	public void pieSlide(HitPoint hitPoint)
	{
		if (!hitPoint.pieBounce)
			// make thrown object invisible
			{
				thrownObject.color.a = 0;
			}

		if (!hitPoint.isFace) return;

		String randomTongueLick = tongueLick.roll();

		if (randomTongueLick.equals("pieLickSmall_"))
		{
			this.removeAllFaceTurnOverlays();
			globalResetDelay = 2f;

			final String tongueLickName = "pieLickSmall_";

			Animation tongueOut = new Animation(0.08f,
				currentObjectAtlas.findRegions("TOP_" + tongueLickName),
				currentObjectAtlas.findRegions("BOTTOM_" + tongueLickName));
			tongueOut.setFrameDuration(12, 1f);

			target.clearQueue();
			target.queue("TOP_" + tongueLickName, tongueOut);
			setTargetsHeadTurned(false, true);
			soundEffectsPlayer.play("s_lick_pie1.ogg", .8f);

			stage.getRoot().action(RunAction.$(0.96f, new Runnable()
			{
				@Override
				public void run()
				{
					showAndFadePieLickOverlay();
				}
			}));
		}
		else if (randomTongueLick.equals("pieLickLarge_"))
		{
			this.removeAllFaceTurnOverlays();
			globalResetDelay = 2f;

			Animation tongueOut = new Animation(0.08f,
				currentObjectAtlas.findRegions("TOP_pieLickLarge_"),
				currentObjectAtlas.findRegions("BOTTOM_pieLickLarge_"));

			target.clearQueue();
			target.queue("TOP_pieLickLarge_", tongueOut);
			setTargetsHeadTurned(false, true);
			soundEffectsPlayer.play("s_lick_pie2.ogg", .8f);
		}
	}

	public MissHitPoint golfBallHitPointModifier(MissHitPoint hitPoint)
	{
		return hitPoint;
	}

	/**
	 * A face hit lands on a random face position when the wind is above zero. Otherwise it lands
	 * at the mouth, marked spitOut, without an overlay.
	 */
	public StrikeHitPoint golfBallHitPointModifier(StrikeHitPoint hitPoint)
	{
		StrikeHitPoint newHitPoint;

		if (!hitPoint.isFace) newHitPoint = hitPoint;
		else
		{
			newHitPoint = new StrikeHitPoint(hitPoint);

			if (windSpeed > 0) newHitPoint.position = ThrownObject.FACE_HIT_POSITIONS[(int) (Math.random() * ThrownObject.FACE_HIT_POSITIONS.length)];
			else
			{
				newHitPoint.position = ThrownObject.MOUTH_POSITION;
				newHitPoint.spitOut = true;
				newHitPoint.noOverlay = true;
			}
		}

		return newHitPoint;
	}

	/**
	 * For spitOut hits, runs the eraser's mouth sequence (same wind condition), then plays a
	 * golf-ball mouth clip on the target's parent at the target's position, holding frame 13 for
	 * 0.3 s and removing the clip when it ends.
	 */
	public void golfBallHit(HitPoint hitPoint)
	{
		if (hitPoint.spitOut)
		{
			eraserHit(hitPoint);
			MovieClip golfBallOverlay = new MovieClip(new Animation(0.08f, currentObjectAtlas.findRegions("TOP_golfBallMouth_")));
			golfBallOverlay.x = target.x;
			golfBallOverlay.y = target.y;
			golfBallOverlay.getAnimation().setFrameDuration(13, .3f);
			golfBallOverlay.setLoop(false);
			target.parent.addActor(golfBallOverlay);
			golfBallOverlay.play();
			golfBallOverlay.setMovieCompleteListener(new MovieClip.MovieCompleteListener()
			{
				@Override
				public void movieFinished(MovieClip movie)
				{
					movie.remove();
				}
			});
		}
	}

	/**
	 * Places an egg-break clip centered on the hit point, unless the egg ended fully off screen.
	 * The frames come from the point's egg break name, with the back break as default, mirrored
	 * when breakFlip is set, and the clip is removed 0.05 s after it ends.
	 */
	public void eggHit(final HitPoint hitPoint)
	{
		// hide thrown egg immediately
		thrownObject.color.a = 0;

		// no egg overlay if thrown off screen
		if ((thrownObject.x + thrownObject.width < 0) || (thrownObject.x > 320)) return;

		HitPoint.ObjectSpecifics eggSpecifics = hitPoint.objectSpecifics.get("egg");
		String eggOverlayName = null;

		if (eggSpecifics != null) eggOverlayName = eggSpecifics.breakName;
		if (eggOverlayName == null) eggOverlayName = "eggBreak_back_";

		final MovieClip eggOverlay = new MovieClip(new Animation(0.08f, currentObjectAtlas.findRegions(eggOverlayName)));

		PointF pos = hitPoint.position;
		eggOverlay.x = pos.x - (eggOverlay.width / 2.0f);
		eggOverlay.y = pos.y - (eggOverlay.height / 2.0f);

		eggOverlay.scaleX = eggSpecifics != null && eggSpecifics.breakFlip ? -1 : 1;

		eggOverlay.setLoop(false); // no loop

		stage.getRoot().addActorAfter(thrownObject, eggOverlay);

		stage.getRoot().action(RunAction.$(eggOverlay.getDuration() + 0.05f, new Runnable()
		{
			@Override
			public void run()
			{
				removeOverlay(eggOverlay);
			}
		}));

	}

	/**
	 * Dynamite: the root moves by (20, 20), (-10, -10) and (5, 5) times a random sign, then back
	 * to (0, 0), 0.03 s per step for 0.12 s in all; shakeDone puts it back at the origin at 0.2 s.
	 * A yellow flash plays unless suppressed, the object is hidden, a boom sounds, any flight
	 * sound stops, then the overlays and a scream follow.
	 */
	public void boom(HitPoint hitPoint)
	{
		float multiplier = Math.random() > .5 ? -1 : 1;

		MoveTo shake1 = MoveTo.$(20f * multiplier, 20f * multiplier, 0.03f);
		MoveTo shake2 = MoveTo.$(-10f * multiplier, -10f * multiplier, 0.03f);
		MoveTo shake3 = MoveTo.$(5f * multiplier, 5f * multiplier, 0.03f);
		MoveTo unshake = MoveTo.$(0f, 0f, 0.03f);

		stage.getRoot().action(Sequence.$(shake1, shake2, shake3, unshake));

		// flash image
		if (!hitPoint.noDynamiteFlash)
		{
			// A 1x1 white texture stretched to 320 by 480 and tinted yellow fades over 0.1 s; it
			// is then removed and the texture disposed.
			final Texture flashTexture = new Texture("objects/1x1_white.png");
			final Image flash = new Image(flashTexture);
			flash.color.set(1f, 1f, 0f, 1f);
			flash.width = 320f;
			flash.height = 480f;
			flash.originX = flash.width / 2;
			flash.originY = flash.height / 2;
			stage.addActor(flash);

			flash.action(FadeOut.$(0.1f));
			stage.getRoot().action(RunAction.$(0.1f, new Runnable()
			{
				@Override
				public void run()
				{
					flash.remove();
					flashTexture.dispose();
				}
			}));
		}

		stage.getRoot().action(RunAction.$(flightDuration - 0.3f, new Runnable()
		{
			@Override
			public void run()
			{
				shakeDone();
			}
		}));

		thrownObject.color.a = 0;

		// play boom sound randomly from preset boom sounds
		String boomSound = boomSounds[(int) (Math.random() * boomSounds.length)];
		soundEffectsPlayer.play(boomSound, 1.0f);

		if (currentFlightSound != null)
		{
			currentFlightSound.stop();
			currentFlightSound = null;
		}

		if (!hitPoint.noOverlay)
		{
			// Overlays by area: an area name containing "left" plays the left scene blasts; any
			// other name plays the right ones plus the screen. The target's own blast plays only
			// when it is idle, pausing 0.8 s before idle is queued. Without an area name, the
			// far-left or far-right blast plays when the object ended fully off screen on that
			// side. Body hits add the near and screen blasts.
			boolean hitBody = hitPoint.isTarget;
			String areaName = hitPoint.areaName;
			boolean fullyLoadedAnimation = target.getCurrent() == null || target.getCurrent() == Target.idleAnimationName;

			if (areaName != null)
			{
				boolean hitLeft = areaName.toLowerCase().indexOf("left") != -1;

				if (hitLeft)
				{
					if (fullyLoadedAnimation)
					{
						playDynamiteForArea("leftDynamite");
						target.setPauseTime(0.8f);
					}

					playDynamiteForArea("envDynamiteFarLeft");
					playDynamiteForArea("envDynamiteLeft");
				}
				else
				{
					if (fullyLoadedAnimation)
					{
						playDynamiteForArea("rightDynamite");
						target.setPauseTime(0.8f);
					}

					playDynamiteForArea("envDynamiteFarRight");
					playDynamiteForArea("envDynamiteRight");
					playDynamiteForArea("envDynamiteScreen");
				}

				if (fullyLoadedAnimation)
				{
					target.clearQueue();
					target.queue(Target.idleAnimationName);
				}
			}
			else if (thrownObject.x + thrownObject.width < 0f) playDynamiteForArea("envDynamiteFarLeft");
			else if (thrownObject.x > 320f) playDynamiteForArea("envDynamiteFarRight");

			if (hitBody)
			{
				playDynamiteForArea("envDynamiteRight");
				playDynamiteForArea("envDynamiteLeft");
				playDynamiteForArea("envDynamiteScreen");
			}
		}

		// Screams only when the object is fully on screen: a miss scream for off-target hits while
		// not turned, an annoyed sound while turned, a hit scream otherwise.
		boolean isVisible = thrownObject.x > 0 && thrownObject.x + thrownObject.width < 320;

		if (isVisible)
		{
			// play a scream sound from a random choice of scream sounds

			if (!hitPoint.isTarget && !targetsHeadTurned)
			{
				String missScream = missScreams[(int) (Math.random() * missScreams.length)];
				soundEffectsPlayer.play(missScream, 1.0f);
			}
			else if (targetsHeadTurned)
			{
				playRandomAnnoyedSound();
			}
			else
			{
				String hitScream = hitScreams[(int) (Math.random() * hitScreams.length)];
				soundEffectsPlayer.play(hitScream, 1.0f);
			}
		}
	}

	/**
	 * Uses the "boom" overlay when it has frames for the area and "targetBoom" otherwise, placed
	 * by the base position or centered on a new PointF.
	 */
	private void playDynamiteForArea(String area) {
		HitPoint hitPoint = new HitPoint();
		hitPoint.areaName = area;
		
		Overlay boomOverlay = thrownObject.getOverlay("boom");
		if(boomOverlay == null || boomOverlay.framesForArea == null || boomOverlay.framesForArea.get(area) == null) {
			boomOverlay =  thrownObject.getOverlay("targetBoom");
		}
		
		Overlay overlay = buildOverlayFromBase(boomOverlay, hitPoint, new PointF());		
		applyOverlay(overlay);
	}
	
	/**
	 * Puts the root back at the origin after the shake.
	 */
	private void shakeDone() {
		stage.getRoot().x = 0;
		stage.getRoot().y = 0;
	}	
		
	/**
	 * TNT landing in the coffee cup lands at the bounce spot with no bounce, overlay or flash, so
	 * missThrow treats it as a point without bounce.
	 */
	public MissHitPoint tntHitPointModifier(MissHitPoint hitPoint) {
		MissHitPoint newHitPoint;

		if(hitPoint.customAction != null && hitPoint.customAction.equals("landedInCoffeeCup")) {
			newHitPoint = new MissHitPoint(hitPoint);
			newHitPoint.position = newHitPoint.bouncePosition;
			newHitPoint.bouncePosition = null;
			newHitPoint.noOverlay = true;
			newHitPoint.noDynamiteFlash = true;
		} else {
			newHitPoint = hitPoint;
		}
		
		return newHitPoint;
	}
	
	/**
	 * Shows the object, tweens it to (x, y) over moveDuration, hides it after clipDuration, and
	 * resets at 0.8 s.
	 */
	private void moveThrownObject(float x, float y, float moveDuration, float clipDuration) {
		thrownObject.color.a = 1;
		
		MoveTo tween = MoveTo.$(x, y, moveDuration);			
		tween.setInterpolator(AccelerateInterpolator.$());
		thrownObject.action(tween);
		
		stage.getRoot().action(RunAction.$(clipDuration, new Runnable() {
			public void run() {
				thrownObject.color.a = 0;
			}
		}));
		
		stage.getRoot().action(RunAction.$(0.8f, new Runnable() {
			public void run() {
				reset();
			}
		}));
	}
	
	/**
	 * A noMug image after layer 0 becomes visible at 0.56 s and is removed when frame 6 of
	 * doneCoffee_ finishes or when that animation ends; a slurp sounds at 0.9 s.
	 */
	public void playCoffeeDrink() {				
		final Image noMugImg = new Image(target.getFrame("noMug"));
		noMugImg.color.a = 0;
		
		stage.getRoot().addActorAfter(layers.get(0), noMugImg);
		
		Animation drinkCoffeeAnimation = target.getAnimation("drinkCoffee_");									
		target.queue("drinkCoffee_", drinkCoffeeAnimation);
		
		Animation spitAnim = target.getAnimation("doneCoffee_");
		target.queue("doneCoffee_", spitAnim, 0, new Target.AnimationFinishedListener() {
			public void animationFinished(Animation anim) {
				noMugImg.markToRemove(true);
			}
		}, new Target.AnimationFrameFinishedListener() {
			public void animationFrameFinished(Animation anim, int number) {
				if(number == 6) {
					noMugImg.markToRemove(true);
				}
			}	
		});
		
		stage.getRoot().action(RunAction.$(0.56f, new Runnable() {
			public void run() {
				noMugImg.color.a = 1;
			}			
		}));
		
		stage.getRoot().action(RunAction.$(0.9f, new Runnable() {
			public void run() {
				soundEffectsPlayer.play("s_slurp2.ogg", 0.8f);
			}			
		}));
	}
				
	/**
	 * A single-frame blue screen after layer 0, held by play followed by pause and removed after
	 * 1.5 s, with its sound.
	 */
	private void handleKeyboardHit() {
		final MovieClip blueScreenAnimation = new MovieClip(new Animation(0.08f, new TextureRegion[] { currentObjectAtlas.findRegion("Monitor_BlueScreen") }));
		blueScreenAnimation.setLoop(false);
		
		stage.getRoot().addActorAfter(layers.get(0), blueScreenAnimation);
		
		soundEffectsPlayer.play("s_bluescreen2.ogg", 0.6f);
		
		blueScreenAnimation.play();
		blueScreenAnimation.pause();
		
		stage.getRoot().action(RunAction.$(1.5f, new Runnable() {
			public void run() {
				blueScreenAnimation.markToRemove(true);	
			}			
		}));
	}
	
	/**
	 * Only for backHeadHit_ and a true shouldSmashKeyboard roll (weights 1 to 7): the face smash
	 * holds frame 15 for 1 s, and the next reset waits 2 s.
	 */
	public void keyboardSmashObjectsHit(StrikeHitPoint hitPoint) {
		if(hitPoint.hitAnimation.equals("backHeadHit_")) {
			if(shouldSmashKeyboard.roll()) {
				Animation keyboardFaceSmash = new Animation(0.08f, new List[] { currentObjectAtlas.findRegions("TOP_keyboardFaceSmash_"), currentObjectAtlas.findRegions("BOTTOM_keyboardFaceSmash_") });
				
				keyboardFaceSmash.setFrameDuration(15, 1);
				
				target.clearQueue();
				target.queue("TOP_keyboardFaceSmash_", keyboardFaceSmash);
				
				soundEffectsPlayer.play("s_keyboard_hit3.ogg", 0.8f);
				
				globalResetDelay = 2;
			}
		}
	}

	/**
	 * Spit variant of the coffee drink. Frame 14 of drinkCoffee_ is set to 1 s directly on the
	 * animation target.getAnimation returns, not on a copy. The noMug image is removed at frame 22
	 * or at the end; a slurp sounds at 0.9 s and a spit at 2.2 s.
	 */
	private void playSpitOut() {				
		Animation drinkCoffeeAnimation = target.getAnimation("drinkCoffee_");									
		drinkCoffeeAnimation.setFrameDuration(14, 1);
		
		final Image noMugImg = new Image(target.getFrame("noMug"));
		noMugImg.color.a = 0;
		
		stage.getRoot().addActorAfter(layers.get(0), noMugImg);
				
		target.queue("drinkCoffee_", drinkCoffeeAnimation);
		
		Animation spitAnim = target.getAnimation("spitCoffee_");
		target.queue("spitCoffee_", spitAnim, 0, new Target.AnimationFinishedListener() {
			public void animationFinished(Animation anim) {
				noMugImg.markToRemove(true);
			}
		}, new Target.AnimationFrameFinishedListener() {
			public void animationFrameFinished(Animation anim, int number) {
				if(number == 22) {
					noMugImg.markToRemove(true);
				}
			}			
		});
		
		stage.getRoot().action(RunAction.$(0.56f, new Runnable() {
			public void run() {
				noMugImg.color.a = 1;
			}			
		}));
		
		stage.getRoot().action(RunAction.$(0.9f, new Runnable() {
			public void run() {
				soundEffectsPlayer.play("s_slurp2.ogg", 0.8f);
			}
		}));
		
		stage.getRoot().action(RunAction.$(2.2f, new Runnable() {
			public void run() {
				soundEffectsPlayer.play("s_spit6.ogg", 0.8f);
			}
		}));

	}
	
	/**
	 * Moves the object to (210, 370) in 0.2 s, hides it at 0.6 s and resets at 0.8 s. For the golf
	 * ball, a tooth clip plays at 6.25 fps, stops on its last frame and is removed 1 s later, with
	 * a teeth sound.
	 */
	private void spitOutThrownObject() {
		moveThrownObject(210, 370, 0.2f, flightDuration + 0.1f);
			
		if(currentObjectKey.equals("golfBall")) {
			MovieClip toothSpit = new MovieClip(new Animation(0.16f, new List[] { currentObjectAtlas.findRegions("toothSpit_") }), false);
			toothSpit.play();
					
			stage.getRoot().addActorAfter(thrownObject, toothSpit);
			
			toothSpit.setMovieCompleteListener(new MovieClip.MovieCompleteListener() {
				public void movieFinished(MovieClip movie) {
					movie.pause();
						
					stage.getRoot().action(RunAction.$(1, new Runnable() {
						public void run() {
							movie.remove();		
						}						
					}));
				}
			});
			
			soundEffectsPlayer.play("s_teeth_land1.ogg", 0.8f);
		}
	}
	
	/**
	 * Returns "" or a taunt name. A taunt is chosen only when the head is not turned, the target
	 * is idle and shouldTaunt rolls true (weights 8 to 2); the overlays then fade 0.2 s later.
	 */
	public String getTauntToDo() {
		String taunt;
	
		if(!targetsHeadTurned && target.getCurrent() == null && shouldTaunt.roll()) {
			ArrayList<String> possibleTaunts = thrownObject.getPossibleTaunts();

			if(possibleTaunts == null) {
				taunt = "";
			} else {
				stage.getRoot().action(RunAction.$(0.2f, new Runnable() {
					public void run() {
						fadeAllFaceTurnOverlays();
					}
				}));
				
				taunt =  possibleTaunts.get((int) (Math.random() * possibleTaunts.size()));
			}
		} else {
			taunt = "";
		}
		
		return taunt;
	}
	
	/**
	 * Runs at landing and only if the target is still idle; the next reset waits 2.6 s.
	 * handsOnHead_ and mock_ turn the head first and back afterward. keyboardHit_ shows the blue
	 * screen now, delays the character by 0.5 s and adds a glitch at 1.4 s for 1 s. The frames
	 * come from the target as one layer, or else from the object atlas as TOP_ and BOTTOM_ layers,
	 * and each taunt has its own timed sound.
	 */
	public void playTaunt(final String name) {
		if(target.getCurrent() == null) {
			globalResetDelay = 2.6f;
			
			if(name.equals("handsOnHead_") || name.equals("mock_")) {
				target.clearQueue();
				target.queue("headTurn_");
			}
			
			float possibleCharacterDelay = 0;
			float possibleGlitchDelay = 0;
							
			if(name.equals("keyboardHit_")) {
				handleKeyboardHit();
				
				// if we do a keyboard hit; delay the character animation and have a glitch effect
				possibleCharacterDelay = 0.5f;
				possibleGlitchDelay = 1.4f;
			}
			
			if(possibleGlitchDelay > 0) {
				stage.getRoot().action(RunAction.$(possibleGlitchDelay, new Runnable() {
					public void run() {
						final MovieClip glitchAnimation = new MovieClip(new Animation(0.08f, new TextureRegion[] { currentObjectAtlas.findRegion("Monitor_Glitch") }));
						glitchAnimation.setLoop(false);
													
						stage.getRoot().addActorAfter(layers.get(0), glitchAnimation);
							
						glitchAnimation.play();
						
						stage.getRoot().action(RunAction.$(1, new Runnable() {
							public void run() {
								glitchAnimation.markToRemove(true);
							}
						}));
					}
				}));
			}
										
			stage.getRoot().action(RunAction.$(possibleCharacterDelay, new Runnable() {
				public void run() {
					// check if we have a custom animation for different parts of the target
					TextureRegion[] framesArray = target.getFrames(name, 0);
					if(framesArray != null && framesArray.length > 0) {
						target.queue("TOP_" + name, new Animation(0.08f, framesArray));
					} else {
						String frameNamesTop = "TOP_" + name;
						String frameNamesBottom = "BOTTOM_" + name;
						
						List<TextureAtlas.AtlasRegion> framesTop = currentObjectAtlas.findRegions(frameNamesTop);					
						List<TextureAtlas.AtlasRegion> framesBottom = currentObjectAtlas.findRegions(frameNamesBottom);
						
						target.queue("TOP_" + name, new Animation(0.08f, new List[] { framesTop, framesBottom }));
					}
					
					if(name.equals("handsOnHead_") || name.equals("mock_")) {
						target.queue("headTurn_", Target.REVERSE);
					}
					
					if(name.equals("mock_")) {
						stage.getRoot().action(RunAction.$(0.8f, new Runnable() {
							public void run() {
								soundEffectsPlayer.play("s_laugh1.ogg", 0.8f);
							}
						}));
					} else if(name.equals("snicker_")) {
						stage.getRoot().action(RunAction.$(0.35f, new Runnable() {
							public void run() {
								soundEffectsPlayer.play("s_taunt2.ogg", 0.8f);
							}
						}));
					} else if(name.equals("handsOnHead_")) {
						stage.getRoot().action(RunAction.$(1.3f, new Runnable() {
							public void run() {
								soundEffectsPlayer.play(tauntSoundToPlay.roll(), 0.8f);
							}
						}));
					} else if (name.equals("watchingYou_")) {
						stage.getRoot().action(RunAction.$(1.2f, new Runnable() {
							public void run() {
								soundEffectsPlayer.play("s_watching1.ogg", 0.8f);
							}			
						}));
					} else if(name.equals("keyboardHit_")) {
						stage.getRoot().action(RunAction.$(1f, new Runnable() {
							public void run() {
								soundEffectsPlayer.play("s_keyboard_hit2.ogg", 0.7f);
							}			
						}));				
					}
				}
			}));	
		}
	}
	
	/**
	 * Reacts only when the point's custom action is landedInCoffeeCup and the object splashes,
	 * adding 2 points. TNT plays a 7 fps depth charge that is removed when done. Other objects
	 * splash, and when the target is idle with no overlays and shouldDrink rolls true (weights 5
	 * to 5), the spit-out drink plays at 0.8 s and reset waits 3.4 s. The object is hidden and a
	 * splash plays at 0.6.
	 */
	public void landedInCoffeeCup(HitPoint hitPoint) {
		if(hitPoint.customAction != null && hitPoint.customAction.equals("landedInCoffeeCup")) {
			if(thrownObject.isSplashObject()) {			
				updateScore(score + 2);
				
				if(currentObjectKey.equals("tnt")) {
					MovieClip depthCharge = new MovieClip(new Animation(1.0f / 7.0f, new List[] { currentObjectAtlas.findRegions("depth charge_") }), true);
					depthCharge.x = 0;
					depthCharge.y = 0;
					depthCharge.setLoop(false);
					depthCharge.play();
					
					stage.getRoot().addActorAfter(layers.get(0), depthCharge);
					
					depthCharge.setMovieCompleteListener(new MovieClip.MovieCompleteListener() {
						public void movieFinished(MovieClip movie) {
							movie.remove();
						}
					});				
				} else {
					playOverlayAnimation("coffeeSplash");
			
					if(target.getCurrent() == null && fadeOnFaceTurn.size() == 0 && shouldDrink.roll()) {
						stage.getRoot().action(RunAction.$(0.8f, new Runnable() {
							public void run() {								
								playSpitOut();
							}						
						}));
						
						globalResetDelay = 3.4f;
					} 
				}
				
				thrownObject.color.a = 0;
			
				String splashSoundToPlay = splashSounds[(int)(Math.random() * splashSounds.length)];
				soundEffectsPlayer.play(splashSoundToPlay, 0.6f);
			}
		}
	}
	
	/**
	 * Explosions for the scoreboard object. A target hit plays set One (3 clips) or set Two (4
	 * clips), chosen by oneOrTwo, in front of layer 1. Other hits, unless ignoreScoreAnimation is
	 * set, pick a left or right set from the area name, or else One or Two, behind layer 1. Each
	 * clip removes itself when done, and one sound plays.
	 */
	public void scoreboardHit(HitPoint hitPoint) {
		boolean shouldPlaySound = false;
		
		if(hitPoint != null && hitPoint.isTarget) {
			String[] animationsToUse;
			
			if(oneOrTwo.roll()) {
				animationsToUse = new String[] { "paperExplosionOneA_", "paperExplosionOneB_", "paperExplosionOneC_" };
			} else {
				animationsToUse = new String[] { "paperExplosionTwoA_", "paperExplosionTwoB_", "paperExplosionTwoC_", "paperExplosionTwoD_" };				
			}
							
			for(int i = 0; i < animationsToUse.length; i++) {
				String name = animationsToUse[i];
				
				MovieClip clip = new MovieClip(new Animation(0.08f, new List[] { currentObjectAtlas.findRegions(name) }));
				clip.setLoop(false);
				
				stage.getRoot().addActorAfter(layers.get(1), clip);
							
				clip.setMovieCompleteListener(new MovieClip.MovieCompleteListener() {
					public void movieFinished(MovieClip movie) {
						movie.remove();		
					}			
				});
			}
			
			shouldPlaySound = true;
		} else if(hitPoint != null && !hitPoint.ignoreScoreAnimation) {						
			String[] animationsToUse;
			
			if(hitPoint.areaName.toLowerCase().contains("left")) {
				animationsToUse = new String[] { "paperExplosionLeftA_", "paperExplosionLeftB_", "paperExplosionLeftC_" };
			} else if(hitPoint.areaName.toLowerCase().contains("right")) {
				animationsToUse = new String[] { "paperExplosionRightA_", "paperExplosionRightB_", "paperExplosionRightC_" };
			} else {
				if(oneOrTwo.roll()) {
					animationsToUse = new String[] { "paperExplosionOneA_", "paperExplosionOneB_", "paperExplosionOneC_" };
				} else {
					animationsToUse = new String[] { "paperExplosionTwoA_", "paperExplosionTwoB_", "paperExplosionTwoC_", "paperExplosionTwoD_" };				
				}
			}
			
			for(int i = 0; i < animationsToUse.length; i++) {
				String name = animationsToUse[i];
				
				MovieClip clip = new MovieClip(new Animation(0.08f, new List[] { currentObjectAtlas.findRegions(name) }));
				clip.setLoop(false);
				
				stage.getRoot().addActorBefore(layers.get(1), clip);
							
				clip.setMovieCompleteListener(new MovieClip.MovieCompleteListener() {
					public void movieFinished(MovieClip movie) {
						movie.remove();		
					}			
				});
			}
			
			shouldPlaySound = true;
		}
		
		if(shouldPlaySound) {
			soundEffectsPlayer.play(paperExplosionSoundToPlay.roll(), 0.8f);
		}
	}

	// adds a turn action (delayed RunAction); it is removed from the list again once it completes
	private void addTurnAction(float delay, Runnable r) {		
		// The action is queued on the root first; it is then listed and given the listener inside
		// the lock.
		RunAction action = new RunAction(delay, r);
		stage.getRoot().action(action);
		
		synchronized(turnActions) {
			turnActions.add(action);
			action.setCompletionListener(removeTurnAction);
		}
	}
	
	/**
	 * Cancels each pending action and empties the list; finished actions were already removed by
	 * the listener.
	 */
	private void clearTurnActions() {
		synchronized(turnActions) {
			for(RunAction a : turnActions) {
				a.cancel();
			}
			
			turnActions.clear();
		}
	}
	
	@Override
	public void onDismissScreen(Ad ad) {
	}
	
	/**
	 * A failed interstitial load is only logged.
	 */
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		Log.e("OfficeJerk", "Interstitial Ads - " + errorCode);
	}
	
	@Override
	public void onLeaveApplication(Ad ad) {
	}
	
	@Override
	public void onPresentScreen(Ad ad) {
	}
	
	/**
	 * The interstitial is shown as soon as it has loaded, during or right after level loading.
	 */
	@Override
	public void onReceiveAd(Ad ad) {
		interstitialAds.show();
	}
}
