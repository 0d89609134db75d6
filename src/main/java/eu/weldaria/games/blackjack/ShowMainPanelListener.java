/*
 * Click handler that makes the main settings panel the only visible one of the three, setting the
 * first and second panels to GONE so they take no layout space.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class ShowMainPanelListener implements android.view.View.OnClickListener {

	ShowMainPanelListener(Settings settings) {
		super();
		this.settings = settings;
	}

	public final void onClick(View view) {
		settings.secondPanel.setVisibility(View.GONE);
		settings.firstPanel.setVisibility(View.GONE);
		settings.mainPanel.setVisibility(View.VISIBLE);
	}

	private Settings settings;
}
