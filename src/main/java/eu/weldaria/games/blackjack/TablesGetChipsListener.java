/*
 * Closes the Tables activity on click with result code 122, the code DisconnectTask sets on
 * success.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;

final class TablesGetChipsListener implements View.OnClickListener {

	private Tables tables;
	
	TablesGetChipsListener( Tables tables ) {
		this.tables = tables;
	}

	public final void onClick( View view ) {
		Intent result = new Intent();
		tables.setResult( 122, result );
		tables.finish();
	}
}
