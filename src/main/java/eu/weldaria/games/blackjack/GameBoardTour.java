/*
 * Runs the tournament blackjack table screen. onCreate ends the activity with result 121 when the
 * app holds neither access code nor token. Otherwise it builds a Table from the intent's id, fee,
 * prize and rounds extras, lays out four seats from the screen size, and wires the chat, profile
 * and win panels to listener objects. Screen metrics and chat flags are static, so initTableLayout
 * and the chat helpers read whatever the latest onCreate stored. Writes to state and to canChat,
 * and the read of canChat, lock app.paused, while creating, clearing and dropping app.table lock
 * app.gameThread. onPause stores the game state as pending and onRestart restores it, while
 * onStop, onRestart and onDestroy empty the table's seats and players, with onDestroy also
 * dropping the table.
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

import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.utils.Utils;
import eu.weldaria.games.views.ChatDaemon;
import eu.weldaria.games.views.GameBoardViewTour;
import eu.weldaria.games.views.GameCommandThread;
import eu.weldaria.games.views.MessageSender;
import eu.weldaria.games.views.TableConnectionThread;

public class GameBoardTour extends Activity {

	/**
	 * Measured in onCreate from the default display and the display metrics. initTableLayout and
	 * the chat panel sizing read them, so onCreate must set them before either runs.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;
	/**
	 * Set true in onCreate under app.paused. sendChatMessage reads it under the same lock to
	 * decide whether the chat log returns after a send, and whether the input stays open after an
	 * empty send.
	 */
	public static boolean canChat;
	
	/**
	 * Reset to true by each onCreate, and together with sitting it gates the close button after a
	 * send. It is separate from app.chatEnabled, which controls the balloons.
	 */
	public static boolean chatEnabled=true;

	/**
	 * Formatted from the current seat's score in onCreate, but only when a seat exists. Otherwise
	 * the static keeps whatever value it already held.
	 */
	public static String balanceText = null;
	public GameApp app;



	public static long profileUserId;
	
	
	/**
	 * Chat input state, compared against the codes below. It starts at 3, the chatting value, and
	 * onCreate sets it to that again. showChatInput moves it to ready, and sendChatMessage moves
	 * it to sending or ready, each under app.paused.
	 */
	public static int state = 3;
	public static int stateWaiting = 0;
	public static int stateSending = 1;
	public static int stateReady = 2;
	public static int stateChatting=3;
	/**
	 * stateIdle and stateStarting reuse the values of waiting and sending, so no comparison can
	 * tell either pair apart.
	 */
	public static int stateIdle = stateWaiting;
	public static int stateStarting = stateSending;

	public ChatDaemon chatDaemon;
	public TableConnectionThread connectionThread;
	public MessageSender chatSender;
	public GameCommandThread commandThread;
	LeaveTournamentPopup leaveTournamentPopup;
	GameBoardViewTour gameView;

	/**
	 * One tenth of the table's minimum bet, using long division. For example, a minBet of 250
	 * gives 25, and any minBet under 10 gives 0. chipUnitText is its formatted form.
	 */
	public static long chipUnit;
	public static String chipUnitText;
	public static Vibrator vibrator; 



	public ImageView chatBalloon;
	public ImageView chatBalloonClose;
	public ImageView chatBalloonHighlight;

	public FrameLayout winContainer;
	public TextView endText;


	public ImageView tourHeaderWonText;
	public TextView winTextPrize;
	private TextView winTextNote;
	public ImageView tourHeaderEndText;

	public FrameLayout chatContainer;
	public FrameLayout chatWriteContainer;

	public FrameLayout chatBalloons;

	public FrameLayout chatControlsContainer;

	private FrameLayout chatInnerContainer;

	private LinearLayout chatControlsInner;
	private LinearLayout chatTapArea;
	public TextView chatText;
	public TextView chatControlsText;
	public ScrollView chatScroll;

	public ScrollView chatControlsScroll;
	private Button keyboardButton;
	public EditText chatEdit;
	private Button chatOkButton;
	private Button chatCancelButton;
	private Button chatExitButton;
	private Button winOkButton;

	private Drawable chipDrawable;





	/**
	 * Phase codes run from 0 to 11 in declaration order, so phaseEnd is 11.
	 */
	private int phaseIdle = 0;


	private int phaseDeal = 1;

	private int phaseHit = 2;

	private int phaseStand = 3;

	private int phaseDouble = 4;

	private int phaseSplit = 5;

	private int phaseInsurance = 6;

	private int phaseSurrender = 7;

	private int phaseBet = 8;

	private int phaseWait = 9;

	private int phaseSettle = 10;

	private int phaseEnd = 11;


	/**
	 * Set to 0 in onCreate. viewModeNone and viewModeShow are the codes 0 and 1.
	 */
	private int lastAction;
	private int viewModeNone = 0;
	private int viewModeShow = 1;


	
	public Button windowCloseButton;


	/**
	 * False from onCreate on. sendChatMessage shows the close button after a send only when this
	 * and chatEnabled are both true.
	 */
	public boolean sitting;
	
	
		
	
	
	/**
	 * Both listeners are built during field initialization, before onCreate runs, and receive this
	 * board. onKeyDown's leave dialog uses leaveDialogListener for both of its buttons.
	 */
	DialogInterface.OnClickListener dismissListener = new TourDialogClickListener(this);
	DialogInterface.OnClickListener leaveDialogListener = new TourDialogListener(this);
	public  ProgressDialog progressDialog;
	


	public Button exitButton;

	public FrameLayout userProfile;
	public ImageView userProfilePicture;
	public ImageView profileGoldPicture;
	public TextView profileName;
	public TextView profileChips;
	public TextView profileExp;
	public TextView winsText;
	public TextView losesText;
	public TextView totalRoundsText;
	public TextView avgBetText;

	private Button profileCloseButton;	
	public Button removeFriendButton;
	public Button addFriendButton;
	
	public TextView profileTourWon;








	/**
	 * Precomputes the guide lines the board view uses for each seat and for the dealer, and needs
	 * places, chipPositions, balancePositions, placeHeight, screenWidth and screenDensity already set. Each
	 * [slope, intercept] pair describes y = slope*x + intercept.
	 */
	private static void initTableLayout(Table table){
		// Each array has four rows, one per seat, so the loop below needs seatPositions to have at
		// most four rows, with chipPositions and balancePositions at least as long.
		table.dealerPosition = new int[2];
		table.dealerLine = new float[4];
		table.seatLines = new float[4][4];
		table.seatMidLines = new float[4][4];
		table.chipLines = new float[4][4];
		// The dealer anchor is the horizontal centre, 5 density units from the top. At density 1.5
		// that gives 7 after the int cast.
		table.dealerPosition[0]=screenWidth/2;
		table.dealerPosition[1]=(int) (5*screenDensity);

		for(int i=0;i<table.seatPositions.length;i++){

			// Line through the seat's top-left corner (sx, sy) and (screenWidth, 0): w is the
			// intercept sy/(1 - sx/W) and x is the slope -w/W. With W 480 and a seat at (120, 60),
			// w is 60/0.75 = 80 and x is about -0.167. At sx this gives -20 + 80 = 60.
			float w=(float)table.seatPositions[i][1]/(1-(table.seatPositions[i][0]/(float)screenWidth));
			float x=-w/screenWidth;

			// Both operands are ints, so this slope through the origin is truncated before the
			// cast: (120, 60) gives 0. Seat 3's x is 1 rather than 0, so this division never
			// divides by zero, and for that seat it yields its whole y.
			float y=(float) (table.seatPositions[i][1]/table.seatPositions[i][0]);
			float z=0f;
			table.seatLines[i][0]=x;
			table.seatLines[i][1]=w;
			table.seatLines[i][2]=y;
			table.seatLines[i][3]=z;

			// Slope A and intercept B of the line through the chip spot and the balance spot. If
			// both share an x, the float division yields an infinite slope rather than throwing.
			float A=(table.balancePositions[i][1]-table.chipPositions[i][1])/((float)table.balancePositions[i][0]-(float)table.chipPositions[i][0]);
			float B=(table.chipPositions[i][1]-table.chipPositions[i][0]*A);
			table.chipLines[i][0]=A;
			table.chipLines[i][1]=B;
			// A second chip line runs from the chip spot to the point (W/2 + 5*density, 0) on the
			// top edge, built in the same intercept and slope form as the seat line.
			w=table.chipPositions[i][1]/(1-(table.chipPositions[i][0]/(screenWidth/2+5*screenDensity)));
			x=-w/(screenWidth/2+5*screenDensity);

			table.chipLines[i][2]=x;
			table.chipLines[i][3]=w;

			// Same construction as the seat line, but anchored at the seat's vertical middle, y +
			// seatHeight/2. The origin slope stored in index 2 still uses the top corner.
			w=(float)(table.seatPositions[i][1]+table.seatHeight/2)/(1-(table.seatPositions[i][0]/(float)screenWidth));
			x=-w/screenWidth;

			y=(float) (table.seatPositions[i][1]/table.seatPositions[i][0]);
			z=0f;
			table.seatMidLines[i][0]=x;
			table.seatMidLines[i][1]=w;
			table.seatMidLines[i][2]=y;
			table.seatMidLines[i][3]=z;
		}


		// Dealer line from dealerPosition to (screenWidth, 0). With W 480 and density 1.5,
		// dealerPosition is (240, 7), so w is 14 and the slope is about -0.029. Integer division
		// makes y 0 here.
		float w=(float)table.dealerPosition[1]/(1-(table.dealerPosition[0]/(float)screenWidth));
		float x=-w/screenWidth;

		float y=(float) (table.dealerPosition[1]/table.dealerPosition[0]);
		float z=0f;
		table.dealerLine[0]=x;
		table.dealerLine[1]=w;
		table.dealerLine[2]=y;
		table.dealerLine[3]=z;

	}

	// Opens the chat input, or tells the player to sit down first
	static void showChatInput(GameBoardTour tour) {
		// Chat is allowed when the app state is above 2, or when the player's id, as a string, is
		// a key in players.
		boolean allowed = tour.app.getGameState() > 2;
		// The gameThread lock is taken, and the seat looked up in players, only when the game
		// state alone does not allow chat.
		if (!allowed) {
			synchronized (tour.app.gameThread) {
				if (tour.app.table.players.containsKey(String.valueOf(tour.app.getCurrentSeat().seatId))) {
					allowed = true;
				}
			}
		}
		if (!allowed) {
			// When chat is denied, the notice is appended in red, a scroll is posted, and state is
			// left unchanged.
			tour.chatText.append(Html.fromHtml("<font color='red'>**  "
					+ tour.getString(R.string.please_sit_first_to_start_sending_chat_messages)
					+ " </font>"));
			tour.chatText.append("\n");
			tour.chatScroll.post(new ScrollTourHeaderRunnable(tour));
		} else {
			// When chat is allowed, the log and the close button are hidden in favour of the input
			// panel, and state becomes ready.
			tour.windowCloseButton.setVisibility(View.GONE);
			tour.chatContainer.setVisibility(View.GONE);
			tour.chatWriteContainer.setVisibility(View.VISIBLE);
			synchronized (tour.app.paused) {
				state = stateReady;
			}
		}
	}

	// Sends the typed chat message and echoes it into both chat views
	static void sendChatMessage(GameBoardTour tour) {
		boolean chatAllowed;
		synchronized (tour.app.paused) {
			// canChat is copied once under the lock, so both branches below act on the same value.
			chatAllowed = canChat;
		}
		if (tour.chatEdit.getText() != null && tour.chatEdit.getText().toString().length() > 0) {
			// The chat sender is re-read on every send. When it is null, nothing goes out, but
			// the message is still echoed locally.
			tour.chatSender = tour.gameView.messageSender;
			if (tour.chatSender != null) {
				tour.chatSender.send(tour.chatEdit.getText().toString());
			}
			tour.chatWriteContainer.setVisibility(View.GONE);
			if (chatAllowed) {
				tour.chatContainer.setVisibility(View.VISIBLE);
				if (chatEnabled && tour.sitting) {
					tour.windowCloseButton.setVisibility(View.VISIBLE);
				}
			}
			synchronized (tour.app.paused) {
				// The log view ends each echoed line with a newline, while the controls view puts
				// the newline before each line, so its newest message stays on the last line. The
				// input is cleared and its hint restored inside the same lock.
				tour.chatText.append(Html.fromHtml("<font color='#009900'>"
						+ tour.getString(R.string.me_) + " </font>"));
				tour.chatText.append(tour.chatEdit.getText().toString() + "\n");
				tour.chatControlsText.append("\n");
				tour.chatControlsText.append(Html.fromHtml("<font color='#009900'>"
						+ tour.getString(R.string.me_) + " </font>"));
				tour.chatControlsText.append(tour.chatEdit.getText().toString());
				tour.chatEdit.setText("");
				tour.chatEdit.setHint(R.string.your_message);
			}
			tour.chatScroll.post(new ScrollTourBottomRunnable(tour));
			tour.chatControlsScroll.post(new ScrollBoardRunnable(tour));
			synchronized (tour.app.paused) {
				state = stateSending;
			}
		} else {
			// An empty or missing message sends nothing, plays the denied sound if sound is on,
			// and returns state to ready. The input panel stays up only while canChat is true.
			if (tour.app.soundEnabled) {
				tour.app.playSound(GameApp.SOUND_DENIED);
			}
			if (chatAllowed) {
				tour.chatWriteContainer.setVisibility(View.VISIBLE);
			} else {
				tour.chatWriteContainer.setVisibility(View.GONE);
			}
			synchronized (tour.app.paused) {
				state = stateReady;
			}
		}
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);


		app=(GameApp)getApplication();

		// Without either credential the activity ends at once with result code 121 and an empty
		// intent. Everything else in onCreate sits in the else branch, so a finished activity
		// builds no table or views.
		if(app.mappAccessCode==null&&app.fbAccessToken==null){
			
			setResult(121, new Intent());
			finish();
		}else{
			System.gc();

		Bundle extras = getIntent().getExtras();
		// The id, fee and prize extras, plus the int extra named rounds, become the Table's four
		// constructor arguments. The launching intent must carry extras, since getExtras() is
		// dereferenced directly.
		long id=extras.getLong("id");
		long fee = extras.getLong("fee");
		long prize = extras.getLong("prize");
		int teams = extras.getInt("rounds");

		// Table creation locks app.gameThread, the same lock the teardown methods hold while
		// clearing or dropping the table.
		synchronized(app.gameThread){

			app.table = new Table(id, fee, prize, teams);
		}

		Display display = getWindowManager().getDefaultDisplay(); 
		screenDensity = getResources().getDisplayMetrics().density;

		screenWidth = display.getWidth();
		screenHeight = display.getHeight();


		setContentView(R.layout.game_board_tour);


		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		chipDrawable= getResources().getDrawable(R.drawable.chips_bet_1);

		app.table.init();

		Table table=app.table;

		// Each seat is a quarter of the width, with its height kept in the place drawable's aspect
		// ratio. With W 480 and a 100 by 75 drawable, placeWidth is 120, placeHeight 90 and
		// allPlacesTop 60. At density 1.5, H 800 and a 40-pixel place_down, dealerAreaHeight is
		// 800 - 60 - 30 - 90 - 40 = 580.
		Drawable mainPlace = getResources().getDrawable(R.drawable.place);
		int placeWidth = screenWidth/4;
		int placeHeight = placeWidth * mainPlace.getIntrinsicHeight()/mainPlace.getIntrinsicWidth();
		Drawable placeDown = getResources().getDrawable(R.drawable.place_down);
		int allPlacesTop = placeHeight*2/3;
		table.dealerAreaHeight = screenHeight - allPlacesTop - (int)(20*screenDensity) - placeHeight - placeDown.getIntrinsicHeight();

		table.seatWidth = placeWidth;
		table.seatHeight = placeHeight;

		// Index 3 is the leftmost seat and index 0 the rightmost. The two outer seats sit 20
		// density units higher than the two inner ones.
		table.seatPositions = new int[4][2];
		table.chipPositions = new int[4][2];
		table.balancePositions = new int[4][2];

		//place one
		table.seatPositions[3][0]=placeWidth*0+1;
		table.seatPositions[3][1]=allPlacesTop-(int) (20*screenDensity);
		//chips one
		table.chipPositions[3][0]=(int) (-2*screenDensity)+table.seatPositions[3][0]+table.seatWidth-chipDrawable.getIntrinsicWidth();
		table.chipPositions[3][1]=(int) (2*screenDensity)+table.seatPositions[3][1]+table.seatHeight-chipDrawable.getIntrinsicWidth()*11/4;
		//hand one
		table.balancePositions[3][0]= (int) (table.seatPositions[3][0]+new Integer(app.cardOffset).intValue()+4*screenDensity);
		table.balancePositions[3][1]=table.seatPositions[3][1]+table.seatHeight;

		//place two
		table.seatPositions[2][0]=placeWidth*1;
		table.seatPositions[2][1]=allPlacesTop;
		//chips two
		table.chipPositions[2][0]=(int) (-2*screenDensity)+table.seatPositions[2][0]+table.seatWidth-chipDrawable.getIntrinsicWidth();
		table.chipPositions[2][1]=(int) (2*screenDensity)+table.seatPositions[2][1]+table.seatHeight-chipDrawable.getIntrinsicWidth()*11/4;
		//hand two
		table.balancePositions[2][0]= (int) (table.seatPositions[2][0]+new Integer(app.cardOffset).intValue()+4*screenDensity);
		table.balancePositions[2][1]=table.seatPositions[2][1]+table.seatHeight;

		//place three
		table.seatPositions[1][0]=placeWidth*2;
		table.seatPositions[1][1]=allPlacesTop;
		//chips three
		table.chipPositions[1][0]=(int) (-2*screenDensity)+table.seatPositions[1][0]+table.seatWidth-chipDrawable.getIntrinsicWidth();
		table.chipPositions[1][1]=(int) (2*screenDensity)+table.seatPositions[1][1]+table.seatHeight-chipDrawable.getIntrinsicWidth()*11/4;
		//hand three
		table.balancePositions[1][0]= (int) (table.seatPositions[1][0]+new Integer(app.cardOffset).intValue()+4*screenDensity);
		table.balancePositions[1][1]=table.seatPositions[1][1]+table.seatHeight;

		//place four
		table.seatPositions[0][0]=placeWidth*3;
		table.seatPositions[0][1]=allPlacesTop-(int) (20*screenDensity);
		//chips four
		table.chipPositions[0][0]=(int) (-2*screenDensity)+table.seatPositions[0][0]+table.seatWidth-chipDrawable.getIntrinsicWidth();
		table.chipPositions[0][1]=(int) (2*screenDensity)+table.seatPositions[0][1]+table.seatHeight-chipDrawable.getIntrinsicWidth()*11/4;
		//hand four
		table.balancePositions[0][0]= (int) (table.seatPositions[0][0]+new Integer(app.cardOffset).intValue()+4*screenDensity);
		table.balancePositions[0][1]=table.seatPositions[0][1]+table.seatHeight;


		// Runs only after all four seats' seat, chip and balance positions and seatHeight are set,
		// since it reads all of them.
		initTableLayout(app.table);



		chipUnit=table.minBet/10;
		chipUnitText = Utils.formatNumber(chipUnit);

		gameView = (GameBoardViewTour) findViewById(R.id.game_view);

		// The cache is keyed by the user id as a string and is loaded only when that key is
		// absent.
		if(gameView.imageLoader.images.get(app.currentUserId+"")==null){

			gameView.imageLoader.queueImage(app.currentUserId);


		} 

		if(app.getCurrentSeat()!=null)
			balanceText = Utils.formatNumber(app.getCurrentSeat().score);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
		exitButton = (Button) findViewById(R.id.exitB);
		exitButton.setOnClickListener(new LeaveTournamentClickListener(this));
		chatEnabled=true;

		sitting = false;
		lastAction = 0;
		

		// Created in code and kept INVISIBLE. It is placed bottom-left in ad_close_layout with a
		// bottom margin of 25 times density.
		windowCloseButton = new Button(this);
		windowCloseButton.setBackgroundResource(R.drawable.window_close);
		windowCloseButton.setVisibility(View.INVISIBLE);

		RelativeLayout test = (RelativeLayout) findViewById(R.id.ad_close_layout);
		RelativeLayout.LayoutParams params_vis = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_vis.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params_vis.addRule(RelativeLayout.ALIGN_PARENT_LEFT);


		params_vis.bottomMargin=(int) (25*app.density);
		params_vis.leftMargin=(int) (0*app.density);


		windowCloseButton.setLayoutParams(params_vis);

		test.addView(windowCloseButton);
		windowCloseButton.setOnClickListener(new GameBoardTourClickListener(this));

		userProfile = (FrameLayout) findViewById(R.id.user_profile);
		userProfilePicture = (ImageView) findViewById(R.id.user_profile_picture);
		profileGoldPicture = (ImageView) findViewById(R.id.profile_gold_picture);
		profileName = (TextView) findViewById(R.id.profile_name);
		profileChips = (TextView) findViewById(R.id.profile_chips);
		profileExp = (TextView) findViewById(R.id.profile_exp);
		winsText = (TextView) findViewById(R.id.wins);
		losesText = (TextView) findViewById(R.id.loses);
		totalRoundsText = (TextView) findViewById(R.id.total_rounds);
		avgBetText = (TextView) findViewById(R.id.avg_bet);
		profileTourWon = (TextView) findViewById(R.id.profile_tour_won);

		winContainer = (FrameLayout) findViewById(R.id.win_container);
		winOkButton = (Button) findViewById(R.id.win_ok_btn);
		endText = (TextView) findViewById(R.id.end_text);
		winTextPrize = (TextView) findViewById(R.id.win_text_prize);
		winTextNote = (TextView) findViewById(R.id.win_text_note);
		tourHeaderWonText = (ImageView) findViewById(R.id.tour_header_won_text);
		tourHeaderEndText = (ImageView) findViewById(R.id.tour_header_end_text);


		profileCloseButton = (Button) findViewById(R.id.profile_close);
		profileCloseButton.setOnClickListener(new HideOnClickListener(this));


		addFriendButton = (Button) findViewById(R.id.add_friend);
		addFriendButton.setOnClickListener(new TourAddFriendClickListener(this));
		removeFriendButton = (Button) findViewById(R.id.remove_friend);
		removeFriendButton.setOnClickListener(new TourRemoveFriendClickListener(this));


		

		chatBalloons = (FrameLayout) findViewById(R.id.chat_balloons);
		chatBalloon = (ImageView) findViewById(R.id.chat_balloon);
		chatBalloonHighlight = (ImageView) findViewById(R.id.chat_balloon_ht);
		chatBalloonClose = (ImageView) findViewById(R.id.chat_balloon_cl);
		chatContainer = (FrameLayout) findViewById(R.id.chat_container);
		chatControlsContainer = (FrameLayout) findViewById(R.id.chat_container_controls);
		chatInnerContainer = (FrameLayout) findViewById(R.id.chat_container_inner);
		chatWriteContainer = (FrameLayout) findViewById(R.id.chat_write_container);
		chatControlsInner = (LinearLayout) findViewById(R.id.chat_text_controls_inner);
		chatTapArea = (LinearLayout) findViewById(R.id.chat_tap);



		// The chat panel size is chosen by an exact float match on density. Only 0.75 and 1 get
		// their own sizes, and every other density, such as 1.5 or 2, takes the last branch. At
		// 0.75 the height fills the space below seat 2 minus app.bottomPadding. The other branches
		// use fixed heights of 115 and 140, with the width reduced by 320 or 480.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.RIGHT);

		if(screenDensity==0.75){
			params.width=screenWidth-240;
			params.height=screenHeight-app.table.seatPositions[2][1]-app.table.seatHeight-app.bottomPadding;
		}else if(screenDensity==1){
			params.height=115;
			params.width=screenWidth-320;
		}else{
			params.height=140;
			params.width=screenWidth-480;
		}

		chatInnerContainer.setLayoutParams(params);

		// Chat starts in the chatting state with chat allowed, both set under app.paused as the
		// chat helpers expect.
		synchronized(app.paused){
			state=stateChatting;
			canChat=true;

		}



		// Balloons and their close image appear only when the app-wide chat switch is on. The
		// static chatEnabled, reset above, does not affect them.
		if(app.chatEnabled){
			chatBalloons.setVisibility(View.VISIBLE);
			chatBalloonClose.setVisibility(View.VISIBLE);
		}


		keyboardButton = (Button) findViewById(R.id.keyboard_btn);
		keyboardButton.setOnClickListener(new TourChatKeyboardClickListener(this));


		chatEdit = (EditText) findViewById(R.id.chat_edit);
		chatText = (TextView) findViewById(R.id.chat_text);
		chatScroll = (ScrollView) findViewById(R.id.chat_scroll);

		chatControlsText = (TextView) findViewById(R.id.chat_text_controls);
		chatControlsScroll = (ScrollView) findViewById(R.id.chat_scroll_controls);


		chatTapArea.setOnClickListener(new TourChatTapClickListener(this));
		chatText.setOnClickListener(new TourChatTextClickListener(this));
		chatControlsText.setOnClickListener(new TourChatLogClickListener(this));
		
		chatEdit.setOnKeyListener(new TourChatEnterKeyListener(this));
		
		chatOkButton = (Button) findViewById(R.id.chat_ok);
		chatOkButton.setOnClickListener(new TourSendClickListener(this));
		chatCancelButton = (Button) findViewById(R.id.chat_cancel);
		chatCancelButton.setOnClickListener(new TourDismissPanelListener(this));
		chatExitButton = (Button) findViewById(R.id.chat_exit);
		chatExitButton.setOnClickListener(new TourResetStateListener(this));


		chatBalloon.setOnClickListener(new TourChatBalloonClickListener(this));
		chatBalloonClose.setOnClickListener(new TourConnectClickListener(this));
		chatBalloonHighlight.setOnClickListener(new TourChatHighlightClickListener(this));


		winOkButton.setOnClickListener(new TourStopClickListener(this));

	
	}
	}


	@Override
	public Dialog onCreateDialog(int id) {

		// A ProgressDialog is built for every id, but only ids 4 (connecting) and 6 (low
		// connectivity, reconnecting) return it. Both are indeterminate, non-cancelable spinners,
		// and any other id yields null.
		ProgressDialog dialog=new ProgressDialog(this);

		switch (id) {

		case 4:
			
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getString(R.string.connecting_please_wait_));
			return dialog;

		case 6:

			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.setTitle(getString(R.string.low_connectivity));
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getString(R.string.re_establishing_connection_));


			return dialog;




		}
		return null;
	}



	@Override
	protected void onDestroy() {

		// The image loader is destroyed and dropped first. Then, under app.gameThread, the table
		// is emptied and set to null, so no other holder of that lock runs between the clears and
		// the null assignment.
		if(gameView!=null){
			if(gameView.imageLoader!=null)
				gameView.imageLoader.destroy();

				
			
			gameView.imageLoader=null;
			

		}
			

		synchronized(app.gameThread){

			if(app.table!=null){
				if(app.table.seats!=null)
					app.table.seats.clear();
				
				if(app.table.players!=null)
					app.table.players.clear();
			}
				
			app.table=null;
		}
			

				



		

		System.gc();
		super.onDestroy();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
       // Only the first press of back shows the leave confirmation; auto-repeats do not. Both
       // buttons report to leaveDialogListener, which gets the which argument to tell them apart.
       // False is returned for every key, and super.onKeyDown is never called.
       if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
           
            
            AlertDialog.Builder builder =new AlertDialog.Builder(this);
            
            

   		 builder.setMessage(R.string.you_are_about_to_leave_tournament_are_you_sure_)
        	.setPositiveButton(R.string.yes, leaveDialogListener)
            .setNegativeButton(R.string.no, leaveDialogListener).show();
            
           
        }
        // Return false - if you have not consumed the event here
        return false;
    }


	@Override
	protected void onPause() {
		super.onPause();
		
		// gameView.paused is written under app.facebookSession in both onPause and onRestart.
		synchronized(app.facebookSession){
			gameView.paused=true;
			}
		
		// The current game state is parked as pending so onRestart can put it back. runOnUiThread
		// runs the runnable at once here, because onPause already runs on the UI thread.
		int table = app.getGameState();

		app.setPendingState(table);


		runOnUiThread(new StartJoinThreadsRunnable(this));
	}

	@Override
	protected void onRestart() {

		synchronized(app.facebookSession){
			gameView.paused=false;
			}
		
		// Both chat views are emptied on restart, so earlier messages are not shown again.
		if(chatText!=null)
			chatText.setText("");
		if(chatControlsText!=null)
			chatControlsText.setText("");
		
		
		
		if(app!=null){
			// A value of -1 marks no pending state. A pending state is restored as the game state
			// and then cleared, and resume mode is set to 1.
			if(app.getPendingState()!=-1){	
				int tableId = app.getPendingState();
				app.setGameState(tableId);
				app.setPendingState(-1);
				app.setResumeMode(1);
			}
		}


		// Players and seats are emptied under app.gameThread, while the table object itself is
		// kept.
		synchronized(app.gameThread){
			if(app.table!=null){
				if(app.table.players!=null)
					app.table.players.clear();
				if(app.table.seats!=null)
					app.table.seats.clear();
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

	// onStop empties players and seats under app.gameThread but keeps the table, matching
	// onRestart rather than onDestroy.
	synchronized(app.gameThread){
		if(app.table!=null){

			app.table.players.clear();
			app.table.seats.clear();
			
		}

	}
		super.onStop();
	}





}
