/*
 * Runnable that starts a mode-2 TourRequestTask on the given tournaments screen; Tournaments posts
 * it right after TournamentListLoader.
 */
package eu.weldaria.games.blackjack;

final class TournamentReloader implements Runnable {
    private Tournaments tournaments;

    TournamentReloader(Tournaments tournaments)
    {
         super();
        this.tournaments = tournaments;
    }

    public final void run()
    {
        new TourRequestTask(tournaments,2, tournaments).execute(new Void[0]);
    }
}
