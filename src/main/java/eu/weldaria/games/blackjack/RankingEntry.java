package eu.weldaria.games.blackjack;

/**
 * One row of a ranking list, shown by RankingAdapter (online) and RankingAdapter2 (offline).
 */
final class RankingEntry {
	public int rank;
	public String name;
	public long chips;
	public int level;
	public long score;
	public int tourWon;
	public long userId;
	public int goldFlag;
}
