// Stand-in for the Cocos2d-x engine's helper. It has no render thread: the Runnables are queued,
// in order, on the main looper and run after the caller returns.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
	public static void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
