/*
 * AsyncTask that asks the server to update the current user's info and reports the outcome to the
 * Game screen's uiHandler. A progress dialog showing the given message appears before the request
 * and is dismissed afterwards. A positive numeric reply is forwarded as "quantity" with cmd 144. A
 * zero, negative or empty reply sends cmd 146, and a null reply shows a connection toast.
 */
package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import eu.weldaria.games.utils.HttpRequest;
import eu.weldaria.games.utils.TableStore;

final class UserInfoTask extends AsyncTask {

	private Game g;
	private ProgressDialog progressDialog = null;
	private String message;
	/**
	 * Never changed after this point, so only the first query form is sent; mode 2 would select
	 * the other parameter set.
	 */
	private int mode = 1;

	public UserInfoTask(Game g, String message) {
		this.g = g;
		this.message = message;

	}

	private String requestUserInfo() {
		String result = null;
		String url = null;
		HttpRequest httpClient = null;

		try {
			if (mode == 1)
				url = "http://server.example/mobsocial_http/updateUserInfo?check_tapjoy=1" + "&snuid=" + g.gameApp.currentUserId;
			else if (mode == 2)
				url = "http://server.example/mobsocial_http/updateUserInfo?check_papaya=1" + "&client_uid=" + g.gameApp.currentUserId;

			// Appended to whichever query the mode built.
			url += "&l=1";

			httpClient = new HttpRequest();

			TableStore httpResult = httpClient.get(url);
			result = httpResult.body;

		} catch (Exception ex) {
			Log.e("ERROR", "exception:" + ex);
		} finally {
			httpClient.close();
		}
		String log = "doInBackground...........end" + result;

		return result;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return requestUserInfo();
	}

	@Override
	protected final void onPostExecute(Object res) {

		String result = (String) res;

		try {
			// Errors from dismissing the dialog are swallowed so that the reply is still handled.
			progressDialog.dismiss();
		} catch (Exception ex) {

		}

		try {

			if (result == null)
				Toast.makeText(g, R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_, Toast.LENGTH_SHORT).show();
			else if (result != null && result.length() > 0 && new Long(result).longValue() > 0) {

				Message msgObj = g.uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("cmd", 144);
				b.putCharSequence("quantity", result);
				msgObj.setData(b);
				g.uiHandler.sendMessage(msgObj);

			} else {
				Message msgObj = g.uiHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("cmd", 146);
				msgObj.setData(b);
				g.uiHandler.sendMessage(msgObj);
			}
		} catch (Exception ex) {
			Log.e("ERROR", "exception:" + ex);
		}
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = ProgressDialog.show(g, null, message, false);
	}

}
