/*
 * Fetches the user's details from the game server on a worker thread and applies them to the Game
 * activity on the UI thread. The mode picks the call: 0 logs in with fbAccessToken, 1 with the
 * stored mappAccessCode, and 2 refreshes score, level and experience. onPreExecute shows a
 * progress dialog and doInBackground returns the reply body or null. onPostExecute dismisses the
 * dialog, then posts a command to game.uiHandler, shows a toast, or parses the pipe-separated
 * reply into gameApp and the profile views.
 */
package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import java.util.Vector;

import eu.weldaria.games.social.AccessToken;
import eu.weldaria.games.social.SessionStore;
import eu.weldaria.games.utils.HttpRequest;
import eu.weldaria.games.utils.Utils;

final class GameTask extends AsyncTask {
	
	private Game game;
	private ProgressDialog progressDialog;
	/**
	 * 0, 1 or 2; chooses the request in requestUserDetails and the branch taken in onPostExecute.
	 */
	private int mode;
	/**
	 * Read only in mode 2; false skips the level-up publish panel but not NextLevelAlert.
	 */
	private boolean animate;
	/**
	 * Application context, so the task holds no activity through it; used for strings and
	 * applyProfile.
	 */
	private Context context;
	
	public GameTask(Game game, int mode, Context context) { this.progressDialog = null; this.game = game; this.mode = mode; this.animate = true; this.context = context.getApplicationContext(); }
	
	/**
	 * Mode is fixed at 2, the score refresh.
	 */
	public GameTask(Game game, boolean animate, Context context) { this.progressDialog = null; this.game = game; this.mode = 2; this.animate = animate; this.context = context.getApplicationContext(); }
	
	/**
	 * Returns the reply body; any exception is logged and leaves null, which onPostExecute treats
	 * as a failure.
	 */
	private String requestUserDetails() {
		String result = null;
		HttpRequest request = null;
		try {
			if (mode == 0)
			{String query = "https://api.tablehost.example/mobsocial_http/mappLogin?mapp_id=9&auth_type=3&access_token="+Uri.encode(game.gameApp.fbAccessToken)+"&version="+ game.gameApp.version;query += "&l=1";request = new HttpRequest();
			result = request.get(query).body;
			}
			else if (mode == 1)
			{String query = "https://api.tablehost.example/mobsocial_http/mappLogin?mapp_id=9&auth_type=2&version="+ game.gameApp.version;
			if (game.gameApp.mappAccessCode != null)
			query += "&mapp_access_code="+Uri.encode(game.gameApp.mappAccessCode);query += "&l=1";request = new HttpRequest();result = request.get(query).body;}
			else if (mode == 2)
			{String query = "https://api.tablehost.example/mobsocial_http/updateUserInfo?l=1";
			if (game.gameApp.mappAccessCode != null)
			query += "&mapp_access_code="+Uri.encode(game.gameApp.mappAccessCode);query += "&l=1";request = new HttpRequest();result = request.get(query).body;}
		} catch (Exception e) {
			Log.e("ERROR","exception:"+e);e.printStackTrace();
		} finally { request.close(); }
		return result;
	}
	
	@Override
	protected final Object doInBackground(Object... params) { return requestUserDetails(); }
	
