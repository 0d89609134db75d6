/*
 * Advances the Tournaments screen to the next challenge and fills the challenge panel from the
 * Seat stored under that index. The picture comes from imageCache or, on a miss, from a
 * ProfileImageLoader. The arrow buttons are then reset for the new position.
 */
package eu.weldaria.games.blackjack;

import android.graphics.Bitmap;
import android.view.View;

import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.utils.Utils;

final class NextChallengeClickListener implements View.OnClickListener {
	
	private Tournaments tournaments;
	
	NextChallengeClickListener(Tournaments tournaments) { this.tournaments = tournaments; }

	@Override
	public final void onClick(View v) {
		// Stops at the last index, so a click there redisplays the last challenge; with three
		// entries, index 2 stays 2.
		if (tournaments.selectedIndex < tournaments.entryMap.size() - 1)
			tournaments.selectedIndex++;
		Seat s = (Seat) tournaments.entryMap.get(""+tournaments.selectedIndex);
		if (s != null) {
			Bitmap b = (Bitmap) tournaments.imageCache.get(""+s.seatId);
			if (b != null) 	tournaments.opponentShowProfilePicture.setImageBitmap(b);
			else new ProfileImageLoader(tournaments, s.seatId);
			tournaments.challengeShowTitle.setText(tournaments.getString(R.string.challenge_from_)+" "+s.name);
			tournaments.challengeShowText.setText(s.name+" "+tournaments.getString(R.string._is_challenging_you_on_a_)+" "+Utils.formatNumber(s.fee)+" "+tournaments.getString(R.string._tournament));
			tournaments.challengeShowTextNote.setText(R.string.the_winner_gets_the_prize_plus_the_buy_in_chips_);
			tournaments.opponentScoreText.setText(""+Utils.formatNumber(s.score));
			tournaments.opponentTourWonText.setText(""+s.totalWin);	
			tournaments.opponentLevelText.setText(""+s.level);	
		}
		tournaments.leftChallengeShowButton.setVisibility(View.VISIBLE);
		// The right button hides once the last entry is shown; the left one is always shown after
		// a step forward.
		if (tournaments.selectedIndex < tournaments.entryMap.size()-1)
			tournaments.rightChallengeShowButton.setVisibility(View.VISIBLE);
		else
			tournaments.rightChallengeShowButton.setVisibility(View.INVISIBLE);
	}
	
}
