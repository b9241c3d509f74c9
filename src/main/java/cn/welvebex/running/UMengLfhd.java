/*
 * Static wrapper that forwards game analytics calls to UMGameAgent. init stores the context that
 * UmengLogEvent and flush use later, so it must run first.
 */
package cn.welvebex.running;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

public class UMengLfhd {

	public static Context context;

	public static void init(Context mContext) {
		context = mContext;
		UMGameAgent.init(context);  
		// Debug mode is switched on every time init runs.
		UMGameAgent.setDebugMode(true);  
	}
	
	// 付费
	public static void pay(float money, float coin, int source) {
		UMGameAgent.pay(money, coin, source);
	}
	public static void pay(float money, String item, int number, float price, int source) {
		UMGameAgent.pay(money, item, number, price, source);
	}
	
	// 购买
	public static void buy(String item, int number, float price) {
		UMGameAgent.buy(item, number, price);
	}
	
	// 使用
	public static void use(String item, int number, float price) {
		UMGameAgent.use(item, number, price);
	}
	
	// 赠送
	public static void bonus(float coin, int trigger) {
		UMGameAgent.bonus(coin, trigger);
	}
	public static void bonus(String item, int num, float price, int trigger) {
		UMGameAgent.bonus(item, num, price, trigger);
	}
	
	// 自定义统计
	public static void UmengLogEvent(String event) {
		UMGameAgent.onEvent(context, event);
	}
	
	/**
	 * Unlike the event methods, the lifecycle calls take their context per call. AppActivity calls
	 * them from its own onPause and onResume.
	 */
	public static void onPause(Context mContext) {
		UMGameAgent.onPause(mContext);
	}
	
	public static void onResume(Context mContext) {
		UMGameAgent.onResume(mContext);
	}
	
	public static void flush() {
		UMGameAgent.flush(context);
	}
}
