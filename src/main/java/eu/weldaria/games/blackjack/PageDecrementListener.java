/*
 * Click handler that moves the ranking screen back one page but never below page 1, then posts a
 * PageDecrementRunnable; on page 1 the runnable is still posted.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class PageDecrementListener implements android.view.View.OnClickListener {

	PageDecrementListener(RankingOff ranking) {
		this.ranking = ranking;
	}

	public final void onClick(View view) {
		if (ranking.page > 1)
			ranking.page = ranking.page - 1;
		ranking.runOnUiThread(new PageDecrementRunnable(this));
	}

	final RankingOff ranking;
}
