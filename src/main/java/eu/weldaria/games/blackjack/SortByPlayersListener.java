package eu.weldaria.games.blackjack;

import android.view.View;

import java.util.Collections;

final class SortByPlayersListener implements View.OnClickListener {

	private Tables tables;
	
	SortByPlayersListener( Tables tables ) {
		this.tables = tables;
	}

	public final void onClick( View view ) {
		// playersSort is the direction flag: 0 sorts descending and sets 1, anything else sorts
		// ascending and resets to 0.
		if( tables.playersSort == 0 ) {
			tables.playersSort = 1;
			Collections.sort( tables.tableList, new PlayersDescendingComparator( this ) );
		}
		else {
			tables.playersSort = 0;
			Collections.sort( tables.tableList, new PlayersAscendingComparator( this ) );
		}
		// The sort reorders tableList in place; refresh(null) redraws it.
		tables.refresh( null );
	}
}
