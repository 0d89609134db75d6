package eu.weldaria.games.blackjack;

import android.view.View;

import java.util.Collections;

final class ToggleSortAListener implements View.OnClickListener {

	private Tables tables;
	
	ToggleSortAListener( Tables tables ) {
		this.tables = tables;
	}

	public final void onClick( View view ) {
		// clearButton is the direction flag: 0 sorts descending and sets 1, anything else sorts
		// ascending and resets to 0.
		if( tables.clearButton == 0 ) {
			tables.clearButton = 1;
			Collections.sort( tables.timerThread, new ScoreDescendingComparator( this ) );
		}
		else {
			tables.clearButton = 0;
			Collections.sort( tables.timerThread, new ScoreAscendingComparator( this ) );
		}
		// The sort reorders timerThread in place; refresh(null) redraws it.
		tables.refresh( null );
	}
}
