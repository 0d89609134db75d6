/*
 * Sends chat messages and keep-alive requests as serialized CMessage objects over one
 * ObjectOutputStream. run writes a KEEP_ALIVE about once a second until running is cleared or a
 * write fails. sendMessage fills a MESSAGE with the text, the current seat's id and name, and the
 * NTP clock time, then writes it under the same lock.
 */
package eu.weldaria.games.views;

import android.util.Log;

import eu.weldaria.facebook.chat.CMessage;
import eu.weldaria.facebook.chat.CMessage.DATA_TYPE;
import eu.weldaria.facebook.chat.CMessage.REQUEST;

import java.io.ObjectOutputStream;

public final class ChatSender extends Thread 
{
	private GameBoardView view;
	private CMessage message;

	private ObjectOutputStream out;
	boolean running;
	private Object lock = null;
	private volatile boolean ready;
	/**
	 * Set this before start() or sendMessage(). With no stream, the first write throws: run then
	 * breaks out of its loop, and sendMessage returns false.
	 */
	public void setOutput(ObjectOutputStream writer)
	{
		out = writer;
	}
	public ChatSender(GameBoardView _view)
	{
		super();
		view = _view;
		lock = new Object();
		synchronized (lock) {
		ready = true;
		}
	}

	public boolean sendMessage(String msg)
	{
		try
		{
			CMessage message = new CMessage(REQUEST.MESSAGE);
			message.setData(DATA_TYPE.STRING_MSG, msg);
			message.setData(DATA_TYPE.SENDER_USR_ID, new Long(view.app.getCurrentSeat().seatId));
			message.setData(DATA_TYPE.SENDER_NAME, view.app.getCurrentSeat().name);
			message.setData(DATA_TYPE.TIME_IN_MILLIS_SENT, view.ntpClock.now());

			// keep-alives wait while a chat message is being written
			synchronized (lock) {
			// Writing under lock also waits for a keep-alive write already in progress.
			ready = false;
			out.writeObject(message);

			out.flush();
			}
			synchronized (lock) {
			ready = true;
			}
			return true;
		}
		catch (Exception e)
		{
			Log.e("DEBUG", "S: Error", e);
			// Reset on failure too, so the keep-alive loop is not left polling forever.
			ready = true;
			return false;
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
				synchronized (lock) {
				message = new CMessage(REQUEST.KEEP_ALIVE);
				out.writeObject(message);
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
				e.printStackTrace();

				break;
			}
		}
	}


}
