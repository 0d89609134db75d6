package eu.weldaria.games.blackjack;

import android.view.View;

import java.util.Collections;

final class ToggleSortBListener implements View.OnClickListener {

	private Tables tables;

	ToggleSortBListener( Tables tables ) {
		this.tables = tables;
	}

	public final void onClick( View view ) {
		// syncThread is the direction flag: 0 sorts descending and sets 1, anything else sorts
		// ascending and resets to 0.
		if( tables.syncThread == 0 ) {
			tables.syncThread = 1;
			Collections.sort( tables.timerThread, new DescendingScoreComparator( this ) );
		}
		else {
			tables.syncThread = 0;
			Collections.sort( tables.timerThread, new AscendingScoreComparator( this ) );
		}
		// The list is sorted in place before refresh(null) redraws it.
		tables.refresh( null );
	}
}
