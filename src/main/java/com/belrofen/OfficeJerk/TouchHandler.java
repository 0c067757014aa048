/*
 * Invisible input actor covering a 320 by 480 area that turns touches into throws or fan
 * selection, and that also shows the game's Android dialogs. touchDown decides whether a press
 * starts a throw, inside the level's throw area, or selects the fan, inside the fan area for the
 * current wind direction, and records where and when a throw began. touchUp reads that saved state
 * to throw the object with a drag vector and duration or to treat the touch as a short tap, then
 * clears it. Each dialog method posts its work to the Android UI thread, and the button handlers
 * call back into Game.
 */
package com.belrofen.OfficeJerk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.belrofen.OfficeJerk.model.LevelInfo;
import com.belrofen.util.PointF;
import com.belrofen.util.RectF;

public class TouchHandler extends Actor {
	// Primary game for later use
	private Game game;
	// Fields
	private static final float TouchDragMinDistance = 80;
	/**
	 * A release more than 80 units from the press can throw, and one under 40 units counts as a
	 * tap; distances between the two trigger neither action.
	 */
	private static final float TouchSwapMinDistance = 40;
	/**
	 * Set only by a press that starts a throw in touchDown and cleared in touchUp, so touchUp acts
	 * only on touches that began a throw.
	 */
	private boolean throwing;
	private PointF initialTouchLocation;
	private long initialTouchTimestamp; // Milliseconds
	private boolean throwMePressed;
	
	// Constructor
	public TouchHandler(Game game) {
		super(null);
		this.game = game;
		
		touchable = true;
		width = 320;
		height = 480;
	}
	public boolean isThrowing() {
		return throwing;
	}
	@Override
	protected void draw(SpriteBatch batch, float parentAlpha) {
		return; // We never actually need to draw here
	}
	@Override
	protected boolean touchDown(float x, float y, int pointer) {
		// Make sure we have a LevelInfo
		LevelInfo levelInfo = game.getLevelInfo();
		// Touches are ignored until a level is loaded.
		if (levelInfo == null){
			return false;
		}
		
		// Convert to PointF
		PointF touchPoint = new PointF(x, y);
		
		// Additional behavior for Shelf
		if (!throwing && game.getShelf() != null){
			// Runs on every press outside a throw, before the swap cooldown check, so the shelf
			// can close even during the cooldown.
			game.getShelf().touchToClose((int)x, (int)y);
		}
		
		// Prevent actions too soon after swapping objects
		if (System.currentTimeMillis() - game.lastObjectSwitch < Game.lastObjectSwitchTimeLimit){
			// Presses within lastObjectSwitchTimeLimit milliseconds of an object swap are
			// rejected.
			return false;
		}
		// Do we want to throw, or hit the fan?
		if (!throwing && game.thrownObject != null && game.thrownObject.isAtHome() && game.getShelf() != null && !game.getShelf().isMoving() && !game.getShelf().isOpen()){
			RectF fanHitArea;
			// Positive wind selects the left fan area; zero or negative wind selects the right
			// one.
			if (game.getWindSpeed() > 0){
				fanHitArea = levelInfo.leftFanHitArea;
			} else {
				fanHitArea = levelInfo.rightFanHitArea;
			}
			// Use the throwArea
			if (levelInfo.throwTouchHitArea.contains((int)x, (int)y)){
				throwing = true;
				initialTouchLocation = touchPoint;
				initialTouchTimestamp = System.currentTimeMillis();
				
				// Remove the throw hint arrow
				if (game.throwMeImage != null){
					game.throwMeImage.remove();
					game.throwMeImage = null;
				}
				return true;
			// Use the fanHitArea
			} else if (game.getFan() != null && game.getFan().isVisible() && fanHitArea != null && fanHitArea.contains((int)x, (int)y)){
				game.setThrownObjectByKey("fan");
				
				// Remove the throw hint arrow
				if (game.throwMeImage != null){
					game.throwMeImage.remove();
					game.throwMeImage = null;
				}
				return true;
			}
		}
		return false;
	}
	@Override
	protected boolean touchUp(float x, float y, int pointer){
		// Without a throw started in touchDown there is nothing to finish.
		if (!throwing || game == null){
			return false;
		}
		// A throw needs the release more than 80 units from the press and a smaller y than the
		// press: press (160, 400) and release (160, 300) are 100 apart with 400 > 300, so the
		// object is thrown.
		PointF touchPoint = new PointF(x, y);
		
		// Are we dragging the object?
		if (Util.distanceBetweenPoints(initialTouchLocation, touchPoint) > TouchDragMinDistance && initialTouchLocation.y > y){
			throwMePressed = true;
			
			// Throw object
			PointF startPoint = new PointF(game.thrownObject.x + game.thrownObject.width / 2, game.thrownObject.y + game.thrownObject.height / 2);
			// The hold time is converted from milliseconds to seconds, for example 250 ms becomes
			// 0.25.
			game.throwObjectWithStartPoint(startPoint, touchPoint, ((float)(System.currentTimeMillis() - initialTouchTimestamp))/1000f);
		// Short tap
		} else if (game.currentlyTrying == null && Util.distanceBetweenPoints(initialTouchLocation, touchPoint) < TouchSwapMinDistance && !throwMePressed){
			// A short tap only sets the flag, and only when nothing is being tried and the flag is
			// not already set.
			throwMePressed = true;
		}
		
		// Reset previous data and mark a successful action
		throwing = false;
		// Clearing these lets the next press start a new throw; true is returned whenever a throw
		// was pending, even if neither branch acted.
		initialTouchLocation = null;
		initialTouchTimestamp = 0;
		return true;
	}
	@Override
	protected boolean touchDragged(float x, float y, int pointer) {
		return false;
	}
	

	
	@Override
	public Actor hit(float x, float y) {
		// Reports no actor at any point, so this actor is never the target of a hit test.
		return null;
	}
	
