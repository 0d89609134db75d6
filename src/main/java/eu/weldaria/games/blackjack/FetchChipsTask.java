/*
 * Posts the offline player's seat id to the game server off the UI thread, then turns the reply,
 * read as a quantity, into a message for the GameOff handler. onPreExecute shows a blocking
 * progress dialog, doInBackground returns the response body, and onPostExecute dismisses the
 * dialog and sends cmd 144 with the quantity for a positive number or cmd 146 otherwise.
 */
package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.util.Hashtable;

import eu.weldaria.games.utils.HttpRequest;

final class FetchChipsTask extends AsyncTask<Void, Void, String> {
	
	private GameOff game;	
	private Context context;
	
	/**
	 * Set in onPreExecute and dismissed in onPostExecute; it stays null until the task is
	 * executed.
	 */
	private ProgressDialog progressDialog = null;

	public FetchChipsTask(GameOff game, Context context) {
		this.game = game;
		// Holds the application context, which is used here only to read string resources.
		this.context = context.getApplicationContext();
	}

	/**
	 * Returns the response body, or null when building or sending the request throws; the
	 * exception is logged, not rethrown.
	 */
	private String fetchChips() {
		HttpRequest httpRequest = null;

		String response = null;
		try {
			httpRequest = new HttpRequest();

			Hashtable<String,String> parameters = new Hashtable<String,String>();
			final String MP = "00";
			// The seat id is prefixed with the text "00", so a seat id of 42 is sent as snuid
			// "0042".
			parameters.put("snuid", MP + game.gameApp.getOfflineProfile().seatId);
			parameters.put("lala", "1");
			final String url = "https://games-server.example/mobsocial_http/updateUserInfo?check_tapjoy=1";

			response = httpRequest.post(url,parameters).body;
			
			String error = "doInBackground...........end"
					+ response;

		} catch (Exception e) {
			Log.e("ERROR", "exception:" + e);
		} finally {
			// The request is closed whether the post succeeded or threw.
			httpRequest.close();
		}
		return response;
	}

	@Override
	protected final String doInBackground(Void... params) {

		return fetchChips();
	}
	
	@Override
	protected final void onPreExecute() {
		// Uses the GameOff activity, not the application context, because a dialog needs an
		// activity window.
		progressDialog = ProgressDialog.show(game, null, context.getString(R.string.fetching_chips_please_wait_), false);
	}


	@Override
	protected final void onPostExecute(String result) {		
		// dismiss progress dialog and show message
		try {
			// Dismissal is wrapped so that a failure to dismiss cannot stop the result from being
			// reported below.
			progressDialog.dismiss();
		} catch (Exception e) {

		}
		try {	
			// Null or empty results go to cmd 146. Otherwise the body is parsed as a long: "250"
			// sends cmd 144 with quantity "250", while "0" or "-5" sends cmd 146. A body that is
			// not a number throws, is logged by the catch below, and no message is sent.
			if(result!=null && result.length()>0){
				// check quantity value
				if(new Long(result)>0){
					Message message = game.mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("cmd", 144);
					// The quantity is passed on as the original text, not as the parsed number.
					b.putCharSequence("quantity", result);
					message.setData(b);
					game.mHandler.sendMessage(message);
				} else {					
					Message message = game.mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("cmd", 146);
					message.setData(b);
					game.mHandler.sendMessage(message);
				}
				
			} else {
				Message message = game.mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("cmd", 146);
				message.setData(b);
				game.mHandler.sendMessage(message);
			}
			
		} catch (Exception e) {
			Log.e("ERROR", "exception:" + e);
		}

	}
	
}
