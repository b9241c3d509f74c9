/*
 * Hosts a Cocos2d-x Lua game and connects it to in-app purchasing, analytics, SIM details and
 * OpenUDID. onCreate sets the static instance, purchase and listener fields that the static
 * methods below rely on, so onCreate must run before any of them. order and query store a Lua
 * function handle in one shared static slot. SuccessCallLuaFunc, FailCallLuaFunc and QueryResult
 * call that handle on the GL thread, release it and reset the slot to 0, so only one pending
 * callback can be held at a time.
 */
package cn.welvebex.running;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import mm.IAPHandler;
import mm.IAPListener;
import mm.purchasesdk.Purchase;

import org.OpenUDID.OpenUDID_manager;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppActivity extends Cocos2dxActivity {
	public static AppActivity instance;

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		glSurfaceView = new LuaCocos2dxGLSurfaceView(this);
		// Arguments are red, green, blue, alpha, depth and stencil bits: RGB565 color, no alpha, a
		// 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	public static Cocos2dxGLSurfaceView glSurfaceView;


	/**
	 * Classpath resource that LoadChannelID reads and parses for its channel element.
	 */
	private static final String CHANNEL_FILE = "mmiap.xml";

	private static final String APPID = "YOUR_APP_ID";			// 应用编码
	private static final String APPKEY = "YOUR_APP_KEY";// 应用密钥

	/**
	 * Cached result of LoadChannelID; null means it has not loaded yet or the last parse failed,
	 * so the next call tries again.
	 */
	private static String channelID;

	public static void  openUrl(String url) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		Cocos2dxActivity.getContext().startActivity(viewIntent);
	}


	/**
	 * Asks for confirmation before quitting. "是" kills the process directly, and "否" only closes
	 * the dialog. It builds on instance, so onCreate must have run.
	 */
	private static void showTips() {
		AlertDialog alertDialog = new AlertDialog.Builder(instance)
		.setMessage("退出游戏?")
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog , int which) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		})
		.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog , int which) {
			}
		})
		.create();

		alertDialog.show();
	}

	static class LuaCocos2dxGLSurfaceView extends Cocos2dxGLSurfaceView {

		public LuaCocos2dxGLSurfaceView(Context context) {
			super(context);
		}

		@Override
		public boolean onKeyDown(final int pKeyCode , final KeyEvent pKeyEvent) {
			// Only the first back event shows the dialog, since holding the key sends repeats with
			// a nonzero count. All other keys go to the superclass.
			if (pKeyCode == KeyEvent.KEYCODE_BACK && pKeyEvent.getRepeatCount() == 0) {
				showTips();
				return false;
			}
			return super.onKeyDown(pKeyCode , pKeyEvent);
		}
	}

	private static IAPListener mListener;
	public static Purchase purchase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, because the static purchase methods, showTips and GetUDID use
		// instance.
		instance = this;
		UMengLfhd.init(this);
		SIMCardInfo.init(this);
		OpenUDID_manager.sync(this);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(this , iapHandler);
		purchase = Purchase.getInstance();
		try {
			// A failure here is only logged, and init is still attempted.
			purchase.setAppInfo(APPID , APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			purchase.init(this , mListener);
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here means the progress dialog is not shown when init fails.
			return;
		}
		showProgressDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengLfhd.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengLfhd.onPause(this);
	}

	private ProgressDialog mProgressDialog;

	/**
	 * While false, order and query re-run purchase init before every request.
	 */
	public static boolean purchaseInited = false;

	public static void initPurchase() {
		try {
			purchase.init(instance , mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lua callback handle, where 0 means none is pending. order and query share it, so a new
	 * request overwrites a handle that has not yet been answered.
	 */
	private static int luaFunc = 0;

	public static void order(String paycode , String data , final int func) {
		if (purchaseInited == false) {
			initPurchase();
		}
		luaFunc = func;
		try {
			// Orders a quantity of 1 for paycode and passes data through unchanged.
			purchase.order(instance , paycode , 1 , data , false , mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void QueryResult(final String ret) {
		// The handle is checked here on the caller's thread but is only used and reset later on
		// the GL thread.
		if (luaFunc != 0) {
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc , ret);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
					luaFunc = 0;
				}
			});
		}
	}

	public static void  query(String paycode , final int _luaFunc) {
		if (purchaseInited == false) {
			initPurchase();
		}
		luaFunc = _luaFunc;
		purchase.query(instance , paycode , mListener);
	}

	public static void  SuccessCallLuaFunc(final String ret , final String orderID , final String tradeID) {
		if (luaFunc != 0) {
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// The three values are joined with underscores; for example ret "OK", orderID
					// "123" and tradeID "T9" give "OK_123_T9".
					String callback = String.format("%s_%s_%s" , ret , orderID , tradeID);
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc , callback);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
					luaFunc = 0;
				}
			});
		}
	}

	public static void  FailCallLuaFunc() {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Unlike the other result methods, this one checks the handle on the GL thread and
				// sends an empty string to mark failure.
				if (luaFunc != 0) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc , "");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
					luaFunc = 0;
				}
			}
		});
	}

	/**
	 * Loads a resource through the class loader of the context's class. It returns null if the
	 * resource is missing or reading fails.
	 */
	public static String getResFileContent(Context context , String filename) {
		String fileContent = null;
		InputStream resFile = context.getClass().getClassLoader()
		           .getResourceAsStream(filename);
		if (resFile != null) {
			StringBuilder sb = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(resFile));
			try {
				String line;
				while ((line = br.readLine()) != null) {
					// readLine strips line breaks and none are added back, so the lines run
					// together: "a\nb" becomes "ab".
					sb.append(line);
				}
				br.close();
			} catch (IOException e) {
				return null;
			}
			fileContent = sb.toString();
		}
		return fileContent;
	}

	/**
	 * Returns the cached ID if there is one. Otherwise it pull-parses the XML and keeps the text
	 * of the channel element; if there are several, the last one wins.
	 */
	public static String LoadChannelID(Context context) {
		if (channelID != null) {
			return channelID;
		} else {
			String channelStr = getResFileContent(context , CHANNEL_FILE);
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				byte[] data = channelStr.getBytes();
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				parser.setInput(bais , "utf-8"); // 设置输入流
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG :
						String tag = parser.getName();
						if ("channel".equals(tag)) {
							channelID = parser.nextText(); // 获取节点的文本内容
						}
						break;
					}
					event = parser.next();// 将解析器光标往下移动一位
				}
			} catch (XmlPullParserException | IOException e) {
				channelID = null;
			}
			return channelID;
		}
	}

	/**
	 * Recreates the dialog if it is null, and calls show only when it is not already showing, so
	 * repeated calls do not stack dialogs.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Syncs OpenUDID on demand using instance. When no ID is available it returns "Error" plus a
	 * random double, such as "Error0.42", which differs on every call.
	 */
	public static String GetUDID() {
		if (!OpenUDID_manager.isInitialized()) {
			OpenUDID_manager.sync(instance);
		}
		String udid = OpenUDID_manager.getOpenUDID();
		if (udid == null) {
			udid = "Error"+Math.random();
		}
		return udid;
	}

}
