/*
 * Click handler that shows the settings screen's first panel and sets the main and second panels
 * to GONE, so it is the only one of the three left visible.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class ShowFirstPanelListener implements android.view.View.OnClickListener {

	ShowFirstPanelListener(Settings settings) {
		this.settings = settings;
	}

	public final void onClick(View view) {
		settings.mainPanel.setVisibility(View.GONE);
		settings.firstPanel.setVisibility(View.VISIBLE);
		settings.secondPanel.setVisibility(View.GONE);
	}

	private Settings settings;
}
