/*
 * Runs the blackjack table screen. onCreate builds a Table from intent extras and places four
 * seats, chip stacks and balance labels from the screen size and drawables. It then fills line
 * tables through setupTableGeometry and wires the profile panel, the chat views and, when enabled,
 * banner ads. openChatInput and sendChatMessage switch between the chat log and the write box and
 * store the static currentState under gameApp.stateLock. The shared table is guarded by
 * gameApp.tableLock: onStop and onRestart empty its players and seats, and onDestroy nulls it.
 * onPause saves the game state as pending, and onRestart restores it once.
 */
package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.utils.Utils;
import eu.weldaria.games.views.GameBoardView;

public class GameBoard extends Activity {
	
	public GameApp gameApp;
	
	public static long profileUserId;
	
	/**
	 * Static, so every board instance shares it. This class reads and writes it under
	 * gameApp.stateLock, and onCreate sets it to true.
	 */
	public static boolean chatEnabled;
	/**
	 * Static and reset to true in onCreate. After a send, the banner comes back only while this
	 * flag and bannerReady are both true.
	 */
	public static boolean chatAutoShow = true;
	/**
	 * Display size in pixels, written in onCreate before the seat math and setupTableGeometry read
	 * it. Because these are static, the values from the last board created stay in place.
	 */
	public static int screenWidth, screenHeight;
	public Button exitButton;
	/**
	 * Display density factor, so 20dp becomes 30 pixels at 1.5. onCreate also uses it to pick the
	 * chat box size branch.
	 */
	public static float density;
	
	public static Vibrator vibrator;
	
	/**
	 * Formatted score of the current seat. onCreate writes it only when a seat exists; otherwise
	 * the static keeps whatever value it held before.
	 */
	public static String userLevelText = null;
	
	public ImageView starsImage;
	
	private Drawable chipDrawable;
	
	/**
	 * The two groups of codes share values: STATE_IDLE equals STATE_OFF and STATE_TYPING equals
	 * STATE_CHAT. A stored value alone does not tell which group it came from.
	 */
	public static int STATE_IDLE = 0;
	public static int STATE_TYPING = 1;
	
	public static int STATE_OFF = 0;
	public static int STATE_CHAT = 1;
	public static int STATE_BETTING = 2;
	public static int STATE_SEATED = 3;
	
	/**
	 * Static and shared across threads. Every write in this class happens inside a synchronized
	 * block on gameApp.stateLock.
	 */
	public static int currentState = GameBoard.STATE_SEATED;
	
	public ProgressDialog loadingDialog;
	
	private int STEP_0 = 0;
	private int STEP_1 = 1;
	private int STEP_2 = 2;
	private int STEP_3 = 3;
	private int STEP_4 = 4;
	private int STEP_5 = 5;
	private int STEP_6 = 6;
	private int STEP_7 = 7;
	private int STEP_8 = 8;
	private int STEP_9 = 9;
	private int STEP_10 = 10;
	private int STEP_11 = 11;
	
	private int MODE_HIDDEN = 0;
	private int MODE_VISIBLE = 1;
	
	public AdView adView;
	
	public Button adCloseButton;
	
	/**
	 * Reset to false in onCreate. sendChatMessage shows the banner again only when this is true.
	 */
	public boolean bannerReady;
	
	private RelativeLayout adLayout;
	
	public int lastAction;
	
	public FrameLayout userProfileLayout;
	
	public ImageView userProfilePicture, profileGoldPicture;
	
	public TextView profileName, profileChips, profileExp, winsText, losesText, totalRoundsText, avgBetText, profileTourWonText;
	
	private Button profileCloseButton;
	
	public Button addFriendButton, removeFriendButton;
	
	public FrameLayout chatBalloonsLayout, chatContainer, chatWriteContainer, chatContainerControls;
	
	private FrameLayout chatContainerInner;
	
	public ImageView chatBalloon, chatBalloonHighlight, chatBalloonClose;
	
	public TextView chatText, chatTextControls;
	
	public ScrollView chatScroll, chatScrollControls;
	
	private LinearLayout chatTextControlsInner, chatTap;
	
	public EditText chatEdit;
	
	private Button chatOkButton, chatCancelButton, chatExitButton, keyboardButton;
	
	GameBoardView gameView;
	
