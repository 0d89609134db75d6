/*
 * Writes line-based commands and keep-alive pings to the server through a PrintWriter. run prints
 * "." plus the milliseconds since view.startTime about once a second. sendJoin, sendStartGame and
 * sendView append that same elapsed time as "&l=". Each send clears ready with pause() and sets it
 * again with resumeSending(); after its sleep, the ping loop polls every 101 ms while ready is
 * false. Until setWriter is called, writes throw and are only logged.
 */
package eu.weldaria.games.views;

import android.os.SystemClock;
import android.util.Log;

import eu.weldaria.games.blackjack2.Option;

import java.io.PrintWriter;

public final class ServerWriter extends Thread 
{
	private GameBoardView view;
	private PrintWriter out;
	boolean running;
	private Object lock = null;
	private volatile boolean ready;

	public void pause() {
		synchronized (lock) {
		ready = false;
		}
		
	}
	
	public void sendJoin(Option join)
	{

		String cmd = "cmd=join"+"&s_id="+join.text;
		// With a startTime of 5000 and elapsedRealtime at 12500, "&l=7500" is appended.
		long start = SystemClock.elapsedRealtime() - view.startTime;
		
		cmd += "&l="+start;
		try
		{

			pause();
			
			out.println(cmd);
			out.flush();

			resumeSending();
		}
		catch (Exception e)
		{
			Log.e("ERROR", e.toString());
		}
	}

	public void resumeSending() {
		synchronized (lock) {
		ready = true;
		}
	}

	public void setWriter(PrintWriter writer)
	{
		out = writer;
	}

	public ServerWriter(GameBoardView _view)
	{
		super();
		view = _view;
		lock = new Object();
		synchronized (lock) {
		ready = true;
		}
	}

	public void sendStartGame()
	{
		String cmd = "cmd=start_game";
		long start = SystemClock.elapsedRealtime() - view.startTime;

		cmd += "&l="+start;
		
		try
		{
			pause();
			out.println(cmd);
			out.flush();
			resumeSending();
		}
		catch (Exception e)
		{
			Log.e("ERROR", e.toString());
		}


	}

	public void sendView()
	{
		String cmd = "cmd=view";
		long start = SystemClock.elapsedRealtime() - view.startTime;
		cmd += "&l="+start;
		try
		{  pause();
			out.println(cmd);
			out.flush();
			resumeSending();
		}
		catch (Exception e)
		{
			Log.e("ERROR", e.toString());
		}
	

	}

	@Override
	public void run()
	{
		running = true;
		while (running)
		{
			try
			{
				// keep-alive ping carrying the time since start
				synchronized (lock) {
					out.println("."+ (SystemClock
					.elapsedRealtime() - view.startTime));
				out.flush();
				}

				sleep(999);
				while (ready == false)
					{
					sleep(101);
					}
				
				
			}
			catch (Exception e)
			{
				// A failed ping is logged and the loop continues; only clearing running ends it.
				Log.e("ERROR", "exception:"+e);
				e.printStackTrace();
			}
		}

	}


}
