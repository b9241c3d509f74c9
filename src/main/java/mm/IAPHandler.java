package mm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.welvebex.running.AppActivity;

/**
 * Runs on the main looper for the activity that created it, and closes its progress dialog once
 * the billing SDK's init has finished.
 */
public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;

	private final AppActivity context;

	public IAPHandler(AppActivity context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == INIT_FINISH) {
			context.dismissProgressDialog();
		}
	}
}
