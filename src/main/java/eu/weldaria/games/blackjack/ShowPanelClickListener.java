/*
 * Shows the earn-chips panel with the lottery section instead of the offer-wall section. The panel
 * slides down from one display height above over one second. offerWallShown is set first, so
 * repeat clicks do nothing, and neither do the offer-wall-guarded listeners, until
 * HideSlideOutClickListener clears it.
 */
package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

final class ShowPanelClickListener implements View.OnClickListener {
   private Game game;

   ShowPanelClickListener(Game game) {
      this.game = game;
   }

   public final void onClick(View view) {
      if(!this.game.offerWallShown) {
         this.game.offerWallShown = true;
         this.game.offerWallChipsContainer.setVisibility(View.GONE);
         this.game.lotteryChipsContainer.setVisibility(View.VISIBLE);
         this.game.earnChipsContainer.setVisibility(View.VISIBLE);
         int height = this.game.display.getHeight();
         // The y offset goes from minus the height to 0, for example -800 to 0 on an
         // 800-pixel-tall display.
         TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, ((float)(-height)), 0.0f);
         animation.setInterpolator(new AccelerateInterpolator(1.0f));
         animation.setDuration(1000);
         this.game.earnChipsContainer.startAnimation(animation);
      }
   }
}
