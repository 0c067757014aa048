/*
 * Scene2d action that waits a delay, runs its Runnable once, and then reports itself done.
 * Instances come from a shared pool through $ and go back to it in finish. A call to cancel marks
 * the action done without running the callback.
 */
package com.belrofen.OfficeJerk;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

/***
 * Calls a runnable when the given delay expires.
 */
public class RunAction extends Action {

	static final ActionResetingPool<RunAction> pool = new ActionResetingPool<RunAction>(4, 100) {
		@Override
		protected RunAction newObject() {
			return new RunAction();
		}
	};

	public RunAction() {

	}

	public RunAction(float delay, Runnable runnable) {
		this.delay = delay;
		this.runnable = runnable;
	}

	/**
	 * Reuses a pooled instance; delay and runnable are overwritten here, and time and fired are
	 * cleared by reset.
	 */
	public static RunAction $(float delay, Runnable runnable) {
		RunAction action = pool.obtain();
		action.delay = delay;
		action.runnable = runnable;
		return action;
	}

	private float delay;
	private Runnable runnable;
	private float time;
	private boolean fired = false;

	/***
	 * Cancels the future run
	 */
	public void cancel() {
		fired = true;
	}

	@Override
	public void reset() {
		super.reset();
		time = 0;
		fired = false;
	}

	@Override
	public void setTarget(Actor actor) {
		// We don't actually need a target...
	}

	@Override
	public void act(float delta) {
		// Time keeps accumulating; fired stops a second run. For example, with a delay of 0.5 and
		// deltas of 0.2, the callback runs on the third frame, at 0.6. With a null runnable the
		// action never finishes by itself.
		time += delta;
		if (time >= delay && !fired && runnable != null) {
			runnable.run();
			fired = true;
		}
	}

	@Override
	public boolean isDone() {
		return fired;
	}

	@Override
	public void finish() {
		fired = true;
		pool.free(this);
		super.finish();
	}

	@Override
	public Action copy() {
		// The copy comes from the pool and starts with zero elapsed time.
		return $(delay, runnable);
	}
}
