package eu.weldaria.games.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import eu.weldaria.facebook.chat.CMessage;
import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.views.GameBoardView;
import eu.weldaria.games.views.GameBoardViewTour;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Account;
import standin.Accounts;
import standin.StandInServer;
import standin.TableService;

/**
 * The online board against the stand-in server's table and chat sockets: a signed-in player opens
 * a table of their own, sits on seat 1 and plays the cards the test puts on top of the shoe.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {

	private GameApp app;
	private Account me;
	private long table;
	private GameBoard board;
	private GameBoardView view;
	private BitmapHolder surface;
	/** The chips before the bet. */
	private long chips;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		me = account();
		table = TableService.addTable(1, 100, 2000);
		app = (GameApp) RuntimeEnvironment.getApplication();
		app.mappAccessCode = me.accessCode;
		app.currentUserId = me.id;
		app.chatEnabled = false;
		app.adsEnabled = false;
		app.setCurrentSeat(new Seat(me.id, me.name, me.chips, me.level, null, 0));
	}

	@After
	public void tearDown() {
		if (view != null) {
			view.stopAll();
		}
	}

	private static Account account() {
		Account account = null;
		while (account == null) {
			account = Accounts.create("t" + System.nanoTime() / 1000 % 100000, "pw", null);
		}
		return account;
	}

	/** Stands in for the system's surface: the board draws on a bitmap of the screen's size; texts keeps what it wrote. */
	private static final class BitmapHolder implements SurfaceHolder {
		private final Bitmap bitmap;
		final Set<String> texts = ConcurrentHashMap.newKeySet();
		BitmapHolder(int width, int height) { bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); }
		public Canvas lockCanvas() {
			return new Canvas(bitmap) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					texts.add(text);
					super.drawText(text, x, y, paint);
				}
			};
		}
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

	/** Runs the main looper, its clock moving with the wait, until done or 30 s pass. */
	private void idleUntil(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	private boolean opened() {
		return app.table != null && app.table.lastResponse != null;
	}

	/** Waits for the server's line that holds the text to be applied. */
	private void reply(String text) throws Exception {
		idleUntil(() -> app.table != null && app.table.lastResponse != null && app.table.lastResponse.contains(text));
		Thread.sleep(200);
	}

	private void tap(ThemeConfig button) {
		tap(button.x + button.width / 2, button.y + button.height / 2);
	}

	private void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Opens the board of the table as Tables does and lets the system create its surface. */
	private void openBoard() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameBoard.class);
		intent.putExtra("id", table);
		intent.putExtra("minBuyIn", 100);
		intent.putExtra("maxBuyIn", 2000);
		intent.putExtra("seatsPlaying", 0);
		intent.putExtra("seats", 4);
		board = Robolectric.buildActivity(GameBoard.class, intent).setup().get();
		view = (GameBoardView) board.findViewById(R.id.game_view);
		surface = new BitmapHolder(GameBoard.screenWidth, GameBoard.screenHeight);
		view.surfaceCreated(surface);
	}

	/** Sits on seat 1 and bets the chip unit (10), with the chips (1 to 4) tapped added, on the cards stacked; returns on this seat's turn. */
	private void sitAndBet(String cards, int... taps) throws Exception {
		chips = me.chips;
		TableService.stack(table, cards);
		openBoard();
		idleUntil(() -> opened());
		tap(view.view1);
		idleUntil(() -> app.getGameState() == 4 && view.dealButton.visibility == View.VISIBLE);
		ThemeConfig[] chipButtons = { view.chip1Button, view.chip2Button, view.chip3Button, view.chip4Button };
		for (int chip : taps) {
			tap(chipButtons[chip - 1]);
		}
		tap(view.dealButton);
		idleUntil(() -> app.getGameState() == 7);
	}

	/** The next round's betting starts with the chips won shown on the seat and kept in the account. */
	private void assertWon(long won) throws Exception {
		idleUntil(() -> app.getGameState() == 4 && app.table.seats.get("1") != null);
		assertEquals(chips + won, ((Seat) app.table.seats.get("1")).balance);
		assertEquals(chips + won, me.chips);
	}

	@Test
	public void sitsBetsStandsAndIsPaidBeforeTheNextRound() throws Exception {
		// 6 and 8 against the dealer's 8 and 4; the dealer draws a 10 and busts. On the host's screen each chip
		// (5, 20, 100, 500) adds its value to the chip unit, and only deal deals.
		me.experience = 90;
		app.getCurrentSeat().xp = 90;
		sitAndBet("0507200309", 1, 2, 3, 4);
		assertEquals(chips - 635, me.chips);

		idleUntil(() -> view.splitButton.visibility == View.VISIBLE);
		tap(view.splitButton);

		assertWon(635);
		// The account gains the experience the board shows, and reaches level 1 with it.
		idleUntil(() -> app.getCurrentSeat().xp > 90);
		assertEquals(app.getCurrentSeat().xp, me.experience);
		assertEquals(1, me.level);
		// The seat's texts are drawn, but not the tournament's rounds left.
		assertTrue(surface.texts.contains(me.name));
		for (String text : surface.texts) {
			assertTrue(text, !text.contains(board.getString(R.string.rounds_left)));
		}
	}

	@Test
	public void splitHandsArePlayedOneAfterTheOther() throws Exception {
		// A pair of 9s against the dealer's 8 and 4: hand 1 draws a 10, hand 2 a 3, the dealer a 10.
		sitAndBet("08072103090209");
		idleUntil(() -> view.hitButton.visibility == View.VISIBLE);
		tap(view.hitButton);
		reply("sp:1");
		tap(view.doubleButton);
		reply("ht1_1_09");
		tap(view.splitButton);
		reply("hp:2");
		tap(view.doubleButton);
		reply("ht2_1_02");
		tap(view.splitButton);

		assertWon(20);
	}

	@Test
	public void insuranceAgainstTheDealersAceAndADouble() throws Exception {
		// 5 and 6 against the dealer's ace and 4: insured, doubled to 21 with a 10; the dealer
		// draws a 2 and stands on 17.
		sitAndBet("041305030901");
		idleUntil(() -> view.insYesButton.visibility == View.VISIBLE);
		tap(view.insYesButton);
		reply("in:1");
		idleUntil(() -> view.standButton.visibility == View.VISIBLE);
		tap(view.standButton);

		// The double wins 20, the insurance loses 5.
		assertWon(15);
	}

	@Test
	public void aBlackjackAgainstTheDealersAceDeclinesInsuranceAndStands() throws Exception {
		// Ace and jack against the dealer's ace and 6 (soft 17): blackjack pays 3 to 2.
		sitAndBet("13261005");

		assertWon(15);
	}

	@Test
	public void aTakenSeatOffersNoPlaceAndItsPlayersProfileAddsAndRemovesAFriend() throws Exception {
		Account other = account();
		TableService.seat(table, 0, other);
		openBoard();
		idleUntil(() -> opened() && app.table.seats.get("0") != null);
		tap(view.view0);
		assertEquals(1, app.getGameState());

		int[] spot = app.table.seatPositions[0];
		tap(spot[0] + app.avatarSize / 2, spot[1] + app.seatBitmap.getHeight() + app.avatarSize / 2);
		idleUntil(() -> board.userProfileLayout.getVisibility() == View.VISIBLE
				&& board.profileName.getText().toString().equals(other.name));

		board.addFriendButton.performClick();
		idleUntil(() -> me.friends.contains(other.id) && board.removeFriendButton.getVisibility() == View.VISIBLE);
		board.removeFriendButton.performClick();
		idleUntil(() -> !me.friends.contains(other.id) && board.addFriendButton.getVisibility() == View.VISIBLE);
	}

	@Test
	public void chatSendsShowsAnotherPlayersMessagesAndTheirComingAndGoing() throws Exception {
		app.chatEnabled = true;
		openBoard();
		idleUntil(() -> opened());
		tap(view.view1);
		idleUntil(() -> app.getGameState() == 4 && board.chatText.getText().toString().contains("**"));

		Account ann = account();
		Socket socket = new Socket("chat-server.example", 62001);
		ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
		out.flush();
		ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
		CMessage open = new CMessage(CMessage.REQUEST.OPEN_CONNECTION);
		open.setData(CMessage.DATA_TYPE.C_USR_ID, Long.valueOf(ann.id));
		open.setData(CMessage.DATA_TYPE.C_CHAT_ID, Long.valueOf(table));
		open.setData(CMessage.DATA_TYPE.MAPP_ACC_CODE, ann.accessCode);
		out.writeObject(open);
		idleUntil(() -> board.chatText.getText().toString().contains(ann.name + " "));

		board.findViewById(R.id.keyboard_btn).performClick();
		assertEquals(View.VISIBLE, board.chatWriteContainer.getVisibility());
		board.chatEdit.setText("hello table");
		board.findViewById(R.id.chat_ok).performClick();
		assertTrue(board.chatText.getText().toString().contains("hello table"));
		CMessage sent = (CMessage) in.readObject();
		while (sent.getRequestType() != CMessage.REQUEST.MESSAGE) {
			sent = (CMessage) in.readObject();
		}
		assertEquals("hello table", sent.getData(CMessage.DATA_TYPE.STRING_MSG));
		assertEquals(me.name, sent.getData(CMessage.DATA_TYPE.SENDER_NAME));

		CMessage hi = new CMessage(CMessage.REQUEST.MESSAGE);
		hi.setData(CMessage.DATA_TYPE.STRING_MSG, "hi there");
		out.writeObject(hi);
		idleUntil(() -> board.chatText.getText().toString().contains(ann.name + ": hi there"));

		socket.close();
		idleUntil(() -> board.chatText.getText().toString().contains(board.getString(R.string._is_disconnected).trim()));
	}

	@Test
	public void leavingTheTableStopsTheBoardAndReturnsToTheList() throws Exception {
		openBoard();
		idleUntil(() -> opened());

		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> board.isFinishing());

		assertEquals(-1, shadowOf(board).getResultCode());
		assertTrue(view.destroyed);
	}

	@Test
	public void theAdsFreeButtonLeavesForGetChips() throws Exception {
		app.adsEnabled = true;
		openBoard();
		idleUntil(() -> opened());

		board.adCloseButton.performClick();
		((ViewGroup) ((ViewGroup) board.adsFreePopup.popup.getContentView()).getChildAt(1)).getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> board.isFinishing());

		assertEquals(122, shadowOf(board).getResultCode());
	}

	@Test
	public void aLostConnectionReconnectsToTheSameSeat() throws Exception {
		openBoard();
		idleUntil(() -> opened());
		tap(view.view1);
		idleUntil(() -> app.getGameState() == 4);

		java.lang.reflect.Field socket = GameBoardViewTour.class.getDeclaredField("socket");
		socket.setAccessible(true);
		// the access code went over TLS
		assertTrue(socket.get(view) instanceof SSLSocket);
		((Socket) socket.get(view)).close();
		idleUntil(() -> board.loadingDialog != null && board.loadingDialog.isShowing()
				&& ShadowDialog.getLatestDialog() == board.loadingDialog);
		idleUntil(() -> !board.loadingDialog.isShowing() && app.getGameState() == 4);
		// the same when the server closes the connection
		TableService.drop(table);
		idleUntil(() -> board.loadingDialog.isShowing());
		idleUntil(() -> !board.loadingDialog.isShowing() && app.getGameState() == 4);

		assertEquals(1, TableService.seatOf(table, me.id));
		tap(view.dealButton);
		idleUntil(() -> app.getGameState() == 7);
	}

	@Test
	public void anUnknownSessionReturnsToLogin() throws Exception {
		app.mappAccessCode = "expired";
		openBoard();
		idleUntil(() -> board.isFinishing());

		assertEquals(121, shadowOf(board).getResultCode());
	}

	@Test
	public void theBoardOpensWhileNoPlayerIsHeld() throws Exception {
		app.setCurrentSeat(null);
		openBoard();
		idleUntil(() -> opened());
		board.findViewById(R.id.keyboard_btn).performClick();
		assertTrue(board.chatText.getText().toString().contains(board.getString(R.string.please_sit_first_to_start_sending_chat_messages)));
	}
}
