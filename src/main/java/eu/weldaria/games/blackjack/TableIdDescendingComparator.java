package eu.weldaria.games.blackjack;

import java.util.Comparator;

final class TableIdDescendingComparator implements Comparator {

	private SortByTableIdListener owner;
	
	TableIdDescendingComparator( SortByTableIdListener owner ) {
		this.owner = owner;
	}
	
	/**
	 * Orders tables by tableId, largest first; ties return 0, so the stable Collections.sort
	 * keeps their order.
	 */
	public final int compare( Object a, Object b ) {
		eu.weldaria.games.blackjack2.Table c = (eu.weldaria.games.blackjack2.Table) a;
		eu.weldaria.games.blackjack2.Table d = (eu.weldaria.games.blackjack2.Table) b;
		if( c.tableId > d.tableId ) return -1;
		else
		if( c.tableId < d.tableId ) return 1;
		return 0;
	}
}
