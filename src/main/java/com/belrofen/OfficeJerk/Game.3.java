package com.belrofen.OfficeJerk;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Label;
import com.belrofen.OfficeJerk.model.AnimationData;
import com.belrofen.OfficeJerk.model.Breakable;
import com.belrofen.OfficeJerk.model.Layer;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.util.PointF;
import com.belrofen.xml.plist.PListParser;
import com.google.ads.AdListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the office scene from level layers, the thrown objects, the UI and the sounds onto a
 * single Stage.
 */
public class Game implements ApplicationListener, Target.ReturnedToIdleListener, AdListener
{

	private static String[] ambientSounds;

	public SoundEffectsPlayer soundEffectsPlayer;
	private Music ambientSoundChannel;
	Map<String, Map<String, Object>> otherObjects;
	private Map<String, ArrayList<String>> objectPackages;
	private TextureRegion tryMeTex;
	private TextureRegion tapMeTex;
	ThrownObject thrownObject;
	private Target target;
	private ArrayList<Button> tryMeButtons;
	private Map<String, Actor> breakables;
	private Map<MovieClip, PointF> initialBloodLocations;
	private Button shelfOrganizer;
	private Map<String, ArrayList<MovieClip>> bloodSplatters;
	private Map<String, Object> bloodSplattersDesc;
	private Map<String, String> breakableSounds;
	private Map<String, AnimationData> playableAnimations;
	private MovieClip fan;
	private Map<String, Button> objectButtons;
	public WindSpeedIndicator windIndicator;
	public Image arrow;
	private Button leftArrow, rightArrow;
	public TextureAtlas environmentTextureAtlas;
	public Label scoreTextField;
	public Label highScoreTextField;
	public Group scoreGroup;
	public Button scoreSprite;
	private BitmapFont font;
	private Shelf shelf;
	private ArrayList<Actor> layers;
	private LevelInfo levelInfo;
	private int throwsTillNextTryMe;
	
	public Stage stage;
	public TouchHandler touchHandler;
	
	public boolean hasTriedShelf;
	
	String currentObjectKey;
	private Map<String, String> lastSelectedInPackage;
	
	///////////////////////////////////////////////////////////////
	// UI loading
	///////////////////////////////////////////////////////////////
	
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
					// Top splatters are added to the bg group, which sits at layer.position, so
					// the layer offset is subtracted. Other splatters go to the stage root and
					// keep stage coordinates. For example, (150, 200) on a layer at (100, 50)
					// becomes (50, 150).
					if (Util.falseOnNull((Boolean) clip.get("top")))
					{
						clipObj.x = clipObj.x - animOffset.x;
						clipObj.y = clipObj.y - animOffset.y;
					}
					
					// This records the position after the offset and truncated to whole pixels,
					// not the raw plist value.
					initialBloodLocations.put(clipObj, new PointF((int) clipObj.x, (int) clipObj.y));
					
					clipObj.setVisible(false);
					clipObj.color.a = 0.0f;
					clipObj.setLoop(false);
					if (Util.falseOnNull((Boolean) clip.get("top")))
						onTop.add(clipObj);
					else 
						stage.getRoot().addActor(clipObj);
					
					movieClips.add(clipObj);
					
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
				// Each frame list is the base frames followed by framesRepetition more copies of
				// them, so 4 regions with framesRepetition 2 give 4 + 4 * 2 = 12 frames.
				TextureRegion[] allFrames = new TextureRegion[regions.length + regions.length * desc.framesRepetition];
				int frameIndex = 0;
				for (TextureRegion region : regions)
					allFrames[frameIndex++] = region;
				for (int i = 0; i < desc.framesRepetition; i++)
					for (TextureRegion region : regions)
						allFrames[frameIndex++] = region;

