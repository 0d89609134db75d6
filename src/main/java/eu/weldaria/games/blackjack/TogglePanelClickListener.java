/*
 * Shows the earn-chips panel with the offer-wall section instead of the lottery section. The panel
 * slides down from one display height above over one second. Nothing happens while the panel is
 * already shown. When neither mappAccessCode nor fbAccessToken is set, it returns to login
 * instead.
 */
package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

final class TogglePanelClickListener implements View.OnClickListener {
   private Game game;

   TogglePanelClickListener(Game game) {
      this.game = game;
   }

   public final void onClick(View view) {
      if(!this.game.offerWallShown) {
         if(this.game.gameApp.mappAccessCode == null && this.game.gameApp.fbAccessToken == null) {
            this.game.returnToLogin();
         } else {
            // The flag is set before animating, which blocks repeat clicks until
            // HideSlideOutClickListener clears it.
            this.game.offerWallShown = true;
            this.game.lotteryChipsContainer.setVisibility(View.GONE);
            this.game.offerWallChipsContainer.setVisibility(View.VISIBLE);
            this.game.earnChipsContainer.setVisibility(View.VISIBLE);
            int height = this.game.display.getHeight();
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, ((float)(-height)), 0.0f);
            animation.setInterpolator(new AccelerateInterpolator(1.0f));
            animation.setDuration(1000);
            this.game.earnChipsContainer.startAnimation(animation);
         }
      }
   }
}
