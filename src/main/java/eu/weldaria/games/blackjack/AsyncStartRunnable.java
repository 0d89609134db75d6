package eu.weldaria.games.blackjack;

final class AsyncStartRunnable implements Runnable {
    private ResetPageListener task;
    
    AsyncStartRunnable(ResetPageListener asynctask) {
        this.task = asynctask;
    }

    public final void run() {
        new RankingRequestTask(task.ranking, 2, task.ranking).execute(new Void[0]);
    }
}
