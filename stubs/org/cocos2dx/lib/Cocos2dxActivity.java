// Stand-in for the Cocos2d-x engine's activity; the engine and its renderer are not rebuilt here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		Cocos2dxGLSurfaceView view = onCreateView();
		setContentView(view);
		// Focus lets key events such as Back reach the view's onKeyDown.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}
}