	public void showScore(){
		// Android dialogs must be built on the UI thread, while touch handling and game logic run
		// on the rendering thread, so the dialog work is posted there.
		game.activity.runOnUiThread(new Runnable() {
			public void run() {
				String msg = "游戏最高分\n" + game.getHighscore() + "\n今日最高分\n" + game.getDailyHighscore();
				AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
				// The dialog cannot be dismissed with back or an outside tap, so one of the three
				// buttons must be pressed.
				builder.setTitle("最高分数")
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.setNeutralButton("继续游戏", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
						game.hasTriedScoreBoard = true;
						// Marks the score board as tried and makes it the current thrown object.
						game.setThrownObjectByKey("scoreboard");
					}
				})
				.setNegativeButton("清除记录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
						// Clearing scores goes through a second confirmation in Game rather than
						// happening here.
						game.confirmResetHighscore();
					}
				});
				
				AlertDialog alert = builder.create();
				
				alert.show();	
			}
		});			
	}
	
	public void hiddenItemDialog(){
		game.activity.runOnUiThread(new Runnable() {
			public void run() {
				String msg = "\n提示:\n    必须先找到该物品才能使用!";
				AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
				builder.setTitle("好好找找看吧!");
				builder.setMessage(msg);
				// Unlike the score dialog, this one can be dismissed without pressing a button.
				builder.setCancelable(true);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				
				AlertDialog alert = builder.create();
				
				alert.show();	
			}
		});		
	}

    public void showUpgrade(){
	    game.activity.runOnUiThread(new Runnable() {
		    public void run() {
			    String msg = "\n提示:\n    是否要购买付费版本,有更多功能在等着你哦！";
			    AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
			    builder.setTitle("购买？");
			    builder.setMessage(msg);
			    builder.setCancelable(true);
			    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
					    dialog.cancel();
				    }
			    });
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
                        String marketLink = "market://details?id=com.belrofen.OfficeJerkPWHH";
                        // Opens the store page through an ACTION_VIEW intent.
                        game.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(marketLink)));
					}
				});

			    AlertDialog alert = builder.create();

			    alert.show();
		    }
	    });
    }
	
	public void showFacebookPage(){
		game.activity.runOnUiThread(new Runnable() {
			public void run() {
			}
		});		
	}
	
	public void confirmQuit(){
		game.activity.runOnUiThread(new Runnable() {
			public void run() {
				String msg = "\n提示:\n    确认要退出游戏么？";
				AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
				builder.setTitle("退出");
				builder.setMessage(msg);
				builder.setCancelable(true);
				builder.setPositiveButton("就是这样", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Ends the hosting activity, which closes the game.
						game.activity.finish();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				
				AlertDialog alert = builder.create();
				
				alert.show();	
			}
		});		
	}
}
