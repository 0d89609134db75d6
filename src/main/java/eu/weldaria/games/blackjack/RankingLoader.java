/*
 * Loads one page of the scoreboard in the background for a Ranking activity and shows a progress
 * dialog meanwhile. mode picks the global or the friends ranking. The outcome is a toast, the
 * activity finishing with result 121, or the body passed to ranking.handleResult.
 */
package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import eu.weldaria.games.utils.HttpRequest;

final class RankingLoader extends AsyncTask {
	private Ranking ranking;
    private ProgressDialog progressDialog = null;
    private int mode;
    private Context context;

    public RankingLoader(Ranking ranking, int mode, Context context) {
    	this.ranking = ranking;
    	this.mode = mode;
    	this.context = context.getApplicationContext();
    }
    
	/**
	 * Both modes send the same parameters and differ only in cmd. rank_index is the first position
	 * on the page: for page 3 and batch 20 it is (3 - 1) * 20 + 1 = 41.
	 */
	private String fetchRanking() {
		String response = null;
		
		HttpRequest mHr  = null;
		
		try {
			String links = null;
			if (mode == Ranking.MODE_ALL) {
				links = "https://server.example/mobsocial/blackjack.xml?cmd=ranking";
				
				if (ranking.gameApp.currentUserId != -1) {
					links += "&u_id="+ranking.gameApp.currentUserId;
				}
				
				if (ranking.sortMode == Ranking.MODE_BY_EXP) {
					links += "&ranking_mode=by_exp";
				}
				
				if (ranking.gameApp.mappAccessCode != null) {
					links += "&mapp_access_code="+ranking.gameApp.mappAccessCode;
				}
				
				links += "&rank_batch="+ranking.batch;
				links += "&rank_index="+((ranking.page - 1) * ranking.batch + 1);
				links += "&l=1";
				
				mHr = new HttpRequest();
				response = mHr.get(links).body;
			
				// The early return still runs the finally block, so the request is closed in this
				// case too.
				return response;
		     } else if (mode == Ranking.MODE_FRIENDS) {
		    	
		    	links = "https://server.example/mobsocial/blackjack.xml?cmd=ranking_friends";
		    	
				if (ranking.gameApp.currentUserId != -1) {
					links += "&u_id="+ranking.gameApp.currentUserId;
				}
				
				if (ranking.sortMode == Ranking.MODE_BY_EXP) {
					links += "&ranking_mode=by_exp";
				}
				
				if (ranking.gameApp.mappAccessCode != null) {
					links += "&mapp_access_code="+ranking.gameApp.mappAccessCode;
				}
				
				links += "&rank_batch="+ranking.batch;
				links += "&rank_index="+((ranking.page - 1) * ranking.batch + 1);
				links += "&l=1";
		    	
				mHr = new HttpRequest();
				response = mHr.get(links).body;
		     }
		} catch (Exception e) {
			Log.e("ERROR", "exception:"+e);
		} finally {
			mHr.close();
		}
		
		return response;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return fetchRanking();
	}
	
	@Override
	protected void onPostExecute(Object r) {
		String response = (String)r;
	
		try {
			// Errors while dismissing are ignored so the response is still handled.
			progressDialog.dismiss();
         } catch (Exception ex) {
         	
         }
		
		if (response == null) {
			Toast.makeText(ranking, R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_, Toast.LENGTH_SHORT).show();
		} else if (response.startsWith("206")) {
			// A body starting with 206 ends the screen with result code 121 instead of showing
			// data.
			Intent intent = new Intent();
			ranking.setResult(121, intent);
			ranking.finish();
		} else {
        	ranking.handleResult(response);
        }
		
	}
	
	@Override
	protected void onPreExecute() {
		// Non-cancelable dialog owned by the Ranking activity; onPostExecute dismisses it.
		progressDialog = ProgressDialog.show(ranking, null, context.getString(R.string.loading_scoreboard_please_wait_), false);
	}
}
