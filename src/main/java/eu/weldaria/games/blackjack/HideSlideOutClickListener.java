/*
 * Closes the earn-chips panel. It clears offerWallShown, then slides the container left by one
 * display width over one second.
 */
package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

final class HideSlideOutClickListener implements View.OnClickListener {
   private Game game;

   HideSlideOutClickListener(Game game) {
      this.game = game;
   }

   public final void onClick(View view) {
      // The flag is cleared first, so the other listeners' offerWallShown checks pass again right
      // away.
      this.game.offerWallShown = false;
      int width = this.game.display.getWidth();
      // The x offset goes from 0 to minus the width, for example 0 to -480 on a 480-pixel display,
      // and y stays fixed.
      TranslateAnimation animation = new TranslateAnimation(0.0f, ((float)(-width)), 0.0f, 0.0f);
      animation.setInterpolator(new AccelerateInterpolator(1.0f));
      animation.setDuration(1000);
      this.game.earnChipsContainer.startAnimation(animation);
      this.game.earnChipsContainer.setVisibility(View.GONE);
   }
}
