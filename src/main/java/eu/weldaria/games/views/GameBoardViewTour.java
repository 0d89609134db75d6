/*
 * Runs the tournament blackjack table as a SurfaceView. It loads card and button images, lays out
 * the buttons when the surface is first created, and starts the render, connection, move and chat
 * workers. It stops and joins them when the surface goes away or stopAll is called. Touches work
 * in two steps: a down event only marks a button as pressed, and the up event performs the action,
 * usually by queuing an Option through enqueue and adjusting the local seat balance. Changes to
 * the on-screen controls are posted to the handler as Bundles keyed by "cmd". runPayoutAnimation
 * settles a finished round into result texts, rewards and chip flight paths. Shared data is
 * guarded by app.dataLock, app.tableLock, app.stateLock and each button's own lock.
 */
package eu.weldaria.games.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import eu.weldaria.games.blackjack.GameApp;
import eu.weldaria.games.blackjack.GameBoardTour;
import eu.weldaria.games.blackjack.ImageLoaderThread2;
import eu.weldaria.games.blackjack.R;
import eu.weldaria.games.blackjack.ShowAlert;
import eu.weldaria.games.blackjack.ThemeConfig;
import eu.weldaria.games.blackjack2.Option;
import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.blackjack2.Tile;
import eu.weldaria.games.utils.NtpClock;
import eu.weldaria.games.utils.Utils;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Registers itself as the SurfaceHolder callback in the constructor, so surfaceCreated and
 * surfaceDestroyed drive the start and stop of every worker thread held below.
 */
