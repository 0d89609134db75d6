package eu.weldaria.games.blackjack;

import java.util.Comparator;

import eu.weldaria.games.blackjack2.Table;

/**
 * Sorts the tables by score.
 * 
 */
final class ScoreDescendingComparator implements Comparator {

	private ToggleSortAListener listener;
	
	/**
	 * Constructor.
	 * @param listener1 {@link ToggleSortAListener}
	 */
	ScoreDescendingComparator(ToggleSortAListener listener1) {
		this.listener = listener1;
	}

	/** 
	 * Compare by score DESC.
	 */
	@Override
	public final int compare(Object first, Object second) {
		Table table1 = (Table)first;
		Table table2 = (Table)second;

		// Reverses the ascending order: higher scores come first and equal scores return 0.
		return table1.type > table2.type ? (-1) : (table1.type < table2.type ? 1 : 0);
	}

}
