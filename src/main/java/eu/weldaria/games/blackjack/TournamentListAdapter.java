/*
 * Binds TournamentInfo items to list_tour_classic rows for the Tournaments screen. getView reuses
 * a recycled row when one is given, otherwise inflating a new one. It then fills in buy-in, prize,
 * player count, maximum players and a challenge button whose click goes to a
 * ChallengeClickListener for that item.
 */
package eu.weldaria.games.blackjack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.weldaria.games.utils.Utils;

import java.util.ArrayList;

final class TournamentListAdapter extends ArrayAdapter {
   final Tournaments tournaments;
   private ArrayList<TournamentInfo> items;

   public TournamentListAdapter(Tournaments tournaments, Context context, ArrayList<TournamentInfo> items) {
      super(context, R.layout.list_tour_classic, items);
      this.tournaments = tournaments;
      // getView reads rows from this field by position.
      this.items = items;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      View row = null;
      if(convertView != null) {
         row = convertView;
      } else {
         LayoutInflater inflater = (LayoutInflater)this.tournaments.getSystemService("layout_inflater");
         // Inflating with a null parent means the layout parameters on the XML root are not
         // applied to the row.
         row = inflater.inflate(R.layout.list_tour_classic, null);
      }

      TournamentInfo info = this.items.get(position);
      // A null entry leaves the row as inflated or recycled, so a reused row may still show an
      // earlier item's text.
      if(info != null) {
         TextView buyInText = (TextView)row.findViewById(R.id.text1);
         TextView prizeText = (TextView)row.findViewById(R.id.text2);
         TextView playersText = (TextView)row.findViewById(R.id.text3);
         TextView maxPlayersText = (TextView)row.findViewById(R.id.text4);
         TextView challengeButton = (TextView)row.findViewById(R.id.btn3);
         // Each view is set only if the layout contains its id; a missing one is skipped.
         if(buyInText != null) {
            buyInText.setText(Utils.formatNumber(info.buyIn));
         }

         if(prizeText != null) {
            prizeText.setText(Utils.formatNumber(info.prize));
         }

         if(playersText != null) {
            playersText.setText(new StringBuilder(String.valueOf(info.players)).toString());
         }

         if(maxPlayersText != null) {
            maxPlayersText.setText(new StringBuilder(String.valueOf(info.maxPlayers)).toString());
         }

         if(challengeButton != null) {
            // The label is the localized challenge_for_ text, a space, then the formatted buy-in.
            challengeButton.setText(new StringBuilder(String.valueOf(this.tournaments.getString(R.string.challenge_for_))).append(" ").append(Utils.formatNumber(info.buyIn)).toString());
            // A new listener is set on every bind, replacing the one left on a recycled row by its
            // previous item.
            challengeButton.setOnClickListener(new ChallengeClickListener(this, info));
         }
      }

      return row;
   }
}
