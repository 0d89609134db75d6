/*
 * Sends chat messages and periodic keep-alive objects to the server over one ObjectOutputStream,
 * which setOutput must supply before run or send is used. send and the run loop both write while
 * holding lock, so their objects do not interleave on the stream, and ready lets the loop hold off
 * while a message is being written. run sends a keep-alive, sleeps about a second, and repeats
 * until running is cleared or a write fails.
 */
package eu.weldaria.games.views;

import android.util.Log;

import eu.weldaria.facebook.chat.CMessage;
import eu.weldaria.facebook.chat.CMessage.DATA_TYPE;
import eu.weldaria.facebook.chat.CMessage.REQUEST;

import java.io.ObjectOutputStream;

public final class MessageSender extends Thread {

	private Object lock = null;

	private ObjectOutputStream output;
	private CMessage message;
	private volatile boolean ready;
	boolean running;
	private GameBoardViewTour tour;

	public MessageSender(GameBoardViewTour tour) {
		super();
		this.tour = tour;
		lock = new Object();
		synchronized(lock){
		ready = true;
		}
	}

	public final void setOutput(ObjectOutputStream output) {
		this.output = output;
	}

	public final boolean send(String msg) {
		try {
			CMessage message = new CMessage(REQUEST.MESSAGE);
			message.setData(DATA_TYPE.STRING_MSG, msg);
			message.setData(DATA_TYPE.SENDER_USR_ID, new Long(tour.app.getCurrentSeat().seatId));
			message.setData(DATA_TYPE.SENDER_NAME, tour.app.getCurrentSeat().name);
			message.setData(DATA_TYPE.TIME_IN_MILLIS_SENT, tour.ntpClock.now());
			// ready is cleared during the write, which holds lock, so the keep-alive loop waits until
			// this message has been flushed. Any exception, including an unset output, makes this
			// return false.
			synchronized(lock){
			ready = false;
			output.writeObject(message);
			output.flush();
			}
			synchronized(lock){
			ready = true;
			}
			return true;

		} catch (Exception e) {
			Log.e("DEBUG", "S: Error", e);
			// ready is restored after a failed send so the keep-alive loop is not left waiting.
			ready = true;
		}
		return false;
	}

	@Override
	public final void run() {
		running = true;

		while (running) {

			try {
				synchronized(lock){
				message = new CMessage(REQUEST.KEEP_ALIVE);
				output.writeObject(message);
				output.flush();
				}
				Thread.sleep(999);
				while (!ready)Thread.sleep(101);
				
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}
}
