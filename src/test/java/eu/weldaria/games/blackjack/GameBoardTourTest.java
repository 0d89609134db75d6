package eu.weldaria.games.blackjack;

import static eu.weldaria.games.blackjack.TournamentsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import eu.weldaria.facebook.chat.CMessage;
import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.utils.Utils;
import eu.weldaria.games.views.GameBoardViewTour;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.time.LocalDate;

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
import org.robolectric.util.ReflectionHelpers;

import standin.Account;
import standin.StandInServer;
import standin.TourService;

/**
 * The tournament table against the stand-in server's table socket (62002), opened as the tournament list's buy-in
 * opens it: the rounds to the result, leaving, and a lost connection.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBoardTourTest {

	private ActivityController<GameBoardTour> controller;
	private Account me;
	private long tour;
	private long table;
	private GameApp app;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		app = (GameApp) RuntimeEnvironment.getApplication();
		app.tourIntroShown = true;
		me = TournamentsTest.signIn(TournamentsTest.account());
		tour = TourService.add(1000, 5000, 2, 1);
	}

	@After
	public void tearDown() throws Exception {
		if (controller != null) {
			GameBoardViewTour view = (GameBoardViewTour) controller.get().findViewById(R.id.game_view);
			view.surfaceDestroyed(view.getHolder());
		}
	}

	static void tap(GameBoardViewTour view, ThemeConfig button) {
		float x = button.x + button.width / 2f;
		float y = button.y + button.height / 2f;
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Buys in from the tournament list and opens the board it starts, at the first round's betting. */
	private GameBoardViewTour openBoard(Intent toTournaments) throws Exception {
		Tournaments list = Robolectric.buildActivity(Tournaments.class, toTournaments).setup().get();
		waitFor(() -> list.getListAdapter().getCount() >= tour);
		list.getListAdapter().getView((int) tour - 1, null, list.getListView()).findViewById(R.id.btn3).performClick();
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent intent = shadowOf(list).getNextStartedActivity();
		table = intent.getLongExtra("id", 0);
		controller = Robolectric.buildActivity(GameBoardTour.class, intent).create().start().resume().visible();
		GameBoardViewTour view = (GameBoardViewTour) controller.get().findViewById(R.id.game_view);
		if (view.connectionThread == null) {
			view.surfaceCreated(view.getHolder());
		}
		betting(view);
		return view;
	}

	private void betting(GameBoardViewTour view) throws InterruptedException {
		waitFor(() -> app.getGameState() == 4 && view.dealButton.visibility == View.VISIBLE);
	}

	private Seat mine() {
		return (Seat) app.table.seats.get("0");
	}

	/** Deals the next round: the cards are stacked on the shoe (the user's two, the dealer's two) and a chip unit bet. */
	private void deal(GameBoardViewTour view, String cards) throws InterruptedException {
		TourService.stack(table, cards);
		tap(view, view.dealButton);
		waitFor(() -> app.getGameState() == 7 && mine().hitList.size() == 2);
	}

	@Test
	public void playsTheRoundsToTheResultAndTheLobbyShowsTheChipsWon() throws Exception {
		// signed in as Login leaves it, with the day's bonus already taken
		me.bonusDay = LocalDate.now();
		app.setCurrentSeat(null);
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		waitFor(() -> app.getCurrentSeat() != null);
		long chips = me.chips;
		game.findViewById(R.id.PlayTour).performClick();
		Intent toTournaments = shadowOf(game).getNextStartedActivity();
		GameBoardViewTour view = openBoard(toTournaments);
		GameBoardTour board = controller.get();
		assertEquals(chips - 1000, me.chips);

		// 5 and 6 against the dealer's ace (and a 6): insurance is offered and taken, then the 11 is doubled to 20
		deal(view, "04130505" + "08");
		waitFor(() -> view.insYesButton.visibility == View.VISIBLE);
		tap(view, view.insYesButton);
		waitFor(() -> view.standButton.visibility == View.VISIBLE && view.standButton.state == 1);
		tap(view, view.standButton);
		// a second quick tap doubles nothing more
		tap(view, view.standButton);
		assertEquals(200, GameBoardTour.chipUnit);
		// won 200 for the double, lost 50 for the insurance: the next round starts with 10,150
		betting(view);
		assertEquals(10150, mine().balance);

		// a pair of 8s against the dealer's 17: split, a 10 on each hand, stand twice
		deal(view, "07102006" + "1211");
		waitFor(() -> view.hitButton.visibility == View.VISIBLE && view.hitButton.state == 1);
		tap(view, view.hitButton);
		waitFor(() -> "sp:0".equals(app.table.rawSeats));
		// one card on each hand, each shown once
		waitFor(() -> mine().splitCards != null);
		assertEquals(1, mine().splitList.size());
		tap(view, view.doubleButton);
		waitFor(() -> "ht1:0_12".equals(app.table.rawSeats));
		tap(view, view.splitButton);
		waitFor(() -> "".equals(app.table.rawSeats) && mine().health == 2);
		tap(view, view.doubleButton);
		waitFor(() -> "ht2:0_11".equals(app.table.rawSeats));
		tap(view, view.splitButton);

		// that was the last round: the user won the tournament's prize
		waitFor(() -> board.findViewById(R.id.win_container).getVisibility() == View.VISIBLE);
		assertEquals(board.getString(R.string.you_are_the_winner_of_this_tournament_you_have_won_a_total_of),
				((TextView) board.findViewById(R.id.end_text)).getText().toString());
		assertEquals(Utils.formatNumber(5000) + " " + board.getString(R.string._chips_),
				((TextView) board.findViewById(R.id.win_text_prize)).getText().toString());
		assertEquals(chips + 4000, me.chips);
		assertEquals(1, me.toursWon);
		board.findViewById(R.id.win_ok_btn).performClick();
		waitFor(() -> board.isFinishing());

		// back in the lobby, which reloads the profile with the account's session: the chips won, and the experience
		// the board counts (1 + 200 / 50 * 3 for the double, 1 + 100 / 50 * 3 for each split hand)
		shadowOf(game).receiveResult(toTournaments, Activity.RESULT_CANCELED, null);
		waitFor(() -> ((TextView) game.findViewById(R.id.profile_score)).getText().toString().equals(Utils.formatNumber(chips + 4000)));
		assertTrue(!game.isFinishing());
		assertEquals("27", ((TextView) game.findViewById(R.id.profile_exp)).getText().toString());
	}

	@Test
	public void chatAtTheTableIsSentAndReceived() throws Exception {
		GameBoardViewTour view = openBoard(new Intent());
		GameBoardTour board = controller.get();

		// another player sits while the first round takes its bets: the board shows them before the deal
		Account other = TournamentsTest.account();
		TournamentsTest.ask(other, "cmd=buyin&tour_id=" + tour);
		waitFor(() -> app.table.seats.get("1") != null && ((Seat) app.table.seats.get("1")).seatId == other.id);
		assertEquals(4, app.getGameState());

		// they open the table's chat in the first round, the user in the second: one room for the table
		try (Socket socket = new Socket("chat-server.example", 62001)) {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			CMessage open = new CMessage(CMessage.REQUEST.OPEN_CONNECTION);
			open.setData(CMessage.DATA_TYPE.C_USR_ID, other.id);
			open.setData(CMessage.DATA_TYPE.C_MAPP_ID, 9L);
			open.setData(CMessage.DATA_TYPE.C_CHAT_ID, Long.valueOf(app.table.dealerId));
			open.setData(CMessage.DATA_TYPE.MAPP_ACC_CODE, other.accessCode);
			out.writeObject(open);
			out.flush();
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			// 20 against 17, stood with the board's split button, and the second round takes its bets
			deal(view, "09091006");
			waitFor(() -> view.splitButton.visibility == View.VISIBLE);
			tap(view, view.splitButton);
			betting(view);
			board.findViewById(R.id.chat_balloon_cl).performClick();
			waitFor(() -> board.chatText.getText().toString().contains(board.getString(R.string.connected)));
			CMessage said = new CMessage(CMessage.REQUEST.MESSAGE);
			said.setData(CMessage.DATA_TYPE.STRING_MSG, "hi there");
			said.setData(CMessage.DATA_TYPE.SENDER_USR_ID, other.id);
			said.setData(CMessage.DATA_TYPE.SENDER_NAME, other.name);
			out.writeObject(said);
			out.flush();
			waitFor(() -> board.chatText.getText().toString().contains(other.name + ": hi there"));

			board.chatEdit.setText("hello table");
			board.findViewById(R.id.chat_ok).performClick();
			socket.setSoTimeout(20000);
			CMessage sent;
			do {
				sent = (CMessage) in.readObject();
			} while (sent.getRequestType() != CMessage.REQUEST.MESSAGE);
			assertEquals("hello table", sent.getData(CMessage.DATA_TYPE.STRING_MSG));
		}
	}

	@Test
	public void leavingTheBoardClosesTheTableAndReturnsToTheList() throws Exception {
		GameBoardViewTour view = openBoard(new Intent());
		GameBoardTour board = controller.get();

		// the close button's popup opens on the screen
		board.windowCloseButton.performClick();
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) board.leaveTournamentPopup.popup.getContentView().getRootView().getLayoutParams();
		assertTrue(at.x >= 0 && at.x < board.getResources().getDisplayMetrics().widthPixels && at.y >= 0);
		board.leaveTournamentPopup.popup.dismiss();

		board.findViewById(R.id.exitB).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> board.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(board).getResultCode());
		assertTrue(view.destroyed);
		// the table and keep-alive threads ended and were released
		assertNull(view.connectionThread);
		assertNull(view.commandThread);
	}

	@Test
	public void aTournamentThatNobodyWonEndsAsLost() throws Exception {
		GameBoardViewTour view = openBoard(new Intent());
		GameBoardTour board = controller.get();

		// the table's end of the tournament names no winner
		Handler handler = ReflectionHelpers.getField(view, "handler");
		Message end = handler.obtainMessage();
		end.getData().putInt("cmd", 214);
		end.getData().putString("wn", "");
		handler.sendMessage(end);
		waitFor(() -> board.findViewById(R.id.win_container).getVisibility() == View.VISIBLE);
		assertEquals(board.getString(R.string.you_have_lost_the_tournament_you_can_always_join_more_tournaments_anytime_),
				((TextView) board.findViewById(R.id.end_text)).getText().toString());
	}

	@Test
	public void aLostTableConnectionIsReestablished() throws Exception {
		GameBoardViewTour view = openBoard(new Intent());

		// the connection drops: the board tells of it and connects again, back at the betting
		Dialog before = ShadowDialog.getLatestDialog();
		view.connectionThread.destroy();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		Dialog lowConnectivity = ShadowDialog.getLatestDialog();
		waitFor(() -> !lowConnectivity.isShowing());
		betting(view);
		// the same when the server closes the connection
		TourService.drop(table);
		waitFor(() -> ShadowDialog.getLatestDialog() != lowConnectivity && ShadowDialog.getLatestDialog().isShowing());
		Dialog again = ShadowDialog.getLatestDialog();
		waitFor(() -> !again.isShowing());
		betting(view);
		assertTrue(!controller.get().isFinishing());
	}

	@Test
	public void aPictureThatFailsAfterALoadedOneIsThePlaceholder() throws Exception {
		Bitmap placeholder = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ImageLoaderThread2 loader = new ImageLoaderThread2(50, placeholder, 1f);
		loader.start();
		loader.queueImage(me.id);
		loader.queueImage(-1);
		waitFor(() -> loader.images.get("-1") != null);
		assertSame(placeholder, loader.images.get("-1"));
		loader.destroy();
	}
}
