/*
 * Click handler that returns the ranking screen to page 1 in the default mode, then posts a
 * ResetPageRunnable to the UI thread.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class ResetPageListener
	implements android.view.View.OnClickListener
{

	ResetPageListener(RankingOff ranking)
	{
		this.ranking = ranking;
	}

	public final void onClick(View view)
	{
		ranking.page = 1;
		ranking.mode = RankingOff.MODE_DEFAULT;
		ranking.runOnUiThread(new ResetPageRunnable(this));
	}

	final RankingOff ranking;
}
