package eu.weldaria.games.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import eu.weldaria.games.blackjack.GameApp;
import eu.weldaria.games.blackjack.GameBoardOffline;
import eu.weldaria.games.blackjack.R;
import eu.weldaria.games.blackjack.ThemeConfig;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The offline board as GameOff opens it: its render and game threads run on a surface drawn into a
 * bitmap, while the test taps the view's buttons and lets the main looper (and its clock) run.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineBoardTest {

	/** A surface whose canvas draws into a bitmap. */
	static final class BitmapHolder implements SurfaceHolder {
		private final Bitmap bitmap = Bitmap.createBitmap(GameBoardOffline.WIDTH, GameBoardOffline.HEIGHT, Bitmap.Config.ARGB_8888);
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Canvas lockCanvas() { return new Canvas(bitmap); }
		public Canvas lockCanvas(Rect dirty) { return new Canvas(bitmap); }
		public void unlockCanvasAndPost(Canvas canvas) {}
		public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
		public Surface getSurface() { return null; }
	}

	/** Cards dealt from the front go to the player, the last two to the dealer. */
	private static final String FILLER = "0203040506070809101112131415161718192021222324252627282930";

	private GameApp app;
	private ActivityController<GameBoardOffline> controller;
	private GameBoardViewOffline view;
	private BitmapHolder holder;

	@Before
	public void setUp() {
		app = (GameApp) RuntimeEnvironment.getApplication();
		app.getOfflineProfile().score = 1000;
		app.getOfflineProfile().xp = 1500;
		openBoard();
	}

	private void openBoard() {
		controller = Robolectric.buildActivity(GameBoardOffline.class).setup();
		view = (GameBoardViewOffline) controller.get().findViewById(R.id.board_view);
		holder = new BitmapHolder();
		view.surfaceCreated(holder);
		idle();
	}

	@After
	public void closeBoard() {
		view.surfaceDestroyed(holder);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper and its clock along with the board's threads until done. */
	private void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(8);
		}
		assertTrue("timed out", done.call());
	}

	private void tap(ThemeConfig button) {
		tap(button, 0.5f);
	}

	/** The split button's left part lies under the stand button, the double button's right part under hit. */
	private void tap(ThemeConfig button, float across) {
		float x = button.x + button.width * across;
		float y = button.y + button.height / 2;
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Bets one small chip (5 in the lowest tier) and deals from the given deck. */
	private void betAndDeal(String deck) throws Exception {
		waitFor(() -> view.dealButton.visibility == View.VISIBLE);
		app.table.deck = deck;
		tap(view.chipSmallButton);
		tap(view.dealButton);
		waitFor(() -> view.secondActionButton.visibility == View.VISIBLE);
	}

	@Test
	public void betAndDealTakesTheStakeAndDealsTwoCardsEach() throws Exception {
		assertEquals(4, app.getGameState());
		assertEquals(View.VISIBLE, view.dealButton.visibility);
		tap(view.chipSmallButton);
		tap(view.chipSmallButton);
		assertEquals(10, view.currentBet);

		app.table.deck = "0908" + FILLER + "1006";
		tap(view.dealButton);
		waitFor(() -> view.secondActionButton.visibility == View.VISIBLE);

		assertEquals(7, app.getGameState());
		assertEquals(990, app.getOfflineProfile().score);
		assertEquals("0908", view.playerHand.handCards);
		assertEquals("1006", app.table.dealer.handCards);
		assertEquals(FILLER, app.table.deck);
		assertEquals(2, view.playerHand.hitList.size());
		assertEquals(2, app.table.dealer.hitList.size());
		assertEquals(View.INVISIBLE, view.dealButton.visibility);
	}

	@Test
	public void noChipBeyondTheStackAndNoDealWithoutABet() throws Exception {
		app.getOfflineProfile().score = 7;
		view.playerHand.score = 7;
		tap(view.chipSmallButton);
		tap(view.chipSmallButton);
		assertEquals(5, view.currentBet);
		tap(view.clearButton);
		assertEquals(0, view.currentBet);

		tap(view.dealButton);
		Thread.sleep(100);
		idle();
		assertEquals(4, app.getGameState());
		assertEquals(7, app.getOfflineProfile().score);
		assertNull(view.playerHand.handCards);
	}

	@Test
	public void standWinsAgainstTheDealerAndPaysTheChips() throws Exception {
		long wins = app.totalWins;
		// 19 against the dealer's 17
		betAndDeal("0908" + FILLER + "1006");
		tap(view.secondActionButton);
		waitFor(() -> app.getGameState() == 4);

		assertEquals(1005, app.getOfflineProfile().score);
		assertEquals(wins + 1, app.totalWins);
		assertTrue(app.getOfflineProfile().xp > 1500);
		assertNull(view.playerHand.handCards);

		// a restart reads the profile back from what the round saved
		long xp = app.getOfflineProfile().xp;
		app.onCreate();
		assertEquals(1005, app.getOfflineProfile().score);
		assertEquals(xp, app.getOfflineProfile().xp);
	}

	@Test
	public void theNextRoundIsPlayedAfterTheDealerDrew() throws Exception {
		// 19 against 7, the dealer draws to 19: a push
		betAndDeal("0908" + FILLER + "0104");
		tap(view.secondActionButton);
		waitFor(() -> app.getGameState() == 4);
		assertEquals(1000, app.getOfflineProfile().score);
		assertEquals("01040203", app.table.dealer.handCards.substring(0, 8));

		// the bet is kept and one more chip makes 10; a ten up without a blackjack leaves the
		// player to act
		betAndDeal("0908" + FILLER + "1006");
		assertEquals(7, app.getGameState());
		assertEquals(990, app.getOfflineProfile().score);
		tap(view.secondActionButton);
		waitFor(() -> app.getGameState() == 4);
		assertEquals(1010, app.getOfflineProfile().score);
	}

	@Test
	public void hitOverTwentyOneLosesTheStakeToTheDealer() throws Exception {
		long loses = app.totalLoses;
		// 19, then a ten busts
		betAndDeal("0908" + FILLER + "1006");
		tap(view.leftActionButton);
		waitFor(() -> app.getGameState() == 4);

		assertEquals(995, app.getOfflineProfile().score);
		assertEquals(loses + 1, app.totalLoses);
	}

	@Test
	public void doubleTakesOneCardForTwoStakes() throws Exception {
		long wins = app.totalWins;
		// 11, doubled: a ten makes 21 against the dealer's 17; the round is settled once, and a
		// second quick release of double takes no second stake
		betAndDeal("0405" + "09" + FILLER + "1006");
		tap(view.rightActionButton, 0.1f);
		tap(view.rightActionButton, 0.1f);
		waitFor(() -> app.getGameState() == 4);

		assertEquals(1010, app.getOfflineProfile().score);
		assertEquals(wins + 1, app.getSharedPreferences("game_settings", 0).getLong("off_total_wins", 0));
	}

	@Test
	public void splitPlaysTwoHandsWithAStakeEach() throws Exception {
		// a pair of tens; each hand draws a nine and stands on 19 against the dealer's 17
		betAndDeal("0922" + "0808" + FILLER + "1006");
		assertEquals(1, view.thirdActionButton.state);
		tap(view.thirdActionButton, 0.9f);
		waitFor(() -> view.playerHand.splitList.size() == 1);
		assertEquals("09", view.playerHand.handCards);
		assertEquals("22", view.playerHand.splitCards);

		tap(view.leftActionButton);
		waitFor(() -> view.playerHand.hitList.size() == 2);
		tap(view.secondActionButton);
		waitFor(() -> view.playerHand.health == 2);
		tap(view.leftActionButton);
		waitFor(() -> view.playerHand.splitList.size() == 2);
		tap(view.secondActionButton);
		waitFor(() -> app.getGameState() == 4);

		assertEquals(1010, app.getOfflineProfile().score);
	}

	@Test
	public void insuranceAgainstADealerBlackjackPaysTwoToOne() throws Exception {
		// 19 against an ace up and a ten in the hole
		app.table.deck = "0908" + FILLER + "1309";
		tap(view.chipSmallButton);
		tap(view.dealButton);
		waitFor(() -> view.insuranceYesButton.visibility == View.VISIBLE);
		assertEquals(View.INVISIBLE, view.secondActionButton.visibility);

		tap(view.insuranceYesButton);
		waitFor(() -> app.getGameState() == 4);

		// the stake (5) is lost, the insurance (2) comes back with 5
		assertEquals(1000, app.getOfflineProfile().score);
	}

	@Test
	public void aRoundInProgressIsSavedAndRestored() throws Exception {
		betAndDeal("0908" + FILLER + "1006");
		controller.pause();
		view.surfaceDestroyed(holder);
		controller.resume();
		view.surfaceCreated(holder);
		idle();

		assertEquals(7, app.getGameState());
		assertEquals(5, view.currentBet);
		assertEquals("0908", view.playerHand.handCards);
		assertEquals(2, view.playerHand.hitList.size());
		assertEquals("1006", app.table.dealer.handCards);
		assertEquals(2, app.table.dealer.hitList.size());
		assertEquals(FILLER, app.table.deck);
	}

	@Test
	public void aRoundLeftInTheMiddleComesBackWhenTheBoardIsOpenedAgain() throws Exception {
		// a pair of tens against an ace up: insured, split, then the board is left
		app.table.deck = "0922" + "0808" + FILLER + "1304";
		tap(view.chipSmallButton);
		tap(view.dealButton);
		waitFor(() -> view.insuranceYesButton.visibility == View.VISIBLE);
		tap(view.insuranceYesButton);
		waitFor(() -> view.secondActionButton.visibility == View.VISIBLE);
		tap(view.thirdActionButton, 0.9f);
		waitFor(() -> view.playerHand.splitList.size() == 1);
		idle();
		assertEquals(988, app.getOfflineProfile().score);
		controller.pause().stop();
		closeBoard();
		controller.destroy();

		openBoard();
		assertEquals(7, app.getGameState());
		assertEquals(5, view.currentBet);
		assertEquals("09", view.playerHand.handCards);
		assertEquals("22", view.playerHand.splitCards);
		assertEquals(1, view.playerHand.insurance);
		assertEquals(2, app.table.dealer.hitList.size());

		// both hands stand on ten and the dealer busts: two stakes won, the insurance lost
		tap(view.secondActionButton);
		waitFor(() -> view.playerHand.health == 2);
		tap(view.secondActionButton);
		waitFor(() -> app.getGameState() == 4);
		assertEquals(1008, app.getOfflineProfile().score);
	}

	@Test
	public void aNewProfileKeepsItsLevelAfterItsFirstWin() throws Exception {
		closeBoard();
		app.getOfflineProfile().xp = 0;
		openBoard();
		int level = app.getOfflineProfile().level;
		betAndDeal("0908" + FILLER + "1006");
		tap(view.secondActionButton);
		waitFor(() -> app.getGameState() == 4);

		assertTrue(app.getOfflineProfile().xp > 0);
		assertEquals(level, app.getOfflineProfile().level);
	}
}
