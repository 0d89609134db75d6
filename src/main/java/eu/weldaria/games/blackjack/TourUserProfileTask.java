/*
 * Loads a player's profile off the UI thread and fills the GameBoardTour profile panel with it.
 * onPreExecute shows a loading dialog, doInBackground fetches the pipe-separated profile record
 * and, if one arrives, the player's picture, and onPostExecute writes the fields into the panel
 * and dismisses the dialog. The constructor also stores the user id in the static
 * GameBoardTour.profileUserId, which TourRemoveFriendRunnable reads when it runs.
 */
package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import eu.weldaria.games.utils.Utils;

import java.util.Vector;

public final class TourUserProfileTask extends AsyncTask {    
    private	ProgressDialog progressDialog = null;
    private android.content.Context context;
    private	GameBoardTour tour;
    private	long userId;
    private int index;
    /**
     * Written by the background fetch and read in onPostExecute; null means no picture was loaded.
     */
    private	Bitmap bitmap = null;
    
    public TourUserProfileTask(GameBoardTour ui, long uid, int index, android.content.Context ct){
		super();
		
		this.tour = ui;
		this.userId = uid;
		// Set at construction, before execute, so later remove-friend runs target this player.
		GameBoardTour.profileUserId = uid;
		this.index = index;
		this.context = ct.getApplicationContext();
	}
    
    private Vector fetchProfile() {
		// The picture size follows screen density: 1.5 asks for 75, 1.0 for 50 and any other
		// density, such as 2.0, for 30.
		String photoUrl = "http://games.example/mobsocial_http/getImageForUser?mode=mapp&dimensions="+
				(tour.app.density == 1.5 ? 75 :
					tour.app.density == 1.0f ? 50 : 30)
				+"&owner_id="+userId;
		
		String response = Utils.fetchProfileInfo(userId, index, tour.app.currentUserId, tour.app.mappAccessCode);
		Vector vector = null;
		
		// A null reply yields a null vector, which makes onPostExecute hide the profile panel.
		if(response == null) {
		    vector = null;
		} else {
		    try{
		    	// A failed picture load is only logged; bitmap stays null and the placeholder
		    	// image is used.
		    	bitmap = Utils.loadBitmap(photoUrl);
		    }catch (Exception e){
		    	Log.e("error", e.toString());
		    	e.printStackTrace();
		    }
	
			vector = Utils.splitString(response, "|");
		}

		return vector;
	}

	protected final Object doInBackground(Object... arg0) {
		return fetchProfile();
	}
    
	protected final void onPostExecute(Object param){
		Vector vector = (Vector) param;
        
		// At least 12 fields are needed because the code reads indexes up to 11.
		if(vector != null && vector.size() >= 12) {
			if(bitmap != null)
			{
				tour.userProfilePicture.setImageBitmap(bitmap);
				tour.userProfilePicture.setVisibility(View.VISIBLE);
			}
			else
			{
				tour.userProfilePicture.setImageResource(R.drawable.pic_ranking);
			}
			
			if(((String)vector.elementAt(10)).equals("0")) {
				tour.profileGoldPicture.setVisibility(View.INVISIBLE);
			} else {
				tour.profileGoldPicture.setVisibility(View.VISIBLE);
			}
			
			// Names under 24 characters are shown whole; a 30-character name shows its first 22
			// characters plus "..".
			if(((String) vector.elementAt(1)) != null && ((String) vector.elementAt(1)).length() < 24) {
				tour.profileName.setText((String) vector.elementAt(1));
			} else {
				tour.profileName.setText(((String) vector.elementAt(1)).substring(0, 22) + "..");
			}
			
			tour.profileChips.setText((String) vector.elementAt(2));

			// A value of "0" shows the n_a text in red; any other value is shown as is in yellow.
			if(((String) vector.elementAt(5)).equals("0")) {
				tour.winsText.setText(R.string.n_a);
				tour.winsText.setTextColor(Color.RED);
			} else {
				tour.winsText.setText((String) vector.elementAt(5));				
				tour.winsText.setTextColor(Color.YELLOW);
			}

			if(((String) vector.elementAt(6)).equals("0")) {
				tour.losesText.setText(R.string.n_a);
				tour.losesText.setTextColor(Color.RED);
			} else {
				tour.losesText.setText((String) vector.elementAt(6));
				tour.losesText.setTextColor(Color.YELLOW);
			}

			if(((String) vector.elementAt(4)).equals("0")) {
				tour.totalRoundsText.setText(R.string.n_a);
				tour.totalRoundsText.setTextColor(Color.RED);
			} else {
				tour.totalRoundsText.setText((String) vector.elementAt(4));
				tour.totalRoundsText.setTextColor(Color.YELLOW);
			}

			tour.profileTourWon.setText((String) vector.elementAt(11));
			tour.profileTourWon.setTextColor(Color.YELLOW);

			if(((String) vector.elementAt(7)).equals("0")) {
				tour.avgBetText.setText(R.string.n_a);
				tour.avgBetText.setTextColor(Color.RED);
			} else {
				tour.avgBetText.setText((String) vector.elementAt(7));
				tour.avgBetText.setTextColor(Color.YELLOW);
			}
			
			// "0" shows add-friend, "1" shows remove-friend, "2" hides both; any other value
			// leaves both buttons as they were.
			if(((String) vector.elementAt(9)).equals("0")) {
				tour.addFriendButton.setVisibility(View.VISIBLE);
				tour.removeFriendButton.setVisibility(View.GONE);
			} else if(((String) vector.elementAt(9)).equals("1")){
				tour.removeFriendButton.setVisibility(View.VISIBLE);
				tour.addFriendButton.setVisibility(View.GONE);
			}else if(((String) vector.elementAt(9)).equals("2")){
				tour.removeFriendButton.setVisibility(View.GONE);
				tour.addFriendButton.setVisibility(View.GONE);
			}
			
			tour.userProfile.setVisibility(View.VISIBLE);
			
			// Any exception from dismissing is swallowed, so a dialog that is null does not stop
			// the panel update.
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {}
		} else {
			tour.userProfile.setVisibility(View.GONE);
			
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {}
		}
	}
    
	protected final void onPreExecute() {
		// Runs on the UI thread before doInBackground; the dialog is dismissed in onPostExecute on
		// both of its paths.
		progressDialog = ProgressDialog.show(tour, null, context.getString(R.string.loading_user_profile_), false);
	}
}
