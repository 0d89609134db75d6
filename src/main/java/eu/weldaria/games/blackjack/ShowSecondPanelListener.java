/*
 * Click handler that shows the second settings panel and sets the main and first panels to GONE,
 * leaving it as the single visible panel of the three.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class ShowSecondPanelListener implements android.view.View.OnClickListener {

	ShowSecondPanelListener(Settings settings) {
		super();
		this.settings = settings;
	}

	public final void onClick(View view) {
		settings.mainPanel.setVisibility(View.GONE);
		settings.firstPanel.setVisibility(View.GONE);
		settings.secondPanel.setVisibility(View.VISIBLE);
	}

	private Settings settings;
}