	@Override
	protected final void onPostExecute(Object result) {
		String res = (String) result;
		// Errors from dismissing are swallowed so the reply is still handled.
		try { progressDialog.dismiss(); } catch (Exception ignored) { }
		// Tested in order: mode 0 with a 201 reply posts cmd 143; null in mode 2 shows a toast;
		// any other null, a 201 or 106 reply, or one under two characters posts cmd 140; the rest
		// is parsed.
		if (res != null && res.startsWith("201") && mode == 0)
		{Message m = game.uiHandler.obtainMessage();Bundle b = new Bundle();b.putInt("cmd", 143);m.setData(b); game.uiHandler .sendMessage(m);}
		else if (res == null && mode == 2)
		{Toast.makeText(game, R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_, Toast.LENGTH_SHORT).show();}
		else if (res == null || (res != null && (res.startsWith("201") || res.startsWith("106"))) || res.length() < 2)
		{Message m = game.uiHandler.obtainMessage();Bundle b = new Bundle();b.putInt("cmd", 140);m.setData(b); game.uiHandler.sendMessage(m);}
		else
			try { if (mode == 0) { Vector parts = Utils.splitString(res, "|"); game.gameApp.currentUserId = Long.parseLong((String) parts.elementAt(1));
				// Index 1 of the pipe-split reply is the user id and index 2 the access code; a
				// short reply throws and the final catch only logs it.
				game.gameApp.mappAccessCode = (String) parts.elementAt(2);game.applyProfile(parts, context);
				}
				else if (mode == 1) { Vector parts = Utils.splitString(res, "|");game.gameApp.currentUserId = Long.parseLong((String) parts.elementAt(1));
				// Mode 1 also keeps the code as the session token through SessionStore.
				game.gameApp.mappAccessCode = (String) parts.elementAt(2);AccessToken accessToken = new AccessToken();accessToken.accessToken = (String) parts.elementAt(2);
				SessionStore.saveSession(accessToken, game.getApplicationContext());game.applyProfile(parts, context);
				}
				else if (mode == 2 && game.gameApp.getCurrentSeat() != null) { Vector parts = Utils.splitString(res, "|"); if (parts != null && parts.size() > 0) { for (int i = 0; i < parts.size(); i++) {
					// fields are prefixed: "sc" score, "lv" level, "ex" experience
					if (((String) parts.elementAt(i)).startsWith("sc"))
					{game.gameApp.getCurrentSeat().score = Long.parseLong(((String) parts.elementAt(i)).substring(3, ((String) parts.elementAt(i)).length()));
					// Values start at the fourth character, after the two-letter prefix and one
					// separator; scoreText holds the formatted score shown after the loop.
					game.gameApp.getCurrentSeat().scoreText = Utils.formatNumber(game.gameApp.getCurrentSeat().score);}
					else if (((String) parts.elementAt(i)).startsWith("lv"))
					game.gameApp.getCurrentSeat().level = Integer.parseInt(((String) parts.elementAt(i)).substring(3, ((String) parts.elementAt(i)).length()));
					else if (((String) parts.elementAt(i)).startsWith("ex"))
					game.gameApp.getCurrentSeat().xp = Long.parseLong(((String) parts.elementAt(i)).substring(3, ((String) parts.elementAt(i)).length()));
				} game.profileScore.setText(game.gameApp.getCurrentSeat().scoreText); game.profileLevel.setText(" "+game.gameApp.getCurrentSeat().level);
				// levelBase and levelCap bracket xp by Utils step rounding before updateExpBar
				// runs.
				game.gameApp.getCurrentSeat().levelBase = Utils.roundDownToStep(game.gameApp.getCurrentSeat().xp);game.gameApp.getCurrentSeat().levelCap = Utils.roundUpToStep(game.gameApp.getCurrentSeat().xp);
				// Tiers: below 10 iron, below 28 bronze, below 118 silver, below 298 gold, else
				// platinum; level 50 gets silver.
				if (game.gameApp.getCurrentSeat().level < 10) {game.profileLevelText.setText(R.string._iron_);game.starsLevel.setImageResource(R.drawable.star_iron);
				game.expStar.setImageResource(R.drawable.exp_star_iron);}
				else if (game.gameApp.getCurrentSeat().level < 28) {game.profileLevelText.setText(R.string._bronze_);game.starsLevel.setImageResource(R.drawable.star_bronze);
				game.expStar.setImageResource(R.drawable.exp_star_bronze);}
				else if (game.gameApp.getCurrentSeat().level < 118) {game.profileLevelText.setText(R.string._silver_);game.starsLevel.setImageResource(R.drawable.star_silver);
				game.expStar.setImageResource(R.drawable.exp_star_silver);}
				else if (game.gameApp.getCurrentSeat().level < 298) {game.profileLevelText.setText(R.string._gold_);game.starsLevel.setImageResource(R.drawable.star_gold);
				game.expStar.setImageResource(R.drawable.exp_star_gold);}
				else {game.profileLevelText.setText(R.string._platinum_);game.starsLevel.setImageResource(R.drawable.star_platinum);
				game.expStar.setImageResource(R.drawable.exp_star_platinum);}
				// The publish panel needs a linked account or tweet option, animate, and a known
				// earlier level (lastExpLevel >= 0) that differs.
				if ((game.fbLinked || game.tweetAvailable)) {if (animate && game.gameApp.lastExpLevel >= 0)
				if (game.gameApp.getCurrentSeat().level != game.gameApp.lastExpLevel) {
					game.publishTitle.setText(R.string.level_up);game.publishText.setText(context.getString(R.string.you_have_reached_level_)+" "+game.gameApp.getCurrentSeat().level+"!");
					game.publishContainer.setVisibility(View.VISIBLE);TranslateAnimation transAnim = new TranslateAnimation(
							game.display.getHeight(), game.display.getHeight() - game.publishContainer.getWidth(), 0f, 0f
					);transAnim.setInterpolator(new AccelerateInterpolator(1f));transAnim.setDuration(1000);game.publishContainer.startAnimation(transAnim);game.markLevelUp();
					if (game.fbLinked) game.publishFbButton.setVisibility(View.VISIBLE); if (game.tweetAvailable) game.publishTwButton.setVisibility(View.VISIBLE);}}
				// Must run before lastExpLevel is overwritten next, and fires on any rise whether
				// or not the panel was shown.
				if (game.gameApp.getCurrentSeat().level > game.gameApp.lastExpLevel) game.startActivity(new Intent(game, NextLevelAlert.class));
				game.gameApp.lastExpLevel = game.gameApp.getCurrentSeat().level;game.gameApp.savePreference("last_exp_level", (long) game.gameApp.getCurrentSeat().level);
				game.updateExpBar();game.profileExp.setText(Utils.formatNumber(game.gameApp.getCurrentSeat().xp));}}
			} catch (Exception e)
			{Log.e("ERROR","exception:"+e);}
	}
	
	@Override
	protected final void onPreExecute() {
		// Anchored to the activity rather than the application context, since a dialog needs an
		// activity window.
		progressDialog = ProgressDialog.show(game, null, context.getString(R.string.loading_user_details_please_wait_), false);
	}
	
}
