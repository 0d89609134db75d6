package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.utils.Utils;
import eu.weldaria.games.views.GameBoardViewTour;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * One tournament round against a local table server on 127.0.0.1:62002 (the code's table host
 * resolves there through the hosts file given to the test JVM). The time sync is marked done
 * beforehand, as no time server is reachable from the test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBoardTourTest {

	private static final String SHOE = "0102030405060708";

	private ServerSocket serverSocket;
	private volatile PrintWriter toClient;
	/** Like a real table server, keep-alives are only answered once the last command was. */
	private volatile boolean awaitingReply;
	/** Set to stop answering keep-alives, as a table server that went away would. */
	private volatile boolean silent;
	private final BlockingQueue<String> fromClient = new LinkedBlockingQueue<>();
	private ActivityController<GameBoardTour> controller;

	@Before
	public void setUp() throws Exception {
		serverSocket = new ServerSocket(62002, 1, InetAddress.getByName("127.0.0.1"));
		Thread server = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try (Socket s = serverSocket.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					toClient = new PrintWriter(s.getOutputStream(), true);
					silent = false;
					String line;
					while ((line = in.readLine()) != null) {
						if (!line.startsWith(".")) {
							awaitingReply = true;
							fromClient.add(line);
						} else if (!awaitingReply && !silent) {
							toClient.println(".");
						}
					}
				} catch (Exception ignored) {
				}
			}
		});
		server.setDaemon(true);
		server.start();

		GameApp app = (GameApp) RuntimeEnvironment.getApplication();
		app.mappAccessCode = "code";
		app.currentUserId = 7;
		app.setCurrentSeat(new Seat(7, "Me", 50000, 3, null, 0));
	}

	@After
	public void tearDown() throws Exception {
		if (controller != null) {
			GameBoardViewTour view = (GameBoardViewTour) controller.get().findViewById(R.id.game_view);
			view.surfaceDestroyed(view.getHolder());
		}
		serverSocket.close();
	}

	private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		for (long waited = 0; !condition.getAsBoolean() && waited < millis; waited += 25) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	/** The next command line the board sent; the board's messages are handled meanwhile. */
	private String nextCommand() throws InterruptedException {
		String line = null;
		for (int waited = 0; line == null && waited < 20000; waited += 25) {
			shadowOf(Looper.getMainLooper()).idle();
			line = fromClient.poll(25, TimeUnit.MILLISECONDS);
		}
		return line == null ? "" : line;
	}

	private void reply(String... lines) {
		for (String line : lines) {
			toClient.println(line);
		}
		awaitingReply = false;
	}

	private static String update(String cd, String mv, String wp, String st, String su, String myCards,
			String dealerCards) {
		return "{\"general\":{\"cd\":\"" + cd + "\",\"id\":\"r1\",\"mv\":\"" + mv + "\",\"wp\":\"" + wp
				+ "\",\"et\":\"15000\",\"st\":\"" + st + "\",\"ms\":\"\",\"sh\":\"" + SHOE + "\",\"rs\":\"1\"},"
				+ "\"pl_0\":{\"id\":\"0\",\"st\":\"-1\"" + (dealerCards == null ? "" : ",\"h1\":\"" + dealerCards + "\"") + "},"
				+ "\"pl_1\":{\"id\":\"7\",\"st\":\"0\",\"su\":\"" + su + "\",\"bt\":\"" + (myCards == null ? "0" : "100")
				+ "\",\"bl\":\"10000\",\"in\":\"0\",\"lv\":\"1\",\"db\":\"0\",\"nm\":\"Me\""
				+ (myCards == null ? "" : ",\"h1\":\"" + myCards + "\"") + "}}";
	}

	private static void tap(GameBoardViewTour view, ThemeConfig button) {
		float x = button.x + button.width / 2f;
		float y = button.y + button.height / 2f;
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Opens the board on table 77 (buy-in 1000, prize 5000, one round) at its betting stage. */
	private GameBoardViewTour openBoard() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameBoardTour.class);
		intent.putExtra("id", 77L);
		intent.putExtra("fee", 1000L);
		intent.putExtra("prize", 5000L);
		intent.putExtra("rounds", 1);
		controller = Robolectric.buildActivity(GameBoardTour.class, intent).create();
		GameBoardViewTour view = (GameBoardViewTour) controller.get().findViewById(R.id.game_view);
		view.serversReachable = true;
		controller.start().resume().visible();
		if (view.connectionThread == null) {
			view.surfaceCreated(view.getHolder());
		}

		// the board opens the table and the server answers with the betting snapshot
		assertTrue(nextCommand().startsWith("cmd=open&mapp_access_code=code&u_id=7&t_id=77"));
		reply(update("201", "", "-1", "1", "2", null, null));
		waitFor(() -> view.app.getGameState() == 4 && view.dealButton.visibility == View.VISIBLE, 20000);
		return view;
	}

	@Test
	public void playsARoundAndShowsTheTournamentResult() throws Exception {
		GameBoardViewTour view = openBoard();
		GameBoardTour tour = controller.get();
		GameApp app = view.app;

		// deal: one chip unit, a tenth of the 1000 buy-in
		tap(view, view.dealButton);
		assertEquals("cmd=bet&bet=100&l=1", nextCommand());

		// the cards are dealt (19 against the dealer's 10 up) and it is the user's turn
		reply(update("210", "fc:", "0", "2", "3", "0908", "0906"), update("200", "", "0", "2", "3", "0908", "0906"));
		waitFor(() -> app.getGameState() == 7 && view.splitButton.visibility == View.VISIBLE, 20000);
		// 10 and 9 are no pair: doubling (standButton) is offered, splitting (hitButton) is locked
		assertEquals(1, view.standButton.state);
		assertEquals(10, view.hitButton.state);

		// stand (the board's stand control is splitButton)
		tap(view, view.splitButton);
		assertEquals("cmd=stand&hand=1&l=1", nextCommand());

		// the dealer turns the hole card (17), the round is paid and the next one is asked for
		reply(update("200", "mp:", "-1", "2", "3", "0908", "0906"));
		assertTrue(nextCommand().startsWith("cmd=start_game&l="));
		Seat me = (Seat) app.table.seats.get("0");
		assertEquals(tour.getString(R.string.win_) + Utils.formatNumber(100), me.resultText);

		// that was the last round: the user won the tournament
		reply("{\"general\":{\"cd\":\"214\",\"wn\":\"7\"}}");
		waitFor(() -> tour.findViewById(R.id.win_container).getVisibility() == View.VISIBLE, 20000);
		assertEquals(tour.getString(R.string.you_are_the_winner_of_this_tournament_you_have_won_a_total_of),
				((TextView) tour.findViewById(R.id.end_text)).getText().toString());
		assertEquals(Utils.formatNumber(5000) + " " + tour.getString(R.string._chips_),
				((TextView) tour.findViewById(R.id.win_text_prize)).getText().toString());
		assertTrue(app.tournamentWon);
	}

	@Test
	public void leavingTheBoardClosesTheTableAndReturnsToTheList() throws Exception {
		GameBoardViewTour view = openBoard();
		GameBoardTour tour = controller.get();

		tour.findViewById(R.id.exitB).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> tour.isFinishing(), 20000);

		assertEquals(Activity.RESULT_OK, shadowOf(tour).getResultCode());
		assertTrue(view.destroyed);
		// the table and keep-alive threads ended and were released
		assertNull(view.connectionThread);
		assertNull(view.pollThread);
	}

	@Test
	public void aLostTableConnectionIsReestablished() throws Exception {
		GameBoardViewTour view = openBoard();
		GameBoardTour tour = controller.get();

		// the server stops answering: after three silent seconds the board connects again
		silent = true;
		assertTrue(nextCommand().startsWith("cmd=open&mapp_access_code=code&u_id=7&t_id=77"));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog lowConnectivity = ShadowDialog.getLatestDialog();
		assertTrue(lowConnectivity.isShowing());

		reply(update("201", "", "-1", "1", "2", null, null));
		waitFor(() -> !lowConnectivity.isShowing() && view.app.getGameState() == 4, 20000);
		assertTrue(!tour.isFinishing());
	}
}
