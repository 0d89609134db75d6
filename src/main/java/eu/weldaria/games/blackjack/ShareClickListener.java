package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.util.List;

final class ShareClickListener implements View.OnClickListener {
   private Game game;

   ShareClickListener(Game game) {
      this.game = game;
   }

   /**
    * Builds the list of apps accepting plain-text ACTION_SEND and hands it to ShareChooserDialog
    * with the user and share text.
    */
   public final void onClick(View view) {
      if(!this.game.offerWallShown) {
         Intent intent = new Intent("android.intent.action.SEND", null);
         intent.addCategory("android.intent.category.DEFAULT");
         intent.setType("text/plain");
         PackageManager packageManager = this.game.getPackageManager();
         // May be empty; the dialog is shown either way.
         List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
         new ShareChooserDialog(this.game, activities, packageManager, this.game.gameApp.getUser(), this.game.gameApp.shareText).show();
      }
   }
}
