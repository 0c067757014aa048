package com.belrofen.OfficeJerk;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.util.PointF;
import com.belrofen.util.Probability;
import com.google.ads.AdListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Game implements ApplicationListener, Target.ReturnedToIdleListener, AdListener {

	private LevelInfo levelInfo;

	/*Preferences*/
	private Preferences prefs;

	private boolean loadingNewFrames;
	private MovieClip loadingClip;

	private int throwsTillNextTryMe;

	public Group scoreGroup;
	private MovieClip fan;
	public Image tryMeFanButton;

	public Image throwMeImage;
	public Image arrow;
	public boolean hasTriedScoreBoard;
	public boolean hasTriedFan;
	private Target target;
	private double timeTillNextIdle;

	private boolean targetsHeadTurned;

	private Music currentFlightSound;
	private static float flightDuration = .5f;

	public WindSpeedIndicator windIndicator;
	private float windSpeed;

	public Stage stage;

	public TouchHandler touchHandler;

	private Map<String, Actor> breakables;
	private Map<String, String> lastSelectedInPackage;
	long lastObjectSwitch = 0;

	String currentlyTrying;
	private String objectBeforeTryMe;

	String currentObjectKey; //The key in otherObjects for the current object
	Map<String, Map<String, Object>> otherObjects;
	public SoundEffectsPlayer soundEffectsPlayer;
	private static String[] annoyedSounds;
	private static String[] painSounds;
	private static String[] genericHitSounds;
	private static String[] pieSounds;

	private String brokeThisThrow;

	ThrownObject thrownObject;
	public MovieClip thrownObjectIdleAnimation;
	private int thrownObjectIdleStreamID = -1;

	private ArrayList<MovieClip> fadeOnFaceTurn;

	private final Probability<String> alternateAnims;

	private TextureAtlas currentObjectAtlas;
	private Map<String, ArrayList<String>> objectPackages;

	private boolean readyForThrow = false;

	private void playRandomAnnoyedSound() {
		String soundToPlay = annoyedSounds[(int)(Math.random()*annoyedSounds.length)];
		soundEffectsPlayer.play(soundToPlay, .8f + (float)Math.random() * .1f, .9f + (float)Math.random() * .2f);
	}

	private void playRandomImpactSound() {
		if (thrownObject != null) {
			String impactSoundToPlay = null;
			float baseVolume = .1f;
			// Objects that do not use their own hit sounds get a generic sound at low volume (.1
			// to .2). Pie and custom hit sounds play near .9.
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

	private void playHeavyHitVoiceSound() {
		String painSoundToPlay = painSounds[(int)(Math.random()*painSounds.length)];
		soundEffectsPlayer.play(painSoundToPlay, .89f + (float)Math.random() * .1f, .9f + (float)Math.random() * .2f);
	}	

	private void playHitVoiceSound() {
		String painSoundToPlay = painSounds[(int)(Math.random()*painSounds.length)];
		soundEffectsPlayer.play(painSoundToPlay, .89f + (float)Math.random() * .1f, .9f + (float)Math.random() * .2f);
	}	

	private void playPaperHitVoiceSound() {
		String annoyedSound = annoyedSounds[(int)(Math.random()*annoyedSounds.length)];
		soundEffectsPlayer.play(annoyedSound, .89f + (float)Math.random() * .1f, .9f + (float)Math.random() * .2f);
	}

	boolean objectIsUnlocked(String o) {
		ArrayList<String> objectList = objectPackages.get(o); //Get the object package
		if (objectList == null) return false;
		String someObjectKey = objectList.get(0);
		if (someObjectKey == null) return false;
		// Only the first object of a package is checked for requiredProduct. An absent or empty
		// value means the package is unlocked. Otherwise the stored purchase flag for that product
		// decides, and Preferences returns false when the flag is unset.
		String reqProduct = (String) otherObjects.get(someObjectKey).get("requiredProduct"); //Take the first object in the package to check if "requiredProduct" is defined (so we only need to define it in one)
		if (reqProduct == null || reqProduct.length() == 0) { //If this product doesn't require any other product to be unlocked
			return true;
		}
		return prefs.getBoolean(reqProduct);
	}

	private void tryObject(Button b) {
		currentlyTrying = null;
		objectBeforeTryMe = null;
		// Remembers the previous object so it can be returned to after the try.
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
	void switchObject(Object e, boolean scrollBackwards) {
		// Switching is refused while loading, mid-throw, in flight, away from home, or within 500
		// ms of the last switch.
		if (loadingNewFrames || touchHandler.isThrowing()) return;
		if (thrownObject == null) return;
		if (thrownObject.isFlying()) return;
		if (!thrownObject.isAtHome()) return;
		if (System.currentTimeMillis() - lastObjectSwitch < 500) return;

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

		int objIdx;
		// If the current object is outside this package, jump to the package's last selected item.
		// Otherwise step through the package with wrap-around.
		if (itemsInPackage == null || !itemsInPackage.contains(currentObjectKey)) {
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
				
				// The fan and the scoreboard are skipped until they have been tried once.
				if (possibleItem.equals("fan") && hasTriedFan == false  ) { 
					ableToThrow = false;					
				} else if (possibleItem.equals("scoreboard") && hasTriedScoreBoard == false) {
					ableToThrow = false;
				} else {
					ableToThrow = true;
				}
			} while (!ableToThrow);
			
		}
		setThrownObjectByKey(itemsInPackage.get(objIdx));
		currentlyTrying = null;
		objectBeforeTryMe = null;
	}

	/**
	 * Calling again with the current key does nothing. When the key's frames are not in the
	 * current atlas, this returns early and runs again after loadNewFrames builds the atlas.
	 */
	public void setThrownObjectByKey(final String key) {
		if (currentObjectKey != null && currentObjectKey.equals(key)) return;
		readyForThrow = false;
		Map<String, Object> f = otherObjects.get(key);

		if (thrownObject != null && thrownObject.getIdleFrameAnimation() != null) {
			thrownObject.getIdleFrameAnimation().markToRemove(true);
		}
		if (currentObjectKey != null) {
			boolean isScoreboard = currentObjectKey.equals("scoreboard");
			if (isScoreboard) {
				scoreGroup.color.a = 0;
			}
			thrownObject.markToRemove(true);
			thrownObject = null;
			// Clearing the key here lets the call repeated after loading pass the same-key check
			// above.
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
		String framesPrefix = (String) f.get("framesPrefix");
		List<TextureAtlas.AtlasRegion> frames = null;
		List<TextureAtlas.AtlasRegion> revFrames = null;
		if (currentObjectAtlas != null) {
			frames = currentObjectAtlas.findRegions(framesPrefix);
		}

		if (frames == null || frames.size() == 0) {
			loadingClip.setVisible(true);

			if (currentObjectAtlas != null) {
				final TextureAtlas oldAtlas = currentObjectAtlas;
				// The old atlas is disposed through a deferred stage action, not during this call.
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

		String revFramesPrefix = (String) f.get("reverseFramesPrefix");
		if (revFramesPrefix != null) {
			revFrames = currentObjectAtlas.findRegions(revFramesPrefix);
			// Reverse frames are appended after the forward frames in one list for the thrown
			// object.
			frames.addAll(revFrames);
		}
		thrownObject = ThrownObject.buildFromDictionary(this, key, f, frames);
		thrownObject.resetToHomePosition();

		String idleFramesPrefix = thrownObject.getIdleFramesPrefix();
		if (idleFramesPrefix == null || idleFramesPrefix.equals("")) {

		} else {
			// While the idle frame animation shows, the object itself is hidden. A throw swaps the
			// two alphas back.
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
		if (throwMeImage != null) {
			throwMeImage.remove();
			stage.addActor(throwMeImage);
		}
		windIndicator.updateForWindSpeed(windSpeed * thrownObject.getWindDisplayMultiplier());

		String switchSound = (String)f.get("switchSound");
		if (switchSound != null) {
			soundEffectsPlayer.play(switchSound, .9f);
		}

		String idleAnim = (String)f.get("idleAnimation");
		if (idleAnim != null) {
			thrownObjectIdleAnimation = new MovieClip(new Animation(1f/15f, currentObjectAtlas.findRegions(idleAnim)));
			stage.getRoot().addActorBefore(thrownObject, thrownObjectIdleAnimation);
			PointF pos = Util.pointFromString((String)f.get("idleAnimationCenter"));
			thrownObjectIdleAnimation.x = pos.x - thrownObjectIdleAnimation.width / 2;
			thrownObjectIdleAnimation.y = pos.y - thrownObjectIdleAnimation.height / 2;
			thrownObjectIdleAnimation.setLoop(true);
			thrownObjectIdleAnimation.play();
		}

		String idleSound = (String)f.get("idleAnimationSound");
		if (idleSound != null) {
			thrownObjectIdleStreamID = soundEffectsPlayer.loop(idleSound, .05f);
		}

		stage.getRoot().action(RunAction.$(1, new Runnable(){
			@Override
			public void run() {
				readyForThrow = true;
			}}));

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
		// Restores the scoreboard alpha that was zeroed when switching away from it or throwing
		// it.
		scoreGroup.color.a = 1;

	}

	private void loadNewFrames(final String key) {
		// Runs on the render thread, where the TextureAtlas textures can be created.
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

	private void playRandomIdleAlternateAnim() {
		timeTillNextIdle = 8 + ( (float)(Math.random() % 150) / 10.0);
		if ( (fadeOnFaceTurn == null || fadeOnFaceTurn.size() <= 0) && (thrownObject == null || !thrownObject.isFlying()) && !targetsHeadTurned && target.getCurrent() == null) {
			String outcome = alternateAnims.roll();
			// The pet idle animation is only allowed while the picture is hidden.
			if (outcome.equals("idlePet_")) {
				Actor picture = breakables.get("picture");
				if (picture.color.a != 0) return;
			}
			try {
				// The outcome runs as a public no-argument Game method when one exists. Otherwise
				// it is queued on the target as an animation name.
				Method m = Game.class.getMethod(outcome);
				m.invoke(this);
			} catch (Exception e) {
				target.clearQueue();
				target.queue(outcome);
			}
		}
	}


	private void landedOnGround(HitPoint hitPoint) {
		// Order matters: the frame is settled and flight stopped before the flight sound is cut
		// and the coffee cup landing is checked.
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
	 * Ignored until readyForThrow is set, which happens one RunAction step after an object
	 * finishes loading in setThrownObjectByKey.
	 */
	public void throwObjectWithStartPoint(PointF pt1, PointF pt2, float deltaT) {
		if (!readyForThrow) return;
		if (thrownObject.getName().equals("scoreboard")) {
			scoreGroup.color.a = 0;
		}
		
		if (thrownObject.getIdleFrameAnimation() != null) {
			thrownObject.color.a = 1;
			thrownObject.getIdleFrameAnimation().color.a = 0;
		}
		
		float dx = pt2.x - pt1.x;
		float dy = pt2.y - pt1.y;

		float y2 = pt1.y - levelInfo.windTakeoverY;
		// Extends the swipe line to the height levelInfo.windTakeoverY. Example: pt1=(160,100),
		// pt2=(170,140), windTakeoverY=300 gives dx=10, dy=40, y2=-200, x2=-50, so xAnim1=210. A
		// swipe with dy of 0 gives an infinite or NaN float, not an exception.
		float x2 = dx * y2 / dy;
		// Do not adjust by size, expect fixed screen size. 
		float xAnim1 = 160 + -x2;
		float angle;
		angle = (float)Math.atan((xAnim1 - 160) / levelInfo.windTakeoverY);
		// The angle is measured from vertical, so 90 degrees are removed before it is applied to
		// the arrow in degrees.
		angle -= Math.PI / 2;
		arrow.color.set(Color.WHITE);
		arrow.rotation = (float) Math.toDegrees(angle);

		float finalWindOffset;
		
		float xOfWindEq = (windSpeed * 2);
		finalWindOffset = ( (windSpeed * 25)  * (thrownObject.getWindEffectScale()));
		// Linear term plus a signed square term, 6*w*|w|, so both keep the wind's direction.
		// Example: windSpeed 2 gives 50 + 24 = 74, times the object's wind scale.
		finalWindOffset += ((.125f)* (Math.abs(xOfWindEq) * xOfWindEq * 12)) * (thrownObject.getWindEffectScale());

		float hitX = finalWindOffset + xAnim1;
		float distZ = Util.distanceBetweenPoints(pt1, pt2);
		float power = distZ / deltaT;
		// Normalised power: 500*scale maps to 0 and 2000*scale maps to 1. Example: scale 1 and
		// power 1250 give 0.5, which selects throwIndex 0.
		float retVal = (power - (500 * thrownObject.getThrowPowerScale())) / (1500 * thrownObject.getThrowPowerScale());
		if (timeTillNextIdle < 4) {
			timeTillNextIdle += 4; //Add 4. The target should not perform an action within 4 secs of a throw
		}

		if (retVal < 0) {
			retVal = 0;
		}
				
		int throwIndex = 0;

		if (retVal >= 0.5) {
			throwIndex = 0;
		} else if (retVal < .5 && retVal >= 0) {
			throwIndex = 1;
		}

		brokeThisThrow = null;


		HitPoint hitPoint;

		// Inside the inner boundaries [1] to [2] is always a strike. The wider band [0] to [3]
		// only counts as a strike when windSpeed is above 1.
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
			if (retVal > 1 && !thrownObject.isPaper()) {
				veryHardThrow = true;
			} else {
				veryHardThrow = false;
			}
			hitPoint = missThrow(xAnim1, hitX, veryHardThrow, throwIndex, retVal);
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

		if (thrownObject.getCustomAction() != null) {
			if (hitPoint != null) {
				final Game game = this;
				final HitPoint point = hitPoint;
				// thrownObject is read again when this fires, after flightDuration plus the
				// object's offset. The action is looked up by name as a public Game method taking
				// a HitPoint, then a StrikeHitPoint. Any other failure is only logged.
				stage.getRoot().action(RunAction.$(flightDuration + thrownObject.getCustomActionTimeOffset(), new Runnable(){

					@Override
					public void run() {
						try {
							Method m = Game.class.getMethod(thrownObject.getCustomAction(), HitPoint.class);
							m.invoke(game, point);
						} catch (Exception e) {
							try {
								Method m = Game.class.getMethod(thrownObject.getCustomAction(), StrikeHitPoint.class);
								m.invoke(game, point);
							} catch (Exception ee) {
								Log.e("OfficeJerk", "Invalid custom action " + thrownObject.getCustomAction(), ee);	
							}
						}
					}
				}));
			}
		}

		thrownObject.setFlying(true);
		if (currentlyTrying == null) {
			// Throws made while trying an object do not count toward the next try-me prompt.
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

		if (thrownObjectIdleAnimation != null) {
			thrownObjectIdleAnimation.color.a = 0;
			soundEffectsPlayer.getSoundPool().pause(thrownObjectIdleStreamID);
		}

	}

	
}
