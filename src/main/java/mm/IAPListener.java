/*
 * Routes billing SDK answers into AppActivity: a successful init sets the static purchaseInited
 * flag, every init answer posts INIT_FINISH so the handler closes the progress dialog, and billing
 * or query answers reach the success, query or fail call.
 */
package mm;

import android.content.Context;

import cn.welvebex.running.AppActivity;
import mm.purchasesdk.OnPurchaseListener;

/**
 * Hands the billing SDK's answers to AppActivity, which passes them on to Lua.
 */
public class IAPListener implements OnPurchaseListener {
	private final IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	@Override
	public void onInitFinish(int code) {
		if (code == OK) {
			AppActivity.purchaseInited = true;
		}
		// The dialog closes whatever the answer.
		iapHandler.sendEmptyMessage(IAPHandler.INIT_FINISH);
	}

	@Override
	public void onBillingFinish(int code, String paycode, String orderID, String tradeID) {
		// OK is the interface constant 0; any other code, such as NOT_PAID, takes the fail path
		// without detail.
		if (code == OK) {
			AppActivity.SuccessCallLuaFunc(paycode, orderID, tradeID);
		} else {
			AppActivity.FailCallLuaFunc();
		}
	}

	@Override
	public void onQueryFinish(int code, String paycode, String orderID, String tradeID) {
		if (code == OK) {
			AppActivity.QueryResult(paycode);
		} else {
			AppActivity.FailCallLuaFunc();
		}
	}
}
