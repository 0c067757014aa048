package com.belrofen.OfficeJerk;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.util.PointF;
import com.belrofen.util.Probability;
import com.google.ads.AdListener;
import java.util.ArrayList;

/**
 * Routes each thrown object's hit points through its own modifier and reaction methods, and keeps
 * the state that the reactions share: head turn, hit count, wind and the delay before returning to
 * idle.
 */
public class Game implements ApplicationListener, Target.ReturnedToIdleListener, AdListener
{


	/**
	 * Each sound array is picked with (int) (Math.random() * length), which gives 0 to length - 1,
	 * so every array must be non-empty before a hit plays from it.
	 */
	private static String[] boomSounds;
	private static String[] gagSounds;
	private static String[] dartSounds;
	private static String[] spitSounds;
	private static String[] hitScreams;
	private static String[] missScreams;

	/**
	 * boom() schedules shakeDone() at flightDuration - 0.3, which is 0.2 s with this value.
	 */
	private static float flightDuration = 0.5f;

	private Music currentFlightSound;
	public Stage stage;
	private ArrayList<Actor> layers;

	private TextureAtlas currentObjectAtlas;
	public SoundEffectsPlayer soundEffectsPlayer;

	// game state
	private Target target;
	private boolean targetsHeadTurned = false;
	private ArrayList<MovieClip> fadeOnFaceTurn;

	// delay applied before returning to the idle state
	private float globalResetDelay = 0f;

	/**
	 * This count picks the reactions: 0 lets a rare dart run start, 1 starts the dart face or
	 * disgust animation and the right lens, and 2 ends the rare dart run.
	 */
	private int hitsSinceHeadTurn;
	/**
	 * Once this is true, dartHitPointModifier sends every later face hit down the rare path
	 * without rolling again.
	 */
	private boolean usingRareHeadTurnedHits = false;

	private float windSpeed = 0;

	// flying object information
	ThrownObject thrownObject;

	// probabilities
	private final Probability<String> tongueLick;

	private final Probability<Boolean> shouldThrowBack;

	private final Probability<Boolean> doRareDartHits;

	/**
	 * A face hit with no positive wind moves to the mouth on a copy, so the caller's hit point is
	 * left unchanged.
	 */
	public StrikeHitPoint eraserHitPointModifier(StrikeHitPoint hitPoint)
	{
		StrikeHitPoint withEraserMouth;

		if (!hitPoint.isFace || windSpeed > 0) withEraserMouth = hitPoint;
		else
		{
			withEraserMouth = new StrikeHitPoint(hitPoint);
			withEraserMouth.position = ThrownObject.MOUTH_POSITION;
		}

		return withEraserMouth;
	}

	public MissHitPoint eraserHitPointModifier(MissHitPoint hitPoint)
	{
		return hitPoint;
	}

