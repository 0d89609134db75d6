/*
 * Steps the online-friends panel back one entry and redraws it from the seat stored under the new
 * index: the avatar, the join or challenge text, the title and the arrows. It works on the same
 * game state as ShowNextFriendRunnable: friendIndex, the onlineFriends map and imageCache.
 */
package eu.weldaria.games.blackjack;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import eu.weldaria.games.blackjack2.Seat;

/**
 * Runnable that cycles switching online players.
 * 
 */
final class ShowPrevFriendRunnable implements Runnable {
	/**
	 * The listener holding the game activity.
	 */
	private PrevFriendClickListener holder;
	
	/**
	 * Constructors
	 * @param holder the listener holding the game activity. 
	 */
	ShowPrevFriendRunnable(PrevFriendClickListener holder) {
		this.holder = holder;
	}
	
	/**
	 * Cycle to the previous online player. 
	 */
	public final void run() {
		if (!holder.game.offerWallShown) {
			// Stops at 0. From 0 the index stays put and the same seat is simply redrawn.
			if (holder.game.friendIndex > 0) {
				holder.game.friendIndex--;
			}
			// Keys are the index as a string, e.g. "1". A missing key leaves the picture and texts
			// as they were.
			Seat s = (Seat) holder.game.onlineFriends.get(holder.game.friendIndex + "");
			if (s != null) {
				Bitmap b = (Bitmap) holder.game.imageCache.get("" + s.seatId);
				if (b != null) {
					holder.game.friendProfilePicture.setImageBitmap(b);
				} else {
					new AvatarLoadTask(holder.game, s.seatId).execute();
				}
				if (s.mode == 1) {
					SpannableString spanString = new SpannableString(holder.game.getString(R.string.join_) + " " + s.name);
					spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
					holder.game.joinFriendText.setText(spanString);
					holder.game.friendTitle.setText(R.string.online_in_tables);
					holder.game.profileTourIcon.setVisibility(View.GONE);
				} else {
					SpannableString spanString = new SpannableString(holder.game.getString(R.string.challenge_) + " " +  s.name);
					spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
					holder.game.joinFriendText.setText(spanString);	
					holder.game.friendTitle.setText(R.string.online_in_tournaments);
					holder.game.profileTourIcon.setVisibility(View.VISIBLE);
				}
			}
			// This only hides the left arrow; it is not shown again anywhere in this method.
			if (holder.game.friendIndex == 0) {
				holder.game.leftFriendsButton.setVisibility(View.INVISIBLE);
			}
			// With 3 entries, any index from 0 to 2 is below 3, so stepping back leaves the right
			// arrow visible.
			if (holder.game.friendIndex < holder.game.onlineFriends.size() ) {
				holder.game.rightFriendsButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
