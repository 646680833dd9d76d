/*
 * Stand-in for the Facebook SDK's AsyncFacebookRunner: answers "me/likes" on the main thread with
 * the pages that the stand-in Facebook holds as liked. Not the SDK; written for this project.
 */
package com.facebook.android;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(final String graphPath, final RequestListener listener) {
		// Answers only me/likes, on the main thread; the SDK's runner fetches any path from the
		// server and calls back on a background thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!fb.isSessionValid() || !graphPath.equals("me/likes")) {
					listener.onFacebookError(new FacebookError("Cannot read " + graphPath), null);
					return;
				}
				try {
					JSONArray data = new JSONArray();
					for (String pageId : Facebook.likedPages)
						data.put(new JSONObject().put("id", pageId));
					listener.onComplete(new JSONObject().put("data", data).toString(), null);
				} catch (JSONException e) {
					listener.onFacebookError(new FacebookError(e.getMessage()), null);
				}
			}
		});
	}
}