	eu.weldaria.games.views.BoardSyncThread syncThread;
	
	eu.weldaria.games.views.ChatSender chatSender;

	eu.weldaria.games.views.ServerWriter serverWriter;
	eu.weldaria.games.views.ChatDaemonThread chatDaemon;

	AdsFreePopup adsFreePopup;
	
                               
	/**
	 * Only delegates to super, so screenWidth, screenHeight and the seat layout computed in
	 * onCreate are not recomputed here.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
    /**
     * Fills the line tables from seatPositions, chipPositions and balancePositions, which must already be set,
     * along with screenWidth and density. The tables have 4 rows, so seatPositions may have at most 4
     * rows. Edge rows hold the slope and intercept of the line to (screenWidth, 0), then the
     * seat's y/x ratio, then 0.
     */
    private static void setupTableGeometry(Table table){
    	
    	// The dealer sits at the horizontal centre, 5dp from the top. With width 480 and density
    	// 1.5 that is (240, 7), because the int cast drops the .5.
    	table.dealerPosition = new int[2];
    	
    	table.dealerLine = new float[4];
    	
		table.seatLines = new float[4][4];
        table.seatMidLines = new float[4][4]; 
        table.chipLines = new float[4][4];
    	
		
		
		table.dealerPosition[0] = GameBoard.screenWidth / 2;
    	table.dealerPosition[1] = (int) (5.0f * density);
    	
    	// Each row fits a line through one point and an anchor on y = 0. For seat (120, 64) on a
    	// 480-wide screen, y2 = 64 / (1 - 0.25) = 85.33 and the slope is -85.33 / 480 = -0.178, so
    	// the line reaches 0 at x = 480.
    	for (int i = 0; i < table.seatPositions.length; i++){
    		
    		float y2 = table.seatPositions[i][1] / (1.0f - (float) table.seatPositions[i][0] / (float) screenWidth);
    		float x2 = -y2 / (float) screenWidth;
    		
    		table.seatLines[i][0] = x2;
    		table.seatLines[i][1] = y2;
    		
    		x2 = table.seatPositions[i][1] / table.seatPositions[i][0];
    		
    		table.seatLines[i][2] = x2;
    		table.seatLines[i][3] = 0.0f;
    		
    		// Line through the chip stack and the balance label: the slope comes from the two
    		// points, and the intercept is chipY minus chipX times the slope.
    		x2 = (float) (table.balancePositions[i][1] - table.chipPositions[i][1]) /
    				(float) (table.balancePositions[i][0] - table.chipPositions[i][0]);
    		y2 = table.chipPositions[i][1] - (table.chipPositions[i][0] * x2);
    		
    		table.chipLines[i][0] = x2;
    		table.chipLines[i][1] = y2;
    		
    		// Same construction as the seat line, but the anchor x is screenWidth/2 + 5dp, which
    		// is 5dp right of dealerPosition[0]. screenWidth/2 is integer division before the
    		// float add.
    		y2 = table.chipPositions[i][1] / (1.0f - (float) table.chipPositions[i][0] /
    				(screenWidth / 2 + 5.0f * density));
    		x2 = -y2 / (screenWidth / 2 + 5.0f * density);
    		
    		table.chipLines[i][2] = x2;
    		table.chipLines[i][3] = y2;
    		
    		// Like seatLines, but through the seat's vertical middle: y 64 with seat height 96
    		// gives 112.
    		y2 = (table.seatPositions[i][1] + table.seatHeight / 2)
    				/ (1.0f - (float) table.seatPositions[i][0] / (float) screenWidth);
    		x2 = -y2 / (float) screenWidth;
    		
    		table.seatMidLines[i][0] = x2;
    		table.seatMidLines[i][1] = y2;
    		
    		x2 = table.seatPositions[i][1] / table.seatPositions[i][0];
    		
    		table.seatMidLines[i][2] = x2;
    		table.seatMidLines[i][3] = 0.0f;
    		
    	}
    	
    	// At x = W/2 the factor is 0.5, so the intercept is twice the dealer y. For example, 7
    	// gives 14 and a slope of -14/480.
    	float y3 = table.dealerPosition[1] / (1.0f - (float) table.dealerPosition[0] / (float) screenWidth);
		float x3 = -y3 / (float) screenWidth;
				
		table.dealerLine[0] = x3;
		table.dealerLine[1] = y3;
		 
		x3 = table.dealerPosition[1] / table.dealerPosition[0];
				
		table.dealerLine[2] = x3;
		table.dealerLine[3] = 0.0f;
		
	}
    
