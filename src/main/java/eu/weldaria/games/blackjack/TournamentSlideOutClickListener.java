/*
 * Slides the challenge detail panel up off the screen, hides it, shows the reopen container, open
 * button and challenge count, and sets the challenge panel to MODE_ON. The panel is hidden with
 * INVISIBLE, so it keeps its space in layout.
 */
package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Tournament slide out click listener.
 * 
 */
final class TournamentSlideOutClickListener implements OnClickListener {

	private Tournaments tournaments;
	
	/**
	 * Constructor.
	 * @param tournaments1 {@link Tournaments}
	 */
	TournamentSlideOutClickListener(Tournaments tournaments1) {
		this.tournaments = tournaments1;
	}
	
	/**
	 * Hides the slide-out panel.
	 */
	@Override
    public final void onClick(View v)  {
		// Moves the panel one display height upward over one second, speeding up as it goes.
		TranslateAnimation killAnimation = new TranslateAnimation(0, 0, 0, -tournaments.display.getHeight());
		killAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
		killAnimation.setDuration(1000);
		
	    tournaments.challengeShowContainer.startAnimation(killAnimation);	    
		tournaments.challengeShowContainer.setVisibility(View.INVISIBLE);
		tournaments.challengeShowOpenContainer.setVisibility(View.VISIBLE);
		tournaments.challengeOpenButton.setVisibility(View.VISIBLE);
		tournaments.challengesNbrText.setVisibility(View.VISIBLE);		 
		 
		// MODE_ON here differs from TournamentPanelClickListener, which sets MODE_OFF after hiding
		// the other panel.
		tournaments.challengePanelMode = Tournaments.MODE_ON;
		tournaments.loading = false;
	}
	
}
