package com.mivevan.durgamantra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/** What the app's tests share: the app's static state reset, one-second media, the looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final int[] SOUNDS = { R.raw.ya_devi, R.raw.sarvmangal, R.raw.durge_durghat, R.raw.shankh, R.raw.bell };

	@Before
	public void resetApp() {
		MenuActivity.MenuCounter = 0;
		MenuActivity.MainAdCounter = 0;
		MenuActivity.heightPixels = 0;
		MantraActivity.onPause = false;
		for (int sound : SOUNDS)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.mivevan.durgamantra/" + sound),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, 0);
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The Task extra of the last call to AdServices (the screens reuse one intent for all). */
	static int lastTask() {
		List<Intent> started = shadowOf(app()).getAllStartedServices();
		return started.get(started.size() - 1).getIntExtra("Task", 0);
	}

	/** The drawable that a view of the screen was given as its background. */
	static int background(Activity screen, int view) {
		return shadowOf(screen.findViewById(view).getBackground()).getCreatedFromResId();
	}

	/** Opens the screen that the app last started, as Android would. */
	static <T extends Activity> ActivityController<T> open(Class<T> screen) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}
}
