/*
 * Tests the menu screen. The menu starts AdServices when it is created and lays out its eight
 * buttons. Its store links fail quietly when no app can open them. The exit dialog's three buttons
 * and the exit ad are covered too. MenuCounter is driven by taps and pause/resume, and the
 * full-screen ad task it asks for is checked. AppTest resets the statics before each test; the
 * tests set MenuCounter and ad states in AD_SERVICES to reach each branch. clickExitDialog and
 * pressBack give the back-key paths.
 */
package com.mivevan.durgamantra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MenuActivityTest extends AppTest {
	static final int[] BUTTONS = { R.id.mantrajaap, R.id.aarti, R.id.names, R.id.gayatri, R.id.chalisa, R.id.moreapps,
			R.id.aboutus, R.id.exit };

	@Test
	public void startShowsTheMenuAndStartsTheAdService() {
		// Both exit keys are seeded with non-zero values so the test can see that creating the
		// menu writes them back to 0.
		prefs("AD_SERVICES").edit().putInt("isexit", 1).putInt("fullScreenAdExitLoaded", 2).commit();
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).create();
		Intent service = shadowOf(app()).peekNextStartedService();
		assertEquals(AdServices.class.getName(), service.getComponent().getClassName());
		assertEquals(2, service.getIntExtra("Task", 0));
		assertEquals("MenuActivity", service.getStringExtra("Class"));
		assertEquals(0, prefs("AD_SERVICES").getInt("isexit", -1));
		assertEquals(0, prefs("AD_SERVICES").getInt("fullScreenAdExitLoaded", -1));
		MenuActivity menu = controller.start().resume().visible().get();
		for (int button : BUTTONS)
			assertTrue(menu.findViewById(button).isShown());
		// Before any banner has loaded, the ad slot takes no height.
		assertEquals(0, menu.findViewById(R.id.ad).getHeight());
	}

	@Test
	public void gayatriAndMoreAppsOpenMarketLinksOrNothing() {
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		menu.findViewById(R.id.gayatri).performClick();
		assertEquals("market://details?id=com.mivevan.gayatrimantra", shadowOf(app()).getNextStartedActivity().getDataString());
		menu.findViewById(R.id.moreapps).performClick();
		assertEquals("market://search?q=pub:Mivevan", shadowOf(app()).getNextStartedActivity().getDataString());
		// With checkActivities on, an intent that no app resolves throws. The menu must catch
		// this: nothing starts and the menu keeps running.
		shadowOf(app()).checkActivities(true);
		menu.findViewById(R.id.gayatri).performClick();
		menu.findViewById(R.id.moreapps).performClick();
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void backAsksToExitAndExitCancelOrRateUs() {
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		clickExitDialog(menu, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());
		// Rate us opens the app's store page and leaves the menu open.
		clickExitDialog(menu, DialogInterface.BUTTON_NEUTRAL);
		assertEquals("market://details?id=com.mivevan.durgamantra", shadowOf(app()).getNextStartedActivity().getDataString());
		assertFalse(menu.isFinishing());
		shadowOf(app()).checkActivities(true);
		clickExitDialog(menu, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(menu.isFinishing());
		clickExitDialog(menu, DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
		// Confirming exit records isexit as 1 for the ad service.
		assertEquals(1, prefs("AD_SERVICES").getInt("isexit", 0));
	}

	@Test
	public void exitShowsTheLoadedExitAdFirstAndClosesWhenItIsDismissed() {
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		// The service is built from the menu's own intent. A hundred idle milliseconds let the
		// exit ad reach LOADED.
		ServiceController<AdServices> service = Robolectric.buildService(AdServices.class,
				shadowOf(app()).peekNextStartedService()).create();
		idleFor(100);
		assertEquals(AdServices.LOADED, prefs("AD_SERVICES").getInt("fullScreenAdExitLoaded", 0));
		// With the exit ad loaded, confirming exit does not finish the menu at once; it asks for
		// the exit ad instead.
		clickExitDialog(controller.get(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(controller.get().isFinishing());
		assertEquals(AdServices.AD_SHOW_FULL_SCREEN_EXIT, lastTask());
		service.withIntent(shadowOf(app()).peekNextStartedService()).startCommand(0, 2);
		// The menu pauses under the ad. It finishes only after the ad is backed out of and the
		// menu resumes.
		controller.pause();
		ActivityController<AdActivity> ad = open(AdActivity.class);
		ad.get().onBackPressed();
		controller.resume();
		ad.pause().stop().destroy();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void exitWithAnExitAdThatDidNotLoadClosesAtOnce() {
		// An exit ad that was only created or that failed to load does not hold up the exit.
		for (int state : new int[] { AdServices.CREATED, AdServices.FAILED }) {
			MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
			prefs("AD_SERVICES").edit().putInt("fullScreenAdExitLoaded", state).commit();
			clickExitDialog(menu, DialogInterface.BUTTON_POSITIVE);
			assertTrue(menu.isFinishing());
		}
	}

	@Test
	public void menuCounterAsksForFullScreenAds() {
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity menu = controller.get();
		menu.findViewById(R.id.aboutus).performClick();
		// With no full-screen ad loaded, a pause and resume asks for one to be created.
		controller.pause().resume();
		assertEquals(AdServices.AD_CREATE_FULL_SCREEN, lastTask());
		prefs("AD_SERVICES").edit().putInt("fullScreenAdLoaded", AdServices.LOADED).commit();
		MenuActivity.MenuCounter = 1;
		controller.pause().resume();
		assertEquals(AdServices.AD_RESUME, lastTask());
		MenuActivity.MenuCounter = 2;
		controller.pause().resume();
		assertEquals(AdServices.AD_RESUME, lastTask());
		// Two more taps take the counter past 2, so the next resume asks for the loaded ad to be
		// shown and resets the counter to 0.
		menu.findViewById(R.id.names).performClick();
		menu.findViewById(R.id.aarti).performClick();
		controller.pause().resume();
		assertEquals(AdServices.AD_SHOW_FULL_SCREEN, lastTask());
		assertEquals(0, MenuActivity.MenuCounter);

		// Back on a menu dialog asks for an ad at exactly three taps.
		prefs("AD_SERVICES").edit().putInt("fullScreenAdLoaded", 0).commit();
		MenuActivity.MenuCounter = 1;
		menu.findViewById(R.id.exit).performClick();
		pressBack(ShadowDialog.getLatestDialog());
		assertEquals(2, MenuActivity.MenuCounter);
		menu.findViewById(R.id.mantrajaap).performClick();
		pressBack(ShadowDialog.getLatestDialog());
		assertEquals(0, MenuActivity.MenuCounter);
		assertEquals(AdServices.AD_CREATE_FULL_SCREEN, lastTask());
	}

	static void pressBack(Dialog dialog) {
		// The back press is sent as a key-down event through the dialog's key handling, as a
		// hardware key would.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static void clickExitDialog(MenuActivity menu, int button) {
		// Back on the menu opens the Confirm Exit alert. Idling after the click lets the work it
		// posts run.
		menu.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirm Exit...", shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		idleFor(0);
	}
}
