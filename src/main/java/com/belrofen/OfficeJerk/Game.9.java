package com.belrofen.OfficeJerk;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.interpolators.AccelerateInterpolator;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.util.PointF;
import com.belrofen.util.Probability;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import java.util.ArrayList;
import java.util.List;

public class Game implements ApplicationListener, Target.ReturnedToIdleListener, AdListener {
	
	ThrownObject thrownObject;
	
	public Stage stage;
	
	private Target target;
		
	private TextureAtlas currentObjectAtlas;
	
	String currentObjectKey;
		
	private ArrayList<Actor> layers;
	
	private float globalResetDelay;
	
	private ArrayList<RunAction> turnActions = new ArrayList<RunAction>();
		
	private RemoveTurnAction removeTurnAction = new RemoveTurnAction();
	
	private InterstitialAd interstitialAds;
	
	private static String[] splashSounds;
	
	private static float flightDuration = 0.5f;
	
	private boolean targetsHeadTurned;
	
	private ArrayList<MovieClip> fadeOnFaceTurn;	
		
	private int score;
		
	private final Probability<String> tauntSoundToPlay;
	
	public SoundEffectsPlayer soundEffectsPlayer;
	
	private final Probability<String> paperExplosionSoundToPlay;
	
	private final Probability<Boolean> shouldSmashKeyboard;
	
	private final Probability<Boolean> shouldTaunt;
	
	private final Probability<Boolean> shouldDrink;
	
	private final Probability<Boolean> oneOrTwo;
		
	private void playDynamiteForArea(String area) {
		HitPoint objUsed = new HitPoint();
		objUsed.areaName = area;
		
		Overlay boomOverlay = thrownObject.getOverlay("boom");
		// Falls back to the "targetBoom" overlay when "boom" has no frames for this area.
		if(boomOverlay == null || boomOverlay.framesForArea == null || boomOverlay.framesForArea.get(area) == null) {
			boomOverlay =  thrownObject.getOverlay("targetBoom");
		}
		
		Overlay dict = buildOverlayFromBase(boomOverlay, objUsed, new PointF());		
		applyOverlay(dict);
	}
	
	private void shakeDone() {
		// Puts the root back at the origin after a shake offset.
		stage.getRoot().x = 0;
		stage.getRoot().y = 0;
	}	
		
