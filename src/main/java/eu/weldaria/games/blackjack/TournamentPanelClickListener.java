/*
 * Slides the challenge list panel up off the screen, removes it from layout, shows the buttons
 * that reopen it, and records that the challenge panel is off. Unlike the slide-out listener, it
 * leaves the challenge count text alone and sets MODE_OFF rather than MODE_ON.
 */
package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Tournament panel click listener.
 * Hides the challenge panel.
 * 
 */
final class TournamentPanelClickListener implements OnClickListener {

	private Tournaments tournaments;
	
	/**
	 * Constructor.
	 * @param tournaments1 {@link Tournaments}
	 */
	TournamentPanelClickListener(Tournaments tournaments1) {
		this.tournaments = tournaments1;
	}
	
	/**
	 * Hides the challenge panel.
	 */
	@Override
    public final void onClick(View v)  {
		// The translation ends one full display height above the start, so the panel leaves the
		// top of the screen over one second.
		TranslateAnimation killAnimation = new TranslateAnimation(0, 0, 0, -tournaments.display.getHeight());
		killAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
		killAnimation.setDuration(1000);
		
	    tournaments.challengeContainer.startAnimation(killAnimation);	    
		tournaments.challengeContainer.setVisibility(View.GONE);		
		tournaments.challengeOpenButton.setVisibility(View.VISIBLE);
		tournaments.challengeShowOpenContainer.setVisibility(View.VISIBLE);		
		
		tournaments.challengePanelMode = Tournaments.MODE_OFF;
		// Clears the loading flag so the screen does not stay in its loading state.
		tournaments.loading = false;		
	}
	
}