    // Opens the chat input, or tells the player to sit down first
    static void openChatInput(GameBoard board) {
    	
    	// States above 2 count as seated. Otherwise the player counts as seated only if
    	// players holds their user id as a decimal string.
    	boolean seated = board.gameApp.getGameState() > 2;
    	
    	if (!seated) {
    		// tableLock guards the table, which onCreate replaces and onDestroy nulls, and whose
    		// players map onStop and onRestart clear. The lookup key is the current seat's seatId
    		// written as a decimal string.
    		synchronized (board.gameApp.tableLock) {
    			if (board.gameApp.getCurrentSeat() != null && board.gameApp.table.players.containsKey(
    					new StringBuilder().append(board.gameApp.getCurrentSeat().seatId).toString())) {
    				seated = true;
    			}
    		}
    	}
    	
    	if (!seated) {
    		board.chatText.append(Html.fromHtml("<font color='red'>** "
    				+ board.getString(R.string.please_sit_first_to_start_sending_chat_messages)
    				+ "</font>"));
    		board.chatText.append("\n");
    		// The scroll is posted to the view's queue, so it runs later on the UI thread, after
    		// the appended line.
    		board.chatScroll.post(new SitFirstScrollRunnable(board));
    	}
    	else {
    		// Ads are hidden while the write box is open. sendChatMessage may show them again
    		// after a send.
    		if (board.adCloseButton != null)
    			board.adCloseButton.setVisibility(View.GONE);
    		if (board.adView != null)
    			board.adView.setVisibility(View.GONE);
    		
    		board.chatContainer.setVisibility(View.GONE);
    		board.chatWriteContainer.setVisibility(View.VISIBLE);
    		
    		synchronized (board.gameApp.stateLock) {
    			currentState = GameBoard.STATE_BETTING;
    		}
    	}
    }
    
