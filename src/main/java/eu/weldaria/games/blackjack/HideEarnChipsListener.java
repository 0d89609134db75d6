/*
 * Hides the GameOff earn-chips panel. It first clears ready, which lets the show-offers and
 * offline click listeners act again, then slides the panel one display width to the left over one
 * second and sets it GONE straight away.
 */
package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class HideEarnChipsListener implements View.OnClickListener {
	
	private GameOff offGame;

	HideEarnChipsListener(GameOff offGame) {
		this.offGame = offGame;
	}

	@Override
	public final void onClick(View v) {
		offGame.ready = false;
		
		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -offGame.display.getWidth(), Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);

		animation.setInterpolator(new AccelerateInterpolator(1.0f));
		animation.setDuration(1000L);
		offGame.earnChipsLayout.startAnimation(animation);
		offGame.earnChipsLayout.setVisibility(View.GONE);
		
	}

}
