/*
 * Acts on the cmd string in a message's data bundle: 112 refreshes the table list, and 121
 * finishes Tables with result code 121. Any other value, or a missing cmd, is ignored.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class TablesMessageHandler extends Handler {

	private Tables tables;
	
	TablesMessageHandler( Tables tables ) {
		this.tables = tables;
	}

	public final void handleMessage( Message msg ) {
		String cmd = msg.getData().getString( "cmd" );
		if( cmd != null && cmd.equals( "112" ) ) {
			tables.refresh( null );
		}
		else
		if( cmd != null && cmd.equals( "121" ) ) {
			Intent result = new Intent();
			tables.setResult( 121, result );
			tables.finish();
		}
	}
}
