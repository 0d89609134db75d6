/*
 * Closes the challenge panel. It slides the challenge container up by the display height over one
 * second and hides it, clears the owner's loading flag, and restores the list adapter. It then
 * queues a tournament reload and a challenge reload on the UI thread, in that order.
 */
package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

final class PanelHideListener implements View.OnClickListener  {
	final Tournaments owner;
	
	PanelHideListener(final Tournaments owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View v) {
		Tournaments.hideChallengePanel(owner);
		
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -owner.display.getHeight());
		anim.setInterpolator(new AccelerateInterpolator(1.0f));
		anim.setDuration(1000);
		owner.challengeContainer.startAnimation(anim);
		owner.challengeContainer.setVisibility(View.GONE);
		
		owner.loading = false;
		
		owner.setListAdapter(owner.listAdapter);
		
		owner.runOnUiThread(new ListTournamentsRunner(this));
		
		owner.runOnUiThread(new GetChallengesRunner(this));
	}
}
