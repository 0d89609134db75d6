/*
 * The offerWallShown flag makes the slide-in happen once until another part of the game clears the
 * flag. Before the animation, the offer-wall container is hidden and the lottery and earn-chips
 * containers are made visible. Other buttons do nothing.
 */
package eu.weldaria.games.blackjack;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * <p>Listener that slides in the earn-chips panel when the dialog's
 * positive button is clicked
 *
 */
final class WelcomeDialogListener implements DialogInterface.OnClickListener {
	
	private Game game;

	WelcomeDialogListener(Game game) {
		this.game = game;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Which button was clicked?
        switch ( which ) {
            case DialogInterface.BUTTON_POSITIVE:            	
            	// A second positive click while the flag is set changes nothing.
            	if (!game.offerWallShown) {
            		game.offerWallShown = true;
            		
            		game.offerWallChipsContainer.setVisibility(View.GONE);
            		game.lotteryChipsContainer.setVisibility(View.VISIBLE);
            		game.earnChipsContainer.setVisibility(View.VISIBLE);
            		
            		// The y offset runs from minus the display height to 0: on an 800-pixel-tall
            		// display the container starts 800 pixels above its place.
            		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
            				-game.display.getHeight(), Animation.ABSOLUTE, 0.0f);

            		animation.setInterpolator(new AccelerateInterpolator(1.0f));
            		animation.setDuration(1000L);
            		game.earnChipsContainer.startAnimation(animation);
            	}
                // Yes button clicked
                break;
        }            
		
	}
	
}
