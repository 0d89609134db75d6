package eu.weldaria.games.blackjack;

import android.view.View;

import java.util.Collections;

final class SortByTableIdListener implements View.OnClickListener {

	private Tables tables;
	
	SortByTableIdListener( Tables tables ) {
		this.tables = tables;
	}

	public final void onClick( View view ) {
		// tableIdSort is the direction flag: 0 sorts descending and sets 1, anything else sorts
		// ascending and resets to 0.
		if( tables.tableIdSort == 0 ) {
			tables.tableIdSort = 1;
			Collections.sort( tables.tableList, new TableIdDescendingComparator( this ) );
		}
		else {
			tables.tableIdSort = 0;
			Collections.sort( tables.tableList, new TableIdAscendingComparator( this ) );
		}
		// The list is sorted in place before refresh(null) redraws it.
		tables.refresh( null );
	}
}
