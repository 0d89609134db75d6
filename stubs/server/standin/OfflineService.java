// Plain stand-in for the game's server, not the real one: the offline game's ranking (blackjackoff.xml), answered from the state it keeps.
package standin;

/**
 * Answers the offline game's ranking (blackjackoff.xml).
 */
public final class OfflineService {

	private OfflineService() {
	}

	static void register() {
	}
}
