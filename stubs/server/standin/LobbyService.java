// Plain stand-in for the game's server, not the real one: the online lobby's requests on blackjack.xml (friends,
// ranking, profiles, the table list), the avatars and the checkout page, answered from the state it keeps.
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Answers the online lobby's requests on blackjack.xml, the avatars and the checkout page.
 */
public final class LobbyService {

	static final String XML = "/mobsocial/blackjack.xml";

	/** The chips of each checkout package, by its pid. */
	private static final long[] PACKAGES = {0, 5000, 11000, 25000, 60000, 100000, 230000};

	/** How long after their last request a player still counts as online (ms). */
	private static final long ONLINE = 5 * 60 * 1000;

	private LobbyService() {
	}

	static void register() {
		StandInServer.route(XML, "profile_info", LobbyService::profileInfo);
		StandInServer.route(XML, "online_friends", LobbyService::onlineFriends);
		StandInServer.route(XML, "ranking", request -> ranking(request, false));
		StandInServer.route(XML, "ranking_friends", request -> ranking(request, true));
		StandInServer.route("/mobsocial_http/getImageForUser", LobbyService::image);
		StandInServer.route("/mobsocial_http/mobilecheckoutSmartphone", LobbyService::checkout);
	}

	/** The signed-in player of a request, by its access code, or null; the player is seen now. */
	static Account player(StandInServer.Request request) {
		Account account = request.get("mapp_access_code") == null ? null : Accounts.byAccessCode(request.get("mapp_access_code"));
		if (account != null) {
			account.seen = System.currentTimeMillis();
		}
		return account;
	}

	/**
	 * A player's profile: "200|name|chips|level|rounds|wins|losses|average bet|experience|friend|gold|tournaments won",
	 * friend 0 not a friend, 1 a friend, 2 oneself. Action 1 adds the player to the asker's friends, 0 removes them.
	 */
	static Object profileInfo(StandInServer.Request request) {
		Account me = player(request);
		if (me == null) {
			return "206";
		}
		Account who = Accounts.byId(request.getLong("u_info_id", -1));
		if (who == null) {
			return "201";
		}
		synchronized (me) {
			if (who != me && request.getLong("action", -1) == 1) {
				me.friends.add(who.id);
			} else if (request.getLong("action", -1) == 0) {
				me.friends.remove(who.id);
			}
		}
		int friend = who == me ? 2 : me.friends.contains(who.id) ? 1 : 0;
		synchronized (who) {
			return "200|" + who.name + "|" + who.chips + "|" + who.level + "|" + who.rounds + "|" + who.wins + "|" + who.losses
					+ "|" + (who.rounds == 0 ? 0 : who.betTotal / who.rounds) + "|" + who.experience + "|" + friend + "|"
					+ (who.gold ? 1 : 0) + "|" + who.toursWon;
		}
	}

	/**
	 * The player's friends online as {"general":{..},"pl_0":{..},..}: md 1 and the table for one at a table, md 0 for
	 * one who made a request within ONLINE.
	 */
	static Object onlineFriends(StandInServer.Request request) {
		Account me = player(request);
		if (me == null) {
			return "206";
		}
		List<Long> ids;
		synchronized (me) {
			ids = new ArrayList<Long>(me.friends);
		}
		StringBuilder json = new StringBuilder();
		int row = 0;
		for (Long id : ids) {
			Account friend = Accounts.byId(id);
			TableService.Table table = TableService.tableOf(id);
			if (table == null && System.currentTimeMillis() - friend.seen > ONLINE) {
				continue;
			}
			synchronized (friend) {
				json.append(",\"pl_" + row++ + "\":{\"id\":\"" + friend.id + "\",\"nm\":" + quote(friend.name) + ",\"lv\":\""
						+ friend.level + "\",\"sc\":\"" + friend.chips + "\",\"xp\":\"" + friend.experience + "\",\"md\":\""
						+ (table != null ? 1 : 0));
			}
			if (table != null) {
				json.append("\",\"bi\":\"" + table.id + "\",\"tb\":\"" + table.minBuyIn + "\",\"ss\":\"" + TableService.taken(table)
						+ "\",\"zn\":\"" + table.zone);
			}
			json.append("\"}");
		}
		return "{\"general\":{\"cnt\":\"" + row + "\"}" + json + "}";
	}

	/**
	 * One page of the ranking (rank_index from 1, rank_batch rows) of every player or of the player and their
	 * friends, by chips or, with ranking_mode=by_exp, by experience.
	 */
	static Object ranking(StandInServer.Request request, boolean friends) {
		Account me = player(request);
		if (me == null) {
			return "206";
		}
		List<Long> friendIds;
		synchronized (me) {
			friendIds = new ArrayList<Long>(me.friends);
		}
		List<Account> players = new ArrayList<Account>();
		for (Account account : Accounts.all()) {
			if (!friends || account == me || friendIds.contains(account.id)) {
				players.add(account);
			}
		}
		boolean byExp = "by_exp".equals(request.get("ranking_mode"));
		players.sort(Comparator.comparingLong((Account account) -> byExp ? account.experience : account.chips).reversed());
		int from = (int) Math.max(1, request.getLong("rank_index", 1));
		int to = (int) Math.min(players.size(), from - 1 + request.getLong("rank_batch", 20));
		StringBuilder json = new StringBuilder("{\"general\":{\"cnt\":\"" + players.size() + "\"}");
		for (int rank = from; rank <= to; rank++) {
			Account account = players.get(rank - 1);
			synchronized (account) {
				json.append(",\"pl_" + (rank - from) + "\":{\"rk\":\"" + rank + "\",\"id\":\"" + account.id + "\",\"nm\":"
						+ quote(account.name) + ",\"sc\":\"" + account.chips + "\",\"lv\":\"" + account.level + "\",\"ex\":\""
						+ account.experience + "\",\"tw\":\"" + account.toursWon + "\",\"gd\":\"" + (account.gold ? 1 : 0) + "\"}");
			}
		}
		return json.append("}").toString();
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/**
	 * A player's picture (owner_id) or an avatar (avatar_id): a PNG square of one colour, dimensions wide.
	 */
	static Object image(StandInServer.Request request) throws Exception {
		long id = request.get("avatar_id") != null ? request.getLong("avatar_id", -1) : request.getLong("owner_id", -1);
		if (id < 0 || request.get("avatar_id") == null && Accounts.byId(id) == null) {
			return null;
		}
		int size = (int) Math.min(200, Math.max(1, request.getLong("dimensions", 50)));
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics graphics = image.getGraphics();
		graphics.setColor(Color.getHSBColor(id * 0.13f, 0.6f, 0.9f));
		graphics.fillRect(0, 0, size, size);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * The checkout page for package pid: it ends by sending the app to checkout://done, with error_code 101 for a
	 * session it does not know, 103 for another game, and 102 unpaid. Paid only when a test set checkoutPaid; then
	 * the package's chips and gold membership are granted.
	 */
	static Object checkout(StandInServer.Request request) {
		Account account = player(request);
		long pid = request.getLong("pid", 0);
		String end = "checkout://done";
		if (account == null) {
			end += "?error_code=101";
		} else if (request.getLong("mapp_id", -1) != 9 || pid < 1 || pid >= PACKAGES.length) {
			end += "?error_code=103";
		} else {
			synchronized (account) {
				if (!account.checkoutPaid) {
					end += "?error_code=102";
				} else {
					account.checkoutPaid = false;
					account.chips += PACKAGES[(int) pid];
					account.gold = true;
				}
			}
		}
		return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + end + "\"></head></html>";
	}
}
