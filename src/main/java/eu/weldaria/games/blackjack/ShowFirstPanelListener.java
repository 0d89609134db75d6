package eu.weldaria.games.blackjack;

import android.view.View;

final class ShowFirstPanelListener implements android.view.View.OnClickListener {

	ShowFirstPanelListener(Settings settings) {
		this.settings = settings;
	}

	public final void onClick(View view) {
		// 8 is View.GONE and 0 is View.VISIBLE, so only firstPanel stays shown.
		settings.mainPanel.setVisibility(8);
		settings.firstPanel.setVisibility(0);
		settings.secondPanel.setVisibility(8);
	}

	private Settings settings;
}
