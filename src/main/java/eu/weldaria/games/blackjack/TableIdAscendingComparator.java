package eu.weldaria.games.blackjack;

import java.util.Comparator;

final class TableIdAscendingComparator implements Comparator {

	private SortByTableIdListener owner;
	
	TableIdAscendingComparator( SortByTableIdListener owner ) {
		this.owner = owner;
	}

	/**
	 * Orders tables by tableId, smallest first; both arguments must be blackjack2.Table or the
	 * cast throws.
	 */
	public final int compare( Object a, Object b ) {
		eu.weldaria.games.blackjack2.Table c = (eu.weldaria.games.blackjack2.Table) a;
		eu.weldaria.games.blackjack2.Table d = (eu.weldaria.games.blackjack2.Table) b;
		if( c.tableId < d.tableId ) return -1;
		else
		if( c.tableId > d.tableId ) return 1;
		return 0;
	}
}
