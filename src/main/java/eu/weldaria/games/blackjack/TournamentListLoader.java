/*
 * Runnable that starts a mode-2 TournamentTask on the given tournaments screen; Tournaments posts
 * it when a child activity returns with an unhandled result code.
 */
package eu.weldaria.games.blackjack;

final class TournamentListLoader implements Runnable {
    private Tournaments tournaments;

    TournamentListLoader(Tournaments tournaments)
    {
         super();
        this.tournaments = tournaments;
    }

    public final void run()
    {
        new TournamentTask(tournaments,2, tournaments).execute(new Void[0]);
    }
}
