package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Accept challenge click listener.
 * 
 */
final class AcceptChallengeClickListener implements OnClickListener {

	final Tournaments tournaments;
	
	/**
	 * Constructor.
	 * @param tournaments1 {@link Tournaments}
	 */
	AcceptChallengeClickListener(Tournaments tournaments1) {
		this.tournaments = tournaments1;
	}
	
	/**
	 * Hides the slide panel.
	 */
	@Override
    public final void onClick(View v)  {
		// Same one-second upward slide as the slide-out listener.
		TranslateAnimation killAnimation = new TranslateAnimation(0, 0, 0, -tournaments.display.getHeight());
		killAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
		killAnimation.setDuration(1000);
		
	    tournaments.challengeShowContainer.startAnimation(killAnimation);	    
		tournaments.challengeShowContainer.setVisibility(View.INVISIBLE);
		 
		// Unlike the slide-out listener, challengePanelMode stays as it is and the accept request is
		// sent on the UI thread.
		tournaments.loading = false;
		tournaments.runOnUiThread(new AcceptChallengeRunnable(this));
	}
	
}
