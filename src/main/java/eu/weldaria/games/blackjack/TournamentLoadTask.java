/*
 * Leaves the tournament board in the background: it stops the game, waits for the game view to
 * report itself destroyed, then joins the view's command, connection and, when chat is enabled,
 * chat threads before finishing the activity. The constructor picks the dialog text and the
 * result: the two-argument one shows the loading text and finishes with RESULT_OK, while the
 * three-argument one shows the disconnecting text and finishes with 122 when dis is true.
 */
package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

final class TournamentLoadTask extends AsyncTask {

    private GameBoardTour tournament;
    private boolean disconnect;
    private ProgressDialog dialog = null;
    private int mode;
    private Context context;

    public TournamentLoadTask(GameBoardTour tr, Context ctx) {
        tournament = tr;
        disconnect = false;
        mode = 2;
        context = ctx.getApplicationContext();
    }

    public TournamentLoadTask(GameBoardTour tr, boolean dis, Context ctx) {
        tournament = tr;
        disconnect = dis;
        mode = 1;
        context = ctx.getApplicationContext();
    }

    /**
     * Runs off the UI thread because it blocks on sleeps and joins; it always returns null.
     */
    private Void awaitWorkerThreads() {
        tournament.app.setGameState(0);
        // Clearing under clearLock keeps this change from interleaving with other code holding the
        // same lock.
        synchronized (tournament.app.clearLock) {
            if (tournament.app.table != null && tournament.app.table.players != null) {
                tournament.app.table.players.clear();
            }
        }
        boolean closeDone = false;
        // Polls destroyed every 500 ms under closeLock, so the wait ends up to half a second after
        // the view is destroyed; the loop has no timeout.
        while (!closeDone) {
            synchronized (tournament.app.closeLock) {
                closeDone = tournament.gameView.destroyed;
            }
            if (closeDone) {
                break;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        tournament.commandThread = tournament.gameView.commandThread;
        if (tournament.commandThread != null) {
            boolean retry = true;
            // join is retried after any exception, including interruption, and the references on
            // both the board and the view are cleared only after a join returns.
            while (retry) {
                try {
                    tournament.commandThread.join();
                    retry = false;
                } catch (Exception e) {
                    continue;
                }
                try {
                    tournament.commandThread = null;
                    tournament.gameView.commandThread = null;
                    retry = false;
                } catch (Exception e) {
                }
            }
        }
        tournament.connectionThread = tournament.gameView.connectionThread;
        if (tournament.connectionThread != null) {
            boolean retry = true;
            while (retry) {
                try {
                    tournament.connectionThread.join();
                    retry = false;
                } catch (Exception e) {
                    continue;
                }
                try {
                    tournament.connectionThread = null;
                    tournament.gameView.connectionThread = null;
                    retry = false;
                } catch (Exception e) {
                }
            }
        }
        tournament.chatDaemon = tournament.gameView.chatDaemon;
        // The chat thread is joined only when chat is enabled; otherwise its reference is copied
        // to the board but not waited on.
        if (tournament.app.chatEnabled) {
            if (tournament.chatDaemon != null) {
                boolean retry = true;
                while (retry) {
                    try {
                        tournament.chatDaemon.join();
                        retry = false;
                    } catch (Exception e) {
                        continue;
                    }
                    try {
                        tournament.chatDaemon = null;
                        tournament.gameView.chatDaemon = null;
                        retry = false;
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return awaitWorkerThreads();
    }

    @Override
    protected final void onPostExecute(Object a) {
        // A failed dismiss is ignored so the activity still finishes with its result.
        try {
            dialog.dismiss();
            dialog = null;
        } catch (Exception e) {
        }
        if (!disconnect) {
            Intent intent = new Intent();
            tournament.setResult(Activity.RESULT_OK, intent);
            tournament.finish();
        } else {
            Intent intent = new Intent();
            tournament.setResult(122, intent);
            tournament.finish();
        }
    }

    @Override
    protected final void onPreExecute() {
        if (mode == 1) {
            dialog = ProgressDialog.show(tournament, null, context.getString(R.string.disconnecting_please_wait_), false);
        } else {
            dialog = ProgressDialog.show(tournament, null, context.getString(R.string.loading_tournaments_please_wait_), false);
        }
    }
}
