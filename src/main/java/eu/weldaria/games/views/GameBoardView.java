package eu.weldaria.games.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import eu.weldaria.games.blackjack.GameBoard;
import eu.weldaria.games.blackjack.GameBoardTour;
import eu.weldaria.games.blackjack.R;
import eu.weldaria.games.blackjack.ThemeConfig;
import eu.weldaria.games.blackjack2.Option;
import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.blackjack2.Table;

/**
 * Surface view of the online table (layout game_board, id game_view). It draws, lays out its
 * controls and takes touches like the tournament view it extends, but it runs the online workers
 * (ServerWriter, BoardSyncThread, GameMoveThread, ChatSender and ChatDaemonThread) and adds a
 * "sit here" button on every free seat. Its control indexes are the tournament's plus 4: 0 to 3
 * are the seat buttons, 4 the exit button, 5 to 16 the tournament's 1 to 12, 17 the level star.
 */
public class GameBoardView extends GameBoardViewTour {

	public ServerWriter serverWriter = null;
	public BoardSyncThread boardSyncThread = null;
	public GameMoveThread moveThread = null;
	public ChatSender chatSenderThread = null;
	public ChatDaemonThread chatDaemonThread = null;
	private BoardRenderThread renderer = null;

	public long lastSent, lastUpdate, lastCheck;

	/** Set by the leave dialogs before DisconnectTask stops the workers. */
	public boolean quitting = false;
	public Object gameListener;
	public Drawable expStarDrawable;

	/** "Sit here" buttons of seats 0 to 3. */
	public ThemeConfig view0, view1, view2, view3;
	private final ThemeConfig[] seatButtons;

	/** Last visibility posted for each control index 0 to 17. */
	public int[] seatStates = new int[18];