public class GameBoardViewTour extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * The application object, cast from the context in the constructor; it holds the table, the
	 * locks, the shared bitmaps and the sound and chat settings this view reads.
	 */
	public GameApp app;
	
	/**
	 * Created in startWorkers, stopped with requestStop and joined on teardown, then set back to
	 * null so the next surfaceCreated builds a fresh one.
	 */
	private BoardRenderThread renderThread = null;
	/**
	 * Created at most once, by startThreads or startWorkers; teardown only calls stopReading and
	 * this class never resets it to null, so a recreated surface takes the else branch in
	 * startWorkers.
	 */
	public TableConnectionThread connectionThread = null;
	/**
	 * Receives every Option queued through enqueue; teardown calls destroy and then joins it
	 * before dropping the reference.
	 */
	MoveProcessor moveProcessor = null;
	/**
	 * Constructed in startThreads and startWorkers; teardown only clears its running flag.
	 */
	public GameCommandThread commandThread = null;
	/**
	 * The chat threads are only created when app.chatEnabled is set; stopThreads and the teardown
	 * paths join them and drop the references.
	 */
	public ChatDaemon chatDaemon = null;
	public MessageSender messageSender = null;
	
	/**
	 * Values 0 through 12, one for each entry of viewVisibility.
	 */
	private int viewNone = 0;
	private int viewVisible = 1;
	private int viewDimmed = 2;
	private int viewOne = 3;
	private int viewTwo = 4;
	private int viewThree = 5;
	private int viewFour = 6;
	private int viewFive = 7;
	private int viewSix = 8;
	private int viewSeven = 9;
	private int viewEight = 10;
	private int viewNine = 11;
	private int viewTen = 12;
	
	/**
	 * Thirteen entries, one per control view index 0..12. setViewVisibility writes the requested
	 * value here before posting it, createControls reads it to avoid resending a value already in
	 * place, and the deal and insurance handlers in onTouchEvent write it directly without
	 * posting.
	 */
	public int[] viewVisibility = { View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
									View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
									View.INVISIBLE, View.INVISIBLE, View.INVISIBLE};
	
	private int slotIdle = 0;
	private int slotOne = 1;
	private int slotTwo = 2;
	private int slotThree = 3;
	private int slotFour = 4;
	private int slotFive = 5;
	private int slotSix = 6;
	private int slotSeven = 7;
	private int slotEight = 8;
	private int slotNine = 9;
	private int slotTen = 10;
	private int slotEleven = 11;
	private int slotTwelve = 12;
	
	/**
	 * Passed as the "view" value to sendViewState by createControls: 21 carries the split enable
	 * state and 20 the double enable state.
	 */
	private int cmdTwenty = 20;
	private int cmdTwentyOne = 21;
	
	/**
	 * oneState is the "enabled" value sent by createControls; the disabled value is passed as the
	 * literal 10.
	 */
	private int zeroState = 0;
	private int oneState = 1;
	
	/**
	 * Public timing values read by the worker threads; this class does not use them itself.
	 */
	public int delayTick = 6500;
	public int delayShort = 6000;
	public int delayMedium = 5000;
	public int delayLong = 12000;
	public int delayExtraLong = 23000;
	public int delayTenK = 10000;
	public int delayTenK2 = 10000;
	/**
	 * Frame count for every dealt tile and the length of each chip flight array built in
	 * runPayoutAnimation.
	 */
	public int animSteps = 10;
	public int chipStepA = 10;
	public int chipStepB = 10;
	
	/**
	 * Stagger per animation slot: runPayoutAnimation multiplies it by the running slot count, so
	 * with 3 slots already used the next dealer card gets lanes 45 and a seat paid after 5 slots
	 * gets payoutDelay 75.
	 */
	int chipSpacing = 15;
	/**
	 * Lifetime handed to each TourTextLines popup; showPopupLong doubles it to 220.
	 */
	int popupDelay = 110;
	
	/**
	 * Set at the end of runPayoutAnimation from the slot count of that payout.
	 */
	int playMotherTime = 0;
	
	/**
	 * Public round and balance values kept for the worker threads; not read in this class.
	 */
	public long lastAmount = 0;
	public long lastBalance = 0;
	public boolean autoplayOn = false;
	double animScale = 0.0;
	
	/**
	 * Distinct from the runPayoutAnimation parameter of the same name: that method divides by this
	 * field when it is nonzero.
	 */
	int animCount = 0;
	int animIndex = 0;
	/**
	 * Built and started in the constructor with the avatar size, default avatar and screen
	 * density.
	 */
	public ImageLoaderThread2 imageLoader = null;
	
	/**
	 * The message panel drawn by the render thread. The showPopup methods replace it under
	 * app.tableLock, startWorkers clears it, and hideMessageOverlay drops it.
	 */
	TourTextLines popup = null; 
	
	/**
	 * Plain monitor created at the end of the constructor and shared with the workers.
	 */
	public Object lockObject;
	
	PrintWriter writer = null;
	BufferedReader reader = null;
	Socket socket = null;
	
	/**
	 * destroyed and paused are written under app.stateLock in startWorkers, stopAll and
	 * surfaceDestroyed.
	 */
	public boolean destroyed = false;
	/**
	 * Becomes true after the first full start in startWorkers. surfaceCreated skips the layout
	 * once it is set, and this class never clears it, so the buttons are laid out once per view
	 * instance.
	 */
	private boolean surfaceReady = false;
	public boolean paused = false;
	
	/**
	 * Three public time-server host names, kept alongside ntpClock.
	 */
	public String[] ntpServers = {"us.pool.ntp.org", "uk.pool.ntp.org", "europe.pool.ntp.org"};
	public NtpClock ntpClock;
	/**
	 * Set once a time server has answered, so a later connection skips the time sync.
	 */
	public boolean serversReachable = false;
	
	/**
	 * The moment the table socket was opened; the keep-alive and start lines count from it.
	 */
	public long startTime = 0;
	/**
	 * When set, pausing the board does not end the table connection.
	 */
	boolean keepConnection = false;
	/**
	 * Set under lockObject when the table connection was lost.
	 */
	boolean stopped = false;
	/**
	 * Cleared once a finished round has been taken off the board.
	 */
	boolean refreshing = false;
	
	/**
	 * Frame rate readings of the render thread and the animation speeds it derives from them.
	 */
	double fpsValue = 0.0;
	int fpsSum = 0;
	int fpsSamples = 0;
	int animSpeedA, animSpeedB, animSpeedC, animSpeedD, animSpeedE;
	
	/**
	 * False after construction; the constructor assigns it again just before creating lockObject.
	 */
	boolean initialized = false;
	/**
	 * A GameBoardMessageHandler created in the constructor. setViewVisibility, sendViewState,
	 * sendInsurance, sendHideControls and startWorkers post Bundles to it, each with an int "cmd"
	 * key, so the control views change on the handler's thread.
	 */
	Handler handler;
	
	/**
	 * Maps each two-character card code "01".."52" to its drawable id; buildTile looks up the code
	 * it takes from the deck, and a code missing from the map yields null.
	 */
	HashMap cardImageMap = new HashMap();
	
	/**
	 * The local user's seat, read by the touch handlers and finishRound; createControls has a
	 * parameter of the same name that shadows it.
	 */
	Seat tbMe;
	
	Drawable splitIcon, betMiddleIcon, insMiddleIcon, infoBgIcon, coveredIcon, coveredMidIcon;
	Drawable backIcon;
	
	private Drawable clearIcon, clearPressedIcon;
	private Drawable dealIcon, dealPressedIcon;
	private Drawable chipIcon1, chipIcon1Pressed;
	private Drawable chipIcon2, chipIcon2Pressed;
	private Drawable chipIcon3, chipIcon3Pressed;
	private Drawable chipIcon4, chipIcon4Pressed;
	private Drawable insYesIcon, insYesPressed;
	private Drawable insNoIcon, insNoPressed;
	
	/**
	 * Each ThemeConfig carries a lock, a state, a visibility, a position, a size and two offsets.
	 * State 2 marks a press in progress and 1 the normal look. hitButton and standButton are set
	 * to 10 after one use, which blocks them until finishRound puts them back to 1.
	 */
	public ThemeConfig clearButton, dealButton, chip1Button, chip2Button, chip3Button, chip4Button, doubleButton, splitButton, standButton, hitButton, insYesButton, insNoButton;
	
	
	/**
	 * Must be constructed with a context whose application is a GameApp that already holds a
	 * table, because minBet is read here to pick the chip images.
	 */
	public GameBoardViewTour(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keeps the screen on while the surface exists and registers this view for the surface
		// lifecycle callbacks.
		SurfaceHolder holder = getHolder();
		holder.setKeepScreenOn(true);
		holder.addCallback(this);

		app = (GameApp) getContext().getApplicationContext();
		
		splitIcon = getResources().getDrawable(R.drawable.split_id);
		betMiddleIcon = getResources().getDrawable(R.drawable.bet_middle);
		insMiddleIcon = getResources().getDrawable(R.drawable.ins_middle);
		
		Table t;
		
		// Only the reference is read under app.dataLock; minBet is read from it later without the
		// lock.
		synchronized (app.dataLock) {
			t = app.table;
		}
		
		infoBgIcon = getResources().getDrawable(R.drawable.info_bg);
		coveredIcon = getResources().getDrawable(R.drawable.c_covered_tour);
		coveredMidIcon = getResources().getDrawable(R.drawable.c_covered_mid_tour);
		
		// Fifty-two entries, keyed by the same two-character codes that buildTile takes off the
		// front of the deck string.
		cardImageMap.put("01", new Integer(R.drawable.c_01));
		cardImageMap.put("02", new Integer(R.drawable.c_02));
		cardImageMap.put("03", new Integer(R.drawable.c_03));
		cardImageMap.put("04", new Integer(R.drawable.c_04));
		cardImageMap.put("05", new Integer(R.drawable.c_05));
		cardImageMap.put("06", new Integer(R.drawable.c_06));
		cardImageMap.put("07", new Integer(R.drawable.c_07));
		cardImageMap.put("08", new Integer(R.drawable.c_08));
		cardImageMap.put("09", new Integer(R.drawable.c_09));
		cardImageMap.put("10", new Integer(R.drawable.c_10));
		cardImageMap.put("11", new Integer(R.drawable.c_11));
		cardImageMap.put("12", new Integer(R.drawable.c_12));
		cardImageMap.put("13", new Integer(R.drawable.c_13));
		cardImageMap.put("14", new Integer(R.drawable.c_14));
		cardImageMap.put("15", new Integer(R.drawable.c_15));
		cardImageMap.put("16", new Integer(R.drawable.c_16));
		cardImageMap.put("17", new Integer(R.drawable.c_17));
		cardImageMap.put("18", new Integer(R.drawable.c_18));
		cardImageMap.put("19", new Integer(R.drawable.c_19));
		cardImageMap.put("20", new Integer(R.drawable.c_20));
		cardImageMap.put("21", new Integer(R.drawable.c_21));
		cardImageMap.put("22", new Integer(R.drawable.c_22));
		cardImageMap.put("23", new Integer(R.drawable.c_23));
		cardImageMap.put("24", new Integer(R.drawable.c_24));
		cardImageMap.put("25", new Integer(R.drawable.c_25));
		cardImageMap.put("26", new Integer(R.drawable.c_26));
		cardImageMap.put("27", new Integer(R.drawable.c_27));
		cardImageMap.put("28", new Integer(R.drawable.c_28));
		cardImageMap.put("29", new Integer(R.drawable.c_29));
		cardImageMap.put("30", new Integer(R.drawable.c_30));
		cardImageMap.put("31", new Integer(R.drawable.c_31));
		cardImageMap.put("32", new Integer(R.drawable.c_32));
		cardImageMap.put("33", new Integer(R.drawable.c_33));
		cardImageMap.put("34", new Integer(R.drawable.c_34));
		cardImageMap.put("35", new Integer(R.drawable.c_35));
		cardImageMap.put("36", new Integer(R.drawable.c_36));
		cardImageMap.put("37", new Integer(R.drawable.c_37));
		cardImageMap.put("38", new Integer(R.drawable.c_38));
		cardImageMap.put("39", new Integer(R.drawable.c_39));
		cardImageMap.put("40", new Integer(R.drawable.c_40));
		cardImageMap.put("41", new Integer(R.drawable.c_41));
		cardImageMap.put("42", new Integer(R.drawable.c_42));
		cardImageMap.put("43", new Integer(R.drawable.c_43));
		cardImageMap.put("44", new Integer(R.drawable.c_44));
		cardImageMap.put("45", new Integer(R.drawable.c_45));
		cardImageMap.put("46", new Integer(R.drawable.c_46));
		cardImageMap.put("47", new Integer(R.drawable.c_47));
		cardImageMap.put("48", new Integer(R.drawable.c_48));
		cardImageMap.put("49", new Integer(R.drawable.c_49));
		cardImageMap.put("50", new Integer(R.drawable.c_50));
		cardImageMap.put("51", new Integer(R.drawable.c_51));
		cardImageMap.put("52", new Integer(R.drawable.c_52));
		
		clearIcon = getResources().getDrawable(R.drawable.clear_i);
		clearPressedIcon = getResources().getDrawable(R.drawable.clear_i_pressed);
		
		dealIcon = getResources().getDrawable(R.drawable.deal_i);
		dealPressedIcon = getResources().getDrawable(R.drawable.deal_i_pressed);
		
		// The chip images follow four minBet tiers, with bounds 1000, 2000 and 20000. The chip
		// handlers in onTouchEvent add amounts on the same tiers, so each picture matches its
		// increment. For example, minBet 1500 shows the 20, 100, 500 and 2k chips, and chip1 adds
		// 20 per press.
		if (t.minBet < 1000) {
			chipIcon1 = getResources().getDrawable(R.drawable.chip_5_i);
			chipIcon1Pressed = getResources().getDrawable(R.drawable.chip_5_i_pressed);
			
			chipIcon2 = getResources().getDrawable(R.drawable.chip_20_i);
			chipIcon2Pressed = getResources().getDrawable(R.drawable.chip_20_i_pressed);
			
			chipIcon3 = getResources().getDrawable(R.drawable.chip_100_i);
			chipIcon3Pressed = getResources().getDrawable(R.drawable.chip_100_i_pressed);
			
			chipIcon4 = getResources().getDrawable(R.drawable.chip_500_i);
			chipIcon4Pressed = getResources().getDrawable(R.drawable.chip_500_i_pressed);
		}
		else if (t.minBet < 2000) {		
			chipIcon1 = getResources().getDrawable(R.drawable.chip_20_i);
			chipIcon1Pressed = getResources().getDrawable(R.drawable.chip_20_i_pressed);
			
			chipIcon2 = getResources().getDrawable(R.drawable.chip_100_i);
			chipIcon2Pressed = getResources().getDrawable(R.drawable.chip_100_i_pressed);
			
			chipIcon3 = getResources().getDrawable(R.drawable.chip_500_i);
			chipIcon3Pressed = getResources().getDrawable(R.drawable.chip_500_i_pressed);
			
			chipIcon4 = getResources().getDrawable(R.drawable.chip_2k_i);
			chipIcon4Pressed = getResources().getDrawable(R.drawable.chip_2k_i_pressed);
		}
		else if (t.minBet < 20000) {		
			chipIcon1 = getResources().getDrawable(R.drawable.chip_100_i);
			chipIcon1Pressed = getResources().getDrawable(R.drawable.chip_100_i_pressed);
			
			chipIcon2 = getResources().getDrawable(R.drawable.chip_500_i);
			chipIcon2Pressed = getResources().getDrawable(R.drawable.chip_500_i_pressed);
			
			chipIcon3 = getResources().getDrawable(R.drawable.chip_2k_i);
			chipIcon3Pressed = getResources().getDrawable(R.drawable.chip_2k_i_pressed);
			
			chipIcon4 = getResources().getDrawable(R.drawable.chip_10k_i);
			chipIcon4Pressed = getResources().getDrawable(R.drawable.chip_10k_i_pressed);
		}
		else {		
			chipIcon1 = getResources().getDrawable(R.drawable.chip_500_i);
			chipIcon1Pressed = getResources().getDrawable(R.drawable.chip_500_i_pressed);
			
			chipIcon2 = getResources().getDrawable(R.drawable.chip_2k_i);
			chipIcon2Pressed = getResources().getDrawable(R.drawable.chip_2k_i_pressed);
			
			chipIcon3 = getResources().getDrawable(R.drawable.chip_10k_i);
			chipIcon3Pressed = getResources().getDrawable(R.drawable.chip_10k_i_pressed);
			
			chipIcon4 = getResources().getDrawable(R.drawable.chip_50k_i);
			chipIcon4Pressed = getResources().getDrawable(R.drawable.chip_50k_i_pressed);
		}
		
		insYesIcon = getResources().getDrawable(R.drawable.ins_yes_i);
		insYesPressed = getResources().getDrawable(R.drawable.ins_yes_i_pressed);
		
		insNoIcon = getResources().getDrawable(R.drawable.ins_no_i);
		insNoPressed = getResources().getDrawable(R.drawable.ins_no_i_pressed);
		
		// The bet and insurance buttons are built from the drawables loaded above, while the four
		// play buttons below take their bitmaps from the application.
		clearButton = new ThemeConfig(null, clearIcon, clearPressedIcon);
		dealButton = new ThemeConfig(null, dealIcon, dealPressedIcon);
		
		chip1Button = new ThemeConfig(null, chipIcon1, chipIcon1Pressed);
		chip2Button = new ThemeConfig(null, chipIcon2, chipIcon2Pressed);
		chip3Button = new ThemeConfig(null, chipIcon3, chipIcon3Pressed);
		chip4Button = new ThemeConfig(null, chipIcon4, chipIcon4Pressed);
		
		// Each button shows the picture of what it does: doubleButton hits, splitButton stands,
		// hitButton splits and standButton doubles (see onTouchEvent).
		doubleButton = new ThemeConfig(app.hitBitmap, app.hitPressedBitmap, null);
		splitButton = new ThemeConfig(app.standBitmap, app.standPressedBitmap, null);
		hitButton = new ThemeConfig(app.splitBitmap, app.splitPressedBitmap, app.splitDisabledBitmap);
		standButton = new ThemeConfig(app.doubleBitmap, app.doublePressedBitmap, app.doubleDisabledBitmap);
		
		insYesButton = new ThemeConfig(null, insYesIcon, insYesPressed);
		insNoButton = new ThemeConfig(null, insNoIcon, insNoPressed);
				
		// Background drawable; surfaceCreated stretches it to the full screen size.
		backIcon = getResources().getDrawable(R.drawable.back_tour);
		
		// Created before any method can post to it: setViewVisibility and the other senders call
		// handler.obtainMessage directly.
		handler = new GameBoardMessageHandler(this);
		
		// Started here, so avatar loading runs from construction on, before the surface exists.
		imageLoader = new ImageLoaderThread2(app.avatarSize, app.defaultAvatar, GameBoardTour.screenDensity);

		imageLoader.start();

		initialized = false;
		
		lockObject = new Object();
		
		// Lets the view take focus so key events reach onKeyDown and onKeyUp.
		setFocusable(true);
	}

	/**
	 * Posts command 133 with the "view" index and its "state"; createControls sends it with
	 * cmdTwenty or cmdTwentyOne and a state of oneState or 10.
	 */
	private void sendViewState(int aCmd, int aState) {
		Message m = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("view", aCmd);
		b.putInt("cmd", 133);
		b.putInt("state", aState);
		m.setData(b);
		handler.sendMessage(m);
	}
	
	/**
	 * Draws the next card for a seat, records it on the correct hand and builds its animated tile.
	 * Card codes are two characters long. That is why the deck loses its first two characters per
	 * draw and a hand's card count is its string length divided by two. The dealer's tile goes to
	 * dealerPosition. A player's tile goes to the seat position, on hand 1 or on the split hand 2.
	 */
	public Tile buildTile(Table table, Seat seat) {
		Tile tile = null;
		
		// The dealer is checked first, so the health test below only ever applies to player seats.
		if (seat.kind == Seat.kindDealer) {
			// The code is read before the deck is trimmed. The order matters: trimming first would
			// record the wrong card.
			String code = table.getDeckPrefix();
			seat.addDealerCard(code);
			// A deck shorter than two characters makes substring throw
			// StringIndexOutOfBoundsException.
			table.setDeck(table.deck.substring(2, table.deck.length()));
			// The card count is read after the card is recorded, so it includes the new card: a
			// dealer hand "0512" gives position 2.
			tile = new Tile(table, 
					seat, 
					true, 
					code, 
	        		1, 
	        		seat.handCards.length()/2, 
	        		GameBoardTour.screenWidth,
	        		table.dealerPosition[0],
	        		table.dealerPosition[1],
	        		coveredIcon.getIntrinsicWidth(), 
	        		coveredIcon.getIntrinsicHeight(),
	        		getContext(),
	        		(Integer) cardImageMap.get(code),
	        		0,
	        		animSteps);
		}
		else if (seat.health == 1) {
			String code = table.getDeckPrefix();
			seat.addCard(code, 1);
			table.setDeck(table.deck.substring(2, table.deck.length()));
			tile = new Tile(table, 
					seat, 
					true, 
					code, 
	        		1, 
	        		seat.handCards.length()/2, 
	        		GameBoardTour.screenWidth,
	        		table.seatPositions[seat.seatIndex][0],
	        		table.seatPositions[seat.seatIndex][1],
	        		coveredIcon.getIntrinsicWidth(), 
	        		coveredIcon.getIntrinsicHeight(),
	        		getContext(),
	        		(Integer) cardImageMap.get(code),
	        		0,
	        		animSteps);
		}
		else {
			// Same draw as above, but the card goes to hand 2 and its position is counted from
			// splitCards.
			String code = table.getDeckPrefix();
			seat.addCard(code, 2);
			table.setDeck(table.deck.substring(2, table.deck.length()));
			tile = new Tile(table, 
					seat, 
					true, 
					code, 
	        		2, 
	        		seat.splitCards.length()/2, 
	        		GameBoardTour.screenWidth,
	        		table.seatPositions[seat.seatIndex][0],
	        		table.seatPositions[seat.seatIndex][1],
	        		coveredIcon.getIntrinsicWidth(), 
	        		coveredIcon.getIntrinsicHeight(),
	        		getContext(),
	        		(Integer) cardImageMap.get(code),
	        		0,
	        		animSteps);
		}
		
		return tile;
	}
	
	/**
	 * Used when the table must be joined without a surface. It applies a pending game state and
	 * starts only the connection; the render and move threads come from startWorkers.
	 */
	public void startThreads() {
		// A pending state of -1 means none is waiting. A real one is promoted to the game state,
		// cleared, and resume mode 1 is set.
		if (app.getPendingState() != -1) {
			int state = app.getPendingState();
			app.setGameState(state);
			app.setPendingState(-1);
			app.setResumeMode(1);
		}
		
		// The command thread is constructed but not started here.
		if (commandThread == null) { 
			commandThread = new GameCommandThread(this); 
		}
		
		// Guarded by the null check, so calling this again or later calling startWorkers does not
		// open a second connection thread.
		if (connectionThread == null) { 
			connectionThread = new TableConnectionThread(this, handler);
			connectionThread.start(); 
		}
	}
	
	/**
	 * Draws controls the tournament board does not have; the online view draws its seat buttons
	 * here. Called by the render thread on every frame.
	 */
	void drawControls(Canvas canvas) {
	}
	
	/**
	 * Queues a move for the request thread. The online view overrides it to use its own move
	 * thread, so the touch, payout and render code serve both boards.
	 */
	void enqueue(Option option) {
		// moveProcessor is null before startWorkers and after stopAll or surfaceDestroyed, so a
		// call then throws NullPointerException; inside onTouchEvent that is caught and logged.
		moveProcessor.enqueue(option);
	}
	
	/**
	 * aView must be an index 0..12 of viewVisibility. The array is updated before the message is
	 * posted, so reads made right afterwards already see the requested value.
	 */
	public void setViewVisibility(int aView, int aVisibility) {
		viewVisibility[aView] = aVisibility;
		Message m = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("view", aView);
		// Command 114 carries the view index and its new visibility to the handler.
		b.putInt("cmd", 114);
		b.putInt("visibility", aVisibility);
		m.setData(b);
		handler.sendMessage(m);
	}
	
	/**
	 * Call after the last player action. animCount is the number of animation slots already used.
	 * Each dealer card drawn here and each seat's payout delay take their stagger from it.
	 */
	public void runPayoutAnimation(Table table, int animCount) {
		// Totals are recalculated with the hole card counted before the drawing rule below is
		// tested.
		table.dealer.recalcTotal(true);
		
		// the dealer draws until reaching 17
		while (true) {
			// With a soft total above zero, the dealer keeps drawing until softTotal reaches 17.
			// With no soft total, drawing stops as soon as points reach 17.
			if (table.dealer.hardTotal >= 17 || table.dealer.softTotal > 0) {
				if (table.dealer.softTotal >= 17 || table.dealer.softTotal <= 0) {
					break;
				}
			}	
			// Each dealer card gets its own slot: with animCount 2 the first drawn card has lanes
			// 30, and the next has 45.
			Tile tile = buildTile(table, table.dealer);
			tile.lanes = chipSpacing * animCount;
			table.dealer.hitList.add(tile);
			animCount++;
		}
		
		// Seats are stored under their index as a string ("0", "1", …), so empty places return
		// null and are skipped.
		for (int i = 0; i < table.seatTotal; i++) {
			Seat tb = (Seat) table.seats.get(i +"" );
			if (tb != null) {
				if (tb != null && tb.handCards != null) {
					
					boolean youWon = false;
					// youWon only marks the local user's seat: reward, netWin and levelUp are
					// computed for that seat alone, while result texts and chip flights are built
					// for every seat.
					if (app.getCurrentSeat() != null) {
						if (app.getCurrentSeat().seatId == tb.seatId) {				
							youWon = true;
						}
					}

					// A result of -1 leaves hand 1 with no text and no chips, but the split and
					// insurance checks below still run.
					int result = tb.compareHands(1, table.dealer);
					// Every payout field is zeroed first, so values from the previous round never
					// add into this one.
					tb.motherInFrames = 0;
					tb.motherInValue = 0;
					tb.motherOutFrames = 0;
					tb.motherOutValue = 0;
					tb.userInFrames = 0;
					tb.userInValue = 0;
					tb.labelHidden = 0;
					tb.reward = 0;
					tb.netWin = 0;
					// currBet collects everything staked on the seat: one bet, plus one more if
					// doubled, one more for a split hand, and half a bet for insurance. It is
					// returned to the seat through userInValue.
					long currBet = tb.bet;
					
					// The digit count of the local user's score feeds every calculateReward call
					// in this loop, for every seat.
					long digits = Utils.countDigits(app.getCurrentSeat().score);
					
					
					if (result != -1) {
						// A doubled hand stakes two bets, so currBet becomes 2*bet before the
						// outcome is read.
						if (tb.doubleBet == 1) {
							currBet = currBet + tb.bet;
						}
						
						// A blackjack pays 3/2 with integer division and does not look at
						// doubleBet. A bet of 100 wins 150, and a bet of 15 wins 22.
						if (result == Seat.resultBlackjack) {
							if (youWon) {
								tb.reward += 1 + Utils.calculateReward(tb.bet*3/2, digits, false);
								tb.netWin += tb.bet*3/2;
							}

							tb.resultText = getContext().getString(R.string.win_) + Utils.formatNumber(tb.bet*3/2);
							
							tb.motherInValue = tb.motherInValue + tb.bet*3/2;
							tb.motherInFrames = 1;
						}
						else if (result == Seat.resultWin) {
							
							
							// A win pays one bet, or two when doubled. Both winning outcomes add 1
							// on top of calculateReward; losses and pushes do not.
							if (youWon) {
								if (tb.doubleBet == 1) {
									tb.reward +=  1 + Utils.calculateReward(tb.bet*2, digits, false);
									tb.netWin += tb.bet*2;
								}
								else {
									tb.reward +=  1 + Utils.calculateReward(tb.bet, digits, false);
									tb.netWin += tb.bet;
								}
							}
							
							tb.resultText = getContext().getString(R.string.win_) + Utils.formatNumber(tb.doubleBet == 1 ? tb.bet*2 : tb.bet);							
							tb.motherInFrames = 1;
							tb.motherInValue = tb.motherInValue + (tb.doubleBet == 1 ? tb.bet*2 : tb.bet);
						}
						else if (result == Seat.resultLose) {
							
							// Losses pass the negative stake to calculateReward and send the stake
							// to the dealer's side as motherOutValue.
							if (youWon) {
								if (tb.doubleBet == 1) {
									tb.reward +=  Utils.calculateReward(-tb.bet*2, digits, false);
									tb.netWin -= tb.bet*2;
								}
								else {
									tb.reward +=  Utils.calculateReward(-tb.bet, digits, false);
									tb.netWin -= tb.bet;
								}
							}
							
							tb.resultText = getContext().getString(R.string.bust_) + Utils.formatNumber(tb.doubleBet == 1 ? tb.bet*2 : tb.bet);
							
							tb.motherOutValue = tb.motherOutValue + (tb.doubleBet == 1 ? tb.bet*2 : tb.bet); 
							tb.motherOutFrames = 1;
						}
						else {
							
							// On a push, netWin is untouched and no chips fly; calculateReward is
							// called with its last argument true.
							if (youWon) {
								if (tb.doubleBet == 1) {
									tb.reward +=  Utils.calculateReward(tb.bet*2, digits, true);
								}
								else {
									tb.reward +=  Utils.calculateReward(tb.bet, digits, true);
								}
							}
							
							tb.resultText = getContext().getString(R.string.push);
						}
					}

					// A split hand adds a second bet to currBet and is settled at one bet. It has
					// no blackjack case and ignores doubleBet.
					if (tb.splitCards != null) {
						currBet = currBet + tb.bet;			
						result = tb.compareHands(2, table.dealer);

						if (result != -1) {
							if (result == Seat.resultWin) {
								if (youWon) {
									tb.reward +=  1 + Utils.calculateReward(tb.bet, digits, false);
									tb.netWin += tb.bet;
								}
								
								tb.splitResultText = getContext().getString(R.string.win_) + Utils.formatNumber(tb.bet);
								tb.motherInValue = tb.motherInValue + tb.bet;
								tb.motherInFrames = 1;
							}
							
							else if (result == Seat.resultLose) {
								
								if (youWon) {
									tb.reward +=  Utils.calculateReward(-tb.bet, digits, false);
									tb.netWin -= tb.bet;
								}
								
								tb.splitResultText = getContext().getString(R.string.bust_) + Utils.formatNumber(tb.bet);
								tb.motherOutValue = tb.motherOutValue + tb.bet; 
								tb.motherOutFrames = 1;
							}
							else {
								if (youWon) {
									tb.reward +=  Utils.calculateReward(tb.bet, digits, true);
								}
								
								tb.splitResultText = getContext().getString(R.string.push);
							}
						}
					}

					// Insurance costs half a bet and adds it to currBet. With a bet of 100, a
					// dealer blackjack brings 100 in; otherwise 50 goes out to the dealer.
					if (tb.insurance == 1) {
						currBet = currBet + tb.bet/2;
						if (Seat.checkBlackjack(table.dealer) == Seat.resultBlackjack) {
							if (youWon) {
								tb.netWin += tb.bet;
							}
							
							tb.insuranceText = "+" + Utils.formatNumber(tb.bet);
							tb.motherInValue = tb.motherInValue + tb.bet;
							tb.motherInFrames = 1;
						}
						else {
							if (youWon) {
								tb.netWin -= tb.bet/2;
							}
							
							tb.insuranceText = "-" + Utils.formatNumber(tb.bet/2);
							tb.motherOutValue = tb.motherOutValue + tb.bet/2; 
							tb.motherOutFrames = 1;
						}
					}

					
					// chips won and lost on the same seat cancel each other out
					if (tb.motherInFrames == 1 && tb.motherOutFrames == 1) {
						// Example: in 300 and out 100 leave a net 200 flying in, and the seat
						// receives 200 plus its stake.
						if (tb.motherInValue > tb.motherOutValue) {
							tb.motherInValue = tb.motherInValue - tb.motherOutValue;
							tb.motherOutFrames = 0;
							tb.motherInFrames = 1;
							
							tb.userInFrames = 1;
							tb.userInValue = tb.userInValue + tb.motherInValue + currBet;
							 
						}
						else if (tb.motherOutValue == tb.motherInValue) {
							tb.motherInFrames = 0;
							tb.motherOutFrames = 0;
							tb.userInFrames = 1;
		
							tb.userInValue = tb.userInValue + currBet;
						}
						else {
							// Example: in 50 and out 150 leave a net 100 flying out. With a stake
							// of 300 the seat receives 200, and the user flight is enabled
							// whatever that amount is.
							tb.motherOutValue = tb.motherOutValue - tb.motherInValue;
							tb.motherOutFrames = 1;
							tb.motherInFrames = 0;
							
							tb.userInFrames = 1;
							tb.userInValue = tb.userInValue + -tb.motherOutValue + currBet;
						
						}
					}
					else if (tb.motherInFrames == 1) {
						// Only wins: the seat receives its winnings plus the stake. A blackjack on
						// 100 gives 250, and a doubled win on 100 gives 400.
						tb.userInFrames = 1;
						tb.userInValue = tb.userInValue + tb.motherInValue + currBet;
					}
					else if (tb.motherOutFrames == 1) {
						// Only losses: the stake minus the loss comes back, and the user flight
						// runs only if that is positive. A lost 100 with lost insurance of 50
						// gives 150 - 150 = 0, so nothing flies.
						tb.userInValue = tb.userInValue + -tb.motherOutValue + currBet;
						
						if (tb.userInValue > 0) {
							tb.userInFrames = 1;
						}
					}
					else {
						// Pushes or unsettled hands return the stake unchanged; a flight runs only
						// when it is above zero.
						tb.userInValue = tb.userInValue + currBet;
						
						if (tb.userInValue > 0) {
							tb.userInFrames = 1;
						}
					}

					
					// Up to here the three frame fields hold only 0 or 1 as flags. Each flag that
					// is set is replaced by the frame count, and its coordinate arrays are filled.
					int cycles = animSteps;
					if (tb.userInFrames == 1) {
						tb.userInFrames = cycles;
						tb.userInX = new int[cycles];
						tb.userInY = new int[cycles];
						// The arrays are filled from the last index down: index cycles-1 holds the
						// start point and index 0 the end point. Inner x values step evenly, and y
						// follows the seat's line y = chipLines[0]*x + chipLines[1]. Example: cycles
						// 10, chip x 300 and balance x 100 give a step of 20. The x values run
						// 300, 280 … 140, and the last point is pinned to exactly 100.
						int stepXUser = (table.chipPositions[i][0] - table.balancePositions[i][0]) / cycles;
						int j = tb.userInFrames-1;
						for (int k = 0; k < cycles; k++) {
							if (k == 0) {
								tb.userInX[j] = table.chipPositions[i][0];
								tb.userInY[j] = table.chipPositions[i][1];
							}
							else if (k == cycles-1) {
								tb.userInX[j] = table.balancePositions[i][0];
								tb.userInY[j] = table.balancePositions[i][1];
							}
							else {
								tb.userInX[j] = tb.userInX[j + 1] - stepXUser;
								tb.userInY[j] = (int)(table.chipLines[i][0] * tb.userInX[j] + table.chipLines[i][1]);
							}
							j--;
						}
					}
					
					if (tb.motherInFrames == 1) {
						tb.motherInFrames = cycles;
						tb.motherInX = new int[cycles];
						tb.motherInY = new int[cycles];
						// Dealer chips fly in from the top centre (y 0, x at half the screen plus
						// 5 dp) to the seat's chip spot. Here y steps evenly and x is solved from
						// the line as (y - chipLines[3]) / chipLines[2].
						int stepYOpp = table.chipPositions[i][1] / cycles;
						int j = tb.motherInFrames-1;
						for (int k = 0; k < cycles; k++) {
							if (k == 0) {
								tb.motherInX[j] = (int) (GameBoardTour.screenWidth/2 + 5 * GameBoardTour.screenDensity);
								tb.motherInY[j] = 0;
							}
							else if (k == cycles-1) {
								tb.motherInX[j] = table.chipPositions[i][0];
								tb.motherInY[j] = table.chipPositions[i][1];
							}
							else {
								tb.motherInY[j] = tb.motherInY[j + 1] + stepYOpp;
								tb.motherInX[j] = (int)((int)(tb.motherInY[j] - table.chipLines[i][3]) / table.chipLines[i][2]);
							}
							j--;
						}
					}
					
					// Dealer-bound chips take the reverse path of the inflow: from the seat's chip
					// spot up to the top centre, with x solved from the same line.
					if (tb.motherOutFrames == 1) {
						tb.motherOutFrames = cycles;
						tb.motherOutX = new int[cycles];
						tb.motherOutY = new int[cycles];
						// Example: chip y 400 and 10 cycles give a step of 40, so y runs 400, 360,
						// … 80, and the last point is pinned to 0.
						int stepYMe = table.chipPositions[i][1] / cycles;
						int j = tb.motherOutFrames-1;
						for (int k = 0; k < cycles; k++) {
							if (k == 0) {
								tb.motherOutX[j] = table.chipPositions[i][0];
								tb.motherOutY[j] = table.chipPositions[i][1];	
							}
							else if (k == cycles-1) {
								tb.motherOutX[j] = (int) (GameBoardTour.screenWidth/2 + 5 * GameBoardTour.screenDensity);
								tb.motherOutY[j] = 0;
							}
							else {
								tb.motherOutY[j] = tb.motherOutY[j + 1] - stepYMe;
								tb.motherOutX[j] = (int)((int)(tb.motherOutY[j] - table.chipLines[i][3]) / table.chipLines[i][2]);	
							}
							j--;
						}
					}
					
					
					// Level-up is only checked for the local user, comparing the seat's stored
					// level with the level for score plus this round's reward.
					if (youWon) {
						
						int oldLevel = tb.level;
						int newLevel = Utils.countLevels(app.getCurrentSeat().score + tb.reward);
						
						if (oldLevel < newLevel) {
							tb.levelUp = 1;
						}
					}
					
					// Seats are paid after all dealer cards: animCount now includes the cards
					// drawn in the loop above, and every seat gets the same delay.
					tb.payoutDelay = chipSpacing * animCount;
					
					// The seat is stored back under its index key, so the table map holds the
					// updated entry.
					table.seats.put(tb.seatIndex + "", tb);
				}
			}
		}

		// Game over is queued only after every seat has been settled.
		enqueue(new Option(Option.codeGameOver));
		// With the field animCount at 0, the time is half a second per slot: 4 slots give 2000.
		// Otherwise it scales by chipSpacing over the field: 15*1000*4/10 gives 6000.
		if (this.animCount == 0) {
			playMotherTime = 1000 * animCount / 2;
		}
		else {
			playMotherTime = chipSpacing * 1000 * animCount / this.animCount;
		}
		
	}
	
	
	/**
	 * Picks the control set from the seat and the game state. Without a seat, only view 0 is
	 * shown. State 4 with the seat at the table shows the betting controls. State 7 on the user's
	 * own turn shows insurance or play controls. Any other case hides the play views.
	 */
	public void createControls(Table t, Seat tbMe, int currState) {
		// The tbMe parameter shadows the field; callers pass the seat to check.
		if (tbMe == null) {
			if (viewVisibility[0] == View.INVISIBLE) {
				setViewVisibility(0, View.VISIBLE);
			}
			sendHideControls();
		}
		else if (currState == 4 && t.seats.get(tbMe.seatIndex + "") != null) {
			// Betting: insurance and play views 7-9 are hidden, then views 0-6 are shown, each
			// only if it is not already in the wanted state, which avoids posting duplicate
			// messages.
			sendInsurance(false);
			if (viewVisibility[7] == View.VISIBLE) {
				setViewVisibility(7, View.INVISIBLE);
			}
			if (viewVisibility[8] == View.VISIBLE) {
				setViewVisibility(8, View.INVISIBLE);
			}
			if (viewVisibility[9] == View.VISIBLE) {
				setViewVisibility(9, View.INVISIBLE);
			}
			
			if (viewVisibility[0] == View.INVISIBLE) {
				setViewVisibility(0, View.VISIBLE);
			}
			if (viewVisibility[3] == View.INVISIBLE) {
				setViewVisibility(3, View.VISIBLE);
			}
			if (viewVisibility[4] == View.INVISIBLE) {
				setViewVisibility(4, View.VISIBLE);
			}
			if (viewVisibility[5] == View.INVISIBLE) {
				setViewVisibility(5, View.VISIBLE);
			}
			if (viewVisibility[6] == View.INVISIBLE) {
				setViewVisibility(6, View.VISIBLE);
			}
			if (viewVisibility[2] == View.INVISIBLE) {
				setViewVisibility(2, View.VISIBLE);
			}
			if (viewVisibility[1] == View.INVISIBLE) {
				setViewVisibility(1, View.VISIBLE);
			}
		}
		else if (currState == 7 && tbMe != null && t.turnIndex == tbMe.seatIndex) {
			// insurance is offered when the dealer shows an ace
			if (tbMe.insurance == 0 && t.dealer != null && t.dealer.handCards != null && tbMe.hitList.size() == 2 && tbMe.splitCards == null &&
					t.dealer.handCards.length() == 4 && t.dealer.hardTotal == 1) {
				// While insurance is offered, only views 11 and 12 are shown; the play views keep
				// whatever visibility they had.
				sendInsurance(true);
				if (viewVisibility[11] == View.INVISIBLE) {
					setViewVisibility(11, View.VISIBLE);
				}
				if (viewVisibility[12] == View.INVISIBLE) {
					setViewVisibility(12, View.VISIBLE);
				}
			}
			else {
				// No insurance offer: views 11 and 12 are hidden, and views 0, 10 and 7-9 are
				// shown with the split and double enable states sent below.
				sendInsurance(false);
				if (viewVisibility[11] == View.VISIBLE) {
					setViewVisibility(11, View.INVISIBLE);
				}
				if (viewVisibility[12] == View.VISIBLE) {
					setViewVisibility(12, View.INVISIBLE);
				}
				
				if (viewVisibility[0] == View.INVISIBLE) {
					setViewVisibility(0, View.VISIBLE);
				}
				
				if (viewVisibility[10] == View.INVISIBLE) {
					setViewVisibility(10, View.VISIBLE);
				}
				
				// Split is enabled (state 1) only for a pair on exactly two cards, with no split
				// yet and a balance covering one more bet; otherwise state 10 is sent.
				if (tbMe.pair && tbMe.hitList.size() == 2 && tbMe.splitCards == null && tbMe.balance >= tbMe.bet) {
					sendViewState(cmdTwentyOne, oneState);
				}
				else {
					sendViewState(cmdTwentyOne, 10);
				}
				
				if (viewVisibility[7] == View.INVISIBLE) {
					setViewVisibility(7, View.VISIBLE);
				}
				if (viewVisibility[8] == View.INVISIBLE) {
					setViewVisibility(8, View.VISIBLE);
				}
				if (viewVisibility[9] == View.INVISIBLE) {
					setViewVisibility(9, View.VISIBLE);
				}
				
				// Double needs exactly two cards on hand 1, no split and health 1. It also needs
				// either insurance 0 or 2 with balance ≥ bet, or insurance 1 with balance ≥ 1.5
				// bets. Example: a bet of 100 that is insured needs a balance of 150; 120 disables
				// it.
				if ((tbMe.health != 1 || tbMe.splitCards != null || tbMe.handCards == null || tbMe.handCards.length() != 4 ) 
						|| ((tbMe.insurance != 0 && tbMe.insurance != 2 || tbMe.balance < tbMe.bet) 
								&& (tbMe.insurance != 1 || tbMe.balance < tbMe.bet*3/2))) {
					sendViewState(cmdTwenty, 10);
				}
				else {
					sendViewState(cmdTwenty, oneState);
				}
			}
		}
		else {
			// View.VISIBLE is 0, so this hides every view from 5 to 12 that is visible; views 1-4
			// keep their state.
			for (int i = 5; i < viewVisibility.length; i++) {
				if (viewVisibility[i] == 0) {
					setViewVisibility(i, View.INVISIBLE);	
				}
			}
			
			if (viewVisibility[0] == View.INVISIBLE) {
				setViewVisibility(0, View.VISIBLE);
			}
			
			sendHideControls();
		}
	}
	
	/**
	 * Hides the bet, play and insurance controls at the end of a round; the exit button stays.
	 */
	public void clearTable() {
		// Starts at index 1, so view 0 is left as it is.
		for (int i = 1; i < viewVisibility.length; i++) {
			if (viewVisibility[i] == View.VISIBLE) {
				setViewVisibility(i, View.INVISIBLE);
			}
		}
		// Command 119 is posted even when no view changed.
		sendHideControls();
	}
	
	/**
	 * Takes the finished round off the board: the cards leave the seats and the dealer, the
	 * locked play buttons go back to normal, a doubled chip unit goes back to one unit and the
	 * unit is capped to the user's balance.
	 */
	public static void finishRound(GameBoardViewTour board) {
		// Holds app.gameThread as a lock while the seats and the chip unit change, so it must not
		// be called from code that waits on that monitor in another order.
		synchronized (board.app.gameThread) {
			Table t = board.app.table;
			// Every seat's card tiles on both hands are cleared; the hand strings themselves are
			// left as they are.
			for (Enumeration e = t.seats.elements(); e.hasMoreElements();) {
				Seat seat = (Seat) e.nextElement();
				seat.hitList.clear();
				seat.splitList.clear();
			}
			if (t.dealer != null) {
				t.dealer.hitList.clear();
			}
			// Example: a unit doubled to 200 goes back to 100; a balance of 80 then caps it at 80.
			// doubleBet is read here but not cleared.
			if (board.tbMe != null) {
				if (board.tbMe.doubleBet == 1) {
					GameBoardTour.chipUnit = GameBoardTour.chipUnit/2;
				}
				if (GameBoardTour.chipUnit > board.tbMe.balance) {
					GameBoardTour.chipUnit = board.tbMe.balance;
				}
				GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
			}
		}
		// State 1 unlocks the split and double controls that onTouchEvent set to 10 after use.
		// Each button's own lock is taken after the gameThread lock is released.
		synchronized (board.hitButton.lock) {
			board.hitButton.state = 1;
		}
		synchronized (board.standButton.lock) {
			board.standButton.state = 1;
		}
	}
	
	/**
	 * Public setter for refreshing.
	 */
	public void setRefreshing(boolean aRefreshing) {
		refreshing = aRefreshing;
	}
	
	/**
	 * Drops the message panel after its last frame. The render thread calls this holding
	 * app.stateLock.
	 */
	public void hideMessageOverlay() {
		// No lock is taken here, because the caller already holds one.
		popup = null;
	}
	
	/**
	 * Opens the ShowAlert activity with the alert code and mode "1"; the view's context must be an
	 * Activity, since it is cast to start the intent.
	 */
	public void showAlertCode(String errorCode) {
		Intent showAlertIntent = new Intent(getContext(), ShowAlert.class);
		showAlertIntent.putExtra("alert_code", errorCode);
		showAlertIntent.putExtra("mode", "1");
		((Activity) getContext()).startActivity(showAlertIntent);
	}
	
	/**
	 * Command 120 carries the insurance flag under "is_ins".
	 */
	public void sendInsurance(boolean aInsurance) {
		Message m = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("cmd", 120);
		b.putBoolean("is_ins", aInsurance);
		m.setData(b);
		handler.sendMessage(m);
	}
	
	
	/**
	 * Stops only the two chat threads: flags first, then destroy on the daemon whether or not chat
	 * is enabled, then a join on each.
	 */
	public void stopThreads() {
		if (app.chatEnabled) {
			if (messageSender != null) {
				messageSender.running = false;
			}
			
			if (chatDaemon != null) {
				chatDaemon.running = false;
			}
		}
		
		// Called even when chat is disabled, as long as the daemon exists.
		if (chatDaemon != null) {
			chatDaemon.destroy();
		}
		
		// Each join is retried after any exception, including interruption, so this method blocks
		// until the thread has ended.
		boolean retry = true;
		if (app.chatEnabled) {
			if (messageSender != null) {
				while(retry) {
					try {
						messageSender.join();
						retry = false;
						messageSender = null;
					} catch (Exception e) {
						retry = true;
					}
				}
			}
		}

		retry = true;
		if (app.chatEnabled) {
			if (chatDaemon != null) {
				while(retry) {
					try {
						chatDaemon.join();
						retry = false;
						chatDaemon = null;
					} catch (Exception e) {
						retry = true;
					}
				}
			}
		}
		
		// The references are dropped here as well, which also covers the case where chat is
		// disabled and no join ran.
		messageSender = null;
		chatDaemon = null;
	}
	
	public void showAlertMessage(String errorMessage) {
		Intent showAlertIntent = new Intent(getContext(), ShowAlert.class);
		showAlertIntent.putExtra("alert_message", errorMessage);
		showAlertIntent.putExtra("mode", "1");
		((Activity) getContext()).startActivity(showAlertIntent);
	}
	
	/**
	 * Starts chat only when it is enabled; the sender is constructed but not started here, while
	 * the daemon is started.
	 */
	public void startNetwork() {
		if ( app.chatEnabled) {
			
			if (messageSender == null) {
				messageSender = new MessageSender(this); 
			}

			if (chatDaemon == null) {
				chatDaemon = new ChatDaemon(this);
				chatDaemon.start();
			}
		}
	}
	
	/**
	 * The text is first mapped through Utils.getErrorMessage. A null or empty result leaves the
	 * current popup in place.
	 */
	public void showPopup(String aMessage) {
		String message = Utils.getErrorMessage(aMessage, getContext());
		synchronized (app.tableLock) {
			if (message != null && message.length() > 0) {
				popup = new TourTextLines(this, message, popupDelay);
			}
		} 
	}
	
	/**
	 * Stops every worker the view owns: all stop signals go out first, so the threads wind down
	 * together, and then the render and move threads are joined.
	 */
	public void stopAll() {
		// The command thread only has its flag cleared and the connection thread only stops
		// reading; neither is joined or nulled here.
		if (renderThread != null) {
			renderThread.requestStop();
		}
		
		if (commandThread != null) {
			commandThread.running = false;
		}

		if (connectionThread != null) {
			connectionThread.stopReading();
		}

		if (app.chatEnabled) {
			if (messageSender != null) {
				messageSender.running = false;
			}
			if (chatDaemon != null) {
				chatDaemon.running = false;
			}
		}
		
		// destroy is called on the move processor before it is joined.
		if (moveProcessor != null) {
			moveProcessor.destroy();
		}

		// Joins retry after any exception, so this blocks until each thread has ended.
		boolean retry = true;
		if (renderThread != null) {
			while(retry) {
				try {
					renderThread.join();
					retry = false;
				} catch (Exception e) {
					retry = true;
				}
			}		
		}

		retry = true;
		if (moveProcessor != null) {
			while (retry) {
				try {
					moveProcessor.join();
					retry = false;
				} catch (Exception e) {
					retry = true;
				}
			}		
		}

		// Dropping the references lets startWorkers create new threads on the next surface.
		renderThread = null;
		moveProcessor = null;

		if (app.chatEnabled) {
			messageSender = null;
		}
		// destroyed is set last and under app.stateLock, so anything that reads it under that lock
		// sees it only after the joins have finished.
		synchronized (app.stateLock) {
			destroyed = true;
		}
	}
	
	/**
	 * Unlike showPopup, the text is shown as given, with no message lookup and no empty check.
	 */
	public void showPopupImmediate(String aMessage) {
		synchronized (app.tableLock) {
			popup = new TourTextLines(this, aMessage, popupDelay);
		} 
	}
	
	/**
	 * Empty: the layout is computed once in surfaceCreated, and later size changes do not move the
	 * buttons.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	/**
	 * Command 119 carries no other data.
	 */
	public void sendHideControls() {
		Message m = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("cmd", 119);
		m.setData(b);
		handler.sendMessage(m);
	}
	
	/**
	 * Same as showPopupImmediate but stays twice as long.
	 */
	public void showPopupLong(String aMessage) {
		synchronized (app.tableLock) {
			popup = new TourTextLines(this, aMessage, popupDelay*2);
		} 
	}
	
	/**
	 * Passes through; focus is enabled in the constructor so these get called.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		return super.onKeyDown(keyCode, msg);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return super.onKeyUp(keyCode, msg);
	}
	
	/**
	 * Down events only set the pressed look (state 2). Up events perform the action and reset the
	 * look. Any exception inside is logged, and the event is still reported as handled.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {

		try {
	        // The table and the seat map are read under app.dataLock; the hit tests below then run
	        // on them without it.
	        if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        	
	        	Table t;
	        	Hashtable opps;
	        	synchronized (app.dataLock) {
					t = app.table;
					opps = t.seats;
				}
	        	// State 4 is the betting phase and uses the bet buttons; every other state uses
	        	// the play and insurance buttons.
	        	int state = app.getGameState();
	            
	            // The avatar hit area is an avatarSize square just below each seat picture. A
	            // touch there on an occupied seat starts a profile task, and the touch still goes
	            // on to the button tests.
	            for (int i = 0; i < t.seatTotal; i++) {
	            	if (event.getX() > t.seatPositions[i][0] && event.getX() < t.seatPositions[i][0] + new Integer(app.avatarSize).intValue() &&
		            		event.getY() > t.seatPositions[i][1] + app.seatBitmap.getHeight() && 
		            		event.getY() < t.seatPositions[i][1] + app.seatBitmap.getHeight() + new Integer(app.avatarSize).intValue()) {
	            		Seat opp = (Seat) opps.get(i + "");							
						if (opp != null) {
							UserProfileTask task = new UserProfileTask(this, opp.seatId);
							task.execute();
						}
	                }
	            }
	            
	        	// The buttons are tested in a fixed order, and the first visible button under the
	        	// finger wins.
	        	if (state == 4) {
		            synchronized (dealButton.lock) {
		            	if (dealButton.visibility == View.VISIBLE) {
			            	if (event.getX() > dealButton.x
			    					&& event.getX() < dealButton.x + dealButton.width
			    					&& event.getY() > dealButton.y
			    					&& event.getY() < dealButton.y + dealButton.height) {
			    				
			            		// Only the look changes here; the up event decides whether the
			            		// press counts.
			            		dealButton.state = 2;
			    				return true;
			    			} 
		            	}
    				}
		            
		            synchronized (clearButton.lock) {
		            	if (clearButton.visibility == View.VISIBLE) {	            		
			            	if (event.getX() > clearButton.x
			    					&& event.getX() < clearButton.x + clearButton.width
			    					&& event.getY() > clearButton.y
			    					&& event.getY() < clearButton.y + clearButton.height) {
			    				
			            		clearButton.state = 2;
			    				return true;
			    			} 
		            	}
    				}
		            	            
		            synchronized (chip1Button.lock) {
		            	if (chip1Button.visibility == View.VISIBLE) {
			            	if (event.getX() > chip1Button.x
			    					&& event.getX() < chip1Button.x + chip1Button.width
			    					&& event.getY() > chip1Button.y
			    					&& event.getY() < chip1Button.y + chip1Button.height) {
			    				
			            		chip1Button.state = 2;
			    				return true;
			    			} 
		            	}
    				}
		            
		            synchronized (chip2Button.lock) {
		            	if (chip2Button.visibility == View.VISIBLE) {
			            	if (event.getX() > chip2Button.x
			    					&& event.getX() < chip2Button.x + chip2Button.width
			    					&& event.getY() > chip2Button.y
			    					&& event.getY() < chip2Button.y + chip2Button.height) {
			    				
			            		chip2Button.state = 2;
			    				return true;
			    			} 
		            	}
    				}
		            
		            synchronized (chip3Button.lock) {
		            	if (chip3Button.visibility == View.VISIBLE) {
			            	if (event.getX() > chip3Button.x
			    					&& event.getX() < chip3Button.x + chip3Button.width
			    					&& event.getY() > chip3Button.y
			    					&& event.getY() < chip3Button.y + chip3Button.height) {
			    				
			            		chip3Button.state = 2;
			    				return true;
			    			} 
		            	}
    				}
		            
		            synchronized (chip4Button.lock) {
		            	if (chip4Button.visibility == View.VISIBLE) {
			            	if (event.getX() > chip4Button.x
			    					&& event.getX() < chip4Button.x + chip4Button.width
			    					&& event.getY() > chip4Button.y
			    					&& event.getY() < chip4Button.y + chip4Button.height) {
			    				
			            		chip4Button.state = 2;
			    			} 
		            	}
		            	
		            	// This return sits outside the hit test, so every down event in state 4
		            	// ends here.
		            	return true;
    				}
	        	}
	        	else {
	        		// the middle buttons are only active while the double button is shown
	        		boolean showMiddle;
	        		// The doubleButton visibility decides which group is live: play buttons while
	        		// it is shown, insurance buttons while it is hidden.
	        		synchronized (doubleButton.lock) {
		            	if (doubleButton.visibility == View.VISIBLE) {
			            	if (event.getX() > doubleButton.x
			    					&& event.getX() < doubleButton.x + doubleButton.width
			    					&& event.getY() > doubleButton.y
			    					&& event.getY() < doubleButton.y + doubleButton.height) {
			    				
			            		doubleButton.state = 2;
			    				return true;
			    			}
			            	showMiddle = true;
		            	}
		            	else {
	            			showMiddle = false;
		            	}
    				}
		            
		        	if (showMiddle) {
			            synchronized (splitButton.lock) {
			            	if (splitButton.visibility == View.VISIBLE) {
				            	if (event.getX() > splitButton.x
				    					&& event.getX() < splitButton.x + splitButton.width
				    					&& event.getY() > splitButton.y
				    					&& event.getY() < splitButton.y + splitButton.height) {
				    				
				            		splitButton.state = 2;
				    				return true;
				    			} 
			            	}
	    				}
			            
		        	}
		        	
		        	if (showMiddle) {
			        	synchronized (hitButton.lock) {
			        		
			            	// A button locked at state 10 shows no press.
			            	if (hitButton.visibility == View.VISIBLE && hitButton.state == 1) {
			            		
				            	if (event.getX() > hitButton.x
				    					&& event.getX() < hitButton.x + hitButton.width
				    					&& event.getY() > hitButton.y
				    					&& event.getY() < hitButton.y + hitButton.height) {
				    				
				            		hitButton.state = 2;
				    				return true;
				    			} 
			            	}
	    				}
		        	}
		        	
		        	if (showMiddle) {
			        	synchronized (standButton.lock) {
			            	if (standButton.visibility == View.VISIBLE && standButton.state == 1) {
				            	if (event.getX() > standButton.x
				    					&& event.getX() < standButton.x + standButton.width
				    					&& event.getY() > standButton.y
				    					&& event.getY() < standButton.y + standButton.height) {
				    				
				            		standButton.state = 2;
				    				return true;
				    			} 
			            	}
	    				}
		        	}
		        	
		        	// The insurance buttons react only while the play group is hidden.
		        	if (!showMiddle) {
		        	
			        	synchronized (insYesButton.lock) {
			            	if (insYesButton.visibility == View.VISIBLE) {
				            	if (event.getX() > insYesButton.x
				    					&& event.getX() < insYesButton.x + insYesButton.width
				    					&& event.getY() > insYesButton.y
				    					&& event.getY() < insYesButton.y + insYesButton.height) {
				    				
				            		insYesButton.state = 2;
				    				return true;
				    			} 
			            	}
	    				}
		        	}
		        	
		        	if (!showMiddle) {
			        	synchronized (insNoButton.lock) {
			            	if (insNoButton.visibility == View.VISIBLE) {
				            	if (event.getX() > insNoButton.x
				    					&& event.getX() < insNoButton.x + insNoButton.width
				    					&& event.getY() > insNoButton.y
				    					&& event.getY() < insNoButton.y + insNoButton.height) {
				    				
				            		insNoButton.state = 2;
				    			} 
			            	}
			            	// Like chip4 above, this return ends every down event that reaches the
			            	// insNo test.
			            	return true;
	    				}
		        	}
		        	
		        	// Reached when the play group is shown and no button was hit.
		        	return true;
	        	}
	        }
	        else if (event.getAction() == MotionEvent.ACTION_UP) {
	        	
	        	Table t;
	        	
	        	// Only the table reference is taken under the lock; seat values are changed
	        	// further down under their own dataLock blocks.
	        	synchronized (app.dataLock) {
					t = app.table;
				}
	        	
	        	int state = app.getGameState();
	            if (state == 4) {
	            	boolean dealPressed = false;
	            	// Each button is tested and flagged under its own lock, and the game data is
	            	// changed afterwards under app.dataLock, so the two locks are never held
	            	// together.
	            	synchronized (dealButton.lock) {
	            		if (dealButton.visibility == View.VISIBLE
	            				&& event.getX() > dealButton.x
	            				&& event.getX() < dealButton.x + dealButton.width
	            				&& event.getY() > dealButton.y
	            				&& event.getY() < dealButton.y + dealButton.height) {
	            			dealButton.state = 1;
	            			dealButton.visibility = View.INVISIBLE;
	            			dealPressed = true;
	            		}
	            	}
	            	
	            	// The deal hides every betting control at once, in both the ThemeConfig fields
	            	// and viewVisibility, without posting handler messages.
	            	if (dealPressed) {
	            		viewVisibility[2] = View.INVISIBLE;
	            		viewVisibility[1] = View.INVISIBLE;
	            		
	            		clearButton.visibility = View.INVISIBLE;
	            		viewVisibility[3] = View.INVISIBLE;
	            		chip1Button.visibility = View.INVISIBLE;
	            		viewVisibility[4] = View.INVISIBLE;
	            		chip2Button.visibility = View.INVISIBLE;
	            		viewVisibility[5] = View.INVISIBLE;
	            		chip3Button.visibility = View.INVISIBLE;
	            		viewVisibility[6] = View.INVISIBLE;
	            		chip4Button.visibility = View.INVISIBLE;
	            		
	            		// The bet amount is the current chip unit, passed to the Option through
	            		// setTimestamp.
	            		long currUnit = 0;
	            		synchronized (app.dataLock) {
	            			currUnit = GameBoardTour.chipUnit;
	            		}
	            		
	            		Option option = new Option(Option.codeBet);
	            		option.setTimestamp(currUnit);
	            		
	            		// The stake leaves the local balance at once. A balance of 1000 with a
	            		// unit of 50 shows 950 before the server answers, and betState -1 marks
	            		// the bet as placed.
	            		synchronized (app.dataLock) {
	            			tbMe.betState = -1;
	            			tbMe.balance = tbMe.balance - currUnit;
	            			tbMe.balanceText = Utils.formatNumber(tbMe.balance);	
	            			app.table.seats.put(tbMe.seatIndex + "", tbMe);
	            		}
	            		
	            		enqueue(option);
	            		
	            		return true;
	            	}
	            	
	            	boolean clearPressed = false;
	            	synchronized (clearButton.lock) {
	            		if (clearButton.visibility == View.VISIBLE
	            				&& event.getX() > clearButton.x
	            				&& event.getX() < clearButton.x + clearButton.width
	            				&& event.getY() > clearButton.y
	            				&& event.getY() < clearButton.y + clearButton.height) {
	            			clearButton.state = 1;
	            			clearPressed = true;
	            		}
	            	}
	            	
	            	// Clear resets the unit to a tenth of minBet, or to the whole balance if that
	            	// is smaller. With minBet 500 the unit becomes 50, and a balance of 30 makes
	            	// it 30.
	            	if (clearPressed) {
	            		synchronized (app.dataLock) {
	            			// Integer division: a minBet below 10 gives 0.
	            			int minBuy = t.minBet/10;
	            			if (tbMe != null) {
	            				if (tbMe.balance >= minBuy) {
	            					GameBoardTour.chipUnit = minBuy;
	            				}
	            				else {
	            					GameBoardTour.chipUnit = tbMe.balance;
	            				}
	            				GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            			}
	            		}
	            		
	            		return true;
	            	}
	            	
	            	boolean chip1Pressed = false;
	            	synchronized (chip1Button.lock) {
	            		if (chip1Button.visibility == View.VISIBLE
	            				&& event.getX() > chip1Button.x
	            				&& event.getX() < chip1Button.x + chip1Button.width
	            				&& event.getY() > chip1Button.y
	            				&& event.getY() < chip1Button.y + chip1Button.height) {
	            			chip1Button.state = 1;
	            			chip1Pressed = true;
	            		}
	            	}
	            	
	            	// Each chip press adds a tier amount to the unit, but only if the balance
	            	// covers the new unit and it stays at or below 20 times minBet. Otherwise the
	            	// denied sound plays and nothing changes.
	            	if (chip1Pressed) {
	            		synchronized (app.dataLock) {
	            			if (tbMe != null) {
	            				
	            				
	            				// chip1 adds 5, 20, 100 or 500 on the minBet tiers 1000, 2000 and
	            				// 20000, matching its picture from the constructor.
	            				if (t.minBet < 1000) {
	            					// Example: minBet 100 caps the unit at 2000. A unit of 1995
	            					// can grow to 2000 if the balance allows; the next press is
	            					// denied.
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 5 && (GameBoardTour.chipUnit + 5 <= app.table.minBet *20)) {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 5;
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            				else if (t.minBet < 2000) {
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 20 && (GameBoardTour.chipUnit + 20 <= app.table.minBet * 20)) {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 20;
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            				else if (t.minBet < 20000) {
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 100 && (GameBoardTour.chipUnit + 100 <= app.table.minBet * 20)) {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 100;
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            				else {
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 500 && (GameBoardTour.chipUnit + 500 <= app.table.minBet * 20)) {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 500;
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            			}
	            		}
	            		
	            		return true;
	            	}
	            	
	            	boolean chip2Pressed = false;
	            	synchronized (chip2Button.lock) {
	            		if (chip2Button.visibility == View.VISIBLE
	            				&& event.getX() > chip2Button.x
	            				&& event.getX() < chip2Button.x + chip2Button.width
	            				&& event.getY() > chip2Button.y
	            				&& event.getY() < chip2Button.y + chip2Button.height) {
	            			chip2Button.state = 1;
	            			chip2Pressed = true;
	            		}
	            	}
	            	
	            	// chip2 adds 20, 100, 500 or 2000 under the same tiers and limits as chip1.
	            	if (chip2Pressed) {
	            		synchronized (app.dataLock) {
	            			if (tbMe != null) {
	            				
	            				if (t.minBet < 1000) {
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 20 && (GameBoardTour.chipUnit + 20 <= app.table.minBet * 20)) {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 20;
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            				else if (t.minBet < 2000) {
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 100 && (GameBoardTour.chipUnit + 100 <= app.table.minBet * 20)) {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 100;
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            				else if (t.minBet < 20000) {
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 500 && (GameBoardTour.chipUnit + 500 <= app.table.minBet * 20)) { 
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 500;
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            				else {
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 2000 && (GameBoardTour.chipUnit + 2000 <= app.table.minBet * 20)) {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 2000;	
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            			}
	            		}
	            		
	            		return true;
	            	}
	            	
	            	boolean chip3Pressed = false;
	            	synchronized (chip3Button.lock) {
	            		if (chip3Button.visibility == View.VISIBLE
	            				&& event.getX() > chip3Button.x
	            				&& event.getX() < chip3Button.x + chip3Button.width
	            				&& event.getY() > chip3Button.y
	            				&& event.getY() < chip3Button.y + chip3Button.height) {
	            			chip3Button.state = 1;
	            			chip3Pressed = true;
	            		}
	            	}
	            	
	            	// chip3 adds 100, 500, 2000 or 10000 under the same tiers and limits.
	            	if (chip3Pressed) {
	            		synchronized (app.dataLock) {
	            			if (tbMe != null) {
	            				
	            				if (t.minBet < 1000) {
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 100 && (GameBoardTour.chipUnit + 100 <= app.table.minBet * 20)) { 
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 100;
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            				else if (t.minBet < 2000) {
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 500 && (GameBoardTour.chipUnit + 500 <= app.table.minBet * 20)) {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 500;
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            				else if (t.minBet < 20000) {
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 2000 && (GameBoardTour.chipUnit + 2000 <= app.table.minBet * 20)) {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 2000;
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            				else {
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 10000 && (GameBoardTour.chipUnit + 10000 <= app.table.minBet * 20)) {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 10000;
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            			}
	            		}
	            		
	            		return true;
	            	}
	            	
	            	boolean chip4Pressed = false;
	            	synchronized (chip4Button.lock) {
	            		if (chip4Button.visibility == View.VISIBLE
	            				&& event.getX() > chip4Button.x
	            				&& event.getX() < chip4Button.x + chip4Button.width
	            				&& event.getY() > chip4Button.y
	            				&& event.getY() < chip4Button.y + chip4Button.height) {
	            			chip4Button.state = 1;
	            			chip4Pressed = true;
	            		}
	            	}
	            	
	            	// chip4 adds 500, 2000, 10000 or 50000 under the same tiers and limits.
	            	if (chip4Pressed) {
	            		synchronized (app.dataLock) {
	            			if (tbMe != null) {
	            				
	            				if (t.minBet < 1000) {
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 500 && (GameBoardTour.chipUnit + 500 <= app.table.minBet * 20)) {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 500;
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            				else if (t.minBet <2000) { 
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 2000 && (GameBoardTour.chipUnit + 2000 <= app.table.minBet * 20)) {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 2000;
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            				else if (t.minBet < 20000) { 
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 10000 && (GameBoardTour.chipUnit + 10000 <= app.table.minBet * 20)) {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 10000;
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            				else {
	            					if (tbMe.balance >= GameBoardTour.chipUnit + 50000 && (GameBoardTour.chipUnit + 50000 <= app.table.minBet * 20)) {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_CLICK);
	            						}
	            						GameBoardTour.chipUnit = GameBoardTour.chipUnit + 50000;
	            						GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
	            					}
	            					else {
	            						if (app.soundEnabled) {
	            							app.playSound(GameApp.SOUND_DENIED);
	            						}
	            					}
	            				}
	            			}
	            		}
	            		
	            		return true;
	            	}
	            	
	            	// A finger lifted outside every button still resets the pressed look, so a
	            	// press dragged off a button does not stay highlighted.
	            	synchronized (dealButton.lock) {
	            		if (dealButton.visibility == View.VISIBLE) {
	            			dealButton.state = 1;
	            		}
	            	}
	            	
	            	synchronized (clearButton.lock) {
	            		if (clearButton.visibility == View.VISIBLE) {
	            			clearButton.state = 1;
	            		}
	            	}
	            	
	            	synchronized (chip1Button.lock) {
	            		if (chip1Button.visibility == View.VISIBLE) {
	            			chip1Button.state = 1;
	            		}
	            	}
	            	
	            	synchronized (chip2Button.lock) {
	            		if (chip2Button.visibility == View.VISIBLE) {
	            			chip2Button.state = 1;
	            		}
	            	}
	            	
	            	synchronized (chip3Button.lock) {
	            		if (chip3Button.visibility == View.VISIBLE) {
	            			chip3Button.state = 1;
	            		}
	            	}
	            	
	            	synchronized (chip4Button.lock) {
	            		if (chip4Button.visibility == View.VISIBLE) {
	            			chip4Button.state = 1;
	            		}
	            	}
	            }
	            else 
	            {
	            	// showMiddle follows the doubleButton visibility, as on the down event, and
	            	// picks the play group or the insurance group.
	            	boolean doublePressed = false;
	            	boolean showMiddle = false;
	    			synchronized (doubleButton.lock) {
	    				if (doubleButton.visibility == View.VISIBLE) {
	    					if (event.getX() > doubleButton.x
	    							&& event.getX() < doubleButton.x + doubleButton.width
	    							&& event.getY() > doubleButton.y
	    							&& event.getY() < doubleButton.y + doubleButton.height) {
	    						doubleButton.state = 1;
	    						doublePressed = true;
	    					}
	    					showMiddle = true;
	    				}
	    			}
	    			
	    			// doubleButton hits: queues codeHit with seat and table. It is skipped in state 0, and
	    			// nothing is taken from the balance locally.
	    			if (doublePressed) {
	    				// The hit is only queued when a seat exists and the state is not 0. The up
	    				// event is consumed either way.
	    				synchronized (app.dataLock) {
	    					if (tbMe != null && state != 0) {
	    						Option option = new Option(Option.codeHit);
	    						option.setTarget(tbMe);
	    						option.setOwner(t);
	    						enqueue(option);
	    					}
	    				}
	    				return true;
	    			}
	    			
	    			boolean splitPressed = false;
	    			// splitButton queues a stand (codeStand) and changes no balance.
	    			if (showMiddle) {
	    				synchronized (splitButton.lock) {
	    					if (splitButton.visibility == View.VISIBLE
	    							&& event.getX() > splitButton.x
	    							&& event.getX() < splitButton.x + splitButton.width
	    							&& event.getY() > splitButton.y
	    							&& event.getY() < splitButton.y + splitButton.height) {
	    						splitButton.state = 1;
	    						splitPressed = true;
	    					}
	    				}
	    			}
	    			
	    			// The stand is queued with the seat and table, and is skipped in state 0.
	    			if (splitPressed) {
	    				synchronized (app.dataLock) {
	    					if (tbMe != null && state != 0) {
	    						Option option = new Option(Option.codeStand);
	    						option.setTarget(tbMe);
	    						option.setOwner(t);
	    						enqueue(option);
	    					}
	    				}
	    				return true;
	    			}
	    			
	    			if (showMiddle) {
	    				boolean hitPressed = false;
	    				synchronized (hitButton.lock) {
	    					if (hitButton.visibility == View.VISIBLE
	    							&& event.getX() > hitButton.x
	    							&& event.getX() < hitButton.x + hitButton.width
	    							&& event.getY() > hitButton.y
	    							&& event.getY() < hitButton.y + hitButton.height) {
	    						// State 10 marks the control as already used this round; further
	    						// taps return without queuing again until finishRound sets it back
	    						// to 1.
	    						if (hitButton.state == 10) {
	    							return true;
	    						}
	    						hitButton.state = 10;
	    						hitPressed = true;
	    					}
	    				}
	    				
	    				// Shows twice the chip unit and takes one more bet from the seat's balance
	    				// locally, then queues the split (codeSplit): hitButton is the split control.
	    				if (hitPressed) {
	    					synchronized (app.dataLock) {
	    						if (tbMe != null && state != 0) {
	    							GameBoardTour.chipUnitText = Utils.formatNumber(2*GameBoardTour.chipUnit);
	    							Option option = new Option(Option.codeSplit);
	    							option.setTarget(tbMe);
	    							option.setOwner(app.table);
	    							
	    							// The balance is taken from the seat stored in
	    							// app.table.seats, read by index, rather than through tbMe.
	    							Seat seat = (Seat) app.table.seats.get(tbMe.seatIndex + "");
	    							seat.balance = seat.balance - seat.bet;
	    							seat.balanceText = Utils.formatNumber(seat.balance);
	    							enqueue(option);
	    						}
	    						return true;
	    					}
	    				}
	    			}
	    			
	    			if (showMiddle) {
	    				boolean standPressed = false;
	    				synchronized (standButton.lock) {
	    					if (standButton.visibility == View.VISIBLE
	    							&& event.getX() > standButton.x
	    							&& event.getX() < standButton.x + standButton.width
	    							&& event.getY() > standButton.y
	    							&& event.getY() < standButton.y + standButton.height) {
	    						if (standButton.state == 10) {
	    							return true;
	    						}
	    						standButton.state = 10;
	    						standPressed = true;
	    					}
	    				}
	    				
	    				// The standButton state is set to 10 before this check, so the control
	    				// stays locked even when the option is not queued.
	    				if (standPressed) {
	    					synchronized (app.dataLock) {
	    						if (tbMe != null && state != 0) {
	    							// Doubles chipUnit and takes the added half from the balance
	    							// locally, then queues a hit with the double flag set: standButton doubles.
	    							// The shown amount is one unit plus the current amount, which
	    							// is 1.5 units when insured. With a unit of 100 and insurance,
	    							// 250 is shown and the balance drops by 100.
	    							GameBoardTour.chipUnitText = Utils.formatNumber((tbMe.insurance == 1 ? 3*GameBoardTour.chipUnit/2 : GameBoardTour.chipUnit) + GameBoardTour.chipUnit);
	    							
	    							// The order matters: the shown text is computed from the old
	    							// unit, and the balance then drops by half the new unit, which
	    							// is the old unit. doubleBet set on tbMe is what later makes
	    							// finishRound halve the unit back.
	    							GameBoardTour.chipUnit = 2*GameBoardTour.chipUnit;
	    							tbMe.doubleBet = 1;
	    							Option option = new Option(Option.codeHit);
	    							option.setTarget(tbMe);
	    							option.flag = true;
	    							option.setOwner(app.table);
	    							Seat seat = (Seat) app.table.seats.get(tbMe.seatIndex + "");
	    							// Only the stored seat's doubleBet, balance and text are
	    							// changed here; tbMe.doubleBet was set above.
	    							seat.balance = seat.balance - GameBoardTour.chipUnit/2;
	    							seat.doubleBet = 1;
	    							seat.balanceText = Utils.formatNumber(seat.balance);
	    							enqueue(option);
	    						}
	    						return true;
	    					}
	    				}
	    			}
	    			
	    			if (!showMiddle) {
	    				boolean insYesPressed = false;
	    				synchronized (insYesButton.lock) {
	    					if (insYesButton.visibility == View.VISIBLE
	    							&& event.getX() > insYesButton.x
	    							&& event.getX() < insYesButton.x + insYesButton.width
	    							&& event.getY() > insYesButton.y
	    							&& event.getY() < insYesButton.y + insYesButton.height) {
	    						insYesButton.state = 1;
	    						insYesPressed = true;
	    					}
	    				}
	    				
	    				// The affordability check uses half the chip unit, while the amount taken
	    				// uses half the seat's bet.
	    				if (insYesPressed) {
	    					// tbMe is read here before the null check inside the locked block
	    					// below.
	    					if (tbMe.balance >= GameBoardTour.chipUnit/2) {
	    						viewVisibility[11] = View.INVISIBLE;
	    						viewVisibility[12] = View.INVISIBLE;
	    						
	    						insNoButton.visibility = View.INVISIBLE;
	    						insYesButton.visibility = View.INVISIBLE;
	    						
	    						// Example: a unit of 100 shows 150 once insured, and a bet of 100
	    						// takes 50 from the balance.
	    						synchronized (app.dataLock) {
	    							if (tbMe != null && state != 0) {
	    								GameBoardTour.chipUnitText = Utils.formatNumber(3*GameBoardTour.chipUnit/2);
	    								
	    								tbMe.insurance = 1;
	    								Option option = new Option(Option.codeInsurance);
	    								option.setTarget(tbMe);
	    								option.setOwner(app.table);
	    								Seat seat = (Seat) app.table.seats.get(tbMe.seatIndex + "");
	    								seat.balance = seat.balance - seat.bet/2;
	    								seat.balanceText = Utils.formatNumber(seat.balance);
	    								seat.insurance = 1;
	    								
	    								enqueue(option);
	    							}
	    							return true;
	    						}
	    					}
	    					
	    					// Reached only when the balance is below half the chip unit: a toast
	    					// and the denied sound, with the insurance buttons left shown.
	    					Toast.makeText(getContext(), R.string.not_enough_chips, Toast.LENGTH_SHORT).show();
	    					
	    					if (app.soundEnabled) {
	    						app.playSound(GameApp.SOUND_DENIED);
	    					}
	    					return true;
	    				}
	    			}
	    			
	    			if (!showMiddle) {
	    				boolean insNoPressed = false;
	    				synchronized (insNoButton.lock) {
	    					if (insNoButton.visibility == View.VISIBLE
	    							&& event.getX() > insNoButton.x
	    							&& event.getX() < insNoButton.x + insNoButton.width
	    							&& event.getY() > insNoButton.y
	    							&& event.getY() < insNoButton.y + insNoButton.height) {
	    						insNoButton.state = 1;
	    						insNoButton.visibility = View.INVISIBLE;
	    						insNoPressed = true;
	    					}
	    				}
	    				
	    				// Declining hides both insurance buttons locally and marks the seat with
	    				// insurance 2, which createControls treats like 0 when enabling double.
	    				if (insNoPressed) {
	    					viewVisibility[11] = View.INVISIBLE;
	    					this.insYesButton.visibility = View.INVISIBLE;
	    					viewVisibility[12] = View.INVISIBLE;
	    					
	    					synchronized (app.dataLock) {
	    						Seat seat = (Seat) app.table.seats.get(tbMe.seatIndex + "");
	    						Seat me = tbMe;
	    						seat.insurance = 2;
	    						me.insurance = 2;
	    						
	    						// Unlike the accept path, this option gets a target but no owner,
	    						// and it is queued without the state-0 check.
	    						Option option = new Option(Option.codeInsurance);
	    						option.setTarget(tbMe);
	    						enqueue(option);
	    						return true;
	    					}
	    				}
	    			}
	    			
	    			// Reached when no action fired. The visible buttons go back to their normal
	    			// look, but split and double keep state 10 so they stay locked.
	    			synchronized (doubleButton.lock) {
	    				if (doubleButton.visibility == View.VISIBLE) {
	    					doubleButton.state = 1;
	    				}
	    			}
	    			
	    			synchronized (splitButton.lock) {
	    				if (splitButton.visibility == View.VISIBLE) {
	    					splitButton.state = 1;
	    				}
	    			}
	    			
	    			synchronized (hitButton.lock) {
	    				if (hitButton.visibility == View.VISIBLE && hitButton.state != 10) {
	    					hitButton.state = 1;
	    				}
	    			}
	    			
	    			synchronized (standButton.lock) {
	    				if (standButton.visibility == View.VISIBLE && standButton.state != 10) {
	    					standButton.state = 1;
	    				}
	    			}
	    			
	    			synchronized (insYesButton.lock) {
	    				if (insYesButton.visibility == View.VISIBLE) {
	    					insYesButton.state = 1;
	    				}
	    			}
	    			
	    			synchronized (insNoButton.lock) {
	    				if (insNoButton.visibility == View.VISIBLE) {
	    					insNoButton.state = 1;
	    				}
	    			}
	            }
	        }
		}
		catch(Exception ex) {
			// Every exception in touch handling ends here, including a null seat or a missing move
			// processor.
			Log.e("Error", ex.toString());
			ex.printStackTrace();
		}
        // Every touch is reported as handled, whether or not it hit a button.
        return true;
	}

	/**
	 * Lays out the background, bitmaps and buttons on the first creation only, then always hands
	 * over to startWorkers.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// Skipped on later surfaces, because surfaceReady stays true after the first full start.
		if (!surfaceReady) {
			backIcon.setBounds(0, 0, GameBoardTour.screenWidth, GameBoardTour.screenHeight);
	
	       // Despite its name, this is the seat width: a quarter of the view width minus 4 dp. At
	       // width 480 and density 1.5 it is 114, and a 100x80 seat bitmap is scaled to 114x91.
	       int height = (int) (getWidth()/4 - 4*GameBoardTour.screenDensity);
	       
	        // The seat bitmap is rescaled only when its width differs, and the aspect ratio is
	        // kept by scaling the height by the same factor.
	        if (app.seatBitmap.getWidth() != height) {
	        	app.seatBitmap = Bitmap.createScaledBitmap(app.seatBitmap, height, app.seatBitmap.getHeight()*height/app.seatBitmap.getWidth(), true);
	        }
	        
	        // The seat and dealer heights go to the table under app.dataLock, and the avatar cache
	        // is cleared in the same block.
	        synchronized (app.dataLock) {
				app.table.seatHeight = app.seatBitmap.getHeight();
				app.avatarCache.clear();
	   			app.table.dealerAreaHeight = app.dealerBitmap.getHeight();
			}
	        
	        // Both info bitmaps are scaled to a quarter of the view width, keeping their aspect
	        // ratio.
	        if (app.infoBitmap.getWidth() != getWidth()/4) {
	        	app.infoBitmap = Bitmap.createScaledBitmap(app.infoBitmap, getWidth()/4, app.infoBitmap.getHeight()*(getWidth()/4)/app.infoBitmap.getWidth(), true);
	        }
	        
	        if (app.infoActiveBitmap.getWidth() != getWidth()/4) {
	        	app.infoActiveBitmap = Bitmap.createScaledBitmap(app.infoActiveBitmap, getWidth()/4, app.infoActiveBitmap.getHeight()*(getWidth()/4)/app.infoActiveBitmap.getWidth(), true);
	        }
	        
	        
	        // The insurance buttons sit on the bottom edge, yes at the left and no at the right;
	        // both take their y from the height of the no icon.
	        insYesButton.x = 0;
	        insYesButton.y = GameBoardTour.screenHeight - insNoIcon.getIntrinsicHeight();
	        insYesButton.visibility = View.INVISIBLE;
	        
	        // The normal and pressed drawables get the same rectangle, so switching state never
	        // moves the button.
	        insYesButton.normalDrawable
			.setBounds((int) insYesButton.x, (int) insYesButton.y,
					(int) (insYesButton.x + insYesIcon.getIntrinsicWidth()), 
					(int) (insYesButton.y + insYesIcon.getIntrinsicHeight()));
	        insYesButton.pressedDrawable
			.setBounds((int) insYesButton.x, (int) insYesButton.y,
					(int) (insYesButton.x + insYesIcon.getIntrinsicWidth()), 
					(int) (insYesButton.y + insYesIcon.getIntrinsicHeight()));
	        
	        
			// The no button's x is taken from the yes icon width, so the two icons are assumed to
			// have the same width.
			insNoButton.x = GameBoardTour.screenWidth - insYesIcon.getIntrinsicWidth();
			insNoButton.y = GameBoardTour.screenHeight - insNoIcon.getIntrinsicHeight();
			
			insNoButton.normalDrawable
			.setBounds((int) insNoButton.x, (int) insNoButton.y,
					(int) (insNoButton.x + insNoIcon.getIntrinsicWidth()), 
					(int) (insNoButton.y + insNoIcon.getIntrinsicHeight()));
			insNoButton.pressedDrawable
			.setBounds((int) insNoButton.x, (int) insNoButton.y,
					(int) (insNoButton.x + insNoIcon.getIntrinsicWidth()), 
					(int) (insNoButton.y + insNoIcon.getIntrinsicHeight()));
			
			
			insNoButton.visibility = View.INVISIBLE;
	        
	        
			// Clear sits at the bottom left and deal at the bottom right, both using the height of
			// the clear icon.
			clearButton.x = 0;
			clearButton.y = GameBoardTour.screenHeight - clearIcon.getIntrinsicHeight();
			
			clearButton.normalDrawable
			.setBounds((int) clearButton.x, (int) clearButton.y,
					(int) (clearButton.x + clearIcon.getIntrinsicWidth()), 
					(int) (clearButton.y + clearIcon.getIntrinsicHeight()));
			clearButton.pressedDrawable
			.setBounds((int) clearButton.x, (int) clearButton.y,
					(int) (clearButton.x + clearIcon.getIntrinsicWidth()), 
					(int) (clearButton.y + clearIcon.getIntrinsicHeight()));
			
			clearButton.visibility = View.INVISIBLE;
			
			// All bet and insurance buttons start hidden; createControls and the handler show them
			// later.
			dealButton.x = GameBoardTour.screenWidth - dealIcon.getIntrinsicWidth();
			dealButton.y = GameBoardTour.screenHeight - clearIcon.getIntrinsicHeight();
			
			dealButton.normalDrawable
			.setBounds((int) dealButton.x, (int) dealButton.y,
					(int) (dealButton.x + dealIcon.getIntrinsicWidth()), 
					(int) (dealButton.y + dealIcon.getIntrinsicHeight()));
			dealButton.pressedDrawable
			.setBounds((int) dealButton.x, (int) dealButton.y,
					(int) (dealButton.x + dealIcon.getIntrinsicWidth()), 
					(int) (dealButton.y + dealIcon.getIntrinsicHeight()));
			
			dealButton.visibility = View.INVISIBLE;
						
			
			// Chips sit around the centre: chip2 ends 10 dp left of centre, chip1 lies 20 dp
			// further left, chip3 starts 10 dp right of centre, and chip4 lies 20 dp beyond it. At
			// width 480, density 1 and 60-pixel chips, the x values are 170, 90, 250 and 330.
			chip2Button.x = GameBoardTour.screenWidth/2 - 10 *GameBoardTour.screenDensity- chipIcon2.getIntrinsicWidth();
			chip2Button.y = GameBoardTour.screenHeight - chipIcon2.getIntrinsicHeight();
						
			chip2Button.normalDrawable
			.setBounds((int) chip2Button.x, (int) chip2Button.y,
					(int) (chip2Button.x + chipIcon2.getIntrinsicWidth()), 
					(int) (chip2Button.y + chipIcon2.getIntrinsicHeight()));
			chip2Button.pressedDrawable
			.setBounds((int) chip2Button.x, (int) chip2Button.y,
					(int) (chip2Button.x + chipIcon2.getIntrinsicWidth()), 
					(int) (chip2Button.y + chipIcon2.getIntrinsicHeight()));
						
			chip2Button.visibility = View.INVISIBLE;
			
			
			// chip1 is spaced using chip2's icon width.
			chip1Button.x = chip2Button.x - 20*GameBoardTour.screenDensity - chipIcon2.getIntrinsicWidth();
			chip1Button.y = GameBoardTour.screenHeight - chipIcon1.getIntrinsicHeight();
						
			chip1Button.normalDrawable
			.setBounds((int) chip1Button.x, (int) chip1Button.y,
					(int) (chip1Button.x + chipIcon1.getIntrinsicWidth()), 
					(int) (chip1Button.y + chipIcon1.getIntrinsicHeight()));
			chip1Button.pressedDrawable
			.setBounds((int) chip1Button.x, (int) chip1Button.y,
					(int) (chip1Button.x + chipIcon1.getIntrinsicWidth()), 
					(int) (chip1Button.y + chipIcon1.getIntrinsicHeight()));
						
			chip1Button.visibility = View.INVISIBLE;
			
			
			
			chip3Button.x = GameBoardTour.screenWidth/2 + 10 *GameBoardTour.screenDensity;
			chip3Button.y = GameBoardTour.screenHeight - chipIcon3.getIntrinsicHeight();
						
			chip3Button.normalDrawable
			.setBounds((int) chip3Button.x, (int) chip3Button.y,
					(int) (chip3Button.x + chipIcon3.getIntrinsicWidth()), 
					(int) (chip3Button.y + chipIcon3.getIntrinsicHeight()));
			chip3Button.pressedDrawable
			.setBounds((int) chip3Button.x, (int) chip3Button.y,
					(int) (chip3Button.x + chipIcon3.getIntrinsicWidth()), 
					(int) (chip3Button.y + chipIcon3.getIntrinsicHeight()));
						
			chip3Button.visibility = View.INVISIBLE;
			
			// chip4 is placed after chip3's icon width plus a 20 dp gap.
			chip4Button.x = chip3Button.x + chipIcon3.getIntrinsicWidth() + 20 *GameBoardTour.screenDensity;
			chip4Button.y = GameBoardTour.screenHeight - chipIcon4.getIntrinsicHeight();
						
			chip4Button.normalDrawable
			.setBounds((int) chip4Button.x, (int) chip4Button.y,
					(int) (chip4Button.x + chipIcon4.getIntrinsicWidth()), 
					(int) (chip4Button.y + chipIcon4.getIntrinsicHeight()));
			chip4Button.pressedDrawable
			.setBounds((int) chip4Button.x, (int) chip4Button.y,
					(int) (chip4Button.x + chipIcon4.getIntrinsicWidth()), 
					(int) (chip4Button.y + chipIcon4.getIntrinsicHeight()));
						
			chip4Button.visibility = View.INVISIBLE;
			
			
			// middle is how much wider the five action bitmaps are than the screen. Five 100-pixel
			// bitmaps on a 480 screen give 20, so right is 5.
			int middle = app.standBitmap.getWidth() + app.doubleBitmap.getWidth() + app.middleBitmap.getWidth() + app.hitBitmap.getWidth() + app.splitBitmap.getWidth() - GameBoardTour.screenWidth;
			
			// the action buttons overlap by a quarter of the missing width
			int right = middle/4;
			

			// splitButton is at the left edge and doubleButton at the right edge. The other two
			// are pulled inward by the overlap: hitButton sits at split width minus right, which
			// is 95 in the example.
			splitButton.x =  0;
			splitButton.y = GameBoardTour.screenHeight - app.splitBitmap.getHeight();
			splitButton.visibility = View.INVISIBLE;
			
			hitButton.x = app.splitBitmap.getWidth() - 1*right;
			hitButton.y = GameBoardTour.screenHeight - app.hitBitmap.getHeight();
			hitButton.visibility = View.INVISIBLE;
			
			// Example: 480 - 100 - 100 + 9*5/10 gives 284, with integer division making the added
			// part 4.
			standButton.x = GameBoardTour.screenWidth - app.doubleBitmap.getWidth() - app.standBitmap.getWidth() + 9*right/10;
			
			standButton.y = GameBoardTour.screenHeight - app.standBitmap.getHeight();
			standButton.visibility = View.INVISIBLE;
			
			// All four action buttons start hidden.
			doubleButton.x = GameBoardTour.screenWidth - app.doubleBitmap.getWidth();
			doubleButton.y = GameBoardTour.screenHeight - app.doubleBitmap.getHeight();
			doubleButton.visibility = View.INVISIBLE;
			
			// The same overflow again, divided by 4 and then doubled with integer steps: 100 + 100
			// - 20/4*2 gives 190.
			splitButton.offsetX = app.splitBitmap.getWidth() + app.hitBitmap.getWidth() - (app.standBitmap.getWidth() + app.doubleBitmap.getWidth() + app.middleBitmap.getWidth() + app.hitBitmap.getWidth() + app.splitBitmap.getWidth() - GameBoardTour.screenWidth)/4*2;
			splitButton.offsetY = GameBoardTour.screenHeight - app.middleBitmap.getHeight();
			
			// Example: 100-pixel yes and no icons with a 300-pixel middle on a 480 screen give 100
			// - 20/2 + 0 = 90.
			insYesButton.offsetX = insYesIcon.getIntrinsicWidth() - (insYesIcon.getIntrinsicWidth() + insNoIcon.getIntrinsicWidth() + insMiddleIcon.getIntrinsicWidth() - GameBoardTour.screenWidth)/2+(insNoIcon.getIntrinsicWidth() - insYesIcon.getIntrinsicWidth())/2;
			insYesButton.offsetY = GameBoardTour.screenHeight - insMiddleIcon.getIntrinsicHeight();
			
			// Same rule for the bet row: a 100-pixel clear, a 100-pixel deal and a 300-pixel
			// middle on 480 give 90.
			dealButton.offsetX = clearIcon.getIntrinsicWidth() - (clearIcon.getIntrinsicWidth() + dealIcon.getIntrinsicWidth() + betMiddleIcon.getIntrinsicWidth() - GameBoardTour.screenWidth)/2;
			dealButton.offsetY = GameBoardTour.screenHeight - betMiddleIcon.getIntrinsicHeight();
			
			
		}
		
		// Runs on every surface creation, including the later ones that skip the layout.
		startWorkers(holder);
	}
	
	/**
	 * The part of surfaceCreated after the layout; the online view overrides it to start its own
	 * workers.
	 */
	void startWorkers(SurfaceHolder holder) {
		((GameBoardTour)getContext()).progressDialog = (ProgressDialog) ((GameBoardTour)getContext()).onCreateDialog(4);
		((GameBoardTour)getContext()).progressDialog.show();
			
		// The context must be the GameBoardTour activity, whose progress dialog was shown just
		// above; any old popup is dropped under app.tableLock.
		synchronized (app.tableLock) {
			popup = null;
		}
			
		// The render thread is nulled on every teardown, so each new surface gets its own.
		if (renderThread == null) {
			renderThread = new BoardRenderThread(this, holder, handler);
			renderThread.start();
		}

		// Kept from any earlier start, since teardown only clears its flag.
		if (commandThread == null) { 
			commandThread = new GameCommandThread(this); 
		}
		
		// Only on the first start does the connection open, along with chat and the move
		// processor. A surface created later finds the connection still held and takes the else
		// branch.
		if (connectionThread == null) { 
			connectionThread = new TableConnectionThread(this, handler);
			connectionThread.start(); 
			
			// Chat workers are not started while the activity is in its chatting state.
			if (app.chatEnabled && GameBoardTour.state != GameBoardTour.stateChatting) {
				if (messageSender == null) {
					messageSender = new MessageSender(this); 
				}
	
				if (chatDaemon == null) {
					chatDaemon = new ChatDaemon(this);
					chatDaemon.start();
				}
			}

			// The move processor must exist before any touch calls enqueue.
			if (moveProcessor == null) {
				moveProcessor = new MoveProcessor(this);
				moveProcessor.start();
			}
	
			// The flags change together under app.stateLock, so the workers see a consistent
			// start.
			synchronized (app.stateLock) {
				surfaceReady = true;
				destroyed = false;
				paused = false;
			}
		}
		else {
			// On a later surface, only the render thread is created above and command 117 is
			// posted here.
			Message m = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("cmd", 117);
			m.setData(b);
			handler.sendMessage(m);
		}
	}

	/**
	 * Same teardown as stopAll: signal every worker, join the render and move threads, then mark
	 * the view destroyed. The connection thread only stops reading and keeps its reference.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// All signals go out before any join, so the threads stop in parallel and the joins do not
		// wait on each other in turn.
		if (renderThread != null) {
			renderThread.requestStop();
		}

		if (commandThread != null) {
			commandThread.running = false;
		}

		if (connectionThread != null) {
			connectionThread.stopReading();
		}

		if (app.chatEnabled) {
			if (messageSender != null) {
				messageSender.running = false;
			}
			if (chatDaemon != null) {
				chatDaemon.running = false;
			}
		}
		
		// destroy is called before the join, as in stopAll.
		if (moveProcessor != null) {
			moveProcessor.destroy();
		}

		// The joins retry after any exception, so this callback returns only after both threads
		// have ended.
		boolean retry = true;
		if (renderThread != null) {
			while(retry) {
				try {
					renderThread.join();
					retry = false;
				} catch (Exception e) {
					retry = true;
				}
			}		
		}

		retry = true;
		if (moveProcessor != null) {
			while (retry) {
				try {
					moveProcessor.join();
					retry = false;
				} catch (Exception e) {
					retry = true;
				}
			}		
		}

		// The connection and command threads are kept, which is what sends startWorkers into its
		// else branch on the next surface.
		renderThread = null;
		
		if (app.chatEnabled) {
			messageSender = null;
		}
		moveProcessor = null;
		
		
		// Set last, under app.stateLock, after the workers have been joined.
		synchronized (app.stateLock) {
			destroyed = true;
		}
	}
}
