/*
 * Dismisses the AlertDialog it was built with whenever any of that dialog's buttons is pressed,
 * whichever button it was.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissAlertClickListener implements DialogInterface.OnClickListener {
   private GameMessageHandler owner;
   private final AlertDialog dialog;

   DismissAlertClickListener(GameMessageHandler handler, AlertDialog dialog) {
      this.owner = handler;
      this.dialog = dialog;
   }

   public final void onClick(DialogInterface dialogInterface, int which) {
      this.dialog.dismiss();
   }
}
