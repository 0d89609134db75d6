/*
 * List adapter that fills one ranking row per RankingEntry. Each row shows rank, name, chips,
 * level, score and tournaments won as text, a star image picked by level, a gold-flag marker and
 * the user photo. Photos are read from the Ranking activity's loader cache, keyed by the user id
 * as a string. When the cache has no photo, the id is queued at most once while pending, and the
 * row shows a default picture for this pass.
 */
package eu.weldaria.games.blackjack;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.weldaria.games.utils.Utils;

import java.util.ArrayList;

final class RankingAdapter extends ArrayAdapter {

	private Ranking ranking;
	private ArrayList rows;

	public RankingAdapter(Ranking ranking, Context context, ArrayList rows) {
		super(context, R.layout.list_ranking, rows);
		this.ranking = ranking;
		this.rows = rows;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row view when one is given and inflates list_ranking only when it is
		// null.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) ranking.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_ranking, null);
		}

		RankingEntry entry = (RankingEntry) rows.get(position);
		if (entry != null) {
			ImageView imagePhoto = (ImageView) v.findViewById(R.id.bimage);
			ImageView imageFlag = (ImageView) v.findViewById(R.id.profile_gold_picture);
			TextView tt0 = (TextView) v.findViewById(R.id.field0);
			TextView tt1 = (TextView) v.findViewById(R.id.field1);
			TextView tt2 = (TextView) v.findViewById(R.id.field2);
			TextView tt3 = (TextView) v.findViewById(R.id.field3);
			TextView tt4 = (TextView) v.findViewById(R.id.field4);
			TextView tt10 = (TextView) v.findViewById(R.id.field10);
			ImageView tt5 = (ImageView) v.findViewById(R.id.level_star);

			if (tt0 != null) {
				tt0.setText(new StringBuilder(String.valueOf(entry.rank)).toString());
			}
			// Names of 28 characters or more are cut to their first 26 plus two dots; a
			// 30-character name shows 26 characters followed by "..".
			if (tt1 != null && entry.name.length() < 28)
				tt1.setText(entry.name);
			else
				tt1.setText(new StringBuilder(String.valueOf(entry.name.substring(0, 26))).append("..").toString());
			if (tt2 != null) {
				tt2.setText(new StringBuilder(String.valueOf(Utils.formatNumber(entry.chips))).append(" ").toString());
			}
			if (tt3 != null) {
				tt3.setText(entry.level + "");
			}
			if (tt10 != null) {
				tt10.setText(" " + Utils.formatNumber(entry.score) + " ");
			}
			if (tt4 != null) {
				tt4.setText(entry.tourWon + "");
			}

			Drawable image = (Drawable) ranking.loader.imageCache.get(entry.userId+"");
			// getView runs on every row refresh, so the isPending check stops the same id from
			// being queued again while its load is outstanding.
			if (image == null) {
				boolean queued = ranking.loader.isPending(entry.userId);
				if (queued == false)
					ranking.loader.enqueue(entry.userId);
			}
			
			// Level thresholds: below 10 iron, 10 to 27 bronze, 28 to 117 silver, 118 to 297 gold,
			// 298 and above platinum.
			if (entry.level < 10)
				tt5.setImageResource(R.drawable.star_iron);
			else if (entry.level < 28)
				tt5.setImageResource(R.drawable.star_bronze);
			else if (entry.level < 118)
				tt5.setImageResource(R.drawable.star_silver);
			else if (entry.level < 298)
				tt5.setImageResource(R.drawable.star_gold);
			else
				tt5.setImageResource(R.drawable.star_platinum);

			if (image != null)
				imagePhoto.setImageDrawable(image);
			else
				imagePhoto.setImageResource(R.drawable.pic_ranking);

			// Only a goldFlag of exactly 1 shows the marker; INVISIBLE hides it but keeps its
			// space in the row layout.
			if (entry.goldFlag == 1)
				imageFlag.setVisibility(View.VISIBLE);
			else
				imageFlag.setVisibility(View.INVISIBLE);
		}

		return v;
	}

}