    // Sends the typed chat message and echoes it into both chat views
    static void sendChatMessage(GameBoard board) {
    	
    	boolean chatShown;
    	
    	// chatEnabled is copied once under the lock, so every check below acts on the same value
    	// even if another thread changes the flag.
    	synchronized (board.gameApp.stateLock) {
    		chatShown = chatEnabled;
    	}
    	
    	// Only zero-length text takes the else branch; whitespace-only text is sent as a message.
    	if (board.chatEdit.getText() != null && board.chatEdit.getText().toString().length() > 0) {
    		
    		// The chat sender is fetched on every send. When it is null the message is not sent
    		// but is still echoed locally below.
    		board.chatSender = board.gameView.chatSenderThread;
    		
    		if (board.chatSender != null)
    			board.chatSender.sendMessage(board.chatEdit.getText().toString());
    		
    		board.chatWriteContainer.setVisibility(View.GONE);
    		
    		if (chatShown) {
    			board.chatContainer.setVisibility(View.VISIBLE);
    			
    			if (chatAutoShow && board.bannerReady) {
    				if (board.adCloseButton != null)
    					board.adCloseButton.setVisibility(View.VISIBLE);
    				if (board.adView != null)
    					board.adView.setVisibility(View.VISIBLE);
    			}
    		}
    		
    		synchronized (board.gameApp.stateLock) {
    			// chatText gets the prefix, the text and then a newline, while chatTextControls
    			// gets the newline first. Both read chatEdit before it is cleared a few lines
    			// down; clearing earlier would echo nothing.
    			board.chatText.append(Html.fromHtml("<font color='#009900'>"
    					+ board.getString(R.string.me_) + " </font>"));
    			board.chatText.append(board.chatEdit.getText().toString() + "\n");
    			
    			board.chatTextControls.append("\n");
    			board.chatTextControls.append(Html.fromHtml("<font color='#009900'>"
    					+ board.getString(R.string.me_) + " </font>"));
    			board.chatTextControls.append(board.chatEdit.getText().toString());
    			
    			board.chatEdit.setText("");
    			board.chatEdit.setHint(R.string.your_message);
    		}
    		
    		// Posted after the appends and the clear, so both views scroll on a later UI pass.
    		board.chatScroll.post(new ScrollChatRunnable(board));
    		board.chatScrollControls.post(new ScrollLogRunnable(board));
    		
    		synchronized (board.gameApp.stateLock) {
    			currentState = GameBoard.STATE_CHAT;
    		}
    	}
    	else {
    		// Empty input beeps only when sound is on. The write box stays visible only while chat
    		// is enabled.
    		if (board.gameApp.soundEnabled)
    			board.gameApp.playSound(GameApp.SOUND_BEEP);
    		
    		if (chatShown)
    			board.chatWriteContainer.setVisibility(View.VISIBLE);
    		else
    			board.chatWriteContainer.setVisibility(View.GONE);
    		
    		synchronized (board.gameApp.stateLock) {
    			currentState = GameBoard.STATE_BETTING;
    		}
    	}
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
       
        //make and set up window
       
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		gameApp = (GameApp) this.getApplication();
		
		// Without either access code, result 121 goes back to the caller and the rest of setup is
		// skipped. gameApp is already assigned, which onDestroy relies on.
		if (gameApp.mappAccessCode == null && gameApp.fbAccessToken == null){
			this.setResult(121, new Intent());
			this.finish();
		}
		else {
			
			System.gc();
			
			// Bundle getters return 0 for absent keys, so a missing buy-in or seat count reads as
			// 0.
			Bundle extras = this.getIntent().getExtras();
			
			long id = extras.getLong("id");
			
			int minBuyIn = extras.getInt("minBuyIn");
			
			int maxBuyIn = extras.getInt("maxBuyIn");
			
			int seatsPlaying = extras.getInt("seatsPlaying");
			
			int seats = extras.getInt("seats");
			
			// The table is replaced under tableLock, so threads that take the lock never see it
			// mid-construction.
			synchronized (gameApp.tableLock){
				gameApp.table = new Table(id, minBuyIn, maxBuyIn, seatsPlaying, seats);
			}
			
			Display d = this.getWindowManager().getDefaultDisplay();
			
			density = this.getResources().getDisplayMetrics().density; 
						
			this.setContentView(R.layout.game_board);
			
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
	        // These must be set before the seat layout and setupTableGeometry below.
	        screenWidth = d.getWidth();
	        screenHeight = d.getHeight();
	        String s = new StringBuilder().append(screenWidth).append(" - ").append(screenHeight).toString();
			
			chipDrawable = this.getResources().getDrawable(R.drawable.chips_bet_1);
				    
			gameApp.table.init();
			 
			Table table = gameApp.table;
				        
			// dimension of seat
				        
			Drawable seatDr = this.getResources().getDrawable(R.drawable.place);
				        
			// Seats split the width in four, and the height keeps the drawable's aspect ratio. A
			// 480-px screen and a 100x80 drawable give 120 by 96.
			table.seatWidth = screenWidth / 4;
			table.seatHeight = ((table.seatWidth * seatDr.getIntrinsicHeight()) / seatDr.getIntrinsicWidth());
					        
			Drawable seatDrPlus = this.getResources().getDrawable(R.drawable.place_down);
				               
			// Two thirds of the seat height, which is 64 for a 96-high seat. dealerAreaHeight ends up as
			// screenHeight minus this, 20dp, the place_down height and one seat height.
			int seatOffset = table.seatHeight * 2 / 3;
			table.dealerAreaHeight = seatOffset;
			table.dealerAreaHeight += (int) (20.0f * density);
		    
		    table.dealerAreaHeight = screenHeight - table.dealerAreaHeight - seatDrPlus.getIntrinsicHeight() - table.seatHeight;
				        
			// Index 3 is the leftmost seat and index 0 the rightmost, at x = 1, W/4, W/2 and 3W/4.
			// The two outer seats sit 20dp higher than the middle two.
			table.seatPositions = new int[4][2];
			table.chipPositions = new int[4][2];
			table.balancePositions = new int[4][2];
				        
			// seat0
			table.seatPositions[3][0] = 1;
			table.seatPositions[3][1] = seatOffset - (int) (20.0f * density);
						        
			// Chip x is the seat's right edge minus 2dp and one chip width: 120 + 120 - 3 - 32 =
			// 205 at density 1.5 with a 32-px chip.
			table.chipPositions[3][0] = table.seatPositions[3][0] + table.seatWidth
					- (int) (2.0f * density) - chipDrawable.getIntrinsicWidth();
			
			// Chip y is the seat's bottom plus 2dp, raised by 2.75 chip widths: 64 + 96 + 3 - 88 =
			// 75 with the numbers above.
			table.chipPositions[3][1] = table.seatPositions[3][1] + table.seatHeight
					+ (int) (2.0f * density) - (11 * chipDrawable.getIntrinsicWidth() / 4);
			
			// Balance label x is the seat's left edge plus cardOffset plus 4dp; its y is the
			// seat's bottom edge.
			table.balancePositions[3][0] = (int) (table.seatPositions[3][0]
					+ new Integer(gameApp.cardOffset)
					+ 4.0f * density);
			
			table.balancePositions[3][1] = table.seatPositions[3][1] + table.seatHeight;
						        
			// seat1
			table.seatPositions[2][0] = table.seatWidth;
			table.seatPositions[2][1] = seatOffset;
			
			table.chipPositions[2][0] = table.seatPositions[2][0] + table.seatWidth
					- (int) (2.0f * density) - chipDrawable.getIntrinsicWidth();
			
			table.chipPositions[2][1] = table.seatPositions[2][1] + table.seatHeight
					+ (int) (2.0f * density) - (11 * chipDrawable.getIntrinsicWidth() / 4);
			
			table.balancePositions[2][0] = (int) (table.seatPositions[2][0]
					+ new Integer(gameApp.cardOffset)
					+ 4.0f * density);
			
			table.balancePositions[2][1] = table.seatPositions[2][1] + table.seatHeight;
						       
			// seat2
			table.seatPositions[1][0] = table.seatWidth * 2;
			table.seatPositions[1][1] = seatOffset;
						        
			table.chipPositions[1][0] = table.seatPositions[1][0] + table.seatWidth
					- (int) (2.0f * density) - chipDrawable.getIntrinsicWidth();
			
			table.chipPositions[1][1] = table.seatPositions[1][1] + table.seatHeight
					+ (int) (2.0f * density) - (11 * chipDrawable.getIntrinsicWidth() / 4);
			table.balancePositions[1][0] = (int) (table.seatPositions[1][0]
					+ new Integer(gameApp.cardOffset)
					+ 4.0f * density);
			
			table.balancePositions[1][1] = table.seatPositions[1][1] + table.seatHeight;
						      
			// seat3
			table.seatPositions[0][0] = table.seatWidth * 3;
			table.seatPositions[0][1] = seatOffset - (int) (20.0f * density);
						       
			table.chipPositions[0][0] = table.seatPositions[0][0] + table.seatWidth
					- (int) (2.0f * density) - chipDrawable.getIntrinsicWidth();
			
			table.chipPositions[0][1] = table.seatPositions[0][1] + table.seatHeight
					+ (int) (2.0f * density) - (11 * chipDrawable.getIntrinsicWidth() / 4);
			
			table.balancePositions[0][0] = (int) (table.seatPositions[0][0]
					+ new Integer(gameApp.cardOffset)
					+ 4.0f * density);
			
			table.balancePositions[0][1] = table.seatPositions[0][1] + table.seatHeight;
						        
			// Requires seatPositions, chipPositions, balancePositions and seatHeight, all filled
			// above.
			setupTableGeometry(gameApp.table);
	        
	    	// One tenth of the table's minimum bet, so 100 gives 10. The result is stored in
	    	// static GameBoardTour fields.
	    	GameBoardTour.chipUnit = gameApp.table.minBet / 10;
	    	         
	        GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
				    		        
			gameView = (GameBoardView) findViewById(R.id.game_view);
			
			// Queues the user's picture only when the loader holds no image under the id's decimal
			// string.
			if (gameView.imageLoader.images.get(new StringBuilder().append(gameApp.currentUserId).toString()) == null) {
	        	
	        	gameView.imageLoader.queueImage(gameApp.currentUserId);
	        	
	        }
			
			starsImage = (ImageView) this.findViewById(R.id.stars_animate);
			
			
			
			// Star by level: no seat or below 10 gives iron, below 28 bronze, below 118 silver,
			// below 298 gold, otherwise platinum. Level 50 gives silver.
			if (gameApp.getCurrentSeat() == null || gameApp.getCurrentSeat().level < 10)
				starsImage.setImageResource(R.drawable.star_iron);
			else if (gameApp.getCurrentSeat().level < 28)
				starsImage.setImageResource(R.drawable.star_bronze);
			else if (gameApp.getCurrentSeat().level < 118)
				starsImage.setImageResource(R.drawable.star_silver);
			else if (gameApp.getCurrentSeat().level < 298)
				starsImage.setImageResource(R.drawable.star_gold);
			else 
				starsImage.setImageResource(R.drawable.star_platinum);
			
			
			
			if (gameApp.getCurrentSeat() != null) {
				userLevelText = Utils.formatNumber(gameApp.getCurrentSeat().score);
			}
			
			
			vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
			
	        exitButton = (Button) this.findViewById(R.id.exitB);
	        exitButton.setOnClickListener(new eu.weldaria.games.blackjack.LeaveTableClickListener2(this));
			
	        chatAutoShow = true;
	        
	        bannerReady = false;
	        
	        lastAction = 0;
	        
			// Ad views are built only when adsEnabled, and both start INVISIBLE. Otherwise adView
			// and adCloseButton stay null, which the chat methods check.
			if (gameApp.adsEnabled) {
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	        adView.setVisibility(View.INVISIBLE);
	        
			adLayout = (RelativeLayout) this.findViewById(R.id.ad_main_layout);

			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					 LayoutParams.WRAP_CONTENT,
					 LayoutParams.WRAP_CONTENT);

			 params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			 params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			 adView.setLayoutParams(params1);
			 adLayout.addView(adView);

			 adCloseButton = new Button(this);
			 adCloseButton.setBackgroundResource(R.drawable.window_close);
			 adCloseButton.setVisibility(View.INVISIBLE);

			 RelativeLayout ss = (RelativeLayout) this.findViewById(R.id.ad_close_layout);

			 RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					 LayoutParams.WRAP_CONTENT,
					 LayoutParams.WRAP_CONTENT);

			 params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			 params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			 // The close button sits 25dp above the bottom-left of its own layout. This margin
			 // uses gameApp.density, not the static density.
			 params2.bottomMargin = (int) (25.0f * gameApp.density);
			 params2.leftMargin = (int) (0.0f * gameApp.density);
			 
			 adCloseButton.setLayoutParams(params2);

			 ss.addView(adCloseButton);

			 // For a gold member, the views are still built but no ad is requested.
			 if (!gameApp.goldMember) adView.loadAd(new AdRequest());

			 adCloseButton.setOnClickListener(new GameBoardShowPanelClickListener(this));
			 adView.setAdListener(new GameBoardAdListener(this));
			}
				        
