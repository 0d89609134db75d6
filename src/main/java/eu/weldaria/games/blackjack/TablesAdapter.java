/*
 * Binds the tables list to list_tables rows. items holds the list passed in by Tables, so its
 * sorts and reloads show once notifyDataSetChanged runs.
 */
package eu.weldaria.games.blackjack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.utils.Utils;

import java.util.List;

/**
 * Fills one list_tables row per Table: its number, the buy-in range and the seats taken.
 */
final class TablesAdapter extends ArrayAdapter {

	private List items;

	TablesAdapter(Tables tables, List items) {
		super(tables, R.layout.list_tables, items);
		this.items = items;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused and only a missing one is inflated. All three texts are
		// rewritten below, so no values from an earlier row remain.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_tables, null);
		}
		Table o = (Table) items.get(position);
		((TextView) v.findViewById(R.id.text1)).setText("#" + o.tableId);
		((TextView) v.findViewById(R.id.text2)).setText(Utils.formatNumber(o.minBet) + " - " + Utils.formatNumber(o.maxBet));
		((TextView) v.findViewById(R.id.text3)).setText(o.type + "/" + o.seatTotal);
		return v;
	}
}
