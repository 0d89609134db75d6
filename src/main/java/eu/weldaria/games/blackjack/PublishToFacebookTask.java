package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;
import eu.weldaria.games.utils.HttpRequest;

/**
 * Task that updates the Facebook publishing setting on the game server.
 * 
 */
final class PublishToFacebookTask extends AsyncTask {
	/**
	 * The activity hosting the task.
	 */
	private Game		game;
	/**
	 * The application context.
	 */
	private Context 			ctx;
	/**
	 * The status indicating the load progress.
	 */
	private ProgressDialog 	dialog = null;
	/**
	 * The parameter passed to the publish command to select between
	 * publishing or unpublishing activity.
	 */
	private int fbPublish;
	/**
	 * Constructors
	 * @param game the activity hosting the task 
	 * @param fbPublish the value sent as the publish parameter
	 * @param context the context whose application context is kept
	 */
	public PublishToFacebookTask(Game game, int fbPublish, Context context) {
		this.game = game;
		this.fbPublish = fbPublish;
		this.ctx = context.getApplicationContext();
	}
	/**
	 * The core logic of the publishing task. 
	 * @return the result of the operation. 
	 */
	private String execute() {
		String result = null;
		HttpRequest http = null;
		try {
			String url = "https://api.example/mobsocial_http/updateUserInfo?fb_publish=" + fbPublish;
			if (game.gameApp.mappAccessCode != null) {
				url += "&mapp_access_code=" + Uri.encode(game.gameApp.mappAccessCode);
			}
			url += "&l=1";
			http = new HttpRequest();
			result = http.get(url).body;
		} catch (Exception e) {
			Log.e("ERROR", "exception:"+e);
		} finally {
			http.close();
		}
		return result;
	}
	/**
	 * The method executed before the doInBackground method of the surrounding task
	 * and processed within the <b>application thread</b>. Its usual 
	 * purpose here is to create and show the loading progress popup.
	 */
	protected void onPreExecute() {
		dialog = ProgressDialog.show(game, null, 
				ctx.getString(R.string.publish_on_facebook_please_wait_), false);
	}
	
	/**
	 * The method executed in the background thread of the surrounding task.
	 * Its usual purpose here is to run the publishing operation.
	 *    
	 * @param params parameters of the background task.
	 * @return the result of the publish operation.
	 */
	protected Object doInBackground(Object... params) {
		return execute();
	}
	
	/**
	 * The method executed after the doInBackground method of the surrounding task
	 * and processed within the <b>application thread</b>.
	 * 
	 * @param result the result of the task's job as passed by the corresponding 
	 * doInBackground method.
	 */
	protected void onPostExecute(Object result) {
		try {
			dialog.dismiss();
		} catch (Exception ignored) {}
		try {
			String result1 = (String) result;
			if (result1 == null) {
				Toast.makeText(game, R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(game, R.string.published, Toast.LENGTH_LONG).show();																
			}
		} catch (Exception e) {
			Log.e("ERROR", "exception:" + e);
		}
	}
	
}