				// An fps of 0 falls back to 15, giving a default frame duration of 1/15 ≈ 0.067 s.
				if (desc.fps == 0.0f)
					desc.fps = 15.0f;
				MovieClip clip = new MovieClip(new Animation(1.0f / desc.fps, allFrames));
				for (int i = 0; i < clip.getFrameCount(); i++)
				{
					// A per-frame duration replaces the default only where an entry exists.
					Number dur = desc.frameDurations.get(i);
					if (dur != null)
						clip.getAnimation().setFrameDuration(i, dur.floatValue());
				}
				PointF pos = desc.position;
				// Clips inside the bg group need group-relative coordinates. Clips moved behind
				// the thrown object go straight to the stage and keep the raw position. This
				// writes back into desc.position, so the stored AnimationData keeps the adjusted
				// value.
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
				// These clips are added to the stage before bg is (see below), so they draw
				// underneath this layer.
				if (desc.moveBehindThrownObject)
					stage.addActor(clip);
				else 
					((Group) bg).addActor(clip);
			}
			
			// Top splatters are added last so they draw above the chair patch, the target and its
			// animation clips.
			for (Actor clipObj : onTop)
			{
				((Group) bg).addActor(clipObj);
			}
		}
		else
		{
			// The fan is added to the stage before this layer's background, so it draws behind it.
			if (layer.addFanBefore)
			{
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
		
		layers.add(bg);
		
		// Breakable positions are always snapped to whole pixels, and the truncated values are
		// written back into desc.position.
		boolean truncPos = true;
		Map<String, Breakable> breakablesDesc = layer.breakables;
		for (String obj : breakablesDesc.keySet())
		{
			Breakable desc = breakablesDesc.get(obj);

			Actor actor;
			// A breakable with neither a sprite nor an animation is skipped and never recorded in
			// breakables or breakableSounds.
			if (desc.sprite != null)
			{
				actor = new Image(GetCorrectSubTexture(environmentTextureAtlas, desc.sprite));
			}
			else if (desc.animation != null)
			{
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
			// Breakables start fully transparent.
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
				// An animation whose frames cannot be found is skipped and never becomes playable.
				if (regions != null)
				{
					Number fps = desc.fps;
					// With no fps given, the default is 15 frames per second.
					if (fps == null)
						fps = 15.0f;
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
	 * Returns null for a null file name or when the atlas has no matching region.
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
	
	private void loadGameElements() throws Exception
	{
		// Every entry in Objects.plist is a dictionary, and its "package" value groups objects.
		otherObjects = (Map<String, Map<String, Object>>) (Map) PListParser.parseDict(Gdx.files.internal("objects/Objects.plist").read());

		// Compile list of object packages
		objectPackages = new HashMap<String, ArrayList<String>>();
		lastSelectedInPackage = new HashMap<String, String>();
		objectButtons = new HashMap<String, Button>();
		for (String key : otherObjects.keySet())
		{
			String pkgName = (String) otherObjects.get(key).get("package");
			ArrayList<String> pkgItemList = objectPackages.get(pkgName);
			if (pkgItemList == null)
			{
				pkgItemList = new ArrayList<String>();
				objectPackages.put(pkgName, pkgItemList);
				// The first key met for a package becomes its initial last selection. HashMap
				// iteration order decides which key that is, not the file order.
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
			// Each key is added to exactly one package list above, so at most one package matches.
			for (String pkgItemKey : objectPackages.keySet())
			{
				ArrayList<String> pkgItems = objectPackages.get(pkgItemKey);
				if (pkgItems.contains(key))
					pkgName = pkgItemKey;
			}
			if (Util.falseOnNull((Boolean) otherObjects.get(key).get("tryMe")) && !objectIsUnlocked(pkgName))
			{
				Button button = objectButtons.get(pkgName);
				if (button != null)
				{
					Button tryMeButton = new Button(key, tryMeTex);
					// Centres the Try Me button on its object button. A button at x 10, width 60,
					// with a Try Me width of 40 gives 10 + 30 - 20 = 20.
					tryMeButton.x = button.x + button.width / 2 - tryMeButton.width / 2;
					tryMeButton.y = button.y + button.height / 2 - tryMeButton.height / 2;
					tryMeButton.clickListener = new com.badlogic.gdx.scenes.scene2d.actors.Button.ClickListener() {
						@Override
						public void clicked(com.badlogic.gdx.scenes.scene2d.actors.Button button)
						{
							Game.this.tryObject((Button) button);
						}
					};
					tryMeButton.setVisible(false);
					tryMeButton.setEnabled(false);
					tryMeButtons.add(tryMeButton);
					button.parent.addActor(tryMeButton);
					// The Try Me button is stored in the object's description under "_tryMeButton"
					// for later lookup.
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
				if (shelf != null)
					hasTriedShelf = shelf.touched();
			}
		};
		stage.addActor(shelfOrganizer);
		
		// A Try Me prompt is due again after 15 throws.
		throwsTillNextTryMe = 15;
	}
	
	private void loadUIElements()
	{
		windIndicator = new WindSpeedIndicator(GetCorrectSubTexture(environmentTextureAtlas, "windArrow"));
		windIndicator.x = 185;
		windIndicator.y = 452;
		stage.addActor(windIndicator);

		arrow = new Image(GetCorrectSubTexture(environmentTextureAtlas, "arrow"));
		// Centres the arrow horizontally on x = 160.
		arrow.x = 160 - arrow.width / 2;
		arrow.y = 400;
		arrow.color.a = 0;
		stage.addActor(arrow);

		font = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
		// The font asset is @2x, so it is halved, and the negative Y scale flips it vertically.
		// Layout code uses Math.abs on the scaled line height for this reason.
		font.setScale(0.5f, -0.5f);

		scoreSprite = new Button("scoreBoard", GetCorrectSubTexture(environmentTextureAtlas, "ScoreBoard"));
		scoreSprite.x = 0;
		scoreSprite.y = 334;
		scoreSprite.clickListener = new com.badlogic.gdx.scenes.scene2d.actors.Button.ClickListener() {
			@Override
			public void clicked(com.badlogic.gdx.scenes.scene2d.actors.Button button)
			{
				// The score is shown only while the shelf exists and is closed and not moving.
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
		// The shared arrow texture is flipped horizontally so this button points left.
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
		scoreGroup.color.a = 0;

		scoreTextField = new Label("", font, "0");
		scoreTextField.touchable = false;
		scoreTextField.color.set(Color.RED);
		scoreGroup.addActor(scoreTextField);

		highScoreTextField = new Label("", font, "0");
		highScoreTextField.touchable = false;
		highScoreTextField.color.set(Color.RED);
		scoreGroup.addActor(highScoreTextField);

		// Score labels are positioned while the group is still transparent, and only then shown.
		updateScoreboardSprites(false);

		scoreGroup.color.a = 1;
		stage.addActor(scoreGroup);
	}
	
	private void loadSounds() throws Exception
	{
		ArrayList<String> soundNames = (ArrayList<String>) (ArrayList) PListParser.parseArray(Gdx.files.internal("sound/Sounds.plist").read());
		soundEffectsPlayer.preload(soundNames);

		// The looping background ambience plays at 60% volume. One-shot ambient sounds are played
		// at 0.1 on top of it.
		ambientSoundChannel = Gdx.audio.newMusic(Gdx.files.internal("sound/l_office_ambient1.ogg"));
		ambientSoundChannel.setVolume(0.6f);
		ambientSoundChannel.setLooping(true);

		ambientSoundChannel.play();
		// The first random ambient one-shot plays 6.5 s after the looping ambience starts.
		stage.getRoot().action(RunAction.$(6.5f, new Runnable()
		{
			@Override
			public void run()
			{
				playNextAmbientSound();
			}
		}));
	}
	
	public void updateScoreboardSprites(boolean isScoreboard)
	{
		if (thrownObject != null)
		{
			stage.removeActor(scoreGroup);
			// Reinserts scoreGroup in the root directly after the thrown object, so it draws above
			// it.
			stage.getRoot().addActorAfter(thrownObject, scoreGroup);
		}

		if (isScoreboard)
		{
			scoreSprite.touchable = false;
			scoreSprite.setVisible(false);
			scoreTextField.x = 100.0f;
			// In scoreboard mode the labels sit 100 px in and the group is level. Otherwise they
			// sit at the group origin and the group is tilted -6 degrees. With a line height of 40
			// at scale -0.5, the score label ends at y = 40 - 20 = 20.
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

	private void playNextAmbientSound()
	{
		// Picks a uniformly random index in [0, length), so ambientSounds must not be empty.
		String soundName = ambientSounds[(int) (Math.random() * ambientSounds.length)];
		soundEffectsPlayer.play(soundName, 0.1f);
		// Reschedules itself every 12 to 16 s for as long as the stage root keeps running actions.
		stage.getRoot().action(RunAction.$(12.0f + (float) Math.random() * 4.0f, new Runnable()
		{
			@Override
			public void run()
			{
				playNextAmbientSound();
			}
		}));
	}
}