			userProfileLayout = (FrameLayout) findViewById(R.id.user_profile);
				        
			userProfilePicture = (ImageView) findViewById(R.id.user_profile_picture);
			 
			profileGoldPicture = (ImageView) findViewById(R.id.profile_gold_picture);
				        
			profileName = (TextView) findViewById(R.id.profile_name);
				        
			profileChips = (TextView) findViewById(R.id.profile_chips);
				        
			profileExp = (TextView) findViewById(R.id.profile_exp);
			
			winsText = (TextView) findViewById(R.id.wins);
			
			losesText = (TextView) findViewById(R.id.loses);

			totalRoundsText = (TextView) findViewById(R.id.total_rounds);
					        
			avgBetText = (TextView) findViewById(R.id.avg_bet);
			
			profileTourWonText = (TextView) findViewById(R.id.profile_tour_won);
				        
			profileCloseButton = (Button) findViewById(R.id.profile_close);
			
			profileCloseButton.setOnClickListener(new GameBoardHidePanelClickListener(this));
			
			addFriendButton = (Button) findViewById(R.id.add_friend);
		
			addFriendButton.setOnClickListener(new AddFriendClickListener(this));
			
			removeFriendButton = (Button) findViewById(R.id.remove_friend);
		
			removeFriendButton.setOnClickListener(new RemoveFriendClickListener(this));
			
