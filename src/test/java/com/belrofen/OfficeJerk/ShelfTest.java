/*
 * Walks the shelf through a full cycle with taps and key events. An organizer tap starts opening
 * it, and an item tapped too early is ignored. An untried item brings up a dialog with a fixed
 * title. A tried item switches the object to cupcake and closes the shelf, and Menu and Back open
 * and close it again.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The organizer opens the shelf, an item takes its object, Back closes the shelf. */
public class ShelfTest extends GameTestCase
{
	@Test
	public void organizerOpensShelfAndItemTakesObject() throws Exception
	{
		tap(246, 359);
		frames(350);
		tap(51, 141);
		assertEquals("items wait until the shelf is open", "paper", game.currentObjectKey);
		frames(250);
		assertTrue(game.getShelf().isOpen());
		assertTrue(game.hasTriedShelf);

		tap(118, 405);
		frames(100);
		assertEquals("the untried fan asks to be found first", "好好找找看吧!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		tap(51, 141);
		frames(2500);
		assertEquals("cupcake", game.currentObjectKey);
		assertFalse(game.getShelf().isOpen());

		// Menu opens the shelf by itself, with no organizer tap first.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		frames(600);
		assertTrue(game.getShelf().isOpen());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(600);
		assertFalse(game.getShelf().isOpen());
	}
}
