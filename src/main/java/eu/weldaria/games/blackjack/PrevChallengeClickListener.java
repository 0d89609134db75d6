package eu.weldaria.games.blackjack;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;

import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.utils.Utils;

/**
 * Previous challenge click listener.
 * Updates the current challenge data.
 * 
 */
final class PrevChallengeClickListener implements OnClickListener {

	private Tournaments tournaments;
	
	/**
	 * Constructor.
	 * @param tournaments1 {@link Tournaments}
	 */
	PrevChallengeClickListener(Tournaments tournaments1) {
		this.tournaments = tournaments1;
	}
	
	/**
	 * Updates the current challenge.
	 */
	@Override
    public final void onClick(View v)  {		
		// Steps back one challenge but never below 0. A click at index 0 shows the first challenge
		// again.
		if (tournaments.selectedIndex > 0) {
			tournaments.selectedIndex--;
		}
		
		// Seats are keyed by the index as a string. A missing key gives null, and the panel texts
		// then stay as they were.
		Seat selectedSeat = (Seat) tournaments.entryMap.get(tournaments.selectedIndex + ""); 
		
		if (selectedSeat != null) {
			Bitmap bmp = null;
			
			// Pictures are cached by user id as a string. On a miss the loader's constructor starts
			// the download on its own thread, and the picture is set once it arrives.
			bmp = (Bitmap)tournaments.imageCache.get(selectedSeat.seatId + "");
		
			if (bmp != null) {
				tournaments.opponentShowProfilePicture.setImageBitmap(bmp);
			} else {
				new ProfileImageLoader(tournaments, selectedSeat.seatId);
			}
			
			tournaments.challengeShowTitle.setText(tournaments.getString(R.string.challenge_from_) + " " + selectedSeat.name);
			tournaments.challengeShowText.setText(selectedSeat.name + " " + tournaments.getString(R.string._is_challenging_you_on_a_) + " " + Utils.formatNumber(selectedSeat.fee) + " " + tournaments.getString(R.string._tournament));
			tournaments.challengeShowTextNote.setText(R.string.the_winner_gets_the_prize_plus_the_buy_in_chips_);
			
			tournaments.opponentScoreText.setText(Utils.formatNumber(selectedSeat.score) + "");
			tournaments.opponentTourWonText.setText(selectedSeat.totalWin + "");
			tournaments.opponentLevelText.setText(selectedSeat.level + "");
		}
		
		// There is no earlier challenge at index 0, so the left button hides.
		if (tournaments.selectedIndex == 0) {
			tournaments.leftChallengeShowButton.setVisibility(View.INVISIBLE);
		}
		
		// A step back always leaves a challenge to the right, so that button is shown again.
		if (tournaments.selectedIndex < tournaments.entryMap.size()) {
			tournaments.rightChallengeShowButton.setVisibility(View.VISIBLE);
		}
	}
	
}
