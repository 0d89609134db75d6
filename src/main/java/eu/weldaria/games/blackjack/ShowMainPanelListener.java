package eu.weldaria.games.blackjack;

import android.view.View;

final class ShowMainPanelListener implements android.view.View.OnClickListener {

	ShowMainPanelListener(Settings settings) {
		super();
		this.settings = settings;
	}

	public final void onClick(View view) {
		settings.secondPanel.setVisibility(8);
		settings.firstPanel.setVisibility(8);
		// 8 is View.GONE and 0 is View.VISIBLE, so only mainPanel stays shown.
		settings.mainPanel.setVisibility(0);
	}

	private Settings settings;
}
