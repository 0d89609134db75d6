/*
 * Opens the challenge panel in one of two forms, chosen by the owner's challengePanelMode.
 * MODE_OFF slides in challengeContainer, and any other mode slides in challengeShowContainer; both
 * branches hide the open button and its container.
 */
package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

final class PanelToggleListener implements View.OnClickListener {
	private Tournaments owner;
	
	PanelToggleListener(final Tournaments owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View v) {
		if (owner.challengePanelMode == Tournaments.MODE_OFF) {
			owner.challengeContainer.setVisibility(View.VISIBLE);
			
			// Starts one display height above its resting place and drops into it over 1000 ms
			// with acceleration, the reverse of the slide-up in PanelHideListener.
			TranslateAnimation anim = new TranslateAnimation(0, 0, -owner.display.getHeight(), 0);
			anim.setInterpolator(new AccelerateInterpolator(1.0f));
			anim.setDuration(1000);
			owner.challengeContainer.startAnimation(anim);
			
			owner.challengeOpenButton.setVisibility(View.INVISIBLE);
			
	        owner.challengeShowOpenContainer.setVisibility(View.INVISIBLE);
		} else {
			owner.challengeShowContainer.setVisibility(View.VISIBLE);
			
			TranslateAnimation anim = new TranslateAnimation(0, 0, -owner.display.getHeight(), 0);
			anim.setInterpolator(new AccelerateInterpolator(1.0f));
			anim.setDuration(1000);
			owner.challengeShowContainer.startAnimation(anim);
			
			owner.challengeOpenButton.setVisibility(View.INVISIBLE);
			
	        owner.challengeShowOpenContainer.setVisibility(View.INVISIBLE);
		}
		
		// Set in both branches; PanelHideListener sets it back to false.
		owner.loading = true;
	}
}
