package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.utils.Utils;
import eu.weldaria.games.views.GameBoardViewOffline;

/**
 * Offline board: hosts GameBoardViewOffline, which plays against the dealer on the device. Started
 * by GameOff with request code 1. It sets up the table the view plays on (dealer seat, shuffled
 * deck, geometry, betting state) and saves a round in progress into the app's saved* values, from
 * which the view restores it when its surface comes back or the board is opened again.
 */
public class GameBoardOffline extends Activity {

	/** Screen density; SCALE is the same value, read by the view's layout. */
	public static float density, SCALE;
	public static int WIDTH, HEIGHT;
	/** Experience shown centred on the header bar. */
	public static String title = "";

	GameApp gameApp;
	private GameBoardViewOffline boardView;
	/** Exit button (control 0). */
	public View balloonView;
	/** Level star shaken at the rank icon on a level up (control 12). */
	public ImageView levelStarImage;
	public boolean adLoaded = false;
	public RelativeLayout adLayout;
	private AdView adView;
	/** Yes/no listener of the leave-table dialog. */
	public DialogInterface.OnClickListener dismissListener = new ExitOfflineDialogListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		gameApp = (GameApp) this.getApplication();

		// density, WIDTH and HEIGHT must be set before the view is inflated; its constructor and
		// layout read them.
		density = SCALE = getResources().getDisplayMetrics().density;
		Display d = getWindowManager().getDefaultDisplay();
		WIDTH = d.getWidth();
		HEIGHT = d.getHeight();
		gameApp.landscape = WIDTH > HEIGHT;
		gameApp.restored = savedInstanceState != null;
		title = Utils.formatNumber(gameApp.getOfflineProfile().xp);

		// A new table for every board: dealer seat (index -1), a shuffled deck and the betting state,
		// unless a round was left in the middle: its state stays for the view to restore the round.
		Table table = new Table(0, 0, 0, 0, 1);
		table.dealer = new Seat(Seat.kindDealer);
		table.dealer.seatIndex = -1;
		table.shuffleDeck();
		setupTableGeometry(table);
		synchronized (gameApp.gameThread) {
			gameApp.table = table;
			if (gameApp.savedDealerCards == null)
				gameApp.setGameState(4);
		}

		setContentView(R.layout.game_board_offline);
		boardView = (GameBoardViewOffline) findViewById(R.id.board_view);
		levelStarImage = (ImageView) findViewById(R.id.level_star);
		balloonView = findViewById(R.id.exitB);
		balloonView.setOnClickListener(new LeaveTableClickListener(this));

		adLayout = (RelativeLayout) findViewById(R.id.ad_main_layout);
		if (gameApp.adsEnabled) {
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			adView.setLayoutParams(rp);
			adLayout.addView(adView);
			adView.setAdListener(new OfflineAdListener(this));
			if (!gameApp.goldMember) {
				adView.loadAd(new AdRequest());
			}
		}
	}

	/**
	 * One seat (index 0) in the middle of the board, the dealer at the top centre, cards coming
	 * from the top right corner. Lines are kept as slope and intercept (y = a*x + b).
	 */
	private static void setupTableGeometry(Table table) {
		int headerHeight = (int) (40 * density);
		int chipWidth = (int) (24 * density);

		table.seatWidth = WIDTH / 2;
		table.seatHeight = HEIGHT / 4;
		table.seatPositions = new int[1][2];
		table.seatPositions[0][0] = (WIDTH - table.seatWidth) / 2;
		table.seatPositions[0][1] = (HEIGHT - table.seatHeight) / 2;

		table.dealerPosition = new int[2];
		table.dealerPosition[0] = WIDTH / 2;
		table.dealerPosition[1] = headerHeight + (int) (10 * density);

		// Stake spot at the seat's bottom right; the player's stack is the header's chip text.
		table.chipPositions = new int[1][2];
		table.chipPositions[0][0] = table.seatPositions[0][0] + table.seatWidth - chipWidth;
		table.chipPositions[0][1] = table.seatPositions[0][1] + table.seatHeight + (int) (2 * density);
		table.balancePositions = new int[1][2];
		table.balancePositions[0][0] = (int) (7 * density);
		table.balancePositions[0][1] = headerHeight / 2;

		// Card lines run through the seat (hand 1), half a seat lower (hand 2) and the dealer
		// position, each to the deck at (WIDTH, 0).
		table.seatLines = new float[1][2];
		table.seatMidLines = new float[1][2];
		float b = table.seatPositions[0][1] / (1.0f - (float) table.seatPositions[0][0] / WIDTH);
		table.seatLines[0][0] = -b / WIDTH;
		table.seatLines[0][1] = b;
		b = (table.seatPositions[0][1] + table.seatHeight / 2) / (1.0f - (float) table.seatPositions[0][0] / WIDTH);
		table.seatMidLines[0][0] = -b / WIDTH;
		table.seatMidLines[0][1] = b;
		table.dealerLine = new float[2];
		b = table.dealerPosition[1] / (1.0f - (float) table.dealerPosition[0] / WIDTH);
		table.dealerLine[0] = -b / WIDTH;
		table.dealerLine[1] = b;

		// Chip lines: stake spot to the stack, and stake spot to the dealer's tray at
		// (WIDTH / 2 + 5 * SCALE, 0).
		table.chipLines = new float[1][4];
		float a = (float) (table.balancePositions[0][1] - table.chipPositions[0][1])
				/ (float) (table.balancePositions[0][0] - table.chipPositions[0][0]);
		table.chipLines[0][0] = a;
		table.chipLines[0][1] = table.chipPositions[0][1] - table.chipPositions[0][0] * a;
		b = table.chipPositions[0][1] / (1.0f - (float) table.chipPositions[0][0] / (WIDTH / 2 + 5.0f * SCALE));
		table.chipLines[0][2] = -b / (WIDTH / 2 + 5.0f * SCALE);
		table.chipLines[0][3] = b;
	}

	/** Keeps a round in progress in the app for the view to restore when its surface comes back. */
	@Override
	protected void onPause() {
		super.onPause();
		synchronized (gameApp.gameThread) {
			Seat player = boardView.playerHand;
			gameApp.savedBet = boardView.currentBet;
			// The names are crossed: the view restores the deck from savedState, the player's hand
			// from savedDealerCards, the dealer's from savedSeatCards, the active hand from
			// savedInsurance and the insurance answer from savedDouble.
			gameApp.savedState = gameApp.table.deck;
			gameApp.savedDealerCards = player.handCards;
			gameApp.savedSeatCards = gameApp.table.dealer.handCards;
			gameApp.savedSplitCards = player.splitCards;
			gameApp.savedInsurance = player.health;
			gameApp.savedDouble = player.insurance;
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this).setMessage(R.string.you_are_about_to_leave_table_are_you_sure_)
					.setPositiveButton(R.string.yes, dismissListener)
					.setNegativeButton(R.string.no, dismissListener).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
