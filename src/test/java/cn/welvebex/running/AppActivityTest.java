/*
 * Drives AppActivity under Robolectric and checks it through side effects: dialogs, started
 * intents, the killed-process flag and the log lines written by the Lua bridge and analytics
 * agent. Billing answers and Lua calls are posted to the main looper, so each test idles it before
 * asserting. The Purchase class answers only NOT_PAID and NOT_OWNED, so success paths are driven
 * by calling a fresh IAPListener directly.
 */
package cn.welvebex.running;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mm.IAPHandler;
import mm.IAPListener;
import mm.purchasesdk.OnPurchaseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	@Before
	public void start() {
		// The flag is static and outlives the previous test's activity, so it is reset before
		// create can set it again.
		AppActivity.purchaseInited = false;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("cn.welvebex.running");
		// Fails early if the manifest's launcher activity is not AppActivity.
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		// Only onCreate runs here; tests that need start and resume drive the controller
		// themselves.
		controller = Robolectric.buildActivity(AppActivity.class, launch).create();
		activity = controller.get();
		// Drops analytics events and log lines produced during create, so log checks see only what
		// the test triggers.
		UMengLfhd.flush();
		ShadowLog.clear();
	}

	private static void idle() {
		// Runs every Runnable posted to the main looper, including queued billing answers and Lua
		// calls, which run only here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static List<String> lua() {
		// Each Lua call is logged as call <id> "<text>" and each release as release <id>.
		return logs("Cocos2dxLuaJavaBridge");
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private IAPListener listener() {
		// A new handler on the same activity, so an injected init answer would still close its
		// dialog.
		return new IAPListener(activity, new IAPHandler(activity));
	}

	@Test
	public void startShowsGameViewAndClosesProgressOnceBillingInits() {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(AppActivity.glSurfaceView, view);
		assertTrue(view instanceof AppActivity.LuaCocos2dxGLSurfaceView);
		assertTrue(view.hasFocus());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("请稍候...", message(progress));
		// The dialog stays open until idle delivers the init answer that dismisses it.
		controller.start().resume().visible();
		idle();
		assertFalse(progress.isShowing());
		assertTrue(AppActivity.purchaseInited);
	}

	@Test
	public void backAsksBeforeExitingAndIgnoresRepeats() {
		controller.start().resume().visible();
		idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Repeat count 1 marks this Back as a key repeat; it opens no new dialog.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		assertSame(progress, ShadowDialog.getLatestDialog());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("退出游戏?", message(exit));
		// Cancelling closes the dialog without killing the process, and the next Back builds a new
		// dialog rather than reusing it.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(exit.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(exit, again);
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void openUrlStartsViewIntent() {
		AppActivity.openUrl("http://example.com/game");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://example.com/game"), started.getData());
	}

	@Test
	public void orderAnswersLuaOnceAndRetriesInit() {
		// Delivers the init answer from create before the flag is cleared to make order start init
		// again.
		idle();
		AppActivity.purchaseInited = false;
		AppActivity.order("30000000000001", "x", 7);
		idle();
		assertTrue(AppActivity.purchaseInited);
		// NOT_PAID reaches Lua as an empty string, and the handle is released right after its one
		// call.
		assertEquals(List.of("call 7 \"\"", "release 7"), lua());
		AppActivity.order("30000000000001", "x", 8);
		// Success text joins paycode, order and trade ids with underscores, here
		// 30000000000001_O1_T1.
		listener().onBillingFinish(OnPurchaseListener.OK, "30000000000001", "O1", "T1");
		idle();
		assertEquals(List.of("call 8 \"30000000000001_O1_T1\"", "release 8"), lua().subList(2, 4));
		// Four lines in total show that the later NOT_PAID answer for handle 8 reached Lua no
		// more.
		assertEquals(4, lua().size());
	}

	@Test
	public void queryAnswersPaycodeWhenOwned() {
		idle();
		AppActivity.query("30000000000002", 9);
		idle();
		// NOT_OWNED reaches Lua as an empty string.
		assertEquals(List.of("call 9 \"\"", "release 9"), lua());
		AppActivity.query("30000000000002", 10);
		// Only the paycode reaches Lua, so null order and trade ids are accepted.
		listener().onQueryFinish(OnPurchaseListener.OK, "30000000000002", null, null);
		idle();
		assertEquals(List.of("call 10 \"30000000000002\"", "release 10"), lua().subList(2, 4));
	}

	@Test
	public void laterCallReplacesPendingHandle() {
		idle();
		AppActivity.order("30000000000001", "x", 11);
		AppActivity.query("30000000000002", 12);
		idle();
		// Handle 11 is never called or released; both queued answers go to handle 12, and only
		// once.
		assertEquals(List.of("call 12 \"\"", "release 12"), lua());
		listener().onBillingFinish(OnPurchaseListener.OK, "30000000000001", "O", "T");
		idle();
		// With no handle pending, this OK answer adds nothing for Lua.
		assertEquals(2, lua().size());
	}

	@Test
	public void loadChannelIdReadsMmiap() {
		assertEquals("0000000000", AppActivity.LoadChannelID(activity));
		// A missing resource file yields null.
		assertEquals(null, AppActivity.getResFileContent(activity, "missing.xml"));
	}

	@Test
	public void udidStaysAcrossCallsAndStarts() {
		String udid = AppActivity.GetUDID();
		assertNotNull(udid);
		assertEquals(udid, AppActivity.GetUDID());
		// A second start keeps the id, since it is read back from SharedPreferences.
		Robolectric.buildActivity(AppActivity.class).create();
		assertEquals(udid, AppActivity.GetUDID());
	}

	@Test
	public void simCardInfoReadsTelephony() {
		// Without this permission the telephony reads would fail.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		String tail = "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
		assertEquals("", SIMCardInfo.getIMSI());
		// With no line number the phone number starts with a space, then model and release follow,
		// each after an underscore.
		assertEquals(" " + tail, SIMCardInfo.getPhoneNumber());
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSubscriberId("460001234567890");
		shadowOf(telephony).setLine1Number("13800000000");
		assertEquals("460001234567890", SIMCardInfo.getIMSI());
		assertEquals("13800000000" + tail, SIMCardInfo.getPhoneNumber());
	}

	@Test
	public void analyticsReachAgentAndFlush() {
		UMengLfhd.pay(6f, 60f, 1);
		UMengLfhd.pay(6f, "shield", 2, 3f, 1);
		UMengLfhd.buy("shield", 2, 3f);
		UMengLfhd.use("shield", 1, 3f);
		UMengLfhd.bonus(10f, 2);
		UMengLfhd.bonus("shield", 1, 3f, 2);
		UMengLfhd.UmengLogEvent("level_1");
		UMengLfhd.flush();
		List<String> log = logs("UMGameAgent");
		// In debug mode each event is logged once when queued and once as sent on flush, so
		// indices 7 to 13 hold the seven sent lines; float arguments appear as doubles, 6f as 6.0.
		assertEquals(List.of("sent pay [6.0, 60.0, 1]", "sent pay [6.0, shield, 2, 3.0, 1]",
				"sent buy [shield, 2, 3.0]", "sent use [shield, 1, 3.0]", "sent bonus [10.0, 2]",
				"sent bonus [shield, 1, 3.0, 2]", "sent event [level_1]"), log.subList(7, 14));
	}

	@Test
	public void lifecycleReachesAnalyticsSessions() {
		controller.start().resume().pause();
		// No flush runs, so these are the debug lines logged when the two session events are
		// queued; start itself adds none.
		assertEquals(List.of("resume [cn.welvebex.running.AppActivity]", "pause [cn.welvebex.running.AppActivity]"),
				logs("UMGameAgent"));
	}
}
