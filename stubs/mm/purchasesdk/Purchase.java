// Stand-in for the mobile operator's billing SDK, a billing service that is not rebuilt here. It
// answers later on the main looper, never inside the call: init succeeds, every order answers not
// paid and every query not owned.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {
	private static Purchase instance;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appID, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		later(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(OnPurchaseListener.OK);
			}
		});
	}

	public void order(Context context, final String paycode, int count, String data, boolean skip,
			final OnPurchaseListener listener) {
		later(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(OnPurchaseListener.NOT_PAID, paycode, null, null);
			}
		});
	}

	public void query(Context context, final String paycode, final OnPurchaseListener listener) {
		later(new Runnable() {
			@Override
			public void run() {
				listener.onQueryFinish(OnPurchaseListener.NOT_OWNED, paycode, null, null);
			}
		});
	}

	private static void later(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
