/*
 * Hides the Tables hidden panel after removing queued posts of whichever runnable
 * tables.hideRunnable holds at that moment.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class HidePanelRunnable implements Runnable {

	private SlideInPanelListener owner;

	HidePanelRunnable( SlideInPanelListener owner ) {
		this.owner = owner;
	}

	public final void run() {
		owner.tables.panelHandler.removeCallbacks( owner.tables.hideRunnable );
		owner.tables.hiddenPanel.setVisibility( View.GONE );
	}
}
