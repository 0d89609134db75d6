/*
 * Fetches the online friends list in the background and updates the Game's friends panel on the UI
 * thread. onPreExecute hides the panel, and doInBackground makes one HTTP GET that returns the
 * body or null. onPostExecute then does one of two things: it forwards a cmd 140 message to
 * game.uiHandler, or it rebuilds game.onlineFriends from JSON and shows the first friend. The
 * application context is kept only for reading strings.
 */
package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

import org.json.JSONException;
import org.json.JSONObject;

import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.utils.HttpRequest;

final class OnlineFriendsLoader extends AsyncTask {
	private Game game;
    private ProgressDialog progressDialog = null;
    private Context context;

    public OnlineFriendsLoader(Game game, Context context) {
    	this.game = game;
    	this.context = context.getApplicationContext();
    }
    
	/**
	 * Adds the user id to the query when it is not -1 and the access code when it is set, always
	 * ends with l=1, and returns null after any exception.
	 */
	private String fetchOnlineFriends() {
		String response = null;
		
		HttpRequest mHr  = null;
		
		try {
			String links = "https://server.example/mobsocial/blackjack.xml?cmd=online_friends";
		    	
		   if (game.gameApp.currentUserId != -1) {
				links += "&u_id="+game.gameApp.currentUserId;
			}
		   
			if (game.gameApp.mappAccessCode != null) {
				links += "&mapp_access_code="+game.gameApp.mappAccessCode;
			}
			
			links += "&l=1";
		
			mHr = new HttpRequest();
			response = mHr.get(links).body;
			String r = "doInBackground...........0"+ response;
		} catch (Exception e) {
			Log.e("ERROR", "exception:"+e);
		} finally {
			mHr.close();
		}
		
		return response;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return fetchOnlineFriends();
	}
	
	@Override
	protected void onPostExecute(Object r) {
		String response = (String)r;
		
		try {
			// Bodies beginning with 206 or 222 are handled the same way, by sending a message with
			// cmd 140 to the Game's UI handler.
			if (response != null && response.startsWith("206")) {
				Message msg = game.uiHandler.obtainMessage();
			 	Bundle b = new Bundle();
			 	b.putInt("cmd", 140);
			 	msg.setData(b);
			 	game.uiHandler.sendMessage(msg);
		
					
			} else if (response != null && response.startsWith("222")) {
				Message msg = game.uiHandler.obtainMessage();
			 	Bundle b = new Bundle();
			 	b.putInt("cmd", 140);
			 	msg.setData(b);
			 	game.uiHandler.sendMessage(msg);
		
			} else if (response != null && response.length() > 2) {
				
				
				// Any other body longer than two characters is parsed as JSON. A missing general
				// object ends parsing before the friend map is cleared.
				JSONObject j_obj;
				JSONObject j_row;
				try {
					j_obj = new JSONObject(response);
					j_row = j_obj.getJSONObject("general");
					
					game.onlineFriends.clear();
					game.friendIndex = 0;
					
					int pos = 0;
					// The bound assumes every key except general is a pl_ entry: the keys general,
					// pl_0 and pl_1 give a length of 3, so i runs 0 and 1. A bad or missing entry
					// is skipped without advancing pos, so the map keys stay 0, 1, 2 with no gaps.
					for (int i=0;i<j_obj.length()-1; i++) {
						try {
							j_row = j_obj.getJSONObject("pl_"+i);
							Seat seat = Seat.fromJsonBasic(j_row);
							
							game.onlineFriends.put(""+(pos), seat);
							pos++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				// The view starts at index 0, so there is no previous friend, and next is offered
				// only when there are two or more friends.
				game.leftFriendsButton.setVisibility(View.INVISIBLE);
				
				if (game.onlineFriends.size() > 1) {
					game.rightFriendsButton.setVisibility(View.VISIBLE);
				} else {
					game.rightFriendsButton.setVisibility(View.INVISIBLE);
				}
				
				
				if (game.onlineFriends.size() > 0) {
					game.publishContainer.setVisibility(View.GONE);
					
					game.onlineFriendsContainer.setVisibility(View.VISIBLE);
					
					// Slides horizontally over one second, from x equal to the display height to
					// that value minus the container width.
					TranslateAnimation a3 = new TranslateAnimation(game.display.getHeight(), game.display.getHeight()-game.onlineFriendsContainer.getWidth(), 0, 0);
					a3.setInterpolator(new AccelerateInterpolator(1));
					a3.setDuration(1000);
					game.onlineFriendsContainer.startAnimation(a3);
					
					// friendIndex was reset to 0 above, so this picks the first parsed friend.
					Seat player = ( (Seat) game.onlineFriends.get(""+game.friendIndex));
					
					if (player != null) {
						// Loads the avatar for this friend's seat id in a separate task.
						new AvatarLoadTask(game, player.seatId).execute();
					
						// Mode 1 offers to join a table. Any other kind offers a tournament
						// challenge and shows the tour icon.
						if (player.mode == 1) {
							SpannableString content = new SpannableString(context.getString(R.string.join_)+" "+player.name);
							content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
							game.joinFriendText.setText(content);
							game.friendTitle.setText(R.string.online_in_tables);
							game.profileTourIcon.setVisibility(View.GONE);
						} else {
							SpannableString content = new SpannableString(context.getString(R.string.challenge_)+" "+player.name);
							content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
							game.joinFriendText.setText(content);
							game.friendTitle.setText(R.string.online_in_tournaments);
							game.profileTourIcon.setVisibility(View.VISIBLE);
						}
					}
				} else {
					game.onlineFriendsContainer.setVisibility(View.GONE);
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPreExecute() {
		// The panel stays hidden until a response is handled, and a null body or one of two
		// characters or fewer leaves it hidden.
		game.onlineFriendsContainer.setVisibility(View.GONE);
	}
}