			chatBalloonsLayout = (FrameLayout) findViewById(R.id.chat_balloons);
			
			chatBalloon = (ImageView) findViewById(R.id.chat_balloon);
			
			chatBalloonHighlight = (ImageView) findViewById(R.id.chat_balloon_ht);
			
			chatBalloonClose = (ImageView) findViewById(R.id.chat_balloon_cl);
			
			chatContainer = (FrameLayout) findViewById(R.id.chat_container);
			
			chatContainerControls = (FrameLayout) findViewById(R.id.chat_container_controls);
			
			chatContainerInner = (FrameLayout) findViewById(R.id.chat_container_inner);
			
			chatWriteContainer = (FrameLayout) findViewById(R.id.chat_write_container);
			
			chatTextControlsInner = (LinearLayout) findViewById(R.id.chat_text_controls_inner);
			
			chatTap = (LinearLayout) findViewById(R.id.chat_tap);
			
			FrameLayout.LayoutParams paramsChat = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
			
			// These are exact float comparisons: only 0.75 and 1.0 get their own branches, and any
			// other density, such as 1.5 or 2.0, takes the last one. At 0.75 the height is the
			// room below the middle seats; at 1.5 on an 800-px screen the width is 320.
			if (density == 0.75f){
				
			paramsChat.width = GameBoard.screenWidth - 240; 
			
			paramsChat.height = GameBoard.screenHeight
			        - table.seatPositions[2][1] - table.seatHeight - gameApp.bottomPadding;
			
			}
			else if (density == 1.0f){
				paramsChat.height = 115;
				paramsChat.width = GameBoard.screenWidth - 320;
			}
			else {
				paramsChat.height = 140;
				paramsChat.width = GameBoard.screenWidth - 480;
			}
			
