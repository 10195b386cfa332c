package com.lotuseed.android;

// Stand-in for the Lotuseed analytics SDK: it records nothing and sends nothing, only logs.

import android.content.Context;
import android.util.Log;

public class Lotuseed {
	private static final String TAG = "Lotuseed";

	public static void init(Context context) {
		Log.d(TAG, "init " + context.getPackageName());
	}

	public static void onCrashLog() {
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
