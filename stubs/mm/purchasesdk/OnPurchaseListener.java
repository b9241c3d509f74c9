// Stand-in for the listener of the mobile operator's billing SDK (see Purchase).
package mm.purchasesdk;

public interface OnPurchaseListener {
	int OK = 0;
	int NOT_PAID = 1;
	int NOT_OWNED = 2;

	void onInitFinish(int code);

	void onBillingFinish(int code, String paycode, String orderID, String tradeID);

	void onQueryFinish(int code, String paycode, String orderID, String tradeID);
}
