/*
 * Runs one tournament request to the games server on a background thread, then applies the reply
 * to the Tournaments activity on the UI thread. The mode picks the command: 0 lists tournaments, 1
 * challenges an opponent, 2 fetches pending challenges, and 3 and 4 accept and reject one.
 * onPreExecute shows a progress dialog for every mode except 2, and onPostExecute dismisses it.
 * onPostExecute then branches on the reply's leading status code, toasting errors, posting handler
 * messages, or launching the tournament board. Replies without a recognised code fill the
 * challenge panels.
 */
package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import org.json.JSONException;
import org.json.JSONObject;

import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.utils.HttpRequest;
import eu.weldaria.games.utils.Utils;

public final class TourRequestTask extends AsyncTask
{

	/**
	 * Command selector, 0 to 4; the third constructor fixes it at 1.
	 */
	private int mode;
	/**
	 * -1 means no op_id parameter is sent.
	 */
	private long opponentId = -1;
	private long tourId;
	/**
	 * No constructor sets fee, prize or rounds, so they stay 0 and onPostExecute takes reply
	 * fields or defaults instead.
	 */
	private long fee;
	private long prize;
	private int rounds;
	private ProgressDialog progressDialog = null;
	/**
	 * Application context, used here only for string lookups.
	 */
	private Context appContext;
	/**
	 * Sent only in modes 3 and 4; it stays 0 with the second and third constructors.
	 */
	private long tableId;
	
	/**
	 * Activity that receives every UI update; onPostExecute runs on the UI thread, so touching its
	 * views there is allowed.
	 */
	final Tournaments tournament;
	
	public TourRequestTask(Tournaments tournament, int mode, long opponentId, long tableId, long tourId, Context context)
	{
		super();
		this.tournament = tournament;
		this.mode = mode;
		this.opponentId = opponentId;
		this.tableId = tableId;
		this.tourId = tourId;
		this.appContext = context.getApplicationContext(); 
	}
	
	/**
	 * For commands without an opponent or tour, such as listing (0) or fetching challenges (2);
	 * opponentId stays -1 and tourId stays 0.
	 */
	public TourRequestTask(Tournaments tournament, int mode, Context context)
	{
		super();
		this.tournament = tournament;
		this.mode = mode;
		this.appContext = context.getApplicationContext(); 
	}
	
