/*
 * Represents one throwable item as an animated MovieClip, built by buildFromDictionary from a
 * parsed config map and a list of atlas frames, with missing numbers read as 0 and missing flags
 * as false. During play, setFlying starts the animation at a chosen frame rate and clears the
 * at-home flag, and resetToHomePosition puts the object back at its desk spot, rewound and paused.
 * adjustToValidGroundFrame moves the current frame to the nearest one the config marks as a valid
 * resting frame. setTempAnimation and restoreAnimation swap in a temporary animation while keeping
 * the original, and frame-based methods call restoreAnimation first so they work on the original
 * frames. The remaining accessors expose config values to Game and other callers.
 */
package com.belrofen.OfficeJerk;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.util.PointF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThrownObject extends MovieClip {
	// Various constants
	public static PointF COOLER_POSITION = new PointF(115, 134);
	public static PointF[] FACE_HIT_POSITIONS = {
		new PointF(137, 170),
		new PointF(133, 198),
		new PointF(138, 205),
	};
	public static PointF[] CUPCAKE_BOUNCES = {
		new PointF(68, 244),
		new PointF(88, 234),
		new PointF(106, 244),
	};
	
	public static PointF LEFT_EAR_POSITION = new PointF(130, 204);
	public static PointF MOUTH_POSITION = new PointF(149, 204);
	public static PointF NOSE_POSITION = new PointF(149, 195);
	
	public static PointF RIGHT_HAND_THROW = new PointF(170, 160);
	/**
	 * Static, so one list is shared by all instances rather than held per object.
	 */
	public static ArrayList<ThrownObject> thrownObjects = new ArrayList<ThrownObject>();
	
	// Name of item
	private String name;
	
	/**
	 * Filled from the config's overlays map in buildFromDictionary, keyed by overlay name; stays
	 * null for an instance made only through the constructor, which getOverlay allows for.
	 */
	public Map<String, Overlay> overlays;
	
	/**
	 * Numeric tuning values from the config; each is 0 when its key is absent.
	 */
	private float windDisplayMultiplier;
	private float windEffectScale;
	private float throwPowerScale;
	private float scaleMultiplier;
	private float yOffset;
	
	// Timing
	private float forcedFPS;
	
	// Home position adjustment
	private float deskXOffset;
	/**
	 * Shifts added to the home position computed in resetToHomePosition; there are no setters, so
	 * only buildFromDictionary fills them.
	 */
	private float deskYOffset;
	
	// Bools
	private boolean isPaper;
	private boolean hasSplash;
	private boolean hasGore;
	private boolean isFlying;
	private boolean isAtHome;
	private boolean stickOnHit;
	private boolean useHitSoundsEverywhere;
	private boolean showStars;
	private boolean showBump;
	private boolean noHitAnimation;
	private boolean pauseFaceHit;
	private boolean silenceVoice;
	private boolean no2ndFaceHitAnimation;
	private boolean paperFaceHit;
	
	// Arrays
	private ArrayList<Boolean> validGroundFrames;
	/**
	 * The sound and taunt lists hold the config's own list objects as given, and are null when the
	 * key is absent.
	 */
	private ArrayList<String> hitSounds;
	private ArrayList<String> headHitSounds;
	private ArrayList<String> throwSounds;
	private ArrayList<String> possibleTaunts;
	
	// Sounds
	private String flightSound;
	/**
	 * Not read from the config; only setFlightIndex changes it.
	 */
	private int flightSoundIndex;
	
	private String extFramesPrefix;

	// Used to store the original animation of the object
	private Animation originalAnimation;
	
	private String idleFramesPrefix;
	/**
	 * buildFromDictionary leaves this null; it is only set through setIdleFrameAnimation.
	 */
	private MovieClip idleFrameAnimation;
	
	// Custom actions
	private String customAction;
	private String customHitPointModifier;
	private float customActionTimeOffset;
	
	// Helper method to extract dictionary data
	public static ThrownObject buildFromDictionary(Game game, String name, Map<String, Object> dictionary, List<TextureAtlas.AtlasRegion> frames){
		// Callers must handle a null result when there is no config map or no frames to animate.
		if (dictionary == null || frames.size() == 0){
			return null;
		}
		// Builds the default animation at 30 fps. setFlying later overwrites these frame durations.
		ThrownObject obj = new ThrownObject(game,name,new Animation(1 / 30f,frames));
		// Left out of touch hit testing; throw input is read by TouchHandler rather than by the
		// object itself.
		obj.touchable = false;
		
		// Numbers, these default to 0 (we don't really test for the existence)
		obj.setWindEffectScale(Util.floatZeroOnNull((Number)dictionary.get("windEffectScale")));		
		// The cast to Number accepts any boxed numeric type, so integer and decimal config values
		// both work; a non-numeric value throws ClassCastException.
		obj.setThrowPowerScale(Util.floatZeroOnNull((Number)dictionary.get("throwPowerScale")));
		obj.setWindDisplayMultiplier(Util.floatZeroOnNull((Number)dictionary.get("windDisplayMultiplier")));
		obj.setyOffset(Util.floatZeroOnNull((Number)dictionary.get("yOffset")));
		obj.setScaleMultiplier(Util.floatZeroOnNull((Number)dictionary.get("scaleMultiplier")));

		obj.deskYOffset = Util.floatZeroOnNull((Number)dictionary.get("deskYOffset"));
		obj.deskXOffset = Util.floatZeroOnNull((Number)dictionary.get("deskXOffset"));
		// Bools (default to false)
		obj.setPaper(Util.falseOnNull((Boolean)dictionary.get("isPaperLike")));
		obj.setSplash(Util.falseOnNull((Boolean)dictionary.get("hasSplash")));
		obj.setHasGore(Util.falseOnNull((Boolean)dictionary.get("blood")));
		
		// Valid Ground Frames
		obj.setValidGroundFrames(dictionary, frames);
		
		// FPS
		obj.forcedFPS = Util.floatZeroOnNull((Number)dictionary.get("forcedFPS"));
		
		// Remaining bools
		obj.setStickOnHit(Util.falseOnNull((Boolean)dictionary.get("stickOnHit")));
		obj.setUseHitSoundsEverywhere(Util.falseOnNull((Boolean)dictionary.get("useHitSoundsEverywhere")));
		
		// Custom actions
		obj.setCustomHitPointModifier((String)dictionary.get("customHitPointModifier"));
		obj.setCustomAction((String)dictionary.get("customAction"));
		obj.setCustomActionTimeOffset(Util.floatZeroOnNull((Number)dictionary.get("customActionTimeOffset")));
		
		// Arrays of Strings
		@SuppressWarnings("unchecked")
		ArrayList<String> headHitSounds = (ArrayList<String>) dictionary.get("headHitSounds");
		// These casts are unchecked, so element types are not verified here; a list holding
		// non-strings fails only later, where an element is read as a String.
		obj.setHeadHitSounds(headHitSounds);
		@SuppressWarnings("unchecked")
		ArrayList<String> hitSounds = (ArrayList<String>) dictionary.get("hitSounds");
		obj.setHitSounds(hitSounds);
		@SuppressWarnings("unchecked")
		ArrayList<String> throwSounds = (ArrayList<String>) dictionary.get("throwSounds");
		obj.setThrowSounds(throwSounds);
		@SuppressWarnings("unchecked")
		ArrayList<String> possibleTaunts = (ArrayList<String>) dictionary.get("possibleTaunts");
		obj.setPossibleTaunts(possibleTaunts);
		
		// Overlays
		obj.overlays = new HashMap<String, Overlay>();
		@SuppressWarnings("unchecked")
		Map<String, Object> overlaysDict = (Map<String, Object>) dictionary.get("overlays");
		// With no overlays key the map stays empty rather than null, so lookups simply return
		// null.
		if (overlaysDict != null){
			for (String key : overlaysDict.keySet()){
				@SuppressWarnings("unchecked")
				Map<String, Object> overlayDict = (Map<String, Object>) overlaysDict.get(key);
				// Each overlay entry must itself be a map; a value of another type throws
				// ClassCastException at the cast above.
				obj.overlays.put(key, new Overlay(overlayDict));
			}
		}
		
		// Misc
		obj.setShowStars(Util.falseOnNull((Boolean)dictionary.get("showStars")));
		obj.setShowBump(Util.falseOnNull((Boolean)dictionary.get("showBump")));
		obj.setExtFramesPrefix((String)dictionary.get("extFramesPrefix"));
		obj.setIdleFramesPrefix((String)dictionary.get("idleFramesPrefix"));
		obj.setFlightSound((String)dictionary.get("flightSound"));
		// Others
		obj.setNoHitAnimation(Util.falseOnNull((Boolean)dictionary.get("noHitAnimation")));
		obj.setPauseFaceHit(Util.falseOnNull((Boolean)dictionary.get("pauseFaceHit")));
		obj.setSilenceVoice(Util.falseOnNull((Boolean)dictionary.get("silenceVoice")));
		obj.setNo2ndFaceHitAnimation(Util.falseOnNull((Boolean)dictionary.get("no2ndFaceHitAnimation")));
		obj.setPaperFaceHit(Util.falseOnNull((Boolean)dictionary.get("paperFaceHit")));
		
		return obj;
	}
	
	/**
	 * Builds one flag per frame, true when the frame's index appears in the config's
	 * validGroundFrames list; for example 4 frames with [1, 3] give [false, true, false, true].
	 * With no frames the method returns early and the list keeps its previous value.
	 */
	public void setValidGroundFrames(Map<String, Object> dictionary, List<TextureAtlas.AtlasRegion> frames) {
		if (frames.size() == 0){
			return;
		}
		
		@SuppressWarnings("unchecked")
		ArrayList<Integer> valid = (ArrayList<Integer>)dictionary.get("validGroundFrames");
		// Create our valid groundFrames
		validGroundFrames = new ArrayList<Boolean>(frames.size());
		for (int i = 0; i < frames.size(); i++){
			// Indices in the config that lie outside 0 to frames.size()-1 never match and are
			// ignored; a missing list makes every frame invalid.
			if (valid != null && valid.contains(i)){
				validGroundFrames.add(true);
			} else {
				validGroundFrames.add(false);
			}
		}
	}
	
	// Primary game for later use
	private Game game;

	// Constructor
	public ThrownObject(Game game, String name, Animation animation){
		super(animation);
		
		this.game = game;
		this.name = name;
	}
	public String getName() {
		return name;
	}

	public void setName(String newName){
		name = newName;
	}
	
	/**
	 * Restores the original animation first, because the flag list is indexed by that animation's
	 * frames, then scans forward from the current frame, wrapping past the end, and keeps the
	 * valid frame with the smallest plain index difference.
	 */
	void adjustToValidGroundFrame(){
		// Do we even have a list of valid frames?
		if (validGroundFrames == null){
			return;
		}
		
		// Check if we were stopped in the middle of another animation
		restoreAnimation();
		
		int current = getFrameIndex();
		int total = getFrameCount();
		
		int best = -1;
		int dist = -1;
		// Distance is the plain index difference, not the wrapped one: with 10 frames, current 8
		// and valid frames {0, 6}, frame 0 scores 8 and frame 6 scores 2, so 6 wins. Because of
		// the strict less-than, ties keep the frame found first in the scan.
		for (int offset = 0; offset < total; offset++){
			int frameToTest = current + offset;
			// Looping back around to 0
			if (frameToTest >= total){
				frameToTest = frameToTest - total;
			}
			
			// So is this a valid frame, and is it the best?
			if ((validGroundFrames.get(frameToTest)) && (dist == -1 || Math.abs(current - frameToTest) < dist)){
				dist = Math.abs(current - frameToTest);
				best = frameToTest;
			}
		}
		// Found a valid frame, set current frame to the found frame
		if (best != -1){
			// If no frame is valid the current frame is left as it was.
			setFrameIndex(best);
		}
		return;
	}
	
	/**
	 * Converts a center coordinate to the left edge using the current width, for example center
	 * 100 with width 40 gives x = 60; scale is not taken into account.
	 */
	public void setCenterX(float value){
		x = value - width/2;
	}
	public void setCenterY(float value){
		y = value - height/2;
	}
	/**
	 * Puts the object back on the desk at full opacity and unscaled, rewound and paused, marked as
	 * not flying and at home, with any temporary animation replaced by the original.
	 */
	public void resetToHomePosition(){
		scaleX = 1;
		scaleY = 1;
		// Centers the object on x = 160 and puts its bottom edge at y = 480 before the desk
		// offsets; for example width 40 and height 60 give x = 140 + deskXOffset and y = 420 +
		// deskYOffset.
		x = 160 - width/2 + deskXOffset;
		y = 480 - height + deskYOffset;
		color.a = 1;
		// The score group's alpha is reset together with the object's, so both come back fully
		// visible.
		game.scoreGroup.color.a = 1;
		
		setVisible(true);
		// setFlying(false) pauses again and only clears the flag, so the at-home flag must be set
		// separately afterward.
		rewind();
		pause();
		setFlying(false);
		setAtHome(true);
		restoreAnimation();
		
		scaleX = 1;
	}
	
	public void setShowStars(boolean showStars) {
		this.showStars = showStars;
	}
	public boolean getShowStars(){
		return showStars;
	}
	public void setShowBump(boolean showBump) {
		this.showBump = showBump;
	}
	public boolean getShowBump(){
		return showBump;
	}
	public void setUseHitSoundsEverywhere(boolean useHitSoundsEverywhere) {
		this.useHitSoundsEverywhere = useHitSoundsEverywhere;
	}
	public boolean useHitSoundsEverywhere() {
		return useHitSoundsEverywhere;
	}
	public void setHitSounds(ArrayList<String> hitSounds) {
		this.hitSounds = hitSounds;
	}
	public ArrayList<String> getHitSounds() {
		return hitSounds;
	}
	public void setAtHome(boolean isAtHome) {
		this.isAtHome = isAtHome;
	}
	public boolean isAtHome() {
		return isAtHome;
	}
	/**
	 * Starting flight sets every frame of the current animation to the new rate, overwriting the
	 * 1/30 s set at build time, then plays it and clears the at-home flag; stopping only pauses
	 * and leaves the frame durations as they are.
	 */
	public void setFlying(boolean isFlying) {
		if (isFlying){
			// Run at a random fps between 27 and 37
			float fps;
			if (forcedFPS == 0){
				// A forcedFPS of 0 means no fixed rate, so one is drawn from [27, 37):
				// Math.random() 0.5 gives 27 + 50/10 = 32 fps, so each frame lasts 1/32 s.
				fps = 27 + ((float) (Math.random()*100))/10f;
			} else {
				fps = forcedFPS;
			}
			getAnimation().setAllFramesDuration(1 / fps);
			play();
			setAtHome(false);
		} else {
			pause();
		}
		this.isFlying = isFlying;
	}
	public boolean isFlying() {
		return isFlying;
	}
	public void setWindDisplayMultiplier(float windDisplayMultiplier) {
		this.windDisplayMultiplier = windDisplayMultiplier;
	}
	public float getWindDisplayMultiplier() {
		return windDisplayMultiplier;
	}
	public void setWindEffectScale(float windEffectScale) {
		this.windEffectScale = windEffectScale;
	}
	public float getWindEffectScale() {
		return windEffectScale;
	}
	public void setThrowPowerScale(float throwPowerScale) {
		this.throwPowerScale = throwPowerScale;
	}
	public float getThrowPowerScale() {
		return throwPowerScale;
	}
	public void setPaper(boolean isPaper) {
		this.isPaper = isPaper;
	}
	public void setSplash(boolean splash) {
		hasSplash = splash;
	}
	public boolean isPaper() {
		return isPaper;
	}
	public boolean isSplashObject() {
		return hasSplash;
	}
	public void setHasGore(boolean hasGore) {
		this.hasGore = hasGore;
	}
	public boolean hasGore() {
		return hasGore;
	}
	public void setExtFramesPrefix(String extFramesPrefix) {
		this.extFramesPrefix = extFramesPrefix;
	}
	public void setIdleFramesPrefix(String idleFramesPrefix) {
		this.idleFramesPrefix = idleFramesPrefix;
	}
	public void setIdleFrameAnimation(MovieClip idleFrameAnimation) {
		this.idleFrameAnimation = idleFrameAnimation;
	}
	public String getExtFramesPrefix(){
		return extFramesPrefix;
	}
	public String getIdleFramesPrefix(){
		return idleFramesPrefix;
	}
	public MovieClip getIdleFrameAnimation() {
		return idleFrameAnimation;
	}
	
	public void setScaleMultiplier(float scaleMultiplier) {
		this.scaleMultiplier = scaleMultiplier;
	}
	public float getScaleMultiplier() {
		return scaleMultiplier;
	}
	public void setStickOnHit(boolean stickOnHit) {
		this.stickOnHit = stickOnHit;
	}
	public boolean sticksOnHit() {
		return stickOnHit;
	}
	public void setyOffset(float yOffset) {
		this.yOffset = yOffset;
	}
	public float getyOffset() {
		return yOffset;
	}
	public void setNoHitAnimation(boolean noHitAnimation) {
		this.noHitAnimation = noHitAnimation;
	}
	public boolean isNoHitAnimation() {
		return noHitAnimation;
	}
	public void setPauseFaceHit(boolean pauseFaceHit) {
		this.pauseFaceHit = pauseFaceHit;
	}
	public boolean isPauseFaceHit() {
		return pauseFaceHit;
	}
	public void setHeadHitSounds(ArrayList<String> headHitSounds) {
		this.headHitSounds = headHitSounds;
	}
	public ArrayList<String> getHeadHitSounds() {
		return headHitSounds;
	}
	public void setSilenceVoice(boolean silenceVoice) {
		this.silenceVoice = silenceVoice;
	}
	public boolean isSilenceVoice() {
		return silenceVoice;
	}
	public void setThrowSounds(ArrayList<String> throwSounds) {
		this.throwSounds = throwSounds;
	}
	
	public void setPossibleTaunts(ArrayList<String> possibleTaunts) {
		this.possibleTaunts = possibleTaunts;
	}
	public ArrayList<String> getThrowSounds() {
		return throwSounds;
	}
	
	public ArrayList<String> getPossibleTaunts() {
		return possibleTaunts;
	}
	public void setFlightSound(String flightSound) {
		this.flightSound = flightSound;
	}
	public void setFlightIndex(int flightSoundIndex) {
		this.flightSoundIndex =  flightSoundIndex;
	}
	public String getFlightSound() {
		return flightSound;
	}
	public int getFlightSoundIndex() {
		return flightSoundIndex;
	}
	public void setCustomAction(String customAction) {
		this.customAction = customAction;
	}
	public void setCustomHitPointModifier(String customHitPointModifier) {
		this.customHitPointModifier = customHitPointModifier;
	}
	public String getCustomAction() {
		return customAction;
	}
	public String getCustomHitPointModifier() {
		return customHitPointModifier;
	}
	public void setCustomActionTimeOffset(float customActionTimeOffset) {
		this.customActionTimeOffset = customActionTimeOffset;
	}
	public float getCustomActionTimeOffset() {
		return customActionTimeOffset;
	}
	/**
	 * Returns null both when no overlay map was built and when the name has no entry.
	 */
	public Overlay getOverlay(String name){
		if (overlays == null){
			return null;
		}
		return overlays.get(name);
	}
	public boolean isNo2ndFaceHitAnimation() {
		return no2ndFaceHitAnimation;
	}
	public void setNo2ndFaceHitAnimation(boolean no2ndFaceHitAnimation) {
		this.no2ndFaceHitAnimation = no2ndFaceHitAnimation;
	}
	/**
	 * Call restoreAnimation before a second call. Otherwise the temporary animation is saved as
	 * the original and the real one is lost.
	 */
	public void setTempAnimation(Animation anim){
		originalAnimation = getAnimation();
		setAnimation(anim);
	}
	public boolean isPaperFaceHit() {
		return paperFaceHit;
	}
	public void setPaperFaceHit(boolean paperFaceHit) {
		this.paperFaceHit = paperFaceHit;
	}
	/**
	 * Does nothing visible when no temporary animation is active; clearing the saved reference
	 * makes a repeated call harmless and lets the next setTempAnimation save the real animation.
	 */
	public void restoreAnimation(){
		if (originalAnimation != null){
			setAnimation(originalAnimation);
		}
		originalAnimation = null;
	}
}
