// Plain stand-in for the game's server, not the real one: the online lobby's requests on blackjack.xml (friends, ranking, profiles, the table list) and the avatars, answered from the state it keeps.
package standin;

/**
 * Answers the online lobby's requests on blackjack.xml (friends, ranking, profiles, the table list) and the avatars.
 */
public final class LobbyService {

	private LobbyService() {
	}

	static void register() {
	}
}