			chatContainerInner.setLayoutParams(paramsChat);
			
			// Both statics are reset on each creation, since they may still hold values from an
			// earlier board.
			synchronized (gameApp.stateLock) {
        		
        		currentState = GameBoard.STATE_SEATED;
        		
        		chatEnabled = true;
        	
        	}
			
			// gameApp.chatEnabled controls balloon visibility. It is a separate flag from the
			// static chatEnabled set just above.
			if (gameApp.chatEnabled) {
				
				chatBalloonsLayout.setVisibility(View.VISIBLE);
				chatBalloonClose.setVisibility(View.VISIBLE);
			
			}
			
			keyboardButton = (Button) this.findViewById(R.id.keyboard_btn);
			
			keyboardButton.setOnClickListener(new ChatKeyboardClickListener(this));
			
			chatEdit = (EditText) this.findViewById(R.id.chat_edit);
			
			chatText = (TextView) findViewById(R.id.chat_text);
			
			chatScroll = (ScrollView) findViewById(R.id.chat_scroll);
			
			chatTextControls = (TextView) findViewById(R.id.chat_text_controls);
			
			chatScrollControls = (ScrollView) findViewById(R.id.chat_scroll_controls);
			
			chatTap.setOnClickListener(new ChatTapClickListener(this));
			
			chatText.setOnClickListener(new ChatTextClickListener(this));
			
			chatTextControls.setOnClickListener(new ChatLogClickListener(this));
			
			chatEdit.setOnKeyListener(new ChatEnterKeyListener(this));
			
			chatOkButton = (Button) this.findViewById(R.id.chat_ok);
			
			chatOkButton.setOnClickListener(new SendClickListener(this));
			
			chatCancelButton = (Button) this.findViewById(R.id.chat_cancel);
			
			chatCancelButton.setOnClickListener(new DismissPanelListener(this));
			
			chatExitButton = (Button) this.findViewById(R.id.chat_exit);
			
			chatExitButton.setOnClickListener(new ResetStateListener(this));
			
			chatBalloon.setOnClickListener(new ChatBalloonClickListener(this));
			
			chatBalloonClose.setOnClickListener(new ConnectClickListener(this));
			
