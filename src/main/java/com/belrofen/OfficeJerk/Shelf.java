/*
 * Slides a drawer of item buttons, a like button and shelf images from above the visible area down
 * into view and back. The Shelf actor itself draws nothing and takes no touches; the pieces it
 * builds are separate stage actors that it moves with MoveTo tweens. The moving and open flags are
 * updated by a RunAction on the stage root after each scroll, and both opening and item clicks
 * wait on them. Picking an item closes the drawer and hands the button name to the game. Which
 * items exist depends on the free or full version.
 */
package com.belrofen.OfficeJerk;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.interpolators.AccelerateInterpolator;

public class Shelf extends Actor {

	/**
	 * Slot indices in gameObjects. MUG, GOLFBALL, TNT, EGG and FAN stay null in the free version,
	 * and BUYFULL stays null in the full version.
	 */
	private static final int CUPCAKE = 0, PAPER = 1, PENCIL = 2, ERASER = 3,
			STAPLER = 4, MUG = 5, GOLFBALL = 6, TNT = 7, EGG = 8, PIE = 9,
			DART = 10, FAN = 11, SCOREBOARD = 12, BUYFULL = 13, NUM_ITEMS = 14;
	/**
	 * The timeout is longer than the 0.3 second tween, so the flags change only after every piece
	 * has arrived.
	 */
	private static final float SCROLL_DURATION = 0.3f, SCROLL_TIMEOUT = 0.5f;
	/**
	 * Shelf i sits at i * 90 + 110 above the drawer origin. Each piece starts SCREEN_HEIGHT
	 * higher, which puts it above a 480-unit-tall screen.
	 */
	private static final int SHOWN_SHELVES = 5, REPEAT_SHELF_HEIGHT = 90,
			TOP_SHELF_HEIGHT = 110, SCREEN_HEIGHT = 480;
	/**
	 * This is static and not final, and the free-version constructor sets it to 160. It is
	 * therefore shared by every instance and decides where the drawer stops when open.
	 */
	private static int SCREEN_TOP = 70;
	private Game game;
	private Image shelfTop;
	private Image shelves[];
	private Button gameObjects[];
	private Button likeButton;
	/**
	 * This is true from the start of a scroll until the timeout runnable runs. During that time,
	 * touched and touchToClose do nothing and item clicks are ignored.
	 */
	private boolean moving;
	private boolean open;

