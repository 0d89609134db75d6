/*
 * Starts a RankingUserProfileTask with Ranking.removeFriendAction for the selected user, reading
 * selectedUserId when it runs, not at construction.
 */
package eu.weldaria.games.blackjack;

final class RankingRemoveFriendRunnable implements Runnable {
	
	private RankingRemoveFriendClickListener holder;

	RankingRemoveFriendRunnable(RankingRemoveFriendClickListener holder) {
		this.holder = holder;			
	}

	@Override
	public final void run() {
		new RankingUserProfileTask(holder.ranking, holder.ranking.selectedUserId, Ranking.removeFriendAction, holder.ranking).execute();
	}

}
