package eu.weldaria.games.blackjack;

import android.view.View;

import java.util.Collections;

final class ToggleSortScoreListener implements View.OnClickListener {

	private Tables tables;
	
	ToggleSortScoreListener( Tables tables ) {
		this.tables = tables;
	}

	public final void onClick( View view ) {
		// tableIdSort is the direction flag: 0 sorts descending and sets 1, anything else sorts
		// ascending and resets to 0.
		if( tables.tableIdSort == 0 ) {
			tables.tableIdSort = 1;
			Collections.sort( tables.tableList, new DescendingScoreComparator2( this ) );
		}
		else {
			tables.tableIdSort = 0;
			Collections.sort( tables.tableList, new AscendingScoreComparator2( this ) );
		}
		// The list is sorted in place before refresh(null) redraws it.
		tables.refresh( null );
	}
}
