/*
 * Looks up the current online friend's seat and opens a screen for it through the game activity
 * reached via the holding listener. Nothing happens while the offer wall is shown or when no seat
 * is stored for the friend index. When an update is required, an upgrade dialog is shown instead;
 * otherwise the seat's mode picks the tables or tournaments screen.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.Intent;
import eu.weldaria.games.blackjack2.Seat;

/**
 * Runnable that analyzes what the player is trying to do and initiates a suitable subactivity.
 * 
 */
final class OpenOpponentRunnable implements Runnable {
	/**
	 * The listener holding the game activity.
	 */
	private FriendPictureClickListener holder;
	
	/**
	 * Constructors
	 * @param holder the listener holding the game activity. 
	 */	
	OpenOpponentRunnable(FriendPictureClickListener holder) {
		this.holder = holder;
	}

	public final void run() {
		if (!holder.game.offerWallShown) {
			// The index is turned into a string key, so friend index 3 looks up the entry stored
			// under "3".
			Seat s = (Seat) holder.game.onlineFriends.get((holder.game.friendIndex) + "");
			if (s != null) {
				if (!holder.game.updateOptional) {
					new AlertDialog.Builder(holder.game)
						.setMessage(R.string.a_new_updated_version_of_live_blackjack_is_available_it_is_required_to_download_the_most_recent_version_of_the_game_)
						.setPositiveButton(R.string.upgrade, holder.game.updateListener).show();
				} else if (s.mode == 1) {
					Intent i = new Intent(holder.game, Tables.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("id", s.bidIndex);
					i.putExtra("minBuyIn", s.tableBase);
					i.putExtra("seatsPlaying", s.status);
					i.putExtra("seats", s.status);
					i.putExtra("zone", s.zone);
		    		holder.game.startActivityForResult(i, 1);			
				} else {
					Intent i = new Intent(holder.game, Tournaments.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("op_user_id", s.seatId);
					i.putExtra("op_score", s.score);
					i.putExtra("op_experience", s.xp);
					i.putExtra("op_level", s.level);
					i.putExtra("op_name", s.name);
					holder.game.startActivityForResult(i, 5);
				}
			}
		}		
	}
}
