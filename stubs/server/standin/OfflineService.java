// Plain stand-in for the game's server, not the real one: the offline game's ranking (blackjackoff.xml), answered from the state it keeps.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Answers the offline game's ranking (blackjackoff.xml): a player registers a name (ranking_sub), then the ranking
 * (ranking) keeps the scores each request sends and lists the players by chips.
 */
public final class OfflineService {

	static final String XML = "/mobsocial/blackjackoff.xml";

	/** The registered offline players, in the order they registered; their ids count from 1. */
	private static final List<Account> PLAYERS = new ArrayList<Account>();

	private OfflineService() {
	}

	static void register() {
		StandInServer.route(XML, "ranking_sub", OfflineService::subscribe);
		StandInServer.route(XML, "ranking", OfflineService::ranking);
	}

	/** A new offline player with the next id, or null when the name is taken. */
	public static synchronized Account add(String name) {
		for (Account player : PLAYERS) {
			if (player.name.equalsIgnoreCase(name)) {
				return null;
			}
		}
		Account player = new Account(PLAYERS.size() + 1, name);
		PLAYERS.add(player);
		return player;
	}

	/** Keeps the score, level and experience a request sends. */
	private static void keepScores(Account player, StandInServer.Request request) {
		player.chips = request.getLong("score", player.chips);
		player.level = (int) request.getLong("level", player.level);
		player.experience = request.getLong("experience", player.experience);
	}

	/** "200|user id", or "201" when the name is taken. */
	static synchronized Object subscribe(StandInServer.Request request) {
		Account player = add(request.get("username"));
		if (player == null) {
			return "201";
		}
		keepScores(player, request);
		return "200|" + player.id;
	}

	/** rank_batch rows from rank rank_index, by chips: {"pl_0":{"rk":..,"id":..,"nm":..,"sc":..,"lv":..,"ex":..},...}. */
	static synchronized Object ranking(StandInServer.Request request) throws Exception {
		List<Account> ranked = new ArrayList<Account>(PLAYERS);
		for (Account player : ranked) {
			if (player.id == request.getLong("user_id", -1)) {
				keepScores(player, request);
			}
		}
		ranked.sort((a, b) -> Long.compare(b.chips, a.chips));
		JSONObject reply = new JSONObject();
		int from = Math.max((int) request.getLong("rank_index", 1) - 1, 0);
		for (int i = from; i < ranked.size() && i < from + request.getLong("rank_batch", 20); i++) {
			Account player = ranked.get(i);
			reply.put("pl_" + (i - from), new JSONObject().put("rk", i + 1).put("id", player.id).put("nm", player.name)
					.put("sc", player.chips).put("lv", player.level).put("ex", player.experience));
		}
		return reply.toString();
	}
}
