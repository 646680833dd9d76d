/*
 * Drives AdServices directly through Robolectric service controllers. Each command comes either
 * from task(), which builds an intent as the menu would, or from an intent a screen started and
 * the test peeked. The results are read from the screens' ad slots, the service's overlay view and
 * its states in the AD_SERVICES preferences. closeAd finishes a shown full-screen ad by opening
 * the AdActivity the service started and backing out of it; a test calls it before the next ad
 * task.
 */
package com.mivevan.durgamantra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

public class AdServicesTest extends AppTest {

	@Test
	public void theBannerLoadsInTheOverlayAndSizesTheScreensSlots() {
		// Only create runs here, so the service intent peeked next is the one the menu started
		// while being created.
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).create();
		Intent loadBanner = new Intent(shadowOf(app()).peekNextStartedService());
		menu.start().resume().visible();
		// The service is built with the menu's own intent and given startId 1, so it handles the
		// load request the menu sent.
		ServiceController<AdServices> service = Robolectric.buildService(AdServices.class, loadBanner).create().startCommand(0, 1);
		service.withIntent(shadowOf(app()).peekNextStartedService()).startCommand(0, 2);
		// The expected slot height is the smart banner's pixel height on the menu's display, and
		// the service's overlay params must match it too.
		int banner = AdSize.SMART_BANNER.getHeightInPixels(menu.get());
		assertEquals(banner, menu.get().findViewById(R.id.ad).getLayoutParams().height);
		assertEquals(banner, service.get().params.height);
		assertTrue(service.get().myView.isAttachedToWindow());

		// The overlay follows whether a screen is in front, and each change shows only after a new
		// startCommand: pause then command detaches it, resume then command attaches it again.
		menu.pause();
		service.startCommand(0, 3);
		assertFalse(service.get().myView.isAttachedToWindow());
		menu.resume();
		service.startCommand(0, 4);
		assertTrue(service.get().myView.isAttachedToWindow());

		// A screen opened after the banner loaded is expected to size its ad slot from the height
		// already known.
		menu.get().findViewById(R.id.names).performClick();
		SetSimpleText names = open(SetSimpleText.class).get();
		assertEquals(banner, names.findViewById(R.id.ad).getLayoutParams().height);
	}

	@Test
	public void aNewScreenWithNoBannerHeightIsToldThatTheBannerLoaded() {
		ServiceController<AdServices> service = Robolectric.buildService(AdServices.class).create();
		task(service, AdServices.AD_LOAD_BANNER);
		idleFor(0);
		ActivityController<MantraActivity> mantra = Robolectric.buildActivity(MantraActivity.class).setup();
		// The shared static and the new screen's slot are zeroed after the banner loaded, so the
		// next command must push the stored height to both again.
		MenuActivity.heightPixels = 0;
		mantra.get().findViewById(R.id.ad).getLayoutParams().height = 0;
		service.withIntent(shadowOf(app()).peekNextStartedService()).startCommand(0, 2);
		idleFor(0);
		assertEquals(service.get().heightPixels, MenuActivity.heightPixels);
		assertEquals(service.get().heightPixels, mantra.get().findViewById(R.id.ad).getLayoutParams().height);
	}

	@Test
	public void fullScreenAdTasksShowDropAndWriteTheirStates() {
		ServiceController<AdServices> service = Robolectric.buildService(AdServices.class).create();
		// Creating the service, with no task sent, is expected to leave both full-screen states at
		// LOADED.
		assertEquals(AdServices.LOADED, state("fullScreenAdLoaded"));
		assertEquals(AdServices.LOADED, state("fullScreenAdExitLoaded"));

		task(service, AdServices.AD_SHOW_FULL_SCREEN);
		closeAd();
		assertEquals(AdServices.CLOSED, state("fullScreenAdLoaded"));

		task(service, AdServices.AD_CREATE_FULL_SCREEN_2);
		assertEquals(AdServices.LOADED, state("fullScreenAdLoaded2"));
		task(service, AdServices.AD_SHOW_FULL_SCREEN_2);
		closeAd();
		assertEquals(AdServices.CLOSED, state("fullScreenAdLoaded2"));
		// Ad 2 is spent, so ad 3 is loaded and shown as soon as it loads.
		task(service, AdServices.AD_SHOW_FULL_SCREEN_2);
		closeAd();

		// None of these three tasks may leave an activity to open; the asserted null covers every
		// start since the last closeAd.
		task(service, AdServices.AD_CREATE_FULL_SCREEN);
		task(service, AdServices.AD_SHOW_FULL_SCREEN_NULL);
		task(service, AdServices.AD_SHOW_FULL_SCREEN);
		assertNull(shadowOf(app()).peekNextStartedActivity());

		// With isexit set to 1, creating the exit ad records isexitPause as 1 and opens an ad that
		// must be closed.
		prefs("AD_SERVICES").edit().putInt("isexit", 1).commit();
		task(service, AdServices.AD_CREATE_FULL_SCREEN_EXIT);
		assertEquals(1, state("isexitPause"));
		closeAd();

		prefs("AD_SERVICES").edit().putInt("isexit", 0).commit();
		task(service, AdServices.AD_CREATE_FULL_SCREEN_EXIT);
		assertEquals(AdServices.LOADED, state("fullScreenAdExitLoaded"));
		// After AD_DESTROY, asking to show the exit ad starts no screen.
		task(service, AdServices.AD_DESTROY);
		task(service, AdServices.AD_SHOW_FULL_SCREEN_EXIT);
		assertNull(shadowOf(app()).peekNextStartedActivity());
	}

	/**
	 * The task number doubles as the startId, and Class is always MenuActivity, so each call
	 * reaches the service as if the menu had asked.
	 */
	static void task(ServiceController<AdServices> service, int task) {
		service.withIntent(new Intent(app(), AdServices.class).putExtra("Task", task).putExtra("Class", "MenuActivity"))
				.startCommand(0, task);
	}

	static int state(String key) {
		// The default of -1 tells a key that was never written apart from any saved state.
		return prefs("AD_SERVICES").getInt(key, -1);
	}

	/** Opens the full-screen ad that the service showed, and closes it with back. */
	static void closeAd() {
		// open asserts that the next started activity is the ad screen, so this fails if the
		// service showed nothing.
		ActivityController<AdActivity> ad = open(AdActivity.class);
		ad.get().onBackPressed();
		// After back, the ad screen is taken down through pause, stop and destroy, as Android
		// would after it finishes.
		ad.pause().stop().destroy();
	}
}
