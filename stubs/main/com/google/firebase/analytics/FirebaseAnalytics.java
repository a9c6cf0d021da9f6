// Stand-in for Firebase Analytics, which no registry here serves: screens and events are written
// to the log, text values quoted and numbers bare.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
	static final String TAG = "FirebaseAnalytics";

	public static FirebaseAnalytics getInstance(Context context) {
		return new FirebaseAnalytics();
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
		Log.i(TAG, "screen " + screenName + " (" + screenClass + ")");
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder line = new StringBuilder("event ").append(name);
		if (params != null) {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				line.append(' ').append(key).append('=');
				line.append(value instanceof String ? "\"" + value + "\"" : value);
			}
		}
		Log.i(TAG, line.toString());
	}
}
