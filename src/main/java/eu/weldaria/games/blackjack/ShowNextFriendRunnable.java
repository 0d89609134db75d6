/*
 * Unless the offer wall is showing, moves the online-friends panel to the next entry and redraws
 * it. Entries are looked up in onlineFriends by the index as a string. The avatar comes from
 * imageCache by seat id, or is fetched by an AvatarLoadTask when it is missing.
 */
package eu.weldaria.games.blackjack;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;

import eu.weldaria.games.blackjack2.Seat;

final class ShowNextFriendRunnable implements Runnable {
	private NextFriendClickListener host;

	ShowNextFriendRunnable(NextFriendClickListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		if (!this.host.game.offerWallShown) {
			// Steps forward but never past the last entry; with 3 entries friendIndex stops at 2. An
			// empty map leaves it unchanged.
			if (this.host.game.friendIndex < (this.host.game.onlineFriends.size() - 1))
				this.host.game.friendIndex++;
			Seat seat = (Seat) this.host.game.onlineFriends.get(""
					+ this.host.game.friendIndex);
			if (seat != null) {
				Bitmap img = (Bitmap) this.host.game.imageCache.get(""
						+ seat.seatId);
				if (img != null) {
					this.host.game.friendProfilePicture.setImageBitmap(img);
				} else {
					new AvatarLoadTask(this.host.game, seat.seatId).execute(new Void[0]);
				}

				// Mode 1 offers to join at the tables and hides the tournament icon. Any other
				// mode offers a challenge and shows that icon.
				if (seat.mode == 1) {
					SpannableString ss = new SpannableString(this.host.game
							.getString(R.string.join_) + " " + seat.name);
					// The underline spans the whole text, from 0 to its length.
					ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
					this.host.game.joinFriendText.setText(ss);
					this.host.game.friendTitle.setText(R.string.online_in_tables);
					this.host.game.profileTourIcon.setVisibility(View.GONE);
				} else {
					SpannableString ss = new SpannableString(this.host.game
							.getString(R.string.challenge_) + " " + seat.name);
					ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
					this.host.game.joinFriendText.setText(ss);
					this.host.game.friendTitle.setText(R.string.online_in_tournaments);
					this.host.game.profileTourIcon.setVisibility(View.VISIBLE);
				}
			}
			// The left arrow is shown whenever this runs past the offer-wall check, even if the
			// index did not move.
			this.host.game.leftFriendsButton.setVisibility(View.VISIBLE);
			// With 3 entries the right arrow shows only while friendIndex is 0 or 1.
			if (this.host.game.friendIndex < (this.host.game.onlineFriends.size() - 1))
				this.host.game.rightFriendsButton.setVisibility(View.VISIBLE);
			else
				this.host.game.rightFriendsButton.setVisibility(View.INVISIBLE);
		}
	}
}