	public MissHitPoint tntHitPointModifier(MissHitPoint hitPoint) {
		MissHitPoint newHitPoint;

		// Only a TNT landing in the coffee cup is rewritten: it becomes a copy placed at the old
		// bounce point, with no further bounce, overlay or dynamite flash. Every other hit point
		// is returned as the same instance, not a copy.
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
	
	private void moveThrownObject(float x, float y, float moveDuration, float clipDuration) {
		// Made visible before the move, since an earlier throw may have left it hidden.
		thrownObject.color.a = 1;
		
		MoveTo tween = MoveTo.$(x, y, moveDuration);			
		tween.setInterpolator(AccelerateInterpolator.$());
		thrownObject.action(tween);
		
		// Both timers count from this call, not from the end of the move. For example,
		// spitOutThrownObject moves for 0.2s, hides the object at 0.6s (0.5 + 0.1) and resets at
		// 0.8s.
		stage.getRoot().action(RunAction.$(clipDuration, new Runnable() {
			public void run() {
				thrownObject.color.a = 0;
			}
		}));
		
		// The reset always fires at 0.8s, whatever durations are passed, so a clipDuration above
		// 0.8 hides the object only after the reset.
		stage.getRoot().action(RunAction.$(0.8f, new Runnable() {
			public void run() {
				reset();
			}
		}));
	}
	
	public void playCoffeeDrink() {				
		final Image noMugImg = new Image(target.getFrame("noMug"));
		noMugImg.color.a = 0;
		
		// Placed directly above the first layer; layers must not be empty.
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
				// Frame 6 removes the mug image before the animation ends. The finished listener
				// removes it again in case that frame is never reported.
				if(number == 6) {
					noMugImg.markToRemove(true);
				}
			}	
		});
		
		// The mug-less frame becomes visible at 0.56s and the slurp plays at 0.9s.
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
				
	private void handleKeyboardHit() {
		final MovieClip blueScreenAnimation = new MovieClip(new Animation(0.08f, new TextureRegion[] { currentObjectAtlas.findRegion("Monitor_BlueScreen") }));
		blueScreenAnimation.setLoop(false);
		
		stage.getRoot().addActorAfter(layers.get(0), blueScreenAnimation);
		
		soundEffectsPlayer.play("s_bluescreen2.ogg", 0.6f);
		
		// With a single region, play() then pause() keeps the blue screen shown on its only frame
		// until it is removed 1.5s later.
		blueScreenAnimation.play();
		blueScreenAnimation.pause();
		
		stage.getRoot().action(RunAction.$(1.5f, new Runnable() {
			public void run() {
				blueScreenAnimation.markToRemove(true);	
			}			
		}));
	}
	
	public void keyboardSmashObjectsHit(StrikeHitPoint hitPoint) {
		if(hitPoint.hitAnimation.equals("backHeadHit_")) {
			if(shouldSmashKeyboard.roll()) {
				Animation keyboardFaceSmash = new Animation(0.08f, new List[] { currentObjectAtlas.findRegions("TOP_keyboardFaceSmash_"), currentObjectAtlas.findRegions("BOTTOM_keyboardFaceSmash_") });
				
				keyboardFaceSmash.setFrameDuration(15, 1);
				
				// The face smash replaces anything already queued.
				target.clearQueue();
				target.queue("TOP_keyboardFaceSmash_", keyboardFaceSmash);
				
				soundEffectsPlayer.play("s_keyboard_hit3.ogg", 0.8f);
				
				globalResetDelay = 2;
			}
		}
	}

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
				// As with the coffee drink, frame 22 takes the mug image away early and the
				// finished listener is the fallback.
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
	
	private void spitOutThrownObject() {
		moveThrownObject(210, 370, 0.2f, flightDuration + 0.1f);
			
		if(currentObjectKey.equals("golfBall")) {
			MovieClip toothSpit = new MovieClip(new Animation(0.16f, new List[] { currentObjectAtlas.findRegions("toothSpit_") }), false);
			toothSpit.play();
					
			stage.getRoot().addActorAfter(thrownObject, toothSpit);
			
			toothSpit.setMovieCompleteListener(new MovieClip.MovieCompleteListener() {
				public void movieFinished(MovieClip movie) {
					// The clip is held paused on its last frame for one second before removal.
					movie.pause();
						
					final MovieClip tempMovie = movie;
					stage.getRoot().action(RunAction.$(1, new Runnable() {
						public void run() {
							tempMovie.remove();		
						}						
					}));
				}
			});
			
			soundEffectsPlayer.play("s_teeth_land1.ogg", 0.8f);
		}
	}
	
	public String getTauntToDo() {
		String s;
	
		// A taunt needs an unturned head, an idle target and a successful roll. Otherwise an empty
		// string is returned, never null.
		if(!targetsHeadTurned && target.getCurrent() == null && shouldTaunt.roll()) {
			ArrayList<String> possibleTaunts = thrownObject.getPossibleTaunts();

			if(possibleTaunts == null) {
				s = "";
			} else {
				stage.getRoot().action(RunAction.$(0.2f, new Runnable() {
					public void run() {
						fadeAllFaceTurnOverlays();
					}
				}));
				
				s =  possibleTaunts.get((int) (Math.random() * possibleTaunts.size()));
			}
		} else {
			s = "";
		}
		
		return s;
	}
	
	public void playTaunt(final String name) {
		// Does nothing unless the target is idle.
		if(target.getCurrent() == null) {
			globalResetDelay = 2.6f;
			
			// For these two taunts the pending queue is dropped and a head turn goes first. A
			// second head turn with argument 4 is queued after the taunt below.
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
					// Frames the target holds for this taunt take priority. Otherwise TOP_ and
					// BOTTOM_ frames come from the object atlas. Both paths queue under the "TOP_"
					// + name key.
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
						target.queue("headTurn_", 4);
					}
					
					// These sound delays are counted from when the character animation is queued,
					// not from the call to playTaunt.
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
	
	public void landedInCoffeeCup(HitPoint hitPoint) {
		if(hitPoint.customAction != null && hitPoint.customAction.equals("landedInCoffeeCup")) {
			if(thrownObject.isSplashObject()) {			
				// A splash object landing in the cup adds 2 points.
				updateScore(score + 2);
				
				if(currentObjectKey.equals("tnt")) {
					// 1/7 s per frame, so seven frames play each second.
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
			
					// The target drinks only when idle, with no face-turn overlays pending, and
					// when the roll succeeds. The spit-out starts 0.8s later and the reset waits
					// 3.4s.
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
			
				// Uniform pick from splashSounds; an empty array would throw here.
				String splashSoundToPlay = splashSounds[(int)(Math.random() * splashSounds.length)];
				soundEffectsPlayer.play(splashSoundToPlay, 0.6f);
			}
		}
	}
	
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
				
				// Target hits are layered above layers[1]; other hits below it (see addActorBefore
				// further down).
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
			
			// The match ignores case and "left" is tested first, so an area name containing both
			// words gets the left set. areaName must not be null.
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
		RunAction action = new RunAction(delay, r);
		stage.getRoot().action(action);
		
		// All access to turnActions holds its lock, because completion callbacks remove entries as
		// well.
		synchronized(turnActions) {
			turnActions.add(action);
			action.setCompletionListener(removeTurnAction);
		}
	}
	
	private void clearTurnActions() {
		synchronized(turnActions) {
			// Every pending turn action is cancelled before the list is emptied.
			for(RunAction a : turnActions) {
				a.cancel();
			}
			
			turnActions.clear();
		}
	}
	
	@Override
	public void onDismissScreen(Ad ad) {
	}
	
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
	
	@Override
	public void onReceiveAd(Ad ad) {
		// The interstitial is shown as soon as it loads; failures are only logged.
		interstitialAds.show();
	}
	
	/**
	 * Drops a finished action so turnActions holds only pending ones.
	 */
	private class RemoveTurnAction implements OnActionCompleted {	
		public void completed(Action action) {
			synchronized(turnActions) {
				turnActions.remove(action);
			}
		}
	}
}
