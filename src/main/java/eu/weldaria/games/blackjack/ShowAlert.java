package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import eu.weldaria.games.utils.Utils;

/**
 * Shows a message started with the extra "alert_message", or the text of the error code in
 * "alert_code". In mode "1" it closes itself after the timeout; a click closes it at any time.
 */
public class ShowAlert extends Activity {

	/** True while the timeout thread should keep waiting. */
	boolean timerThread;

	int timeout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_alert);
		String message = getIntent().getStringExtra("alert_message");
		String code = getIntent().getStringExtra("alert_code");
		if (message == null && code != null) {
			message = Utils.getErrorMessage(code, this);
		}
		((TextView) findViewById(R.id.alert_text)).setText(message);
		findViewById(R.id.alert_container).setOnClickListener(new AlertFinishClickListener(this));
		timeout = 3000;
		timerThread = true;
		if ("1".equals(getIntent().getStringExtra("mode"))) {
			new AlertTimeoutThread(this).start();
		}
	}

	@Override
	protected void onDestroy() {
		timerThread = false;
		super.onDestroy();
	}
}
