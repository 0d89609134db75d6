/*
 * Opens a share chooser listing the activities that handle a plain-text SEND intent. It works for
 * the online Game or the offline GameOff, whichever the constructor set. The chooser also receives
 * the current seat when online, or the offline profile when offline, plus the display density.
 */
package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.util.List;

final class ShareClickListener implements View.OnClickListener {
   private Game game;
   private GameOff offGame;

   ShareClickListener(Game game) {
      this.game = game;
   }

   /** The offline lobby shares with its offline profile; its ready flag plays offerWallShown's role. */
   ShareClickListener(GameOff offGame) {
      this.offGame = offGame;
   }

   public final void onClick(View view) {
      // Each constructor sets only one of game and offGame, so game == null selects the offline
      // branch here and in every choice below.
      if(this.game == null ? !this.offGame.ready : !this.game.offerWallShown) {
         Activity activity = (this.game == null) ? this.offGame : this.game;
         GameApp gameApp = (this.game == null) ? this.offGame.gameApp : this.game.gameApp;
         Intent intent = new Intent("android.intent.action.SEND", null);
         intent.addCategory("android.intent.category.DEFAULT");
         intent.setType("text/plain");
         PackageManager packageManager = activity.getPackageManager();
         // Flags 0 means no match filtering. The list may be empty and is passed to the dialog as
         // it is.
         List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
         new ShareChooserDialog(activity, activities, packageManager,
               (this.game == null) ? gameApp.getOfflineProfile() : gameApp.getCurrentSeat(), gameApp.density).show();
      }
   }
}
