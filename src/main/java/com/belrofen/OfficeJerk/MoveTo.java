package com.belrofen.OfficeJerk;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

/**
 * An action which moves the target to an x,y position. The start position is set when the action first act's,
 * allowing the target to be positioned after the action is created but before it acts.
 */
public class MoveTo extends AnimationAction {
	/**
	 * The pool starts with 4 and keeps at most 100 free actions for reuse.
	 */
	static private final ActionResetingPool<MoveTo> pool = new ActionResetingPool<MoveTo>(4, 100) {
		protected MoveTo newObject () {
			return new MoveTo();
		}
	};

	protected float destX;
	protected float destY;
	protected float startX;
	protected float startY;
	protected boolean initialized = false;

	/**
	 * @param x The x to move to.
	 * @param y The y to move to.
	 * @param duration The time in seconds this action will take.
	 * @return A new {@link MoveTo} action that has been initialized but can also be setup for reuse.
	 */
	static public MoveTo $ (float x, float y, float duration) {
		MoveTo action = pool.obtain();
		action.destX = x;
		action.destY = y;
		action.duration = duration;
		// A zero duration makes this infinite.
		action.invDuration = 1.0f / duration;
		return action;
	}

	public MoveTo () {
	}

	/**
	 * initialized is not cleared here, so the start point is only captured again after reset.
	 */
	public void setTarget (Actor actor) {
		target = actor;
		taken = 0;
		done = false;
	}

	public void act (float delta) {
		
		// The start point is read on the first act, not in $, so a target moved after the action
		// is created still starts from its real position.
		if (!this.initialized) {
			this.startX  = target.x;
			this.startY  = target.y;
			this.taken = 0;
			this.done = false;
			this.initialized = true;
		}
		
		float alpha = createInterpolatedAlpha(delta);
		
		// Once done, the target snaps to the destination, so rounding in alpha cannot leave it
		// short.
		if (done) {
  		target.x = this.destX;
  		target.y = this.destY;
		}
		else {
			target.x = this.startX + (this.destX - this.startX) * alpha;
      target.y = this.startY + (this.destY - this.startY) * alpha;
		}
	}

	public void reset () {
		super.reset();
		this.taken = 0;
		this.done = false;
		this.initialized = false;
	}

	public void finish () {
		super.finish();
		// The action goes back to the pool, so it must not be used after finish.
		pool.free(this);
	}
	
	@Override
	public Action copy() {
	  // The copy starts fresh and captures its own start point when it first acts.
	  MoveTo action = MoveTo.$(this.destX, this.destY, this.duration);
	  if (this.interpolator != null)
	    action.setInterpolator(this.interpolator.copy());
	  return action;
	}
}