	/**
	 * Challenge shortcut: mode 1 without a table id.
	 */
	public TourRequestTask(Tournaments tournament, long opponentId, long tourId, Context context)
	{
		super();
		this.tournament = tournament;
		this.mode = 1;
		this.opponentId = opponentId;
		this.tourId = tourId;
		this.appContext = context.getApplicationContext(); 
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(final Object... params)
	{
		// ret stays null if the request throws, and onPostExecute reports that as a connection
		// error.
		String ret = null;
		HttpRequest http = null;
		try
		{
			// Example: mode 1 with tourId 5, user 42, opponent 7 and no access code builds
			// ...cmd=challenge&tour_id=5&u_id=42&op_id=7&l=1.
			if (mode == 0)
			{
				String url = "https://games.example/mobsocial/blackjacktour.xml?cmd=list_tour";
				
				if(tournament.gameApp.currentUserId != -1)
				{
					url += "&u_id=" + tournament.gameApp.currentUserId;
				}
				
				if(tournament.gameApp.mappAccessCode != null)
				{
					// Uri.encode percent-escapes the code so reserved characters cannot break the
					// query string.
					url += "&mapp_access_code=" + Uri.encode(tournament.gameApp.mappAccessCode);
				}

				url += "&l=1";

				http = new HttpRequest();
				ret = http.get(url).body;
			}
			else if (mode == 1)
			{
				String url = "https://games.example/mobsocial/blackjacktour.xml?cmd=challenge";
				
				url += "&tour_id=" + tourId;
				
				if(tournament.gameApp.currentUserId != -1)
				{
					url += "&u_id=" + tournament.gameApp.currentUserId;
				}
				
				if(opponentId != -1)
				{
					url += "&op_id=" + opponentId;
				}
				
				if(tournament.gameApp.mappAccessCode != null)
				{
					url += "&mapp_access_code=" + Uri.encode(tournament.gameApp.mappAccessCode);
				}

				url += "&l=1";
				
				http = new HttpRequest();
				ret = http.get(url).body;
			}
			else if (mode == 2)
			{
				String url = "https://games.example/mobsocial/blackjacktour.xml?cmd=get_challenge";
				
				if(tournament.gameApp.currentUserId != -1)
				{
					url += "&u_id=" + tournament.gameApp.currentUserId;
				}
				
				if(tournament.gameApp.mappAccessCode != null)
				{
					url += "&mapp_access_code=" + Uri.encode(tournament.gameApp.mappAccessCode);
				}

				url += "&l=1";
				
				http = new HttpRequest();
				ret = http.get(url).body;
			}
			else if (mode == 3)
			{
				String url = "https://games.example/mobsocial/blackjacktour.xml?cmd=accept_challenge";
				
				url += "&tour_id=" + tourId;
				
				url += "&table_id=" + tableId;
				
				if(tournament.gameApp.currentUserId != -1)
				{
					url += "&u_id=" + tournament.gameApp.currentUserId;
				}
				
				if(opponentId != -1)
				{
					url += "&op_id=" + opponentId;
				}
				
				if(tournament.gameApp.mappAccessCode != null)
				{
					url += "&mapp_access_code=" + Uri.encode(tournament.gameApp.mappAccessCode);
				}

				url += "&l=1";
				
				http = new HttpRequest();
				ret = http.get(url).body;
			}
			else if (mode == 4)
			{
				String url = "https://games.example/mobsocial/blackjacktour.xml?cmd=reject_challenge";
				
				url += "&tour_id=" + tourId;
				
				url += "&table_id=" + tableId;
				
				if(tournament.gameApp.currentUserId != -1)
				{
					url += "&u_id=" + tournament.gameApp.currentUserId;
				}
				
				if(opponentId != -1)
				{
					url += "&op_id=" + opponentId;
				}
				
				if(tournament.gameApp.mappAccessCode != null)
				{
					url += "&mapp_access_code=" + Uri.encode(tournament.gameApp.mappAccessCode);
				}

				url += "&l=1";
				
				http = new HttpRequest();
				ret = http.get(url).body;
			}
		}
		catch (final Exception e)
		{
			Log.e("ERROR", "exception:" + e);
		}
		finally
		{
			http.close();
		}

		String res = "doInBackground...........end" + ret;

		// Returns the raw response body; all parsing happens on the UI thread.
		return ret;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Object result)
	{
		String res = (String) result;

		try
		{
			// The dialog only exists outside mode 2, and any exception from dismissing it is
			// ignored.
			if(mode != 2) progressDialog.dismiss();
		}
		catch (Exception e)
		{
		}


		// A reply shorter than two characters counts as a failure, just like null.
		if (res == null || res.length() < 2)
		{
			Toast.makeText(tournament, R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_, Toast.LENGTH_SHORT).show();
		}
		else if (res.startsWith("201"))
		{
			//nothing
		}
		else if (res.startsWith("206"))
		{
			// Codes 206 and 107 are passed to the activity's refreshHandler as cmd 121 and 122;
			// the handler decides what they do.
			Message msg = tournament.refreshHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("cmd", 121);
			msg.setData(bundle);
			tournament.refreshHandler.sendMessage(msg);
		}
		else if (res.startsWith("107"))
		{
			Message msg = tournament.refreshHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("cmd", 122);
			msg.setData(bundle);
			tournament.refreshHandler.sendMessage(msg);
		}
		else if (res.startsWith("218"))
		{
			Toast.makeText(tournament, R.string.the_selected_player_does_not_seem_to_possess_the_required_amount_of_chips_for_this_tournament, Toast.LENGTH_LONG).show();
		}
		else if (res.startsWith("219"))
		{
			Toast.makeText(tournament, R.string.this_challenge_is_not_more_active_, Toast.LENGTH_LONG).show();
		}
		else if(mode == 4)
		{
			TranslateAnimation anim1 = new TranslateAnimation(0, 0, 0, -tournament.display.getHeight());
			anim1.setInterpolator(new AccelerateInterpolator(1.0f));
			anim1.setDuration(1000);
			tournament.challengeShowContainer.startAnimation(anim1);
			tournament.challengeShowContainer.setVisibility(View.INVISIBLE);
			tournament.loading = false;
			
			tournament.runOnUiThread(new ChallengeListLoader(this));
			tournament.runOnUiThread(new ChallengeReloader(this));
		}
		else if (res.startsWith("200"))
		{
			// Reply fields by index: 1 game id, 2 fee, 3 prize, 4 rounds. With a five-element
			// split, fee and prize come from indexes 2 and 3. Rounds falls back to 20, because it
			// needs more than five elements. Shorter replies fall back to 10000 and 20000 as well.
			Vector<String> v = Utils.splitString(res, "|");

			final Intent i = new Intent(tournament, GameBoardTour.class);
			// CLEAR_TOP ends any activities above an existing board instance instead of stacking
			// another copy.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("id", new Long(v.elementAt(1)).longValue());
			if(fee != 0)
			{
				i.putExtra("fee", fee);
			}
			else
			{
				if(v.size() > 3)
				{
					i.putExtra("fee", new Long(v.elementAt(2)).longValue());
				}
				else
				{
					i.putExtra("fee", new Long(10000).longValue());
				}
			}
			
			if(prize != 0)
			{
				i.putExtra("prize", prize);
			}
			else
			{
				if(v.size() > 4)
				{
					i.putExtra("prize", new Long(v.elementAt(3)).longValue());
				}
				else
				{
					i.putExtra("prize", new Long(20000).longValue());
				}
			}
			
			if(rounds != 0)
			{
				i.putExtra("rounds", rounds);
			}
			else
			{
				if(v.size() > 5)
				{
					i.putExtra("rounds", new Integer(v.elementAt(4)).intValue());
				}
				else
				{
					i.putExtra("rounds", new Integer(20).intValue());
				}
			}
			// A fresh challenge (mode 1) opens the board with the tour not yet started; modes 0, 2
			// and 3 mark it started.
			if(mode != 1)
			{
				i.putExtra("is_tour_started", true);
			}
			else
			{
				i.putExtra("is_tour_started", false);
			}
			
			tournament.startActivityForResult(i, 0);
		}
		else
		{
			// In mode 0 an unrecognised reply is taken as entry data. It opens the challenge panel
			// for tournament.opponentName, slides the panel down from above the screen and loads
			// the entries into challengeAdapter.
			if(mode == 0)
			{
				tournament.challengeTitle.setText(appContext.getString(R.string.challenge_) + " " + tournament.opponentName);
				tournament.challengeText.setText(tournament.opponentName + " " + appContext.getString(R.string._is_in_the_middle_of_another_tournament_create_a_challenge_enter_the_tournament_and_wait_till_the_opponent_joins_));
				tournament.challengeTextNote.setText(R.string.the_winner_gets_the_prize_plus_the_buy_in_chips_);
				// The profile bitmap cache is keyed by the opponent user id as a string; on a miss
				// a ProfileImageLoader is started.
				Bitmap bmp = (Bitmap) tournament.imageCache.get("" + tournament.opponentUserId);
				if (bmp != null)
				{
					tournament.opponentProfilePicture.setImageBitmap(bmp);
				}
				else
				{
					new ProfileImageLoader(tournament, tournament.opponentUserId, (byte) 0);
				}
				tournament.challengeContainer.setVisibility(View.VISIBLE);
				
				TranslateAnimation anim1 = new TranslateAnimation(0, 0, -tournament.display.getHeight(), 0);
				anim1.setInterpolator(new AccelerateInterpolator(1.0f));
				anim1.setDuration(1000);
				tournament.challengeContainer.startAnimation(anim1);
				
				// Marks the panel as open; the mode 4 branch clears it again.
				tournament.loading = true;
				
				tournament.setListAdapter(tournament.challengeAdapter);
				tournament.loadEntries(res);
			}
			else if(mode == 2)
			{
				// If the "general" object is missing, the exception skips the whole block, leaving
				// entryMap and selectedIndex as they were.
				try
				{
					JSONObject jsonContent = new JSONObject(res);

					JSONObject generalJsonObject = jsonContent.getJSONObject("general");

					tournament.entryMap.clear();
					tournament.selectedIndex = 0;
					
					// The reply holds "general" plus keys pl_0, pl_1 and so on, so the loop runs
					// length-1 times. Example: keys general, pl_0 and pl_1 give i = 0 and 1. A
					// malformed entry is skipped without advancing j, so map keys stay contiguous
					// from "0".
					for (int i = 0, j=0; i < jsonContent.length() - 1; i++)
					{
						try
						{
							final Seat p = Seat.fromJsonFull(jsonContent.getJSONObject("pl_"+  i));

							tournament.entryMap.put("" + j, p);
							j++;
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				// The first challenge is selected, so there is no left arrow, and a right arrow
				// only when there is a second entry.
				tournament.leftChallengeShowButton.setVisibility(View.INVISIBLE);
				if (tournament.entryMap.size() > 1)
				{
					tournament.rightChallengeShowButton.setVisibility(View.VISIBLE);
				}
				else
				{
					tournament.rightChallengeShowButton.setVisibility(View.INVISIBLE);
				}

				if(tournament.entryMap.size() > 0)
				{
					tournament.challengesNbrText.setText(new StringBuilder().append(tournament.entryMap.size()).toString());
					tournament.challengeShowContainer.setVisibility(View.VISIBLE);
					
					TranslateAnimation anim1 = new TranslateAnimation(0, 0, -tournament.display.getHeight(), 0);
					anim1.setInterpolator(new AccelerateInterpolator(1.0f));
					anim1.setDuration(1000);
					tournament.challengeShowContainer.startAnimation(anim1);
					
					tournament.loading = true;
					
					// Looks up the entry under selectedIndex as a string, which is "0" right after
					// the reset above.
					Seat player = (Seat) tournament.entryMap.get(new StringBuilder().append(tournament.selectedIndex).toString());
					if(player != null)
					{
						tournament.challengeShowTitle.setText(appContext.getString(R.string.challenge_from_) + " " + player.name);
						tournament.challengeShowText.setText(player.name + " " + appContext.getString(R.string._is_challenging_you_on_a_) + " " + Utils.formatNumber(player.fee) + " " + appContext.getString(R.string._tournament));
						tournament.challengeShowTextNote.setText(R.string.the_winner_gets_the_prize_plus_the_buy_in_chips_);
						tournament.opponentScoreText.setText(new StringBuilder().append(Utils.formatNumber(player.score)).toString());
						tournament.opponentTourWonText.setText(new StringBuilder().append(player.totalWin).toString());
						tournament.opponentLevelText.setText(new StringBuilder().append(player.level).toString());

						new ProfileImageLoader(tournament, player.seatId);
					}
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute()
	{
		// Mode 2 fetches challenges with no dialog, matching the guard on dismiss in
		// onPostExecute.
		if (mode != 2)
		{
			progressDialog = ProgressDialog.show(tournament, null, appContext.getString(R.string.loading_please_wait_), false);
		}
	}
}
