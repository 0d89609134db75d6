package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import eu.weldaria.facebook.chat.CMessage;
import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.views.GameBoardView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The online board against a local table server on games.example:62000 and a local time server
 * for the NTP pool names (both resolve to this machine through the hosts file given to the test
 * JVM). The server answers every keep-alive and plays the lines a test queues.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {

	private DatagramSocket ntp;
	private ServerSocket tables;
	private Socket client;
	private PrintWriter out;
	/** Commands the board sent, keep-alives left out. */
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private volatile boolean running = true;

	@Before
	public void setUp() throws Exception {
		ntp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 123));
		Thread time = new Thread(() -> {
			byte[] buffer = new byte[48];
			while (running) {
				try {
					DatagramPacket request = new DatagramPacket(buffer, buffer.length);
					ntp.receive(request);
					byte[] reply = new byte[48];
					reply[0] = 0x1c;
					ntp.send(new DatagramPacket(reply, reply.length, request.getAddress(), request.getPort()));
				} catch (Exception e) {
					return;
				}
			}
		});
		time.setDaemon(true);
		time.start();

		tables = new ServerSocket();
		tables.setReuseAddress(true);
		tables.bind(new InetSocketAddress("127.0.0.1", 62000));
		Thread game = new Thread(() -> {
			try {
				client = tables.accept();
				out = new PrintWriter(client.getOutputStream(), true);
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
				String line;
				while (running && (line = in.readLine()) != null) {
					if (line.startsWith(".")) {
						out.println(".");
					} else {
						received.add(line);
					}
				}
			} catch (Exception e) {
			}
		});
		game.setDaemon(true);
		game.start();

		GameApp app = (GameApp) RuntimeEnvironment.getApplication();
		app.mappAccessCode = "code-42";
		app.currentUserId = 42;
		app.chatEnabled = false;
		app.setCurrentSeat(new Seat(42, "Me", 5000, 3, null, 0));
	}

	@After
	public void tearDown() throws Exception {
		running = false;
		ntp.close();
		tables.close();
		if (client != null) {
			client.close();
		}
	}

	/** Stands in for the system's surface: the board draws on a bitmap of the screen's size. */
	private static final class BitmapHolder implements SurfaceHolder {
		private final Bitmap bitmap;
		BitmapHolder(int width, int height) { bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); }
		public Canvas lockCanvas() { return new Canvas(bitmap); }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public void unlockCanvasAndPost(Canvas canvas) { }
		public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
		public Surface getSurface() { return null; }
		public void addCallback(Callback callback) { }
		public void removeCallback(Callback callback) { }
		public boolean isCreating() { return false; }
		public void setType(int type) { }
		public void setFixedSize(int width, int height) { }
		public void setSizeFromLayout() { }
		public void setFormat(int format) { }
		public void setKeepScreenOn(boolean screenOn) { }
	}

	/**
	 * Waits for the next command; the main looper runs meanwhile, its clock moving with the
	 * wait (the drawing thread paces its frames by that clock).
	 */
	private String next() throws Exception {
		for (int i = 0; i < 400; i++) {
			String line = received.poll(50, TimeUnit.MILLISECONDS);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (line != null) {
				return line;
			}
		}
		return null;
	}

	private void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private static void tap(GameBoardView view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Opens the board of table 7 as Tables does and lets the system create its surface. */
	private GameBoard openBoard() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameBoard.class);
		intent.putExtra("id", 7L);
		intent.putExtra("minBuyIn", 100);
		intent.putExtra("maxBuyIn", 2000);
		intent.putExtra("seatsPlaying", 0);
		intent.putExtra("seats", 4);
		GameBoard board = Robolectric.buildActivity(GameBoard.class, intent).setup().get();
		GameBoardView view = (GameBoardView) board.findViewById(R.id.game_view);
		view.surfaceCreated(new BitmapHolder(GameBoard.screenWidth, GameBoard.screenHeight));
		return board;
	}

	@Test
	public void boardJoinsTheTableSitsAndPlaysARound() throws Exception {
		GameBoard board = openBoard();
		GameBoardView view = (GameBoardView) board.findViewById(R.id.game_view);
		GameApp app = board.gameApp;

		String open = next();
		assertEquals("cmd=open&mapp_access_code=code-42&u_id=42&t_id=7&v=" + app.version, open);

		// Nobody seated yet: the four sit buttons show.
		out.println("200|r1|0520071303|-1|0|15|1|none|id:0,st:-1");
		idleUntil(() -> view.view1.visibility == 0);
		assertEquals(0, view.view1.visibility);

		tap(view, view.view1.x + view.view1.width / 2, view.view1.y + view.view1.height / 2);
		String join = next();
		assertTrue(join, join.startsWith("cmd=join&s_id=1&l="));

		out.println("201|r1|0520071303|-1|0|15|1|none|id:42,st:1,su:2,bt:0,bl:5000,in:0,lv:3,nm:Me|id:0,st:-1");
		idleUntil(() -> app.getGameState() == 4);
		assertEquals(4, app.getGameState());

		// Betting: the deal button bets the chip unit, a tenth of the minimum buy-in.
		idleUntil(() -> view.dealButton.visibility == 0);
		tap(view, view.dealButton.x + view.dealButton.width / 2, view.dealButton.y + view.dealButton.height / 2);
		assertEquals("cmd=bet&bet=10&l=1", next());
		out.println("210|r1|0920|-1|0|15|1|none|id:42,st:1,su:3,bt:10,bl:5000,in:0,lv:3,nm:Me|id:0,st:-1");
		idleUntil(() -> app.getGameState() == 11);
		assertEquals(11, app.getGameState());

		// The deal: 6 and 8 against the dealer's 8; it is this seat's turn.
		out.println("200|r1|0920|1|0|15|2|fc:|id:42,st:1,su:3,bt:10,bl:5000,in:0,lv:3,nm:Me,h1:0520|id:0,st:-1,h1:0703");
		idleUntil(() -> app.getGameState() == 7);
		assertEquals(7, app.getGameState());

		// Standing (the tournament layout's splitButton is the stand button).
		idleUntil(() -> view.splitButton.visibility == 0);
		tap(view, view.splitButton.x + view.splitButton.width / 2, view.splitButton.y + view.splitButton.height / 2);
		assertEquals("cmd=stand&hand=1&l=1", next());

		// The dealer plays (4 + 8, then draws the 10 from the shoe and busts); after the payout
		// the board asks for the next round.
		out.println("200|r1|0920|-1|0|15|5|mp:|id:42,st:1,su:3,bt:10,bl:5000,in:0,lv:3,nm:Me,h1:0520|id:0,st:-1,h1:0703");
		String start = next();
		assertTrue(start, start != null && start.startsWith("cmd=start_game&l="));

		view.stopAll();
	}

	@Test
	public void leavingTheTableStopsTheBoardAndReturnsToTheList() throws Exception {
		GameBoard board = openBoard();
		next();
		out.println("200|r1|0520071303|-1|0|15|1|none|id:0,st:-1");

		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> board.isFinishing());

		assertTrue(board.isFinishing());
		assertEquals(-1, shadowOf(board).getResultCode());
		assertTrue(((GameBoardView) board.findViewById(R.id.game_view)).destroyed);
	}

	@Test
	public void chatOpensForTheTableAndSendsAndShowsMessages() throws Exception {
		ServerSocket chat = new ServerSocket();
		chat.setReuseAddress(true);
		chat.bind(new InetSocketAddress("127.0.0.1", 62001));
		BlockingQueue<CMessage> chatReceived = new LinkedBlockingQueue<CMessage>();
		ObjectOutputStream[] chatOut = new ObjectOutputStream[1];
		Thread chatServer = new Thread(() -> {
			try (Socket socket = chat.accept()) {
				ObjectOutputStream output = new ObjectOutputStream(socket.getOutputStream());
				output.flush();
				ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
				chatOut[0] = output;
				Thread keepAlive = new Thread(() -> {
					while (running) {
						try {
							synchronized (output) {
								output.writeObject(new CMessage(CMessage.REQUEST.KEEP_ALIVE));
								output.flush();
							}
							Thread.sleep(1000);
						} catch (Exception e) {
							return;
						}
					}
				});
				keepAlive.setDaemon(true);
				keepAlive.start();
				while (running) {
					chatReceived.add((CMessage) input.readObject());
				}
			} catch (Exception e) {
			}
		});
		chatServer.setDaemon(true);
		chatServer.start();
		try {
			((GameApp) RuntimeEnvironment.getApplication()).chatEnabled = true;
			GameBoard board = openBoard();
			next();

			CMessage open = chatReceived.poll(10, TimeUnit.SECONDS);
			assertEquals(CMessage.REQUEST.OPEN_CONNECTION, open.getRequestType());
			assertEquals(7L, open.getData(CMessage.DATA_TYPE.C_CHAT_ID));
			assertEquals(42L, open.getData(CMessage.DATA_TYPE.C_USR_ID));
			assertEquals("code-42", open.getData(CMessage.DATA_TYPE.MAPP_ACC_CODE));

			board.chatEdit.setText("hello table");
			board.findViewById(R.id.chat_ok).performClick();
			CMessage sent = chatReceived.poll(5, TimeUnit.SECONDS);
			while (sent != null && sent.getRequestType() == CMessage.REQUEST.KEEP_ALIVE) {
				sent = chatReceived.poll(5, TimeUnit.SECONDS);
			}
			assertEquals(CMessage.REQUEST.MESSAGE, sent.getRequestType());
			assertEquals("hello table", sent.getData(CMessage.DATA_TYPE.STRING_MSG));
			assertEquals(42L, sent.getData(CMessage.DATA_TYPE.SENDER_USR_ID));

			CMessage reply = new CMessage(CMessage.REQUEST.MESSAGE);
			reply.setData(CMessage.DATA_TYPE.STRING_MSG, "hi there");
			reply.setData(CMessage.DATA_TYPE.SENDER_USR_ID, Long.valueOf(43));
			reply.setData(CMessage.DATA_TYPE.SENDER_NAME, "Ann");
			synchronized (chatOut[0]) {
				chatOut[0].writeObject(reply);
				chatOut[0].flush();
			}
			idleUntil(() -> board.chatText.getText().toString().contains("hi there"));
			String log = board.chatText.getText().toString();
			assertTrue(log, log.contains("hello table") && log.contains("Ann") && log.contains("hi there"));
		} finally {
			chat.close();
		}
	}
}
