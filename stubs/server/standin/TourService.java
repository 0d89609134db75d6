// Plain stand-in for the game's server, not the real one: the tournaments: blackjacktour.xml and the tournament table's socket (62002), answered from the state it keeps.
package standin;

/**
 * Serves the tournaments: blackjacktour.xml and the tournament table's socket (62002).
 */
public final class TourService {

	private TourService() {
	}

	static void start() throws Exception {
	}
}
