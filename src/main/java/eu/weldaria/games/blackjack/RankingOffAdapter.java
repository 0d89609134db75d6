/*
 * Fills rows of the list_ranking_off layout from RankingEntry items. Each row gets rank, name,
 * chips, level and score text, plus a star image picked by level.
 */
package eu.weldaria.games.blackjack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import eu.weldaria.games.utils.Utils;

final class RankingOffAdapter extends ArrayAdapter
{
	private RankingOff activity;
	/**
	 * This is the list handed to the super constructor, and getView reads entries from it by
	 * position.
	 */
	private ArrayList items;

	public RankingOffAdapter(RankingOff activity, Context context, ArrayList data)
	{
		super(context, R.layout.list_ranking_off, data);
		this.activity = activity;
		this.items = data;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Rows are recycled: a given convertView is refilled, and only a null one inflates a new
		// layout.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater)this.activity.getSystemService("layout_inflater");
			view = vi.inflate(R.layout.list_ranking_off, null);
		}

		RankingEntry h = (RankingEntry)this.items.get(position);

		if (h != null)
		{
			TextView rank = (TextView)view.findViewById(R.id.field0);
			TextView name = (TextView)view.findViewById(R.id.field1);
			TextView chips = (TextView)view.findViewById(R.id.field2);
			TextView level = (TextView)view.findViewById(R.id.field3);
			TextView svg = (TextView)view.findViewById(R.id.field10);
			// Star tiers by level: under 10 is iron, under 28 bronze, under 118 silver, under 298
			// gold, and anything else platinum. Level 27 gives bronze and 28 gives silver.
			ImageView star = (ImageView)view.findViewById(R.id.level_star);

			if (rank != null) rank.setText(new StringBuilder(String.valueOf(h.rank)).toString());
			// Names under 28 characters are shown whole. Longer names are cut to their first 26
			// characters plus "..", so a 30-character name shows 26 characters and then "..".
			if ((name != null) && (h.name.length() < 28))
				name.setText(h.name);
			else
				name.setText(new StringBuilder(String.valueOf(h.name.substring(0, 26))).append("..").toString());
			// Chips and score go through Utils.formatNumber and get a trailing space.
			if (chips != null) chips.setText(new StringBuilder(String.valueOf(Utils.formatNumber(h.chips))).append(" ").toString());
			if (level != null) level.setText(h.level + "");
			if (svg != null) svg.setText(new StringBuilder(String.valueOf(Utils.formatNumber(h.score))).append(" ").toString());

			// star colour by level
			if (h.level < 10)
				star.setImageResource(R.drawable.star_iron);
			else if (h.level < 28)
				star.setImageResource(R.drawable.star_bronze);
			else if (h.level < 118)
				star.setImageResource(R.drawable.star_silver);
			else if (h.level < 298)
				star.setImageResource(R.drawable.star_gold);
			else
				star.setImageResource(R.drawable.star_platinum);
		}

		return view;
	}
}
