/*
 * Fills list_tour_classic rows from TournamentInfo entries. Each row shows the buy-in and prize
 * formatted by Utils.formatNumber, the player count and joined/maxPlayers. Its button is labelled
 * with the buy-in and gets a TournamentEntryClickListener for that entry.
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

final class TournamentAdapter extends ArrayAdapter {

	private ArrayList items;

	public TournamentAdapter(Tournaments _tournaments, Context context, ArrayList items) {
		super(context, R.layout.list_tour_classic, items);
		this.tournaments = _tournaments;
		this.items = items;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Recycled rows keep their old views, so for a non-null entry every field below is
		// rewritten and nothing from the previous entry stays.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)tournaments.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_tour_classic, null);
		}
		TournamentInfo o = (TournamentInfo)items.get(position);
		if (o != null) {
			TextView v1 = (TextView)v.findViewById(R.id.text1);
			TextView v2 = (TextView)v.findViewById(R.id.text2);
			TextView v3 = (TextView)v.findViewById(R.id.text3);
			TextView v4 = (TextView)v.findViewById(R.id.text4);
			TextView b = (TextView)v.findViewById(R.id.btn3);
			if (v1 != null) {
				v1.setText(Utils.formatNumber(o.buyIn));
			}
			if (v2 != null) {
				v2.setText(Utils.formatNumber(o.prize));
			}
			if (v3 != null) {
				v3.setText(new StringBuilder().append(o.players).toString());
			}
			if (v4 != null) {
				// Shows joined over capacity; joined 3 and maxPlayers 8 give 3/8.
				v4.setText(new StringBuilder().append(o.joined).append("/").append(o.maxPlayers).toString());
			}
			if (b != null) {
				b.setText(new StringBuilder().append(tournaments.getString(R.string.buy_in_)).append(" ").append(Utils.formatNumber(o.buyIn)).toString());
				// A new listener is set on each bind, so a reused button acts on the entry it now
				// shows.
				b.setOnClickListener(new TournamentEntryClickListener(this, o));
			}
		}
		return v;
	}

	final Tournaments tournaments;
}
