/*
 * Acts only while ready is false. With no seat (seatId -1) it opens RankingOff for a result with
 * request code 4. Otherwise it marks the panel shown and drops the earn-chips layout in from one
 * display height above over one second.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class ShowOffersClickListener implements View.OnClickListener {
	
	private GameOff offGame;

	ShowOffersClickListener(GameOff offGame) {
		this.offGame = offGame;
	}

	@Override
	public final void onClick(View v) {
		if(!offGame.ready){
			
			if (offGame.gameApp.getOfflineProfile().seatId==-1L){
				Intent intent = new Intent(offGame,RankingOff.class);
				// CLEAR_TOP reuses a RankingOff already in the task, closing the activities above
				// it, instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				offGame.startActivityForResult(intent, 4);
			} else {
			
				// From here ready stays true until HideEarnChipsListener clears it.
				offGame.ready = true;
				offGame.earnChipsLayout.setVisibility(View.VISIBLE);
				// make view scroll vertically
				TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -offGame.display.getHeight(), Animation.ABSOLUTE, 0.0f);
	
				animation.setInterpolator(new AccelerateInterpolator(1.0f));
				animation.setDuration(1000L);
				offGame.earnChipsLayout.startAnimation(animation);
			}
		}
			
	}

}
