/*
 * Tests the mantra screen. The tests play the chosen song up to a target count and move the
 * counter and the page view on each play. They also cover pause, resume and stop, the shankh and
 * bell players, and the phone-state pause. Finally they check which ad task the screen asks
 * AdServices for. Timing rests on AppTest's one-second media: each play lasts 1000 ms on the idled
 * main looper. Song choice comes from aartiid in MantraActivity.PREFS, and the ad task is read
 * from the last service intent.
 */
package com.mivevan.durgamantra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MantraActivityTest extends AppTest {

	@Test
	public void mantraJaapRepeatsTheChosenSongAndTurnsAPageEachTime() {
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		// The menu's mantra dialog saves the chosen song as aartiid 3 and starts the mantra
		// screen, which open() then builds.
		menu.findViewById(R.id.mantrajaap).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.aarti_3).performClick();
		assertEquals(3, prefs(MantraActivity.PREFS).getInt("aartiid", 0));
		MantraActivity mantra = open(MantraActivity.class).get();
		TextView counter = mantra.findViewById(R.id.text_count);
		PageCurlView pages = mantra.findViewById(R.id.PageCurlView);
		// A second of idling comes before the first page colour is sampled as the baseline.
		idleFor(1000);
		int page = pageColour(pages);

		mantra.findViewById(R.id.pause).performClick();
		assertEquals(R.raw.durge_durghat, shadowOf(mantra.mp).getSourceResId());
		assertEquals("1/11", counter.getText().toString());
		assertEquals(R.drawable.button_pause, background(mantra, R.id.pause));
		assertEquals(R.drawable.button_stop, background(mantra, R.id.stop));
		// Play k starts at (k-1)*1000 ms, so one second in, the second play has begun.
		idleFor(1000);
		assertEquals("2/11", counter.getText().toString());
		// At 1500 ms the curl started by the second play, 20 frames of 25 ms, has ended on the
		// other page.
		idleFor(500);
		assertNotEquals(page, pageColour(pages));
		// At 10600 ms the 11th play, begun at 10000, is running. Ten turns over two pages end on
		// the first page again.
		idleFor(9100);
		assertEquals("11/11", counter.getText().toString());
		assertEquals(page, pageColour(pages));
		// The 11th play ends at 11000 ms: the counter hides, both buttons go back to play and
		// alarm, and the screen asks for the second full-screen ad.
		idleFor(1000);
		assertEquals(View.INVISIBLE, counter.getVisibility());
		assertEquals(R.drawable.button_play, background(mantra, R.id.pause));
		assertEquals(R.drawable.button_alarm, background(mantra, R.id.stop));
		assertEquals(AdServices.AD_SHOW_FULL_SCREEN_2, lastTask());
	}

	@Test
	public void targetsPauseResumeAndStop() {
		MantraActivity mantra = Robolectric.setupActivity(MantraActivity.class);
		TextView counter = mantra.findViewById(R.id.text_count);
		// With no aartiid saved, the screen plays ya_devi.
		mantra.findViewById(R.id.img_108).performClick();
		mantra.findViewById(R.id.pause).performClick();
		assertEquals(R.raw.ya_devi, shadowOf(mantra.mp).getSourceResId());
		assertEquals("1/108", counter.getText().toString());
		idleFor(50 * 1000);
		// Fifty seconds in, the 51st play is running, so a target of 51 shows 51/51. Picking the
		// smaller targets 11 and 21 afterwards leaves the counter unchanged.
		mantra.findViewById(R.id.img_51).performClick();
		assertEquals("51/51", counter.getText().toString());
		mantra.findViewById(R.id.img_11).performClick();
		assertEquals("51/51", counter.getText().toString());
		mantra.findViewById(R.id.img_21).performClick();
		assertEquals("51/51", counter.getText().toString());

		mantra.findViewById(R.id.pause).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mantra.mp).getState());
		assertEquals(R.drawable.button_play, background(mantra, R.id.pause));
		// While paused, five idle seconds do not move the counter.
		idleFor(5000);
		assertEquals("51/51", counter.getText().toString());
		mantra.findViewById(R.id.pause).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mantra.mp).getState());

		mantra.findViewById(R.id.stop).performClick();
		assertEquals(View.INVISIBLE, counter.getVisibility());
		assertEquals(R.drawable.button_alarm, background(mantra, R.id.stop));
		// After stop, play begins again from 1 with a target of 11.
		mantra.findViewById(R.id.pause).performClick();
		assertEquals("1/11", counter.getText().toString());
	}

	@Test
	public void shankhAndBellPlayTheirSounds() {
		MantraActivity mantra = Robolectric.setupActivity(MantraActivity.class);
		mantra.findViewById(R.id.shankh).performClick();
		mantra.findViewById(R.id.bel).performClick();
		assertEquals(R.raw.shankh, shadowOf(mantra.shmp).getSourceResId());
		assertEquals(R.raw.bell, shadowOf(mantra.blmp).getSourceResId());
		assertTrue(mantra.shmp.isPlaying() && mantra.blmp.isPlaying());
		// Once their one-second media ends, both players are released and their fields set to
		// null.
		idleFor(1000);
		assertNull(mantra.shmp);
		assertNull(mantra.blmp);
	}

	@Test
	public void aCallPausesThePlayingMantraWhileItsScreenIsHidden() {
		ActivityController<MantraActivity> controller = Robolectric.buildActivity(MantraActivity.class).setup();
		controller.get().findViewById(R.id.pause).performClick();
		// A PHONE_STATE broadcast only sets the static flag; the player is paused when the screen
		// itself pauses.
		app().sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		idleFor(0);
		assertTrue(MantraActivity.onPause);
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(controller.get().mp).getState());
		controller.resume();
		// Resuming restarts the player and clears the flag.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(controller.get().mp).getState());
		assertEquals(false, MantraActivity.onPause);
	}

	@Test
	public void mantraScreenAsksForFullScreenAdsByItsCounter() {
		Robolectric.setupActivity(MantraActivity.class);
		// With no second full-screen ad loaded, the first screen asks for one to be created.
		assertEquals(AdServices.AD_CREATE_FULL_SCREEN_2, lastTask());
		prefs("AD_SERVICES").edit().putInt("fullScreenAdLoaded2", AdServices.LOADED).commit();
		MenuActivity.MainAdCounter = 0;
		Robolectric.setupActivity(MantraActivity.class);
		assertEquals(AdServices.AD_RESUME, lastTask());
		// Once the counter reaches 2, the screen asks for the loaded ad to be shown and resets the
		// counter to 0.
		MenuActivity.MainAdCounter = 2;
		Robolectric.setupActivity(MantraActivity.class);
		assertEquals(AdServices.AD_SHOW_FULL_SCREEN_2, lastTask());
		assertEquals(0, MenuActivity.MainAdCounter);
	}

	/** The colour that the page view shows at its top left corner. */
	static int pageColour(View pages) {
		// The whole view is drawn into a bitmap, and the pixel at (2, 2), just inside the corner,
		// stands for the page shown.
		Bitmap shown = Bitmap.createBitmap(pages.getWidth(), pages.getHeight(), Bitmap.Config.ARGB_8888);
		pages.draw(new Canvas(shown));
		return shown.getPixel(2, 2);
	}
}
