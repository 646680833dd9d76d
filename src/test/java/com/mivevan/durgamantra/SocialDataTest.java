/*
 * Tests the SocialData screen. Its task comes from the EXTRA_SESSION_ID string, either chosen in
 * the menu's exit dialog or given directly. Depending on that task, the screen signs in, opens the
 * page or reports it already liked, shares, or signs out. Its static openURL and myexit are also
 * checked; they are called after a SocialData screen exists. Each screen is built through setup
 * and then idled, so the work it posts has run before the checks.
 */
package com.mivevan.durgamantra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.android.Facebook;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SocialDataTest extends AppTest {

	@Test
	public void likeSignsInAndOpensThePageUnlessItIsAlreadyLiked() {
		// The menu's exit dialog choice starts SocialData with the task as a string extra; aarti_1
		// gives "1".
		Intent like = chooseFromMenu(R.id.aarti_1);
		assertEquals("1", like.getStringExtra("EXTRA_SESSION_ID"));
		SocialData social = Robolectric.buildActivity(SocialData.class, like).setup().get();
		assertTrue(social.fb.isSessionValid());
		idleFor(0);
		// After signing in, the screen opens the page and finishes.
		assertTrue(social.isFinishing());
		assertEquals("http://touch.facebook.com/pages/ExamplePageName/YOUR_FB_PAGE_ID",
				shadowOf(app()).getNextStartedActivity().getDataString());

		// Once the page is recorded as liked, the same task shows a message instead of opening it,
		// and OK finishes the screen.
		Facebook.likePage("YOUR_FB_PAGE_ID");
		social = Robolectric.buildActivity(SocialData.class, like).setup().get();
		idleFor(0);
		assertEquals("You already liked the page.", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(social.isFinishing());
	}

	@Test
	public void shareSignsInAndPostsTheFeedDialog() {
		Intent share = chooseFromMenu(R.id.aarti_2);
		assertEquals("2", share.getStringExtra("EXTRA_SESSION_ID"));
		SocialData social = Robolectric.buildActivity(SocialData.class, share).setup().get();
		idleFor(0);
		assertEquals("Shared successfully on the facebook.", message());
		// Sharing reports success and closes the progress dialog.
		assertFalse(social.pd.isShowing());
	}

	@Test
	public void theTaskComesFromTheExtraAndABadOneSignsOut() {
		assertTrue(social("0").fb.isSessionValid());
		// A task that is not one of the handled values leaves the session signed out.
		assertFalse(social("x").fb.isSessionValid());
		social("5");
		assertEquals("Shared successfully on the facebook.", message());
		assertTrue(social("0").fb.isSessionValid());
		assertFalse(social("3").fb.isSessionValid());
	}

	@Test
	public void staticCallsOpenALinkAndAskToExitWithAFullScreenAd() {
		SocialData social = social("0");
		// The static calls use no screen passed in, but one screen is created first with
		// social("0").
		SocialData.openURL("market://details?id=com.mivevan.durgamantra");
		assertEquals("market://details?id=com.mivevan.durgamantra", shadowOf(app()).getNextStartedActivity().getDataString());
		SocialData.myexit("abcd");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirm Exit...", shadowOf(dialog).getTitle());
		// Confirming exit closes the progress dialog, finishes the screen and asks AdServices to
		// show a full-screen ad, naming SocialData as the caller.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertFalse(social.pd.isShowing());
		assertTrue(social.isFinishing());
		Intent service = shadowOf(app()).peekNextStartedService();
		assertEquals(AdServices.class.getName(), service.getComponent().getClassName());
		assertEquals(AdServices.AD_SHOW_FULL_SCREEN, service.getIntExtra("Task", 0));
		assertEquals("SocialData", service.getStringExtra("Class"));
	}

	static Intent chooseFromMenu(int choice) {
		// The exit button of a new menu opens the dialog whose items start SocialData.
		Robolectric.setupActivity(MenuActivity.class).findViewById(R.id.exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		Intent social = shadowOf(app()).getNextStartedActivity();
		assertEquals(SocialData.class.getName(), social.getComponent().getClassName());
		return social;
	}

	static SocialData social(String task) {
		SocialData social = Robolectric.buildActivity(SocialData.class,
				new Intent(app(), SocialData.class).putExtra("EXTRA_SESSION_ID", task)).setup().get();
		// Idling runs the sign-in or share that the screen posted, before it is returned.
		idleFor(0);
		return social;
	}

	static String message() {
		// Reads the message of the latest alert, where the screen reports its results.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
