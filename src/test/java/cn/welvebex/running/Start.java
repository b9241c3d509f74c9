/*
 * Launches whatever activity the manifest marks as launcher, under Robolectric, and prints its
 * class, title, top content view and any showing dialog's message twice: once after create, while
 * the progress dialog is up, and again once start, resume and idling have delivered the init
 * answer. It asserts nothing and only reports to standard output.
 */
package cn.welvebex.running;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does and prints what the screen holds; run it with -Dtest=Start. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// Sends every Android log line to standard output, so Lua and analytics calls show beside
		// the printed state.
		ShadowLog.stream = System.out;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("cn.welvebex.running");
		ActivityController<? extends Activity> app = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		print(app.create().get());
		app.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		print(app.get());
	}

	private static void print(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog prints as none, just like having no dialog at all.
		TextView message = dialog == null || !dialog.isShowing() ? null
				: (TextView) dialog.findViewById(android.R.id.message);
		System.out.println("activity: " + activity.getClass().getName() + ", title: " + activity.getTitle()
				+ ", content view: " + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)
				+ ", dialog: " + (message == null ? "none" : message.getText()));
	}
}
