// Stand-in for the game analytics SDK: its service can't be reached here, and the served jars lack
// flush(Context). Each call becomes one event, kept in a queue and logged in debug mode; flush
// logs the queued events as sent and empties the queue.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UMGameAgent {
	private static final String TAG = "UMGameAgent";
	private static final List<String> queue = new ArrayList<String>();
	private static boolean debugMode;

	public static void init(Context context) {
		event("init", context.getPackageName());
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void pay(double money, double coin, int source) {
		event("pay", money, coin, source);
	}

	public static void pay(double money, String item, int number, double price, int source) {
		event("pay", money, item, number, price, source);
	}

	public static void buy(String item, int number, double price) {
		event("buy", item, number, price);
	}

	public static void use(String item, int number, double price) {
		event("use", item, number, price);
	}

	public static void bonus(double coin, int trigger) {
		event("bonus", coin, trigger);
	}

	public static void bonus(String item, int number, double price, int trigger) {
		event("bonus", item, number, price, trigger);
	}

	public static void onEvent(Context context, String eventId) {
		event("event", eventId);
	}

	public static void onResume(Context context) {
		event("resume", context.getClass().getName());
	}

	public static void onPause(Context context) {
		event("pause", context.getClass().getName());
	}

	public static synchronized void flush(Context context) {
		for (String queued : queue) {
			Log.i(TAG, "sent " + queued);
		}
		queue.clear();
	}

	private static synchronized void event(String name, Object... values) {
		String queued = name + " " + Arrays.toString(values);
		queue.add(queued);
		if (debugMode) {
			Log.d(TAG, queued);
		}
	}
}
