package eu.weldaria.games.blackjack;

import java.util.Comparator;

import eu.weldaria.games.blackjack2.Table;

/**
 * Sorts the tables by players seated.
 * 
 */
final class PlayersAscendingComparator implements Comparator {

	private SortByPlayersListener listener;
	
	/**
	 * Constructor.
	 * @param listener1 {@link SortByPlayersListener}
	 */
	PlayersAscendingComparator(SortByPlayersListener listener1) {
		this.listener = listener1;
	}

	/** 
	 * Compare by players ASC.
	 */
	@Override
	public final int compare(Object first, Object second) {
		Table table1 = (Table)first;
		Table table2 = (Table)second;

		// Compares without subtracting, so no overflow can flip the sign. Equal counts return 0.
		return table1.type < table2.type ? (-1) : (table1.type > table2.type ? 1 : 0);
	}

}
