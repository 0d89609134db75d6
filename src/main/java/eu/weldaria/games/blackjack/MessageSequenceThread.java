/*
 * Sends commands 128 to 131 in order to the game's uiHandler from its own thread. It pauses 2500,
 * 800 and 3500 ms between them, about 6.8 seconds in all, and then clears welcomeShown.
 */
package eu.weldaria.games.blackjack;

import android.os.Bundle;
import android.os.Message;

final class MessageSequenceThread extends Thread {
	private StepBackgroundClickListener host;

	MessageSequenceThread(StepBackgroundClickListener host) {
		super();
		this.host = host;
	}

	@Override
	public final void run() {
		// A new Message and Bundle are needed for each send, because a sent Message belongs to the
		// handler's queue.
		Message msg = host.game.uiHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("cmd", 128);
		msg.setData(b);
		host.game.uiHandler.sendMessage(msg);
		try {
			Thread.sleep(2500);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		msg = host.game.uiHandler.obtainMessage();
		b = new Bundle();
		b.putInt("cmd", 129);
		msg.setData(b);
		host.game.uiHandler.sendMessage(msg);
		try {
			Thread.sleep(800);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		msg = host.game.uiHandler.obtainMessage();
		b = new Bundle();
		b.putInt("cmd", 130);
		msg.setData(b);
		host.game.uiHandler.sendMessage(msg);
		try {
			Thread.sleep(3500);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		msg = host.game.uiHandler.obtainMessage();
		b = new Bundle();
		b.putInt("cmd", 131);
		msg.setData(b);
		host.game.uiHandler.sendMessage(msg);
		host.game.welcomeShown = false;
	}
}
