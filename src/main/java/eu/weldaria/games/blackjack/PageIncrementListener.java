/*
 * Click handler that advances the ranking screen's page number by one, with no upper bound, then
 * posts a PageIncrementRunnable to the UI thread.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class PageIncrementListener implements android.view.View.OnClickListener {

	PageIncrementListener(RankingOff ranking) {
		this.ranking = ranking;
	}

	public final void onClick(View view) {
		ranking.page = ranking.page + 1;
		ranking.runOnUiThread(new PageIncrementRunnable(this));
	}

	final RankingOff ranking;
}
