package eu.weldaria.games.blackjack;

import android.view.View;

import java.util.Collections;

final class SortByStakeListener implements View.OnClickListener {

	private Tables tables;

	SortByStakeListener( Tables tables ) {
		this.tables = tables;
	}

	public final void onClick( View view ) {
		// stakeSort is the direction flag: 0 sorts descending and sets 1, anything else sorts
		// ascending and resets to 0.
		if( tables.stakeSort == 0 ) {
			tables.stakeSort = 1;
			Collections.sort( tables.tableList, new StakeDescendingComparator( this ) );
		}
		else {
			tables.stakeSort = 0;
			Collections.sort( tables.tableList, new StakeAscendingComparator( this ) );
		}
		// The list is sorted in place before refresh(null) redraws it.
		tables.refresh( null );
	}
}