	public Shelf(final Game game) {
		super("shelf");
		this.game = game;
		shelves = new Image[SHOWN_SHELVES];
		gameObjects = new Button[NUM_ITEMS];

		shelfTop = new Image(
				game.GetCorrectSubTexture(game.environmentTextureAtlas,
						"shelf_top"));

		shelfTop.y = SCREEN_HEIGHT;
		game.stage.addActor(shelfTop);

		for (int i = 0; i < SHOWN_SHELVES; i++) {
			shelves[i] = new Image(game.GetCorrectSubTexture(game.environmentTextureAtlas,"shelf"));
			// For example, with i = 2 the shelf belongs at 290 and starts at 770.
			int correctY = i * REPEAT_SHELF_HEIGHT + TOP_SHELF_HEIGHT;
			shelves[i].y = correctY + SCREEN_HEIGHT;
			game.stage.addActor(shelves[i]);
		}

		likeButton = new Button("like", game.GetCorrectSubTexture(game.environmentTextureAtlas, "like_upSkin"));
		likeButton.x = 5;
		likeButton.y = SCREEN_HEIGHT + 5;
		game.stage.addActor(likeButton);

		gameObjects[CUPCAKE] = new Button("cupcake", game.GetCorrectSubTexture(game.environmentTextureAtlas, "cupcake_upSkin"));
		gameObjects[PAPER] = new Button("paper", game.GetCorrectSubTexture(game.environmentTextureAtlas, "paper_upSkin"));
		gameObjects[PENCIL] = new Button("pencil", game.GetCorrectSubTexture(game.environmentTextureAtlas, "pencil_upSkin"));
		gameObjects[ERASER] = new Button("eraser", game.GetCorrectSubTexture(game.environmentTextureAtlas, "eraser_upSkin"));
		gameObjects[STAPLER] = new Button("stapler", game.GetCorrectSubTexture(game.environmentTextureAtlas, "stapler_upSkin"));
		gameObjects[PIE] = new Button("pie", game.GetCorrectSubTexture(game.environmentTextureAtlas, "pie_upSkin"));
		gameObjects[DART] = new Button("dart", game.GetCorrectSubTexture(game.environmentTextureAtlas, "dart_upSkin"));
		gameObjects[SCOREBOARD] = new Button("scoreboard", game.GetCorrectSubTexture(game.environmentTextureAtlas, "scoreboard_upSkin"));

		if (game.isFreeVersion()) {
			// In the free version a buy-full button takes the place of the five extra items.
			gameObjects[BUYFULL] = new Button("buyFull", game.GetCorrectSubTexture(game.environmentTextureAtlas, "shelf_buyFull"));
		} else {
			gameObjects[MUG] = new Button("mug", game.GetCorrectSubTexture(game.environmentTextureAtlas, "mug_upSkin"));
			gameObjects[GOLFBALL] = new Button("golfBall", game.GetCorrectSubTexture(game.environmentTextureAtlas, "golf_upSkin"));
			gameObjects[TNT] = new Button("tnt", game.GetCorrectSubTexture(game.environmentTextureAtlas, "tnt_upSkin"));
			gameObjects[EGG] = new Button("egg", game.GetCorrectSubTexture(game.environmentTextureAtlas, "egg_upSkin"));
			gameObjects[FAN] = new Button("fan", game.GetCorrectSubTexture(game.environmentTextureAtlas, "fan_upSkin"));
		}

		// These y values are the same in both versions. Only their x positions and the other
		// items' layout differ.
		gameObjects[CUPCAKE].y = 46 + SCREEN_HEIGHT;
		gameObjects[PAPER].y = 54 + SCREEN_HEIGHT;
		gameObjects[PENCIL].y = 43 + SCREEN_HEIGHT;

		if (game.isFreeVersion()) {
			// The free layout is shorter, so the drawer stops higher, at 160, instead of 70.
			SCREEN_TOP = 160;
			gameObjects[CUPCAKE].x = 16;
			gameObjects[PAPER].x = 82;
			gameObjects[PENCIL].x = 135;
			gameObjects[ERASER].x = 257;
			gameObjects[ERASER].y = 146 + SCREEN_HEIGHT;
			gameObjects[STAPLER].x = 15;
			gameObjects[STAPLER].y = 147 + SCREEN_HEIGHT;
			gameObjects[PIE].x = 100;
			gameObjects[PIE].y = 140 + SCREEN_HEIGHT;
			gameObjects[DART].x = 190;
			gameObjects[DART].y = 130 + SCREEN_HEIGHT;
			gameObjects[SCOREBOARD].x = 220;
			gameObjects[SCOREBOARD].y = 40 + SCREEN_HEIGHT;
			gameObjects[BUYFULL].x = 19;
			gameObjects[BUYFULL].y = 220 + SCREEN_HEIGHT;
		} else {
			gameObjects[CUPCAKE].x = 26;
			gameObjects[PAPER].x = 92;
			gameObjects[PENCIL].x = 160;
			gameObjects[ERASER].x = 247;
			gameObjects[ERASER].y = 56 + SCREEN_HEIGHT;
			gameObjects[STAPLER].x = 38;
			gameObjects[STAPLER].y = 147 + SCREEN_HEIGHT;
			gameObjects[MUG].x = 140;
			gameObjects[MUG].y = 133 + SCREEN_HEIGHT;
			gameObjects[GOLFBALL].x = 226;
			gameObjects[GOLFBALL].y = 150 + SCREEN_HEIGHT;
			gameObjects[TNT].x = 10;
			gameObjects[TNT].y = 252 + SCREEN_HEIGHT;
			gameObjects[EGG].x = 102;
			gameObjects[EGG].y = 239 + SCREEN_HEIGHT;
			gameObjects[PIE].x = 153;
			gameObjects[PIE].y = 232 + SCREEN_HEIGHT;
			gameObjects[DART].x = 243;
			gameObjects[DART].y = 222 + SCREEN_HEIGHT;
			gameObjects[FAN].x = 93;
			gameObjects[FAN].y = 310 + SCREEN_HEIGHT;
			gameObjects[SCOREBOARD].x = 163;
			gameObjects[SCOREBOARD].y = 320 + SCREEN_HEIGHT;
		}

		likeButton.clickListener = new com.badlogic.gdx.scenes.scene2d.actors.Button.ClickListener() {
			@Override
			public void clicked(com.badlogic.gdx.scenes.scene2d.actors.Button button) {
				game.touchHandler.showFacebookPage();
			}
		};

		for (int i = 0; i < NUM_ITEMS; i++) {
			// A final copy of the loop index is needed so that the anonymous listener can capture
			// it.
			final int itemIndex = i;

			if (gameObjects[i] != null) {
				gameObjects[i].clickListener = new com.badlogic.gdx.scenes.scene2d.actors.Button.ClickListener() {
					@Override
					public void clicked(com.badlogic.gdx.scenes.scene2d.actors.Button button) {
						// FAN and SCOREBOARD show the hidden-item dialog until tried, and buyFull
						// opens the upgrade. Any other item, once the drawer has stopped moving,
						// closes the drawer and is selected by its button name, which must match a
						// key setThrownObjectByKey accepts.
						if ((itemIndex == FAN) && !game.hasTriedFan) {
							game.touchHandler.hiddenItemDialog();
						} else if ((itemIndex == SCOREBOARD) && !game.hasTriedScoreBoard) {
							game.touchHandler.hiddenItemDialog();
						} else if (gameObjects[itemIndex].name.equals("buyFull")) {
							game.touchHandler.showUpgrade();
						} else if (!moving) {
							scrollDown();

							game.setThrownObjectByKey(gameObjects[itemIndex].name);
						}
					}
				};

				// Items stay untouchable while hidden, and scrollUp enables them.
				gameObjects[i].touchable = false;
				game.stage.addActor(gameObjects[i]);
			}
		}
	}

