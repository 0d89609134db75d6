package eu.weldaria.games.blackjack;

/**
 * One tournament record of the list_tour reply: eight comma-separated numbers in the order id,
 * buy-in, prize, rounds, players, joined, maximum players and status. Status 2 marks a tournament
 * open to challenges.
 */
final class TournamentInfo {
	long id;
	long buyIn;
	long prize;
	int rounds;
	long players;
	long joined;
	int maxPlayers;
	int status;

	TournamentInfo(Tournaments owner, long id, long buyIn, long prize, int rounds, long players, long joined, int maxPlayers, int status) {
		this.id = id;
		this.buyIn = buyIn;
		this.prize = prize;
		this.rounds = rounds;
		this.players = players;
		this.joined = joined;
		this.maxPlayers = maxPlayers;
		this.status = status;
	}
}
