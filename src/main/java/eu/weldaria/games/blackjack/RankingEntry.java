package eu.weldaria.games.blackjack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One row of a ranking list, shown by RankingAdapter (online) and RankingOffAdapter (offline).
 */
final class RankingEntry {
	public int rank;
	public String name;
	public long chips;
	public int level;
	public long score;
	public int tourWon;
	public long userId;
	public int goldFlag;

	/**
	 * Adds one entry per row of a ranking reply, {"general":{..},"pl_0":{..},"pl_1":{..},...}: rk
	 * rank, id user id, nm name, sc chips, lv level, ex experience, tw tournaments won, gd gold flag.
	 */
	static void readRows(String reply, List rows) throws JSONException {
		JSONObject json = new JSONObject(reply);
		for (int i = 0; json.has("pl_" + i); i++) {
			JSONObject row = json.getJSONObject("pl_" + i);
			RankingEntry entry = new RankingEntry();
			entry.rank = row.optInt("rk");
			entry.userId = row.optLong("id");
			entry.name = row.optString("nm");
			entry.chips = row.optLong("sc");
			entry.level = row.optInt("lv");
			entry.score = row.optLong("ex");
			entry.tourWon = row.optInt("tw");
			entry.goldFlag = row.optInt("gd");
			rows.add(entry);
		}
	}
}
