/*
 * Stand-in for the Facebook SDK's Facebook class (sign-in and dialogs). No server is asked: one
 * session is kept for the process, signing in succeeds at once, and the feed dialog posts to a
 * list kept here. The pages liked are none, unless a test's own call to likePage adds one.
 * Not the SDK; written for this project from the app's calls.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Facebook {
	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public static class Session {
		public void closeAndClearTokenInformation() {
			accessToken = null;
		}
	}

	private static String accessToken;
	static final List<String> likedPages = new ArrayList<String>();
	private static final List<Bundle> posts = new ArrayList<Bundle>();

	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public static void likePage(String pageId) {
		likedPages.add(pageId);
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public Session getSession() {
		return new Session();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = "token-" + appId;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void setShouldAutoPublishInstall(boolean value) {
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (!isSessionValid()) {
			listener.onFacebookError(new FacebookError("Not signed in."));
			return;
		}
		posts.add(parameters);
		Bundle values = new Bundle();
		values.putString("post_id", action + "_" + posts.size());
		listener.onComplete(values);
	}
}
