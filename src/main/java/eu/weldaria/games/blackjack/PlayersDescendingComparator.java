package eu.weldaria.games.blackjack;

import java.util.Comparator;

import eu.weldaria.games.blackjack2.Table;

/**
 * Sorts the tables by players seated.
 * 
 */
final class PlayersDescendingComparator implements Comparator {

	private SortByPlayersListener listener;
	
	/**
	 * Constructor.
	 * @param listener1 {@link SortByPlayersListener}
	 */
	PlayersDescendingComparator(SortByPlayersListener listener1) {
		this.listener = listener1;
	}

	/** 
	 * Compare by players DESC.
	 */
	@Override
	public final int compare(Object first, Object second) {
		Table table1 = (Table)first;
		Table table2 = (Table)second;

		// Reverses the ascending order: more players come first and equal counts return 0.
		return table1.type > table2.type ? (-1) : (table1.type < table2.type ? 1 : 0);
	}

}
