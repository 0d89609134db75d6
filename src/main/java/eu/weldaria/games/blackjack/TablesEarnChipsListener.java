/*
 * Closes the Tables activity on click with result code 152, which the caller receives.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;

final class TablesEarnChipsListener implements View.OnClickListener {

	private Tables tables;
	
	TablesEarnChipsListener( Tables tables ) {
		this.tables = tables;
	}

	public final void onClick( View view ) {
		Intent result = new Intent();
		tables.setResult( 152, result );
		tables.finish();
	}
}
