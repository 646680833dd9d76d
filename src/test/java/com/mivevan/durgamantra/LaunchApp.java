/*
 * Finds the app's launcher activity through the package manager, using a MAIN and LAUNCHER intent
 * limited to the app's package. It builds that activity through setup and walks its decor view
 * depth first. The resource entry name of every clickable view with an id is gathered into one
 * line and printed.
 */
package com.mivevan.durgamantra;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric: opens the manifest's launcher activity and prints the views
 * that the user can tap. Run with: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) throws if the manifest declares no launcher activity in the package.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, main).setup().get();
		StringBuilder shown = new StringBuilder(screen.getSimpleName() + " shows:");
		list(activity.getWindow().getDecorView(), shown);
		System.out.println(shown);
	}

	private static void list(View view, StringBuilder shown) {
		// Views without an id are skipped, because getResourceEntryName needs a real resource id.
		if (view.isClickable() && view.getId() != View.NO_ID)
			shown.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				list(((ViewGroup) view).getChildAt(i), shown);
	}
}