	public GameBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new GameBoardHandler(this);
		java.util.Arrays.fill(seatStates, View.INVISIBLE);
		Drawable sit = getResources().getDrawable(R.drawable.place);
		Drawable sitPressed = getResources().getDrawable(R.drawable.place_down);
		view0 = new ThemeConfig(null, sit, sitPressed);
		view1 = new ThemeConfig(null, sit, sitPressed);
		view2 = new ThemeConfig(null, sit, sitPressed);
		view3 = new ThemeConfig(null, sit, sitPressed);
		seatButtons = new ThemeConfig[] { view0, view1, view2, view3 };
	}

	/**
	 * Stores the visibility of a control by its online index and posts command 114.
	 */
	public void setSeatState(int aView, int aVisibility) {
		seatStates[aView] = aVisibility;
		Message m = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("view", aView);
		b.putInt("cmd", 114);
		b.putInt("visibility", aVisibility);
		m.setData(b);
		handler.sendMessage(m);
	}

	/**
	 * The tournament's controls keep their index in viewVisibility and are posted 4 higher.
	 */
	@Override
	public void setViewVisibility(int aView, int aVisibility) {
		viewVisibility[aView] = aVisibility;
		setSeatState(aView + 4, aVisibility);
	}

	/**
	 * A seat's button is shown and taken only while the seat is free; BoardSyncThread sets its
	 * visibility for the free seats only.
	 */
	private boolean isSeatButtonShown(int i) {
		return seatButtons[i].visibility == View.VISIBLE && app.table.seats.get("" + i) == null;
	}

	/**
	 * Draws the "sit here" buttons of the free seats.
	 */
	@Override
	void drawControls(Canvas canvas) {
		ThemeConfig[] seats = seatButtons;
		for (int i = 0; i < seats.length; i++) {
			synchronized (seats[i].lock) {
				if (isSeatButtonShown(i)) {
					seats[i].normalDrawable.setBounds((int) seats[i].x, (int) seats[i].y,
							(int) seats[i].x + seats[i].width, (int) seats[i].y + seats[i].height);
					seats[i].normalDrawable.draw(canvas);
				}
			}
		}
	}

	@Override
	void enqueue(Option option) {
		moveThread.enqueue(option);
	}

	/**
	 * The layout code of the tournament view reads the tournament board's screen values, so they
	 * are taken from this board first; the seat buttons go on the seats.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		GameBoardTour.screenWidth = GameBoard.screenWidth;
		GameBoardTour.screenHeight = GameBoard.screenHeight;
		GameBoardTour.screenDensity = GameBoard.density;
		ThemeConfig[] seats = seatButtons;
		synchronized (app.dataLock) {
			for (int i = 0; i < seats.length; i++) {
				seats[i].x = app.table.seatPositions[i][0] + (app.table.seatWidth - seats[i].width) / 2;
				seats[i].y = app.table.seatPositions[i][1] + (app.table.seatHeight - seats[i].height) / 2;
			}
		}
		super.surfaceCreated(holder);
	}

	/**
	 * Shows the connecting dialog, then starts the drawing thread and, unless a reader is left
	 * from an earlier surface (then command 117 closes the board), the online workers.
	 */
	@Override
	void startWorkers(SurfaceHolder holder) {
		((GameBoard) getContext()).loadingDialog = (ProgressDialog) ((GameBoard) getContext()).onCreateDialog(4);
		((GameBoard) getContext()).loadingDialog.show();

		synchronized (app.tableLock) {
			popup = null;
		}

		if (renderer == null) {
			renderer = new BoardRenderThread(this, holder, handler);
			renderer.start();
		}

		if (boardSyncThread == null) {
			startThreads();
			startNetwork();
			if (moveThread == null) {
				moveThread = new GameMoveThread(this);
				moveThread.start();
			}
			synchronized (app.stateLock) {
				destroyed = false;
				paused = false;
			}
		}
		else {
			Message m = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("cmd", 117);
			m.setData(b);
			handler.sendMessage(m);
		}
	}

	/**
	 * Creates the writer and starts the reader; the reader starts the writer once connected.
	 */
	@Override
	public void startThreads() {
		if (serverWriter == null) {
			serverWriter = new ServerWriter(this);
		}
		if (boardSyncThread == null) {
			boardSyncThread = new BoardSyncThread(this, handler);
			boardSyncThread.start();
		}
	}

	/**
	 * The chat reader is started when chat is on; it starts the sender once connected.
	 */
	@Override
	public void startNetwork() {
		if (app.chatEnabled) {
			if (chatSenderThread == null) {
				chatSenderThread = new ChatSender(this);
			}
			if (chatDaemonThread == null) {
				chatDaemonThread = new ChatDaemonThread(this);
				chatDaemonThread.start();
			}
		}
	}

	/**
	 * Stops the chat threads and waits for them.
	 */
	@Override
	public void stopThreads() {
		if (chatSenderThread != null) {
			chatSenderThread.running = false;
		}
		if (chatDaemonThread != null) {
			chatDaemonThread.running = false;
			chatDaemonThread.destroy();
		}
		join(chatSenderThread);
		join(chatDaemonThread);
		chatSenderThread = null;
		chatDaemonThread = null;
	}

	/**
	 * Asks every worker to stop, waits for the drawing and move threads, then sets destroyed.
	 */
	@Override
	public void stopAll() {
		if (renderer != null) {
			renderer.requestStop();
		}
		if (serverWriter != null) {
			serverWriter.running = false;
		}
		if (boardSyncThread != null) {
			boardSyncThread.requestStop();
		}
		if (chatSenderThread != null) {
			chatSenderThread.running = false;
		}
		if (chatDaemonThread != null) {
			chatDaemonThread.running = false;
		}
		if (moveThread != null) {
			moveThread.destroy();
		}
		join(renderer);
		join(moveThread);
		renderer = null;
		moveThread = null;
		synchronized (app.stateLock) {
			destroyed = true;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopAll();
	}

	/**
	 * Waits for a thread to end, retrying when interrupted.
	 */
	private static void join(Thread thread) {
		boolean retry = thread != null;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (Exception e) {
				retry = true;
			}
		}
	}

	/**
	 * A tap on a free seat's button asks the server for that seat; a tap on a seated player's
	 * avatar opens the profile. Everything else is handled as on the tournament table.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			ThemeConfig[] seats = seatButtons;
			for (int i = 0; i < seats.length; i++) {
				synchronized (seats[i].lock) {
					if (isSeatButtonShown(i) && event.getX() > seats[i].x && event.getX() < seats[i].x + seats[i].width
							&& event.getY() > seats[i].y && event.getY() < seats[i].y + seats[i].height) {
						Option join = new Option(0);
						join.setText("" + i);
						app.setGameState(3);
						serverWriter.sendJoin(join);
						return true;
					}
				}
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Table t;
			synchronized (app.dataLock) {
				t = app.table;
			}
			for (int i = 0; i < t.seatTotal; i++) {
				Seat opp = (Seat) t.seats.get(i + "");
				if (opp != null && event.getX() > t.seatPositions[i][0] && event.getX() < t.seatPositions[i][0] + app.avatarSize
						&& event.getY() > t.seatPositions[i][1] + app.seatBitmap.getHeight()
						&& event.getY() < t.seatPositions[i][1] + app.seatBitmap.getHeight() + app.avatarSize) {
					new ProfileLoadTask(this, opp.seatId).execute();
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
