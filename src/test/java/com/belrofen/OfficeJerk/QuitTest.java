/*
 * Opens the quit dialog through the touch handler, checks its title, and clicks the positive
 * button, after which the activity must be finishing.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The quit dialog asks, and "yes" finishes the activity. */
public class QuitTest extends GameTestCase
{
	@Test
	public void confirmQuitFinishesOnYes()
	{
		game.touchHandler.confirmQuit();
		// Runs the looper so the dialog is shown before it is looked up.
		frames(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(100);
		assertTrue(activity.isFinishing());
	}
}
