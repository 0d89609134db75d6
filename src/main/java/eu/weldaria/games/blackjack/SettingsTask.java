/*
 * Sends one settings request off the UI thread and closes the Settings activity with a result code
 * chosen from the reply. The int constructor selects mode 1 with an empty query; the string
 * constructor selects mode 2 with value -2. doInBackground passes mode, query, value and the app
 * access code to Settings.sendRequest.
 */
package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

public final class SettingsTask extends AsyncTask<Void, Void, String> {
	
	private Settings settings;
	private int mode;
	private String query;
	private int value;	
	
	private Context context;

	private ProgressDialog progressDialog = null;
	private Bitmap bitmap = null;


	
	public SettingsTask(Settings settings, int value, Context context) {
		this.settings = settings;
		mode = 1;
		query = "";
		this.value = value;
		this.context = context.getApplicationContext();
	}

	public SettingsTask(Settings settings, String query, Context context) {
		this.settings = settings;
		mode = 2;
		this.query = query;
		this.value = -2;
		this.context = context.getApplicationContext();
	}


	@Override
	protected final String doInBackground(Void... none) {
		return	Settings.sendRequest(mode, query,value, settings.app.mappAccessCode);
	}
	
	@Override
	protected final void onPreExecute() {
		// Uses the Settings activity, not the application context, because a dialog needs an
		// activity window.
		progressDialog = ProgressDialog.show(settings, null, context.getString(R.string.please_wait_), false);
	}


	@Override
	protected final void onPostExecute(String result) {
		// dismiss progress dialog and show message
		progressDialog.dismiss();
		// A reply starting with "201" finishes the activity with result 121, and any other reply
		// finishes it with 134. A null reply keeps the activity open and shows a connection-error
		// toast.
		if(result!=null){
			if(result.startsWith("201")){
				settings.setResult(121);
				settings.finish();
			} else {
				settings.setResult(134);
				settings.finish();
			}
		} else {
			Toast.makeText(settings, R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_, Toast.LENGTH_SHORT).show();
		}
	}
	
}
