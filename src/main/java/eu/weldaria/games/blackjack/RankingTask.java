package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;
import eu.weldaria.games.utils.HttpRequest;

/**
 * Task that brings a leaderboard from the internet.
 * 
 */
final class RankingTask extends AsyncTask {
	/**
	 * The game activity that hosts the task.
	 */
	private Game stage;
	/**
	 * The application context of the parent activity.
	 */
	private Context ctx;
	/**
	 * Some status to be displayed while the task is running.
	 */
	private ProgressDialog 			dialog = null;
	/**
	 * Constructors
	 * @param stage the game activity hosting the task 
	 * @param ctx the context of the parent activity 
	 */
	public RankingTask(Game stage, Context ctx) {
		this.stage = stage;
		this.ctx = ctx.getApplicationContext();
	}
	/**
	 * The core logic of the task to reach the leaderboard information. 
	 * @return the returned information or null in case of error. 
	 */
	private String execute() {
		String result = null;
		HttpRequest http = null;
		try {
			String url = "https://api.example/mobsocial/blackjack.xml?cmd=ranking";
			if (stage.gameApp.currentUserId != -1) {
				url += "&u_id=" + stage.gameApp.currentUserId;
			}
			url += "&me=1";
			if (stage.gameApp.mappAccessCode != null) {
				url += "&mapp_access_code=" + Uri.encode(stage.gameApp.mappAccessCode);
			}
			url += "&rank_batch=20";
			url += "&rank_index=1";
			url += "&l=1";
			http = new HttpRequest();
			result = http.get(url).body;
			if (result == null || result.startsWith("206") || result.length() < 2) {
				result = null;
			}
		} catch (Exception e) {
			Log.e("ERROR", "exception:" + e);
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
		dialog = ProgressDialog.show(stage, null, 
				ctx.getString(R.string.loading_scoreboard_please_wait_), false);		
	}

	/**
	 * The method executed in the background thread of the surrounding task.
	 * Its purpose is to fetch the leaderboard data to be displayed.
	 *    
	 * @param params parameters of the background task.
	 * @return the response from the server as a string.
	 */
	protected Object doInBackground(Object... params) {
		String result = execute();
		return result;
	}
	
	/**
	 * The method executed after the doInBackground method of the surrounding task
	 * and processed within the <b>application thread</b>. Its purpose is to dismiss 
	 * the loading dialog and open the ranking activity.
	 * 
	 * @param result the result of the task's job as passed by the corresponding 
	 * doInBackground method.
	 */
	protected void onPostExecute(Object result) {
		result: {
			try {
				dialog.dismiss();
			} catch (Exception ignored) {}
			String result1 = (String) result;
			if (result1 == null) {
				Toast.makeText(stage, R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_, Toast.LENGTH_SHORT).show();
				break result;
			}
			Intent i = new Intent(stage, Ranking.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("txt", result1);
			stage.startActivityForResult(i, 3);
		}
	}
}
