/*
 * Starts a RankingUserProfileTask with Ranking.addFriendAction for the ranking's selected user,
 * reading selectedUserId when it runs, not when it is constructed.
 */
package eu.weldaria.games.blackjack;

final class RankingAddFriendRunnable implements Runnable {
	
	private RankingAddFriendClickListener holder;

	RankingAddFriendRunnable(RankingAddFriendClickListener holder) {
		this.holder = holder;			
	}

	@Override
	public final void run() {
		new RankingUserProfileTask(holder.ranking, holder.ranking.selectedUserId, Ranking.addFriendAction, holder.ranking).execute();
	}	

}
