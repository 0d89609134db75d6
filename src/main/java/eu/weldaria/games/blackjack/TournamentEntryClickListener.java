/*
 * Tries to enter a tournament on click, doing nothing while the tournaments screen is loading.
 * With enough chips it runs a TournamentJoinRunnable on the UI thread. Otherwise it sends command
 * 122 to the refresh handler.
 */
package eu.weldaria.games.blackjack;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

final class TournamentEntryClickListener implements View.OnClickListener {
   final TournamentAdapter holder;
   private final TournamentInfo entry;

   TournamentEntryClickListener(TournamentAdapter adapter, TournamentInfo entry) {
      this.holder = adapter;
      this.entry = entry;
   }

   public final void onClick(View view) {
      new StringBuilder("enter tournament: ").append(this.entry.id).toString();
      if(!this.holder.tournaments.loading) {
         // The seat's score must reach the buy-in: a score of 500 with a buy-in of 500 joins,
         // while 499 does not.
         if(this.holder.tournaments.gameApp.getCurrentSeat().score >= this.entry.buyIn) {
            this.holder.tournaments.runOnUiThread(new TournamentJoinRunnable(this, this.entry));
         } else {
            // not enough chips for the buy-in: let the handler report it
            Message message = this.holder.tournaments.refreshHandler.obtainMessage();
            Bundle data = new Bundle();
            // The command travels in the message's data bundle under the key cmd.
            data.putInt("cmd", 122);
            message.setData(data);
            this.holder.tournaments.refreshHandler.sendMessage(message);
         }
      }
   }
}
