// Plain stand-in for the game's server, not the real one: the online table: its socket (62000), the chat socket (62001) and the NTP answer (UDP 123), answered from the state it keeps.
package standin;

/**
 * Serves the online table: its socket (62000), the chat socket (62001) and the NTP answer (UDP 123).
 */
public final class TableService {

	private TableService() {
	}

	static void start() throws Exception {
	}
}
