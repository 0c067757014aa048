package com.belrofen.OfficeJerk;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.interpolators.AccelerateInterpolator;
import com.badlogic.gdx.scenes.scene2d.interpolators.DecelerateInterpolator;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.util.PointF;
import com.belrofen.util.Probability;
import com.google.ads.AdListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Game implements ApplicationListener, Target.ReturnedToIdleListener, AdListener {
	/**
	 * Every timing in a throw is derived from this value, 0.5 s.
	 */
	private static float flightDuration = 0.5f;
	public Stage stage;
	String currentlyTrying;
	public SoundEffectsPlayer soundEffectsPlayer;
	ThrownObject thrownObject;
	String currentObjectKey;
	private ArrayList<Actor> layers;
	private Target target;
	private float windSpeed;
	private LevelInfo levelInfo;
	private double timeTillNextIdle;
	private int score;

	private boolean targetsHeadTurned;
	private int hitsSinceHeadTurn;
	private final Probability<Boolean> turnAround;
	private TextureAtlas currentObjectAtlas;
	private boolean usingRareHeadTurnedHits;

	private HitPoint strikeThrow(float touchLocX, int touchLocY) {
		ArrayList<StrikeHitPoint> ret = levelInfo.strikeHitPoints.get(touchLocY);
		// The fallback is the middle entry: size 5 gives index 2, and size 4 also gives 2. The
		// list for this row must be non-empty, or get throws.
		final int defaultObjIdx = (int) (ret.size() / 2.0f);
		PointF finalContactPoint = ret.get(defaultObjIdx).position;
		Overlay overlayToUse;
		StrikeHitPoint hitPoint = ret.get(defaultObjIdx);
		float xOffsetMult = 0;
		// The first entry in list order that passes wins, so list order is priority. Wind must lie
		// within [minWind, maxWind] inclusive, and the touch must be at least minXOffset away
		// horizontally.
		for (StrikeHitPoint obj : ret) {
			PointF point = obj.position;
			float xOffset = Math.abs(point.x - touchLocX);
			boolean ignored = obj.objectSpecifics.get(currentObjectKey) != null && obj.objectSpecifics.get(currentObjectKey).ignored;
			if (windSpeed >= obj.minWind && windSpeed <= obj.maxWind && xOffset >= obj.minXOffset && !(ignored)) {	
				// This is the ratio of the actual offset to the entry's threshold. For example,
				// offset 26 with minXOffset 20 gives 1.3, which still counts as a near hit below.
				// A zero threshold gives 0 instead of dividing by zero, and with no match the
				// value stays 0.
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
				// The name must match a public Game method taking one StrikeHitPoint, since
				// getMethod finds only public members. On any failure the error is logged and the
				// hit point chosen above is kept.
				m = Game.class.getMethod(thrownObject.getCustomHitPointModifier(), StrikeHitPoint.class);
				hitPoint = (StrikeHitPoint) m.invoke(this, hitPoint);
			} catch (Exception e) {
				Log.e("OfficeJerk", "Invalid custom hit point modifier " + thrownObject.getCustomHitPointModifier(), e);
			}
			finalContactPoint = hitPoint.position;
		}
		// The overlay is picked from the row's hit point, before the head-turned branch swaps in
		// the face hit point.
		overlayToUse = getOverlay(touchLocY, hitPoint);
		// A turned head always takes the face hit point wherever the touch landed, and the custom
		// modifier is applied again to it.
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
		// An overlay keeps the target from idling for at least 3 s. For example, 1.5 becomes 4.5,
		// while 3 or more is left unchanged.
		if (overlayToUse != null && timeTillNextIdle < 3) timeTillNextIdle += 3; 
		String animToPlay;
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
		// For side hits, the extension frames are appended after the object's own frames and
		// played at 1/42 s each. Left hits are mirrored through scaleX.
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
		// The first half flies straight at the touch x while decelerating. The second half
		// accelerates to the wind-adjusted contact point, so the drift shows late in the flight.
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
		// This is read before hitsSinceHeadTurn is incremented further down, so 1 here means one
		// face hit has already landed since the head turned.
		boolean ignoreHitAnimation = (targetsHeadTurned && hitsSinceHeadTurn == 1 && thrownObject.isNo2ndFaceHitAnimation());
		// A bouncing object reverses at impact, bounces for 0.4 s, and lands at 0.9 s. A sticking
		// object lands at impact, 0.5 s.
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
		// A row 1 hit with the head not turned is a shoulder hit. The head turns at 0.7 s, or at
		// 1.7 s when an overlay adds a second.
		if (touchLocY == 1 && !targetsHeadTurned) {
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
			
			// Pending turn actions are dropped first, so only the ones scheduled below decide when
			// the head turns back.
			clearTurnActions();
			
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
				if(thrownObject.isPauseFaceHit() && hitsSinceHeadTurn == 0){
					// For the first face hit of a pausing object with an overlay: 0.5 - 0.2 + 4 =
					// 4.3 s. Otherwise 0.5 - 0.2 + 1 = 1.3 s. Overlays fade 0.2 s before the head
					// turns back.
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

				float f1  = delay - 0.2f;
				addTurnAction(f1, new Runnable(){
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
			// The count rises only after the pause check above. So the == 0 test there and the ==
			// 1 test below both mean this is the first face hit.
			hitsSinceHeadTurn++;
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

			// Since && binds tighter than ||, dontIgnoreForDart alone forces the face animation,
			// whatever isNoHitAnimation and ignoreHitAnimation say.
			if(!thrownObject.isNoHitAnimation() && !ignoreHitAnimation || dontIgnoreForDart) {
				String animToPlay2;
				final boolean isFan = currentObjectKey.equals("fan");
				final boolean paperFaceHit = thrownObject.isPaperFaceHit();
				final boolean isActuallyPaper = currentObjectKey.equals("paper");
				if(isFan){
					animToPlay2 = "faceTerror_";
				} else if(isActuallyPaper){
					animToPlay2 = "paperFaceCombo_";
				} else if(thrownObject.isPaper() || paperFaceHit){
					animToPlay2 = "paperFaceHit_";
				} else {
					animToPlay2 = "faceHit_";
				}
				final String animToPlay3 = animToPlay2; 
				float timeToPlayAnim;
				// Paper hits on a non-fan object animate at impact. All others start 0.3 s early,
				// at 0.2 s.
				if(thrownObject.isPaper() || paperFaceHit){
					if(!isFan){
					timeToPlayAnim = flightDuration;} else {
						timeToPlayAnim = flightDuration - 0.3f;
					}
				} else {
					timeToPlayAnim = flightDuration - 0.3f;
				}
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
								playFacePlantAnimPausing(animToPlay3, 1, 0.2f);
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
								playFacePlantAnim(animToPlay3);
							}
						});
					}
				} else {
					if(isActuallyPaper) {
						// The first two paper hits play the combo, and the second also queues
						// turning red 0.1 s later. From the third hit on, the target catches the
						// paper and the head turns back immediately, not on a timer.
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
								playFacePlantAnim(animToPlay3, 6);
							}
						});
					}
				}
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
		} else if (touchLocY == 0 && !targetsHeadTurned) {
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
				final String animToPlay2 = animToPlay;
				addTurnAction(flightDuration, new Runnable(){
					@Override
					public void run() {
						playFacePlantAnim(animToPlay2);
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
			// A random roll decides whether a row 0 hit turns the head. Overlays fade first, and
			// the turn follows 0.1 s later.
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

		// The reset is scheduled for every branch, at 2.5 s.
		stage.getRoot().action(RunAction.$(flightDuration + 2, new Runnable() {
			@Override
			public void run() {
				reset();
			}
		}));

		if (thrownObject.getHitSounds() != null) {
			String soundToPlay = null;
			// The random index is always below the list size because Math.random() is below 1. An
			// empty list would throw.
			if ((touchLocY == 0 || targetsHeadTurned) && thrownObject.getHeadHitSounds() != null) {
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
						// The first factor ranges from 0.89 to under 0.99, and the second from 0.9
						// to under 1.1.
						soundEffectsPlayer.play(delayedSoundToPlay, 0.89f + (float) Math.random() * 0.1f, 0.9f + (float) Math.random()
								* 0.2f);
					}
				}));
			}
		}

		// For head-turned throws the counter has already been incremented, so the voice plays only
		// on the first face hit since the turn.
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
				// Math.random() * 10 lies in [0, 10), so this passes about 60% of the time.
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
		currentlyTrying = null;
		return hitPoint;

	}
}