			chatBalloonHighlight.setOnClickListener(new ChatHighlightClickListener(this));
		}
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		// Only ids 4 and 6 build a dialog, both non-cancelable spinners, and 6 also gets a title;
		// any other id returns null. This local shadows the loadingDialog field, which stays
		// unchanged.
		ProgressDialog loadingDialog = new ProgressDialog(this);
		switch(id) {
		case 4:
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(false);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage(this.getString(R.string.connecting_please_wait_));
			break;
		case 6:
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(false);
			loadingDialog.setTitle(this.getString(R.string.low_connectivity));
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage(this.getString(R.string.re_establishing_connection_));
			break;
		default:
			loadingDialog = null;
			break;
		}
		return loadingDialog;
	}
	
	@Override
	protected void onDestroy(){
		
		// Releases the image loader and drops the listener reference held by the view.
		if (gameView != null){
			if (gameView.imageLoader != null){
				gameView.imageLoader.destroy();
			}
			gameView.imageLoader = null;
			gameView.gameListener = null;
		}
		
		// Clears the table and then nulls it under tableLock, so code that takes the lock sees
		// either the whole table or null.
		synchronized (gameApp.tableLock){
			if (gameApp.table != null){
				if (gameApp.table.seats != null){
					gameApp.table.seats.clear();
				}
				if (gameApp.table.players != null){
					gameApp.table.players.clear();
				}
			}
			
			gameApp.table = null;
		}
		
		// Any exception from stopping or destroying the ad is swallowed, so teardown still reaches
		// super.onDestroy.
		try {
			
			if (adView != null) {
				
				adView.stopLoading();
				adView.destroy();
				adView = null;
				
			}
			
		}
		catch (Exception ex){}
		
		if(adLayout != null) {
			
			adLayout.removeAllViews();
			adLayout = null;
			
		}
		
		System.gc();
		
		super.onDestroy();
	}
	

	
	/**
	 * Ads-free dialog: the positive button leaves the table for GetChips (result 122).
	 */
	DialogInterface.OnClickListener dismissListener = new GameBoardDialogClickListener(this);

    /**
     * Used for both buttons. Only the positive button leaves the table (result -1).
     */
    DialogInterface.OnClickListener leaveTableListener = new GameBoardDialogListener(this);
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press (repeat count 0) asks for confirmation, and one listener
        // serves both buttons. Every key returns false, so none is marked as handled here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
        		(event.getRepeatCount() == 0)) {
        	
        	new AlertDialog.Builder(this).setMessage(
					R.string.you_are_about_to_leave_table_are_you_sure_)
					.setPositiveButton(R.string.yes, leaveTableListener)
					.setNegativeButton(R.string.no, leaveTableListener).show(); 
        }
       
        return false;
    }
	    
	    
	@Override
	protected void onPause(){
		super.onPause();
		
		// paused is written under viewLock, the same lock onRestart takes to clear it.
		synchronized (gameApp.viewLock){
			gameView.paused = true;
		}
		
		// Saved as pending so onRestart can restore it; -1 means nothing is pending.
		int state = gameApp.getGameState();
		
		gameApp.setPendingState(state);
		
		runOnUiThread(new LoadTablesRunnable(this));
		
	}
	
	@Override
	protected void onRestart(){
		
		synchronized (gameApp.viewLock) { 
			if (gameView != null) {
				gameView.paused = false;
			}
		}
		
		// The chat logs start empty again when the activity comes back.
		if (chatText != null)
			chatText.setText("");
		if (chatTextControls != null)
			chatTextControls.setText("");
		
		// Restores the state saved in onPause and resets the marker to -1, so the state is applied
		// only once, then sets resume mode 1.
		if (gameApp != null && gameApp.getPendingState() != -1) {
			
			gameApp.setGameState(gameApp.getPendingState());
			
			gameApp.setPendingState(-1);
			
			gameApp.setResumeMode(1);
			
		}
		
		// Players and seats are emptied, but the table object is kept, unlike in onDestroy.
		synchronized (gameApp.tableLock){
			if (gameApp.table != null){
				if (gameApp.table.players != null){
					gameApp.table.players.clear();
				}
				if (gameApp.table.seats != null){
					gameApp.table.seats.clear();
				}
			}
		}
		
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
	 
		super.onResume();

	}
	
    @Override
    protected void onStart() {
        super.onStart();
        
    }

    @Override
    protected void onStop() {
        
    	// Empties players and seats on every stop, while the table object itself stays.
    	synchronized (gameApp.tableLock) {
    		
    		if (gameApp.table != null){
    			gameApp.table.players.clear();
    			gameApp.table.seats.clear();
    		}
    		
    	}
    	
    	super.onStop();
    }
	
}
