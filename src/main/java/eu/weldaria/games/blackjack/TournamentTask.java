/*
 * AsyncTask that sends one request to the tournament server and routes the reply. Modes 0 and 2
 * fetch the tournament list, with mode 2 also adding an exit flag; mode 1 sends a buy-in for
 * tourId. doInBackground returns the raw body. onPreExecute shows a non-cancelable progress
 * dialog, and onPostExecute dismisses it before dispatching on the reply's leading status code.
 * Depending on that code, it sends a handler message to the Tournaments screen, opens
 * GameBoardTour, or passes the list text to loadEntries.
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
import android.widget.Toast;

import eu.weldaria.games.utils.HttpRequest;
import eu.weldaria.games.utils.TableStore;
import eu.weldaria.games.utils.Utils;

import java.util.Vector;

public final class TournamentTask extends AsyncTask {

	private Tournaments tournaments;

	/**
	 * Modes 0 and 2 list tournaments; mode 1 buys in.
	 */
	private int mode;

	/**
	 * These stay 0 when the three-argument constructor is used; onPostExecute treats 0 as "not
	 * given" and falls back to the reply or a default.
	 */
	private long tourId, fee, prize;

	private int rounds;

	private Context appContext;

	private ProgressDialog progressDialog = null;
	private long lastId = -1;

	public TournamentTask(Tournaments mainActivity, int tourlistMode, Context appContext) {
		this.tournaments = mainActivity;
		this.mode = tourlistMode;
		this.appContext = appContext.getApplicationContext();
	}

	/**
	 * Always buy-in mode; fee, prize and rounds given here take priority over the values in the
	 * server reply.
	 */
	public TournamentTask(Tournaments mainActivity, long tourId, long fee, long prize, int rounds, Context appContext) {
		this.tournaments = mainActivity;
		this.mode = 1;
		this.tourId = tourId;
		this.fee = fee;
		this.prize = prize;
		this.rounds = rounds;

		this.appContext = appContext.getApplicationContext();
	}

	private String requestTournaments() {
		String result = null;
		HttpRequest httpClient = null;

		try {
			if (mode == 0 || mode == 2) {

				String url = "https://server.example/mobsocial/blackjacktour.xml?cmd=list_tour";
				// The user id is left off when it is -1, and the access code when it is null; the
				// code is URL-encoded before it is appended.
				if (tournaments.gameApp.currentUserId != -1)
					url += "&u_id=" + tournaments.gameApp.currentUserId;
				if (tournaments.gameApp.mappAccessCode != null)
					url += "&mapp_access_code=" + Uri.encode(tournaments.gameApp.mappAccessCode);
				if (mode == 2)
					url += "&exit_tour=1";
				url += "&l=1";

				httpClient = new HttpRequest();

				TableStore httpResult = httpClient.get(url);
				result = httpResult.body;

			} else if (mode == 1) {
				String url = "https://server.example/mobsocial/blackjacktour.xml?cmd=buyin";
				url += "&tour_id=" + tourId;
				if (tournaments.gameApp.currentUserId != -1)
					url += "&u_id=" + tournaments.gameApp.currentUserId;
				if (tournaments.gameApp.mappAccessCode != null)
					url += "&mapp_access_code=" + Uri.encode(tournaments.gameApp.mappAccessCode);
				url += "&l=1";

				httpClient = new HttpRequest();

				TableStore httpResult = httpClient.get(url);
				result = httpResult.body;

			}

		} catch (Exception e) {
			Log.e("ERROR", "exception:" + e);
		} finally {
			httpClient.close();
		}
		String log = "doInBackground...........end" + result;

		return result;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return requestTournaments();
	}

	@Override
	protected final void onPostExecute(Object res) {
		String result = (String) res;

		// Errors from dismissing the dialog are swallowed so that the reply is still routed.
		try {
			progressDialog.dismiss();
		} catch (Exception ex) {

		}
		String log = "onPostExecute...........:" + result;

		// A null reply or one shorter than two characters shows the connection-error toast instead
		// of routing.
		if (result != null && result.length() >= 2) {

			// Prefixes are tested in order, so the first match decides; 206 and 107 only post cmd
			// 121 or 122 to the screen's refresh handler.
			if (result.startsWith("201")) {
				// 201: no action
			} else if (result.startsWith("206")) {
				Message msgObj = tournaments.refreshHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("cmd", 121);
				msgObj.setData(b);
				tournaments.refreshHandler.sendMessage(msgObj);
			} else if (result.startsWith("107")) {
				Message msgObj = tournaments.refreshHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("cmd", 122);
				msgObj.setData(b);
				tournaments.refreshHandler.sendMessage(msgObj);
			} else if (result.startsWith("200")) {
				// A 200 reply is split on "|". Field 1 is the tournament id, and fields 2, 3 and 4
				// hold fee, prize and rounds. Each extra prefers the constructor value, then the
				// reply field when enough fields exist, then a default. For example, with fee 0
				// and a three-field split, fee falls back to 10000.
				Vector info = Utils.splitString(result, "|");

				Intent i = new Intent(tournaments, GameBoardTour.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("id", new Long((String) info.elementAt(1)).longValue());
				if (fee != 0)
					i.putExtra("fee", fee);
				else if (info.size() > 3)
					i.putExtra("fee", new Long((String) info.elementAt(2)).longValue());
				else
					i.putExtra("fee", new Long(10000).longValue());
				if (prize != 0)
					i.putExtra("prize", prize);
				else if (info.size() > 4)
					i.putExtra("prize", new Long((String) info.elementAt(3)).longValue());
				else
					i.putExtra("prize", new Long(20000).longValue());
				if (rounds != 0)
					i.putExtra("rounds", rounds);
				else if (info.size() > 5)
					i.putExtra("rounds", new Integer((String) info.elementAt(4)).intValue());
				else
					i.putExtra("rounds", new Integer(20).intValue());

				// Only the list modes mark the tournament as already started; a buy-in opens the
				// board unstarted.
				if (mode != 1) {
					i.putExtra("is_tour_started", true);
				} else {
					i.putExtra("is_tour_started", false);
				}
				tournaments.startActivityForResult(i, 0);
			} else {
				// Any other reply of two or more characters is treated as list text in the list
				// modes and is ignored in buy-in mode.
				if (mode == 0 || mode == 2) {
					tournaments.loadEntries(result);
				}
			}
		} else {
			Toast.makeText(tournaments, R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onPreExecute() {
		// Only mode 0 uses the tournament-specific loading text; modes 1 and 2 show the generic
		// one.
		if (mode == 0)
			progressDialog = ProgressDialog.show(tournaments, null, appContext.getString(R.string.loading_tournaments_please_wait_), false);
		else
			progressDialog = ProgressDialog.show(tournaments, null, appContext.getString(R.string.loading_please_wait_), false);
	}

}