	/**
	 * Runs only under the same condition as the modifier. Timeline: gag sound now, spit sound at
	 * 1.2 s, spit out at 1.5 s.
	 */
	public void eraserHit(HitPoint hitPoint)
	{
		if (!hitPoint.isFace || windSpeed > 0) return;

		// The flying sprite is hidden because the mouth animation draws the eraser from here on.
		thrownObject.color.a = 0;

		// clear movement queue so that no subsequent actions are done (looking around)
		target.clearQueue();

		// move eraser to the mouth
		thrownObject.x = ThrownObject.MOUTH_POSITION.x;
		thrownObject.y = ThrownObject.MOUTH_POSITION.y;
		// Stops the flight actions so they cannot move the eraser away from the mouth.
		thrownObject.clearActions();

		clearTurnActions();

		Animation mouth = new Animation(0.08f, currentObjectAtlas.findRegions("TOP_eraserMouth_"));
		// Frame 13 is held for 0.3 s instead of 0.08 s.
		mouth.setFrameDuration(13, .3f);
		target.queue("TOP_eraserMouth_", mouth);

		// Queued after the mouth animation, so the head turns only once the eraser has been shown.
		target.queue("headTurn_", 4);
		setTargetsHeadTurned(false, true);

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

	public StrikeHitPoint dartHitPointModifier(StrikeHitPoint hitPoint)
	{
		StrikeHitPoint withDartMouth = new StrikeHitPoint(hitPoint);

		if (hitPoint.isFace)
		{
			// doRareDartHits is rolled on every face hit until the rare run starts, even when
			// hitsSinceHeadTurn is not 0 and the roll cannot count.
			if (usingRareHeadTurnedHits || (doRareDartHits.roll() && hitsSinceHeadTurn == 0))
			{
				usingRareHeadTurnedHits = true;
				withDartMouth.noOverlay = true;
			}
			else withDartMouth.position = ThrownObject.FACE_HIT_POSITIONS[(int) (Math.random() * ThrownObject.FACE_HIT_POSITIONS.length)];
		}

		return withDartMouth;
	}

	public MissHitPoint dartHitPointModifier(MissHitPoint hitPoint)
	{
		return hitPoint;
	}

	public void dartHit(HitPoint hitPoint)
	{
		// Only face hits and misses hide the dart. A plain body hit leaves it visible.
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
					target.queue("TOP_dartFace_", newDartFaceAnim, 2);
				}

				if (usingRareHeadTurnedHits)
				{
					// The first hit marks the right lens. Any other count marks the left lens.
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
						// Adds 1 s before the return to idle so the glasses animation can finish.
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

		// Body hits that are not face hits play no dart sound here.
		if (hitPoint != null && (!hitPoint.isTarget || hitPoint.isFace))
		{
			// play a dart sound from a random choice of dart sounds
			String dartSound = dartSounds[(int) (Math.random() * dartSounds.length)];
			soundEffectsPlayer.play(dartSound, 1.0f);
		}
	}

	public MissHitPoint cupcakeHitPointModifier(MissHitPoint hitPoint)
	{
		MissHitPoint withCupcakeMonitor;

		// Only a monitor break while the head is turned gets the cupcake bounce path. The null
		// check comes before equals.
		if (!targetsHeadTurned || hitPoint.breakName == null || !hitPoint.breakName.equals("monitor")) withCupcakeMonitor = hitPoint;
		else
		{
			withCupcakeMonitor = new MissHitPoint(hitPoint);
			withCupcakeMonitor.bouncePositions = ThrownObject.CUPCAKE_BOUNCES;
		}

		return withCupcakeMonitor;
	}

	public StrikeHitPoint cupcakeHitPointModifier(StrikeHitPoint hitPoint)
	{
		StrikeHitPoint withCupcakeDoRare;

		// Thanks to short-circuiting, shouldThrowBack is rolled only for face hits while the head
		// is turned.
		if (!targetsHeadTurned || !hitPoint.isFace || !shouldThrowBack.roll()) withCupcakeDoRare = hitPoint;
		else
		{
			withCupcakeDoRare = new StrikeHitPoint(hitPoint);
			withCupcakeDoRare.noOverlay = true;
			withCupcakeDoRare.doRare = true;
		}

		return withCupcakeDoRare;
	}

	/**
	 * The first face hit after a turn plays disgust. A doRare hit turns the head back and starts
	 * the wipe and throw 0.6 s later.
	 */
	public void cupcakeFlying(HitPoint hitPoint)
	{
		if (targetsHeadTurned && hitsSinceHeadTurn == 1 && hitPoint.isFace)
		{
			Animation disgusted = new Animation(0.08f,
				currentObjectAtlas.findRegions("TOP_disgust_"),
				currentObjectAtlas.findRegions("BOTTOM_disgust_"));

			target.clearQueue();
			target.queue("TOP_disgust_", disgusted, 2);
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
	 * Timeline from the call: scrape at 1 s, voice at 3.2 s, splat at 4.2 s, reset at 4.4 s,
	 * splatter shown at the animation length minus 0.5 s, and its fade at 5 s, after the reset.
	 */
	public void wipeAndThrowCupcake()
	{
		this.removeAllFaceTurnOverlays();

		Animation wipeCupcake = new Animation(0.08f,
			currentObjectAtlas.findRegions("TOP_cupcakeWipe_"),
			currentObjectAtlas.findRegions("BOTTOM_cupcakeWipe_"));
		// Frames 35 and 49 are held longer, and getTotalDuration() below includes these holds.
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
		// The splatter is added now at alpha 0 and made opaque later, so its place in the draw
		// order is fixed before it shows.
		screenSplatter.color.a = 0;

		String sound = null;

		if (thrownObject.getHitSounds() != null)
		{
			sound = (String) thrownObject.getHitSounds().get((int) (Math.random() * thrownObject.getHitSounds().size() - 1));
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
	 * Added after layers.get(1) so it draws above that layer. The fade takes 0.8 s and removal
	 * follows at 0.9 s, after the fade is done.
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


	public void pieSlide(HitPoint hitPoint)
	{
		// A bouncing pie stays visible.
		if (!hitPoint.pieBounce)
			// make thrown object invisible
			{
				thrownObject.color.a = 0;
			}

		if (!hitPoint.isFace) return;

		// Any result other than the two lick names gives no face reaction.
		String randomTongueLick = tongueLick.roll();

		if (randomTongueLick.equals("pieLickSmall_"))
		{
			this.removeAllFaceTurnOverlays();
			globalResetDelay = 2f;

			final String tongueLickName = "pieLickSmall_";

			Animation tongueOut = new Animation(0.08f,
				currentObjectAtlas.findRegions("TOP_" + tongueLickName),
				currentObjectAtlas.findRegions("BOTTOM_" + tongueLickName));
			// Frame 12 is held for 1 s.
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

	public StrikeHitPoint golfBallHitPointModifier(StrikeHitPoint hitPoint)
	{
		StrikeHitPoint withGolfBallHit;

		// With positive wind the ball lands on a random face spot. Otherwise it goes to the mouth
		// with spitOut set, which makes golfBallHit reuse the eraser sequence.
		if (!hitPoint.isFace) withGolfBallHit = hitPoint;
		else
		{
			withGolfBallHit = new StrikeHitPoint(hitPoint);

			if (windSpeed > 0) withGolfBallHit.position = ThrownObject.FACE_HIT_POSITIONS[(int) (Math.random() * ThrownObject.FACE_HIT_POSITIONS.length)];
			else
			{
				withGolfBallHit.position = ThrownObject.MOUTH_POSITION;
				withGolfBallHit.spitOut = true;
				withGolfBallHit.noOverlay = true;
			}
		}

		return withGolfBallHit;
	}

	public void golfBallHit(HitPoint hitPoint)
	{
		if (hitPoint.spitOut)
		{
			eraserHit(hitPoint);
			MovieClip golfBallOverlay = new MovieClip(new Animation(0.08f, currentObjectAtlas.findRegions("TOP_golfBallMouth_")));
			golfBallOverlay.x = target.x;
			golfBallOverlay.y = target.y;
			// Frame 13 is held for 0.3 s, as in the eraser mouth animation, so the two stay in
			// step.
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

	public void eggHit(final HitPoint hitPoint)
	{
		// hide thrown egg immediately
		thrownObject.color.a = 0;

		// no egg overlay if thrown off screen
		if ((thrownObject.x + thrownObject.width < 0) || (thrownObject.x > 320)) return;

		HitPoint.ObjectSpecifics eggSpecifics = hitPoint.objectSpecifics.get("egg");
		String eggOverlayName = null;

		if (eggSpecifics != null) eggOverlayName = eggSpecifics.breakName;
		// Falls back to the back break when there are no egg specifics or they have no breakName.
		if (eggOverlayName == null) eggOverlayName = "eggBreak_back_";

		final MovieClip eggOverlay = new MovieClip(new Animation(0.08f, currentObjectAtlas.findRegions(eggOverlayName)));

		PointF pos = hitPoint.position;
		eggOverlay.x = pos.x - (eggOverlay.width / 2.0f);
		eggOverlay.y = pos.y - (eggOverlay.height / 2.0f);

		eggOverlay.scaleX = eggSpecifics != null && eggSpecifics.breakFlip ? -1 : 1;

		eggOverlay.setLoop(false); // no loop

		stage.getRoot().addActorAfter(thrownObject, eggOverlay);

		// Removed 0.05 s after the overlay animation ends.
		stage.getRoot().action(RunAction.$(eggOverlay.getDuration() + 0.05f, new Runnable()
		{
			@Override
			public void run()
			{
				removeOverlay(eggOverlay);
			}
		}));

		boolean isFace = hitPoint.isFace;
	}

	public void boom(HitPoint hitPoint)
	{
		float multiplier = Math.random() > .5 ? -1 : 1;

		// Four 0.03 s moves (0.12 s in all) shake along a diagonal to 20, -10, 5 and back to 0.
		// The multiplier picks the direction at random.
		MoveTo shake1 = MoveTo.$(20f * multiplier, 20f * multiplier, 0.03f);
		MoveTo shake2 = MoveTo.$(-10f * multiplier, -10f * multiplier, 0.03f);
		MoveTo shake3 = MoveTo.$(5f * multiplier, 5f * multiplier, 0.03f);
		MoveTo unshake = MoveTo.$(0f, 0f, 0.03f);

		stage.getRoot().action(Sequence.$(shake1, shake2, shake3, unshake));

		// flash image
		if (!hitPoint.noDynamiteFlash)
		{
			// A yellow quad the size of the 320x480 screen. It fades over 0.1 s and is removed at
			// the same time.
			final Image flash = new Image(new Texture("objects/1x1_white.png"));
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
			// Cleared so a later hit does not stop the same music again.
			currentFlightSound = null;
		}

		if (!hitPoint.noOverlay)
		{
			boolean hitBody = hitPoint.isTarget;
			String areaName = hitPoint.areaName;
			boolean fullyLoadedAnimation = target.getCurrent() == null || target.getCurrent() == "idle_";

			if (areaName != null)
			{
				// Any area name containing "left", in any case, plays the left set. Every other
				// name plays the right set, including the screen.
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
					target.queue("idle_");
				}
			}
			else if (thrownObject.x - thrownObject.width < 0f) playDynamiteForArea("envDynamiteFarLeft");
			else if (thrownObject.x > 320f) playDynamiteForArea("envDynamiteFarRight");

			if (hitBody)
			{
				playDynamiteForArea("envDynamiteRight");
				playDynamiteForArea("envDynamiteLeft");
				playDynamiteForArea("envDynamiteScreen");
			}
		}

		// True only when the object lies wholly inside 0 to 320.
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
}
