package eu.weldaria.games.blackjack;

/*
 * Runnable that starts a TournamentLoadTask for the tournament board.
 */
final class TournamentStartRunnable implements Runnable {

    /**
     * The listener.
     */
    private TourDialogListener host;

    /**
     * Instantiates a new tournament start runnable.
     *
     * @param dialogListener the dialog listener
     */
    TournamentStartRunnable(TourDialogListener dialogListener) {
        host = dialogListener;
    }

    @Override
    public final void run() {
        new TournamentLoadTask(host.tour, false, host.tour).execute(new Void[0]);
    }
}
