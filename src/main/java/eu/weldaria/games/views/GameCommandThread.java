package eu.weldaria.games.views;

import android.os.SystemClock;
import android.util.Log;

import java.io.PrintWriter;

/**
 * Writes timed lines to the writer: a keep-alive from run() and commands from other threads. run()
 * expects setWriter to have been called first.
 */
public final class GameCommandThread extends Thread
{

	private volatile boolean active;
	private Object lock;
	private PrintWriter writer;
	private GameBoardViewTour tour;

	public GameCommandThread(GameBoardViewTour tournament)
	{
		super();
		this.lock = new Object();
		synchronized (lock)
		{
			active = true;
		}
		this.tour = tournament;
	}

	boolean running; // Allows us to stop the thread

	public final void pause()
	{
		synchronized (lock)
		{
			active = false;
		}
	}

	public final void setWriter(PrintWriter w)
	{
		this.writer = w;
	}

	public final void resumeThread()
	{
		synchronized (lock)
		{
			active = true;
		}
	}

	public final void sendStartGame()
	{
		String s = new StringBuilder()
		.append("cmd=start_game")
		.append("&l=")
		// time elapsed since the tour's start time
				.append(SystemClock.elapsedRealtime() - tour.startTime)
				.toString();

		try
		{
			// pause() takes the lock, so it waits for a keep-alive already being written.
			this.pause();
			writer.println(s);
			writer.flush();
			this.resumeThread();
		}
		catch (Exception e)
		{
			Log.e("ERROR", e.toString());
		}

	}

	public final void sendView()
	{

		String s = new StringBuilder()
		.append("cmd=view")
		.append("&l=")
		// time elapsed since the tour's start time
				.append(SystemClock.elapsedRealtime() - tour.startTime)
				.toString();

		try
		{
			this.pause();
			writer.println(s);
			writer.flush();
			this.resumeThread();
		}
		catch (Exception e)
		{
			Log.e("ERROR", e.toString());
		}

	}

	/**
	 * Exceptions are logged per pass and the loop continues until running is false.
	 */
	public final void run()
	{
		running = true;

		while (running)
		{
			try
			{
				/**
				 * Sends a keep-alive line with the elapsed time, holding the
				 * lock so it does not interleave with a command.
				 */
				synchronized (lock)
				{
					// Keep-alive is "." plus elapsed milliseconds: startTime 1000 and now 4500
					// give ".3500".
					writer.println(".".concat(""
							+ (SystemClock.elapsedRealtime() - tour.startTime)));
					writer.flush();
				}

				Thread.sleep(999);

				// While paused, the thread stays alive but waits here until
				// resume() sets active back to true.

				while (!active)
				{
					// Polling every 101 ms can delay the next keep-alive by up to that much after
					// resume.
					Thread.sleep(101);
				}
			}
			catch (Exception e)
			{
				Log.e("ERROR", "exception:" + e);
				e.printStackTrace();
			}
		}
	}

}
