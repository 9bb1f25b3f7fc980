/*
 * Hands each result delivered through this ResultReceiver to the listener set with setListener;
 * results that arrive while no listener is set are dropped.
 */
package app.preferences;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class ResultCallbackReceiver extends ResultReceiver {
	private ResultListener listener;

	public ResultCallbackReceiver(Handler handler) {
		super(handler);
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public interface ResultListener {
		void onResult(int resultCode, Bundle bdl);
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle bdl) {
		if (listener != null)
			listener.onResult(resultCode, bdl);

	}
}
