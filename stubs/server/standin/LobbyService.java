// Plain stand-in for the game's server, not the real one: the online lobby's requests on blackjack.xml (friends,
// ranking, profiles, the table list) and the avatars, answered from the state it keeps.
package standin;

/**
 * Answers the online lobby's requests on blackjack.xml and the avatars.
 */
public final class LobbyService {

	static final String XML = "/mobsocial/blackjack.xml";

	private LobbyService() {
	}

	static void register() {
		StandInServer.route(XML, "profile_info", LobbyService::profileInfo);
	}

	/** The signed-in player of a request, by its access code, or null. */
	static Account player(StandInServer.Request request) {
		return request.get("mapp_access_code") == null ? null : Accounts.byAccessCode(request.get("mapp_access_code"));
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
}
