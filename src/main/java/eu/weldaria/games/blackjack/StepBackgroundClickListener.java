/*
 * On the first click only, this sets welcomeShown, picks one of two step-2 images by the clock's
 * parity and starts a MessageSequenceThread. Later clicks do nothing.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class StepBackgroundClickListener implements View.OnClickListener {
   final Game game;

   StepBackgroundClickListener(Game game) {
      this.game = game;
   }

   public final void onClick(View view) {
      if(!this.game.welcomeShown) {
         this.game.welcomeShown = true;
         long now = System.currentTimeMillis();
         // pick one of the two step images at random
         if(now % 2 == 0) {
            this.game.moreHelpStep2Img.setBackgroundResource(R.drawable.step_2);
         } else {
            this.game.moreHelpStep2Img.setBackgroundResource(R.drawable.step_2_);
         }

         new MessageSequenceThread(this).start();
      }
   }
}