	/**
	 * These overrides keep the Shelf actor invisible and out of hit testing. Only its child images
	 * and buttons respond.
	 */
	@Override
	protected void draw(SpriteBatch batch, float parentAlpha) {
	}

	@Override
	protected boolean touchDown(float x, float y, int pointer) {
		return false;
	}

	@Override
	protected boolean touchUp(float x, float y, int pointer) {
		return false;
	}

	@Override
	protected boolean touchDragged(float x, float y, int pointer) {
		return false;
	}

	@Override
	public Actor hit(float x, float y) {
		return null;
	}

	public boolean isMoving() {
		return moving;
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * This closes an open, idle drawer when the touch's y is below SCREEN_TOP, in the caller's
	 * coordinates. It returns true only when it started a close.
	 */
	public boolean touchToClose(int x, int y) {
		boolean wasTouched = false;

		if (!moving && open && y < SCREEN_TOP) {
			scrollDown();

			wasTouched = true;
		}

		return wasTouched;
	}

	/**
	 * This opens the drawer only when the thrown object is at home and the drawer is idle and
	 * closed. It also removes the try-me shelf hint and records that the shelf has been tried.
	 */
	public boolean touched() {
		boolean wasTouched = false;

		if (game.thrownObject != null && game.thrownObject.isAtHome()) {

			if (!moving && !open) {
				if (game.tryMeShelfButton != null) {
					game.tryMeShelfButton.markToRemove(true);
				}

				game.hasTriedShelf = true;

				scrollUp();

				wasTouched = true;
			}
		}

		return wasTouched;
	}

	public boolean scrollUp() {
		boolean scrolled = false;
		// The sound plays before the guard, so it plays even when no scroll happens.
		game.soundEffectsPlayer.play("s_drawer_open2.ogg", 0.7f);

		if (game.thrownObject != null && game.thrownObject.isAtHome()) {

			// Tinting and hiding the scene must happen before the tweens start, so the drawer
			// appears over an empty scene.
			checkUsedItems();
			sceneVisible(false, 0);

			// The top piece stops one unit below SCREEN_TOP.
			MoveTo upTween = MoveTo.$(0, SCREEN_TOP - 1, SCROLL_DURATION);

			upTween.setInterpolator(AccelerateInterpolator.$());
			shelfTop.action(upTween);

			for (int i = 0; i < SHOWN_SHELVES; i++) {
				upTween = MoveTo.$(
						0,
						(i * REPEAT_SHELF_HEIGHT + TOP_SHELF_HEIGHT)
								+ SCREEN_TOP, SCROLL_DURATION);
				upTween.setInterpolator(AccelerateInterpolator.$());
				shelves[i].action(upTween);
			}

			// The move is relative to the current y. For example, the like button goes from 485 to
			// 485 - 480 + 70 = 75.
			upTween = MoveTo.$(likeButton.x, likeButton.y - SCREEN_HEIGHT
					+ SCREEN_TOP, SCROLL_DURATION);
			upTween.setInterpolator(AccelerateInterpolator.$());
			likeButton.action(upTween);

			for (int i = 0; i < NUM_ITEMS; i++) {
				if (gameObjects[i] != null) {
					// Items move down by SCREEN_HEIGHT - SCREEN_TOP. For example, in the full
					// version the cupcake goes from 526 to 116, and in the free version it goes to
					// 206.
					upTween = MoveTo.$(gameObjects[i].x, gameObjects[i].y
							- SCREEN_HEIGHT + SCREEN_TOP, SCROLL_DURATION);
					upTween.setInterpolator(AccelerateInterpolator.$());
					gameObjects[i].action(upTween);

					gameObjects[i].touchable = true;
				}
			}

			moving = true;
			// open becomes true only when the timer fires, not when the tweens end.
			game.stage.getRoot().action(RunAction.$(SCROLL_TIMEOUT, new Runnable() {
				public void run() {
					moving = false;
					open = true;
				}
			}));

			scrolled = true;
		}

		return scrolled;
	}

	public boolean scrollDown() {
		boolean scrolled = false;

		game.soundEffectsPlayer.play("s_drawer_close2.ogg", 0.7f);

		if (game.thrownObject != null && game.thrownObject.isAtHome()) {

			// The target positions are the same absolute ones the constructor set.
			MoveTo downTween = MoveTo.$(0, SCREEN_HEIGHT, SCROLL_DURATION);

			downTween.setInterpolator(AccelerateInterpolator.$());
			shelfTop.action(downTween);

			for (int i = 0; i < SHOWN_SHELVES; i++) {
				downTween = MoveTo.$(
						0,
						i * REPEAT_SHELF_HEIGHT + TOP_SHELF_HEIGHT
								+ SCREEN_HEIGHT, SCROLL_DURATION);

				downTween.setInterpolator(AccelerateInterpolator.$());
				shelves[i].action(downTween);
			}

			downTween = MoveTo.$(likeButton.x, likeButton.y + SCREEN_HEIGHT
					- SCREEN_TOP, SCROLL_DURATION);
			downTween.setInterpolator(AccelerateInterpolator.$());
			likeButton.action(downTween);

			for (int i = 0; i < NUM_ITEMS; i++) {
				if (gameObjects[i] != null) {
					// This reverses scrollUp's offset, so items return to their constructor
					// positions if they started there.
					downTween = MoveTo.$(gameObjects[i].x, gameObjects[i].y
							+ SCREEN_HEIGHT - SCREEN_TOP, SCROLL_DURATION);

					downTween.setInterpolator(AccelerateInterpolator.$());
					gameObjects[i].action(downTween);

					// Items are disabled at once, so hidden buttons cannot be clicked during or
					// after the slide.
					gameObjects[i].touchable = false;
				}
			}

			moving = true;

			game.stage.getRoot().action(RunAction.$(SCROLL_TIMEOUT, new Runnable() {
				public void run() {
					moving = false;
					open = false;

					// The scene returns only after the drawer has fully left.
					sceneVisible(true, 1.0f);
				}
			}));

			scrolled = true;
		}
		return scrolled;
	}

	/**
	 * FAN and SCOREBOARD are drawn black at half alpha until the player has tried them, and at
	 * full white after that.
	 */
	private void checkUsedItems() {
		if (gameObjects[FAN] != null) {
			if (!game.hasTriedFan) {
				gameObjects[FAN].color.r = 0;
				gameObjects[FAN].color.g = 0;
				gameObjects[FAN].color.b = 0;
				gameObjects[FAN].color.a = 0.5f;
			} else {
				gameObjects[FAN].color.r = 1;
				gameObjects[FAN].color.g = 1;
				gameObjects[FAN].color.b = 1;
				gameObjects[FAN].color.a = 1;
			}
		}

		// The scoreboard exists in both versions, so it needs no null check.
		if (!game.hasTriedScoreBoard) {
			gameObjects[SCOREBOARD].color.r = 0;
			gameObjects[SCOREBOARD].color.g = 0;
			gameObjects[SCOREBOARD].color.b = 0;
			gameObjects[SCOREBOARD].color.a = 0.5f;
		} else {
			gameObjects[SCOREBOARD].color.r = 1;
			gameObjects[SCOREBOARD].color.g = 1;
			gameObjects[SCOREBOARD].color.b = 1;
			gameObjects[SCOREBOARD].color.a = 1;
		}
	}

	/**
	 * This hides or shows the hint images and the thrown object with its idle animations. It sets
	 * the score texts' alpha, which is 0 while the drawer is open and 1 after it closes.
	 */
	private void sceneVisible(boolean visibility, float alpha) {
		if (game.throwMeImage != null) {
			game.throwMeImage.setVisible(visibility);
		}

		if (game.tryMeFanButton != null) {
			game.tryMeFanButton.setVisible(visibility);
		}

		if (game.thrownObject != null) {
			game.thrownObject.setVisible(visibility);
			if (game.thrownObject.getIdleFrameAnimation() != null) {
				game.thrownObject.getIdleFrameAnimation().setVisible(visibility);
			}
		}

		if (game.thrownObjectIdleAnimation != null) {
			game.thrownObjectIdleAnimation.setVisible(visibility);
		}

		if (game.scoreTextField != null) {
			game.scoreTextField.color.a = alpha;
		}

		if (game.highScoreTextField != null) {
			game.highScoreTextField.color.a = alpha;
		}
	}
}
