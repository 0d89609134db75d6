/*
 * Runs the offline blackjack table. The constructor loads artwork, builds the player's Seat from
 * the offline profile and picks chip sizes and a bet cap from the score. surfaceCreated lays out
 * the controls, restores a saved round and starts a render thread and a game-update thread.
 * onTouchEvent changes currentBet during betting (game state 4) or posts Option messages to the
 * update thread during play (state 7); control visibility reaches the UI only as Bundle messages
 * to uiHandler, mirrored in controlVisibility. playMother draws the dealer's cards, settles the
 * stakes on playerHand and builds payout animation paths; most changes to playerHand and
 * currentBet happen under the app.gameThread monitor.
 */
package eu.weldaria.games.views;

import android.content.Context;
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

import eu.weldaria.games.blackjack.GameApp;
import eu.weldaria.games.blackjack.GameBoardOffline;
import eu.weldaria.games.blackjack.R;
import eu.weldaria.games.blackjack.ThemeConfig;
import eu.weldaria.games.blackjack2.Option;
import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.blackjack2.Tile;
import eu.weldaria.games.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Owns one player seat and reaches the table, dealer, deck, sounds and saved-round fields through
 * the GameApp instance. The two worker threads are created in surfaceCreated and discarded in
 * surfaceDestroyed, so each surface lifetime gets its own pair.
 */
public class GameBoardViewOffline extends SurfaceView implements SurfaceHolder.Callback {

	Context appContext;
	/**
	 * Render thread, given this view, the holder and uiHandler; it is stopped with requestHalt and
	 * joined when the surface goes away.
	 */
	private GameRenderThread drawThread = null;
	/**
	 * Game-update thread; onTouchEvent posts every Option (bet, hit, stand, split, insurance) to
	 * it.
	 */
	OfflineGameThread updateThread = null;
	
	//Handler and view IDs
	Handler uiHandler;
	private int viewIdZero = 0, viewIdOne = 1, viewIdTwo = 2, viewIdThree = 3, viewIdFour = 4, viewIdFive = 5,
	viewIdSix = 6, viewIdSeven = 7, viewIdEight = 8, viewIdNine = 9, viewIdTen = 10, viewIdEleven = 11, viewIdTwelve = 12;
	private int stateWaitingBet = 20, stateDealing = 21;
	
	//Player, Tables data//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public GameApp app;	
	/**
	 * The only player seat. surfaceDestroyed clears and nulls its card lists, so surfaceCreated
	 * must replace it before it is used again.
	 */
	public Seat playerHand;
	
	//Game variables //////////////////////////////////////////////////////////////////////////////////////////////////////
	public long currentBet;
	/**
	 * Display text for the stake. After split or double it shows twice currentBet and after
	 * insurance one and a half times it, while currentBet keeps the single stake.
	 */
	public String currentBetText;
	double scaleFactor = 0.0;
	/**
	 * roundIndex starts at 0 in the constructor.
	 */
	int betOffset = 0, pendingIndex = 0, roundIndex;
	/**
	 * Tier 0 to 4, chosen once in the constructor from the score; it selects the increment each
	 * chip button adds in onTouchEvent.
	 */
	private int chipTier = 0;
	
	//**************************************************************************************************************************
	//--------------------------------------------------------------------------------------------------------------------------
	//Drawable handles////////////////////////////////////////////////////////////////////////////////////////////
	Drawable infoBackground, cardCoveredDrawable, cardCoveredMidDrawable;
	/**
	 * Normal and pressed artwork for the betting and insurance buttons; the chip pair is chosen by
	 * score tier.
	 */
	private Drawable chipSmallDrawable, chipMediumDrawable, chipLargeDrawable, clearButtonDrawable, clearButtonPressed
	, dealButtonDrawable, dealButtonPressed, chipSmallPressed, chipMediumPressed
	, chipLargePressed, insuranceYesDrawable, insuranceYesPressed, insuranceNoDrawable, insuranceNoPressed;
	
	/**
	 * Current popup or null; showMessage, dismissMessage and surfaceCreated write it under
	 * app.tableLock.
	 */
	OfflineTextLines messagePopup = null;
	//--------------------------------------------------------------------------------------------------------------------------
	//Controls///////////////////////////////////////////////////////////////////////////////////////////////////////
	public ThemeConfig chipSmallButton, chipMediumButton, chipLargeButton, leftActionButton
	, clearButton, dealButton, secondActionButton, thirdActionButton, rightActionButton, insuranceYesButton
	, insuranceNoButton;
	/**
	 * Stays true after the first surfaceCreated, which makes later creations skip layout and
	 * rebuild the seat instead.
	 */
	private boolean surfaceReady = false;
	/**
	 * Visibility last sent for each control index 0 to 12. updateControls compares against it to
	 * send only changes; the deal handler writes entries 1 to 5 directly without a message, and
	 * the insurance handlers do the same for 10 and 11.
	 */
	public int controlVisibility[] = {View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
			, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE};
	private int controlIdZero = 0, controlIdOne = 1, controlIdTwo = 2, controlIdThree = 3, controlIdFour = 4, controlIdFive = 5
	, controlIdSix = 6, controlIdSeven = 7, controlIdEight = 8, controlIdNine = 9, controlIdTen = 10, controlIdEleven = 11;
	//--------------------------------------------------------------------------------------------------------------------------
	//Misc variables///////////////////////////////////////////////////////////////////////////////////////////////////
	private int timeoutLong = 6500, timeoutMedium = 6000, timeoutShort = 5000;
	/**
	 * animationSteps is passed to every tile and, doubled, sets the frame count of each payout
	 * path in playMother.
	 */
	public int animationSteps = 10, stackLimit = 10, stackSize = 10;
	/**
	 * stepOffset spaces the lanes of the dealer's drawn cards and scales the payout delay;
	 * messageDuration is handed to each new popup.
	 */
	int stepOffset = 15, messageDuration = 110;
	private int debugCounter = 0;
	/**
	 * Maps the two-character card codes "01" to "52" to drawable ids, filled in the constructor
	 * with the set that matches the scale; the raw map is read back with an Integer cast.
	 */
	HashMap cardImageIds = new HashMap();
	int chipRoundCount = 0;
	//**************************************************************************************************************************
	
	Drawable backDrawable, expStarDrawable, expBarEmpty, expBarFullLeft, expBarFullRight, splitDrawable, insuranceMiddleDrawable;
	/**
	 * Cap on currentBet; the constructor replaces this default with the cap of the score tier.
	 */
	private long maxBet = 20000L;
	//--------------------------------------------------------------------------------------------------------------------------
	int dealRoundCount = 0;
	
	
	//MVC **************************************************************************************************************************
    public GameBoardViewOffline(Context context, AttributeSet attrs) {
    	// Everything loaded here survives surface recreation; positions and the restored seat are
    	// set later in surfaceCreated.
    	super(context,attrs);
    	
    	//Context////////////////////////////////////////////////////////////////////////////////////////////////////
    	SurfaceHolder holder; 
    	// Registering this view as the holder's callback is what makes surfaceCreated and
    	// surfaceDestroyed run; keep-screen-on holds while the surface is shown.
    	holder = this.getHolder();
        holder.setKeepScreenOn(true);
        holder.addCallback(this);
        this.appContext = context;
        // The application object is cast to GameApp, so this view works only inside that
        // application.
        app = ((GameApp) this.getContext().getApplicationContext());
        
        //Load drawable resources/////////////////////////////////////////////////////////////////////////////
        splitDrawable = getResources().getDrawable(R.drawable.split_id);
        insuranceMiddleDrawable = getResources().getDrawable(R.drawable.ins_middle_v);
        expBarEmpty = getResources().getDrawable(R.drawable.exp_bar_empty);
        expBarFullLeft = getResources().getDrawable(R.drawable.exp_bar_full_left);
        expBarFullRight = getResources().getDrawable(R.drawable.exp_bar_full_right);
        // Star art by level, upper bounds exclusive: level 9 gets iron, 10 to 27 bronze, 28 to 117
        // silver, 118 to 297 gold, and 298 or more platinum.
        if(app.getOfflineProfile().level < 10){        	
        	expStarDrawable = getResources().getDrawable(R.drawable.exp_star_iron);
        }else if(app.getOfflineProfile().level < 28){        	
        	expStarDrawable = getResources().getDrawable(R.drawable.exp_star_bronze);
        }else if(app.getOfflineProfile().level < 118){        	
        	expStarDrawable = getResources().getDrawable(R.drawable.exp_star_silver);
        }else if(app.getOfflineProfile().level < 298){          
            expStarDrawable = getResources().getDrawable(R.drawable.exp_star_gold);            
        }else{        	
        	expStarDrawable = getResources().getDrawable(R.drawable.exp_star_platinum);        	
        }
        
        //Init/////////////////////////////////////////////////////////////////////////////////////////////
        surfaceReady = false;  
        roundIndex = 0;
        currentBet = 0;
    	currentBetText = Utils.formatNumber(currentBet);
        
        //Init info/////////////////////////////////////////////////////////////////////////////////////////////////////////////////        
    	playerHand = new Seat(app.getOfflineProfile().seatId, app.getOfflineProfile().name, app.getOfflineProfile().score, app.getOfflineProfile().level, app.getOfflineProfile().tag, app.getOfflineProfile().xp);
    	// The seat is built from the stored offline profile and marked as the player's kind.
    	// surfaceCreated repeats this exact setup when it rebuilds the seat, so both places must
    	// change together.
    	playerHand.kind = Seat.kindPlayer;
    	// levelBase and levelCap both come from xp, rounded down and up by Utils.
    	playerHand.levelBase = Utils.roundDownToStep(playerHand.xp);
		playerHand.levelCap = Utils.roundUpToStep(playerHand.xp);
		playerHand.scoreText = Utils.formatNumber(playerHand.score);    	
    	playerHand.seatIndex = 0; 
    	playerHand.pendingAmount = 0;
    	playerHand.label = "0";
    	// Fresh empty lists for hand 1 and hand 2; tiles are added to them by restore and by the
    	// update thread.
    	playerHand.hitList = new ArrayList<Tile>();
    	playerHand.splitList = new ArrayList<Tile>();
        
    	//Load drawable resources////////////////////////////////////////////////////////////////////////////
        infoBackground = getResources().getDrawable(R.drawable.info_bg);        
                
        // A scale of exactly 1.0 selects the drawables with the _m suffix and any other scale the
        // plain ones; both branches fill the same 52 keys.
        if(GameBoardOffline.SCALE == 1.0f){
        	cardCoveredDrawable = getResources().getDrawable(R.drawable.c_covered_m);
            cardCoveredMidDrawable = getResources().getDrawable(R.drawable.c_covered_mid_m);
            
            cardImageIds.put("01", new Integer(R.drawable.c_01_m));
            cardImageIds.put("02", new Integer(R.drawable.c_02_m));
            cardImageIds.put("03", new Integer(R.drawable.c_03_m));
            cardImageIds.put("04", new Integer(R.drawable.c_04_m));
            cardImageIds.put("05", new Integer(R.drawable.c_05_m));
            cardImageIds.put("06", new Integer(R.drawable.c_06_m));
            cardImageIds.put("07", new Integer(R.drawable.c_07_m));
            cardImageIds.put("08", new Integer(R.drawable.c_08_m));            
            cardImageIds.put("09", new Integer(R.drawable.c_09_m));
            cardImageIds.put("10", new Integer(R.drawable.c_10_m));
            
            cardImageIds.put("11", new Integer(R.drawable.c_11_m));
            cardImageIds.put("12", new Integer(R.drawable.c_12_m));
            cardImageIds.put("13", new Integer(R.drawable.c_13_m));
            cardImageIds.put("14", new Integer(R.drawable.c_14_m));
            cardImageIds.put("15", new Integer(R.drawable.c_15_m));
            cardImageIds.put("16", new Integer(R.drawable.c_16_m));
            cardImageIds.put("17", new Integer(R.drawable.c_17_m));
            cardImageIds.put("18", new Integer(R.drawable.c_18_m));            
            cardImageIds.put("19", new Integer(R.drawable.c_19_m));
            cardImageIds.put("20", new Integer(R.drawable.c_20_m));
            
            cardImageIds.put("21", new Integer(R.drawable.c_21_m));
            cardImageIds.put("22", new Integer(R.drawable.c_22_m));
            cardImageIds.put("23", new Integer(R.drawable.c_23_m));
            cardImageIds.put("24", new Integer(R.drawable.c_24_m));
            cardImageIds.put("25", new Integer(R.drawable.c_25_m));
            cardImageIds.put("26", new Integer(R.drawable.c_26_m));
            cardImageIds.put("27", new Integer(R.drawable.c_27_m));
            cardImageIds.put("28", new Integer(R.drawable.c_28_m));
            cardImageIds.put("29", new Integer(R.drawable.c_29_m));
            cardImageIds.put("30", new Integer(R.drawable.c_30_m));
            
            cardImageIds.put("31", new Integer(R.drawable.c_31_m));
            cardImageIds.put("32", new Integer(R.drawable.c_32_m));
            cardImageIds.put("33", new Integer(R.drawable.c_33_m));
            cardImageIds.put("34", new Integer(R.drawable.c_34_m));
            cardImageIds.put("35", new Integer(R.drawable.c_35_m));
            cardImageIds.put("36", new Integer(R.drawable.c_36_m));
            cardImageIds.put("37", new Integer(R.drawable.c_37_m));
            cardImageIds.put("38", new Integer(R.drawable.c_38_m));            
            cardImageIds.put("39", new Integer(R.drawable.c_39_m));
            cardImageIds.put("40", new Integer(R.drawable.c_40_m));
            
            cardImageIds.put("41", new Integer(R.drawable.c_41_m));
            cardImageIds.put("42", new Integer(R.drawable.c_42_m));
            cardImageIds.put("43", new Integer(R.drawable.c_43_m));
            cardImageIds.put("44", new Integer(R.drawable.c_44_m));
            cardImageIds.put("45", new Integer(R.drawable.c_45_m));
            cardImageIds.put("46", new Integer(R.drawable.c_46_m));
            cardImageIds.put("47", new Integer(R.drawable.c_47_m));
            cardImageIds.put("48", new Integer(R.drawable.c_48_m));            
            cardImageIds.put("49", new Integer(R.drawable.c_49_m));
            cardImageIds.put("50", new Integer(R.drawable.c_50_m));
            
            cardImageIds.put("51", new Integer(R.drawable.c_51_m));
            cardImageIds.put("52", new Integer(R.drawable.c_52_m));
              
        }else{        	
        	cardCoveredDrawable = getResources().getDrawable(R.drawable.c_covered);
            cardCoveredMidDrawable = getResources().getDrawable(R.drawable.c_covered_mid);
            
            cardImageIds.put("01", new Integer(R.drawable.c_01));
            cardImageIds.put("02", new Integer(R.drawable.c_02));
            cardImageIds.put("03", new Integer(R.drawable.c_03));
            cardImageIds.put("04", new Integer(R.drawable.c_04));
            cardImageIds.put("05", new Integer(R.drawable.c_05));
            cardImageIds.put("06", new Integer(R.drawable.c_06));
            cardImageIds.put("07", new Integer(R.drawable.c_07));
            cardImageIds.put("08", new Integer(R.drawable.c_08));            
            cardImageIds.put("09", new Integer(R.drawable.c_09));
            cardImageIds.put("10", new Integer(R.drawable.c_10));
            
            cardImageIds.put("11", new Integer(R.drawable.c_11));
            cardImageIds.put("12", new Integer(R.drawable.c_12));
            cardImageIds.put("13", new Integer(R.drawable.c_13));
            cardImageIds.put("14", new Integer(R.drawable.c_14));
            cardImageIds.put("15", new Integer(R.drawable.c_15));
            cardImageIds.put("16", new Integer(R.drawable.c_16));
            cardImageIds.put("17", new Integer(R.drawable.c_17));
            cardImageIds.put("18", new Integer(R.drawable.c_18));            
            cardImageIds.put("19", new Integer(R.drawable.c_19));
            cardImageIds.put("20", new Integer(R.drawable.c_20));
            
            cardImageIds.put("21", new Integer(R.drawable.c_21));
            cardImageIds.put("22", new Integer(R.drawable.c_22));
            cardImageIds.put("23", new Integer(R.drawable.c_23));
            cardImageIds.put("24", new Integer(R.drawable.c_24));
            cardImageIds.put("25", new Integer(R.drawable.c_25));
            cardImageIds.put("26", new Integer(R.drawable.c_26));
            cardImageIds.put("27", new Integer(R.drawable.c_27));
            cardImageIds.put("28", new Integer(R.drawable.c_28));            
            cardImageIds.put("29", new Integer(R.drawable.c_29));
            cardImageIds.put("30", new Integer(R.drawable.c_30));
            
            cardImageIds.put("31", new Integer(R.drawable.c_31));
            cardImageIds.put("32", new Integer(R.drawable.c_32));
            cardImageIds.put("33", new Integer(R.drawable.c_33));
            cardImageIds.put("34", new Integer(R.drawable.c_34));
            cardImageIds.put("35", new Integer(R.drawable.c_35));
            cardImageIds.put("36", new Integer(R.drawable.c_36));
            cardImageIds.put("37", new Integer(R.drawable.c_37));
            cardImageIds.put("38", new Integer(R.drawable.c_38));            
            cardImageIds.put("39", new Integer(R.drawable.c_39));
            cardImageIds.put("40", new Integer(R.drawable.c_40));
            
            cardImageIds.put("41", new Integer(R.drawable.c_41));
            cardImageIds.put("42", new Integer(R.drawable.c_42));
            cardImageIds.put("43", new Integer(R.drawable.c_43));
            cardImageIds.put("44", new Integer(R.drawable.c_44));
            cardImageIds.put("45", new Integer(R.drawable.c_45));
            cardImageIds.put("46", new Integer(R.drawable.c_46));
            cardImageIds.put("47", new Integer(R.drawable.c_47));
            cardImageIds.put("48", new Integer(R.drawable.c_48));            
            cardImageIds.put("49", new Integer(R.drawable.c_49));
            cardImageIds.put("50", new Integer(R.drawable.c_50));
            
            cardImageIds.put("51", new Integer(R.drawable.c_51));
            cardImageIds.put("52", new Integer(R.drawable.c_52));
              
        }
              		
		//--------------------------------------------------------------------------------------------------------------------------
		
		//Controls//////////////////////////////////////////////////////////////////////////////////////////////////////
				
		//load resources
		clearButtonDrawable = getResources().getDrawable(R.drawable.clear_i_v);
    	clearButtonPressed = getResources().getDrawable(R.drawable.clear_i_pressed_v);
      	dealButtonDrawable = getResources().getDrawable(R.drawable.deal_i_v);
        dealButtonPressed = getResources().getDrawable(R.drawable.deal_i_pressed_v);
                
        //Chip tiers/////////////////////////////////////////////////////////////////////////////////////////////////////
        if(playerHand.score <=  5000){
        	// Score picks tier, cap and chip art, bounds inclusive: up to 5000 gives tier 0 with
        	// cap 5000, up to 20000 tier 1 with 10000, up to 100000 tier 2 with 20000, up to
        	// 500000 tier 3 with 50000, anything higher tier 4 with 100000. A score of 15000 lands
        	// in tier 1, whose chips add 20, 100 and 500. The tier is not recalculated when the
        	// score later changes.
        	maxBet = 5000;
        	chipTier = 0;
        	
        	chipSmallDrawable = getResources().getDrawable(R.drawable.chip_5_i);
        	chipSmallPressed = getResources().getDrawable(R.drawable.chip_5_i_pressed);
        	
            chipMediumDrawable = getResources().getDrawable(R.drawable.chip_20_i);
            chipMediumPressed = getResources().getDrawable(R.drawable.chip_20_i_pressed);
            
            chipLargeDrawable = getResources().getDrawable(R.drawable.chip_100_i);
            chipLargePressed = getResources().getDrawable(R.drawable.chip_100_i_pressed);
        }else if(playerHand.score <= 20000){
        	maxBet = 10000;
        	chipTier = 1;
        	
        	chipSmallDrawable = getResources().getDrawable(R.drawable.chip_20_i);
        	chipSmallPressed = getResources().getDrawable(R.drawable.chip_20_i_pressed);
        	
            chipMediumDrawable = getResources().getDrawable(R.drawable.chip_100_i);
            chipMediumPressed = getResources().getDrawable(R.drawable.chip_100_i_pressed);
            
            chipLargeDrawable = getResources().getDrawable(R.drawable.chip_500_i);
            chipLargePressed = getResources().getDrawable(R.drawable.chip_500_i_pressed);
        }else if(playerHand.score <= 100000){
        	maxBet = 20000;
        	chipTier = 2;
        	
        	chipSmallDrawable = getResources().getDrawable(R.drawable.chip_100_i);
        	chipSmallPressed = getResources().getDrawable(R.drawable.chip_100_i_pressed);
        	
            chipMediumDrawable = getResources().getDrawable(R.drawable.chip_500_i);
            chipMediumPressed = getResources().getDrawable(R.drawable.chip_500_i_pressed);
            
            chipLargeDrawable = getResources().getDrawable(R.drawable.chip_2k_i);
            chipLargePressed = getResources().getDrawable(R.drawable.chip_2k_i_pressed);
        }else if(playerHand.score <= 500000){
        	maxBet = 50000;
        	chipTier = 3;
        	
        	chipSmallDrawable = getResources().getDrawable(R.drawable.chip_500_i);
        	chipSmallPressed = getResources().getDrawable(R.drawable.chip_500_i_pressed);
        	
            chipMediumDrawable = getResources().getDrawable(R.drawable.chip_2k_i);
            chipMediumPressed = getResources().getDrawable(R.drawable.chip_2k_i_pressed);
            
            chipLargeDrawable = getResources().getDrawable(R.drawable.chip_10k_i);
            chipLargePressed = getResources().getDrawable(R.drawable.chip_10k_i_pressed);
        }else{
        	maxBet = 100000;
        	chipTier = 4;        	
        	
        	chipSmallDrawable = getResources().getDrawable(R.drawable.chip_2k_i);
        	chipSmallPressed = getResources().getDrawable(R.drawable.chip_2k_i_pressed);
        	
            chipMediumDrawable = getResources().getDrawable(R.drawable.chip_10k_i);
            chipMediumPressed = getResources().getDrawable(R.drawable.chip_10k_i_pressed);
            
            chipLargeDrawable = getResources().getDrawable(R.drawable.chip_50k_i);
            chipLargePressed = getResources().getDrawable(R.drawable.chip_50k_i_pressed);
        }
        		       	
      	insuranceYesDrawable = getResources().getDrawable(R.drawable.ins_yes_i);
      	insuranceYesPressed = getResources().getDrawable(R.drawable.ins_yes_i_pressed);
      	insuranceNoDrawable = getResources().getDrawable(R.drawable.ins_no_i);
      	insuranceNoPressed = getResources().getDrawable(R.drawable.ins_no_i_pressed);
      	// Clear, deal, chip and insurance buttons get a null first argument and two drawables,
      	// while the four action buttons take bitmaps from the application; every position is
      	// filled in on the first surfaceCreated.
      	clearButton = new ThemeConfig(null, clearButtonDrawable, clearButtonPressed);
      	dealButton = new ThemeConfig(null, dealButtonDrawable, dealButtonPressed);
        chipSmallButton = new ThemeConfig(null, chipSmallDrawable, chipSmallPressed);
        chipMediumButton = new ThemeConfig(null, chipMediumDrawable, chipMediumPressed);
        chipLargeButton = new ThemeConfig(null, chipLargeDrawable, chipLargePressed);
        leftActionButton = new ThemeConfig(app.hitBitmap, app.hitPressedBitmap, null);
        secondActionButton = new ThemeConfig(app.standBitmap, app.standPressedBitmap, null);
        // The third button splits (codeSplit) and the right one doubles (codeHit with flag).
        thirdActionButton = new ThemeConfig(app.splitBitmap, app.splitPressedBitmap, app.splitDisabledBitmap);
        rightActionButton = new ThemeConfig(app.doubleBitmap, app.doublePressedBitmap, app.doubleDisabledBitmap);
        insuranceYesButton = new ThemeConfig(null, insuranceYesDrawable, insuranceYesPressed);
        insuranceNoButton = new ThemeConfig(null, insuranceNoDrawable, insuranceNoPressed);      
        
        backDrawable = getResources().getDrawable(R.drawable.back_2_vertical);
        
		//--------------------------------------------------------------------------------------------------------------------------
		
		uiHandler = new OfflineMessageHandler(this, appContext);
		
	    
        setFocusable(true);//focus self, need focus to get input
    }
   
    /**
     * Empty: layout uses the board's fixed WIDTH and HEIGHT rather than the size passed here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3) {
	}

    @Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Layout runs once per view. surfaceReady stays true after the first creation, so later
		// creations (after surfaceDestroyed) skip layout. Those, and the first one of a board opened
		// again on a saved round, rebuild the seat and restore the saved round.
		if(!surfaceReady){
			// The background covers the whole board.
			backDrawable.setBounds(0, 0, GameBoardOffline.WIDTH, GameBoardOffline.HEIGHT);
			
			//Bottom line of the controls
			int chipY;
			// Baseline for the bottom controls. Only a board that is not restored and is in
			// landscape lifts it by 50*SCALE, so with HEIGHT 480 and SCALE 1.0 it becomes 430;
			// otherwise it is the board's bottom edge.
			if(!app.restored && app.landscape){
				chipY = (int) (GameBoardOffline.HEIGHT - 50*GameBoardOffline.SCALE);
			}else{
				chipY = GameBoardOffline.HEIGHT;	
			}
			
						
			//Insurance
			insuranceYesButton.x = 0;
			// Both insurance buttons sit with their bottoms on chipY, yes at the left edge and no
			// at the right edge; normal and pressed drawables share the same bounds, so pressing
			// does not move the button.
			insuranceYesButton.y = chipY - insuranceNoDrawable.getIntrinsicHeight();
			insuranceYesButton.visibility = View.INVISIBLE;
			insuranceYesButton.normalDrawable.setBounds((int)insuranceYesButton.x, (int)insuranceYesButton.y, 
					(int)(insuranceYesButton.x + insuranceYesDrawable.getIntrinsicWidth()), (int)(insuranceYesButton.y + insuranceYesDrawable.getIntrinsicHeight()));
			insuranceYesButton.pressedDrawable.setBounds((int)insuranceYesButton.x, (int)insuranceYesButton.y, 
					(int)(insuranceYesButton.x + insuranceYesDrawable.getIntrinsicWidth()), (int)(insuranceYesButton.y + insuranceYesDrawable.getIntrinsicHeight()));
			
			insuranceNoButton.x = GameBoardOffline.WIDTH - insuranceYesDrawable.getIntrinsicWidth();
			insuranceNoButton.y = chipY - insuranceNoDrawable.getIntrinsicHeight();
			insuranceNoButton.normalDrawable.setBounds((int)insuranceNoButton.x, (int)insuranceNoButton.y, 
					(int)(insuranceNoButton.x + insuranceNoDrawable.getIntrinsicWidth()), (int)(insuranceNoButton.y + insuranceNoDrawable.getIntrinsicHeight()));
			insuranceNoButton.pressedDrawable.setBounds((int)insuranceNoButton.x, (int)insuranceNoButton.y, 
					(int)(insuranceNoButton.x + insuranceNoDrawable.getIntrinsicWidth()), (int)(insuranceNoButton.y + insuranceNoDrawable.getIntrinsicHeight()));
			insuranceNoButton.visibility = View.INVISIBLE;
			
			//CREATE CHIPS //////////////////////////////////////////////////////////////////////////////////////////
			int chipRowY = chipY - chipSmallDrawable.getIntrinsicHeight();
			// Clear sits at the bottom-left and deal directly above it, one clear-button height
			// higher.
			clearButton.x = 0;
			clearButton.y = chipY - clearButtonDrawable.getIntrinsicHeight();
			clearButton.normalDrawable.setBounds((int)clearButton.x, (int)clearButton.y, 
					(int)(clearButton.x + clearButtonDrawable.getIntrinsicWidth()), (int)(clearButton.y + clearButtonDrawable.getIntrinsicHeight()));
			clearButton.pressedDrawable.setBounds((int)clearButton.x, (int)clearButton.y, 
					(int)(clearButton.x + clearButtonDrawable.getIntrinsicWidth()), (int)(clearButton.y + clearButtonDrawable.getIntrinsicHeight()));
			clearButton.visibility = View.INVISIBLE;
			
			dealButton.x = 0;
			dealButton.y = chipY - clearButtonDrawable.getIntrinsicHeight()*2;
			dealButton.normalDrawable.setBounds((int)dealButton.x, (int)dealButton.y, 
					(int)(dealButton.x + dealButtonDrawable.getIntrinsicWidth()), (int)(dealButton.y + dealButtonDrawable.getIntrinsicHeight()));
			dealButton.pressedDrawable.setBounds((int)dealButton.x, (int)dealButton.y, 
					(int)(dealButton.x + dealButtonDrawable.getIntrinsicWidth()), (int)(dealButton.y + dealButtonDrawable.getIntrinsicHeight()));
			dealButton.visibility = View.INVISIBLE;
			
			// Chips follow to the right of the clear button, each 8*SCALE plus a drawable width
			// past the previous one, all on one row with their bottoms on chipY.
			chipSmallButton.x = clearButton.x + 8*GameBoardOffline.SCALE + clearButtonDrawable.getIntrinsicWidth();
			chipSmallButton.y = chipRowY;
			chipSmallButton.normalDrawable.setBounds((int)chipSmallButton.x, (int)chipSmallButton.y, 
					(int)(chipSmallButton.x + chipSmallDrawable.getIntrinsicWidth()), (int)(chipSmallButton.y + chipSmallDrawable.getIntrinsicHeight()));
			chipSmallButton.pressedDrawable.setBounds((int)chipSmallButton.x, (int)chipSmallButton.y, 
					(int)(chipSmallButton.x + chipSmallDrawable.getIntrinsicWidth()), (int)(chipSmallButton.y + chipSmallDrawable.getIntrinsicHeight()));
			chipSmallButton.visibility = View.INVISIBLE;
			
			chipMediumButton.x = chipSmallButton.x + 8*GameBoardOffline.SCALE + chipMediumDrawable.getIntrinsicWidth();
			chipMediumButton.y = chipRowY;
			chipMediumButton.normalDrawable.setBounds((int)chipMediumButton.x, (int)chipMediumButton.y, 
					(int)(chipMediumButton.x + chipMediumDrawable.getIntrinsicWidth()), (int)(chipMediumButton.y + chipMediumDrawable.getIntrinsicHeight()));
			chipMediumButton.pressedDrawable.setBounds((int)chipMediumButton.x, (int)chipMediumButton.y, 
					(int)(chipMediumButton.x + chipMediumDrawable.getIntrinsicWidth()), (int)(chipMediumButton.y + chipMediumDrawable.getIntrinsicHeight()));
			chipMediumButton.visibility = View.INVISIBLE;
			
			chipLargeButton.x = chipMediumButton.x + 8*GameBoardOffline.SCALE + chipMediumDrawable.getIntrinsicWidth();
			chipLargeButton.y = chipRowY;
			chipLargeButton.normalDrawable.setBounds((int)chipLargeButton.x, (int)chipLargeButton.y, 
					(int)(chipLargeButton.x + chipLargeDrawable.getIntrinsicWidth()), (int)(chipLargeButton.y + chipLargeDrawable.getIntrinsicHeight()));
			chipLargeButton.pressedDrawable.setBounds((int)chipLargeButton.x, (int)chipLargeButton.y, 
					(int)(chipLargeButton.x + chipLargeDrawable.getIntrinsicWidth()), (int)(chipLargeButton.y + chipLargeDrawable.getIntrinsicHeight()));
			chipLargeButton.visibility = View.INVISIBLE;
			
			//Second
			secondActionButton.x = 0;
			// Action buttons are placed by their bitmap sizes: stand at the left edge, split
			// starting half a stand width plus 6*SCALE from the left, hit at the right edge and
			// double ending half a hit width plus 6*SCALE inside it.
			secondActionButton.y = chipY - app.standBitmap.getHeight();
			secondActionButton.visibility = View.INVISIBLE;			
			
			//Third
			thirdActionButton.x = app.standBitmap.getWidth()/2 + 6 * GameBoardOffline.SCALE;
			thirdActionButton.y = chipY - app.splitBitmap.getHeight();
			thirdActionButton.visibility = View.INVISIBLE;			
			
			//Left action, placed at the right edge
			leftActionButton.x = GameBoardOffline.WIDTH - app.hitBitmap.getWidth();
			leftActionButton.y = chipY - app.hitBitmap.getHeight();
			leftActionButton.visibility = View.INVISIBLE;			
			
			//Right
			rightActionButton.x = GameBoardOffline.WIDTH - app.hitBitmap.getWidth()/2 - app.doubleBitmap.getWidth() - 6 * GameBoardOffline.SCALE;
			rightActionButton.y = chipY - app.doubleBitmap.getHeight();
			rightActionButton.visibility = View.INVISIBLE;					
			
			// Left edge of the middle insurance piece when the yes, middle and no strip is centred
			// on the board. With yes and no 100 wide, middle 200 and WIDTH 480: 100 - (400 -
			// 480)/2 + 0 = 140, so the strip starts at 40, yes covers 40 to 140 and the middle
			// piece starts at 140.
			insuranceYesButton.offsetX = insuranceYesDrawable.getIntrinsicWidth() -
					((insuranceYesDrawable.getIntrinsicWidth() + insuranceNoDrawable.getIntrinsicWidth() + insuranceMiddleDrawable.getIntrinsicWidth()) - GameBoardOffline.WIDTH)/2 
					+ ( insuranceNoDrawable.getIntrinsicWidth() - insuranceYesDrawable.getIntrinsicWidth()) / 2;
			// The middle piece also rests its bottom on chipY.
			insuranceYesButton.offsetY = chipY - insuranceMiddleDrawable.getIntrinsicHeight();
			
		}
		// Runs on every creation after the first, and on the first one when a saved round is
		// waiting. A new seat is needed because surfaceDestroyed nulled the card lists of the
		// previous one.
		if(surfaceReady || app.savedDealerCards != null){
			playerHand = new Seat(app.getOfflineProfile().seatId, app.getOfflineProfile().name, app.getOfflineProfile().score, app.getOfflineProfile().level, app.getOfflineProfile().tag, app.getOfflineProfile().xp);
	    	playerHand.kind = Seat.kindPlayer;
	    	playerHand.levelBase = Utils.roundDownToStep(playerHand.xp);
			playerHand.levelCap = Utils.roundUpToStep(playerHand.xp);
			playerHand.scoreText = Utils.formatNumber(playerHand.score);    	
	    	playerHand.seatIndex = 0; 
	    	playerHand.pendingAmount = 0;
	    	playerHand.label = "0";
	    	playerHand.hitList = new ArrayList<Tile>();
	    	playerHand.splitList = new ArrayList<Tile>();
			
	    	//TABLE:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
			app.table.dealer = new Seat(Seat.kindDealer);
	    	// A fresh dealer seat replaces the table's dealer on each rebuild; index -1 sets it
	    	// apart from the player's index 0.
	    	app.table.dealer.seatIndex = -1;
	    	
	    	// A saved stake is reapplied only when positive; otherwise currentBet keeps the value
	    	// it already had.
	    	if(app.savedBet > 0){
	    		currentBet = app.savedBet;
	    		currentBetText = Utils.formatNumber(currentBet);	    		
	    	}
			
			// State 4 leaves the betting phase as is, state 7 tries to restore a round in play,
			// and any other state is forced back to 4.
			if(app.getGameState() == 4){
				
			}else if(app.getGameState() == 7){
				//Load saved state
				if(app.savedSeatCards == null || app.savedDealerCards == null){
					// A round cannot be rebuilt without both saved card strings, so the game falls
					// back to betting.
					app.setGameState(4);
				}else{
					// The remaining deck string comes back from savedState, so later draws
					// continue where the saved round stopped.
					app.table.deck = app.savedState;
					
					//Load player seat
					if(app.savedDealerCards != null){
						// health and insurance are set before the tiles are built and
						// before updateControls runs at the end of this method.
						playerHand.health = app.savedInsurance;
						playerHand.insurance = app.savedDouble;
						
						// Here savedDealerCards holds the player's first hand: each two-character
						// code becomes a face-up tile on hand 1 at the player's seat position.
						playerHand.handCards = app.savedDealerCards;
						int count = 1;
						String temp = app.savedDealerCards, subTemp = "";
						
						// Consumes two characters per card with count as the 1-based slot: "0512"
						// yields tile "05" in slot 1 and "12" in slot 2, and the loop breaks once
						// exactly two characters remain. The string is expected to have an even
						// length.
						while(temp.length() > 0){
							subTemp = temp.substring(0, 2);
							Tile card = new Tile(app.table, playerHand, false, subTemp, 1, count,
									GameBoardOffline.WIDTH, app.table.seatPositions[playerHand.seatIndex][0],
									app.table.seatPositions[playerHand.seatIndex][1], cardCoveredDrawable.getIntrinsicWidth(), cardCoveredDrawable.getIntrinsicHeight(), appContext, (Integer)cardImageIds.get(subTemp), 0, animationSteps);
							playerHand.hitList.add(card);
							if(temp.length() == 2){
								break;								
							}else{
								temp = temp.substring(2, temp.length());
								count++;
							}						
						}
																		
						// Totals for hand 1 are recomputed once, after all its tiles exist.
						playerHand.recountCards(1);
					}
					
					// When present, savedSplitCards rebuilds hand 2 the same way and also restores
					// splitCards, which later checks read to tell that the hand was split.
					if(app.savedSplitCards != null){
						playerHand.splitCards = app.savedSplitCards;
						int count = 1;
						String temp = app.savedSplitCards, subTemp = "";
						
						while(temp.length() > 0){
							subTemp = temp.substring(0, 2);
							Tile card = new Tile(app.table, playerHand, false, subTemp, 2, count,
									GameBoardOffline.WIDTH, app.table.seatPositions[playerHand.seatIndex][0],
									app.table.seatPositions[playerHand.seatIndex][1], cardCoveredDrawable.getIntrinsicWidth(), cardCoveredDrawable.getIntrinsicHeight(), appContext, (Integer)cardImageIds.get(subTemp), 0, animationSteps);
							playerHand.splitList.add(card);
							if(temp.length() == 2){
								break;								
							}else{
								temp = temp.substring(2, temp.length());
								count++;
							}						
						}
						
						playerHand.recountCards(2);
					}
					
					// savedSeatCards holds the dealer's cards, placed at dealerPosition.
					if(app.savedSeatCards != null){	    	
						app.table.dealer.handCards = app.savedSeatCards;
						int count = 1;
						String temp = app.savedSeatCards, subTemp = "";
						
						while(temp.length() > 0){
							subTemp = temp.substring(0, 2);
							
							Tile seatCard;
							
							//The second card of a two card hand stays covered
							if(count == 2 && app.table.dealer.handCards.length() == 4){
								seatCard = new Tile(app.table, app.table.dealer, false, "-1", 1, count++,
										GameBoardOffline.WIDTH, app.table.dealerPosition[0], app.table.dealerPosition[1], 
										cardCoveredDrawable.getIntrinsicWidth(), cardCoveredDrawable.getIntrinsicHeight(), appContext, -1, 0, animationSteps);					
							}else{							
								seatCard = new Tile(app.table, app.table.dealer, false, subTemp, 1, count++,
										GameBoardOffline.WIDTH, app.table.dealerPosition[0], app.table.dealerPosition[1], cardCoveredDrawable.getIntrinsicWidth(), cardCoveredDrawable.getIntrinsicHeight(), appContext, (Integer)cardImageIds.get(subTemp), 0, animationSteps);								
							}
							app.table.dealer.hitList.add(seatCard);
							if(temp.length() == 2){
								break;								
							}else{
								temp = temp.substring(2, temp.length());
							}						
						}
						
						// The dealer's totals are recomputed with false; playMother calls the same
						// method with true before the dealer draws.
						app.table.dealer.recalcTotal(false); 
					}	
				}}else{
					app.setGameState(4);
				}
			
			//--------------------------------------------------------------------------------------------------------------
			app.savedState = null;
			// Saved deck and card strings are cleared so later surface creations do not replay
			// them; savedBet is left in place and is reapplied on each rebuild.
			app.savedSeatCards = null;
			app.savedDealerCards = null;
			app.savedSplitCards = null;
		}
		
		// Any popup left from before is dropped under the same lock that showMessage uses.
		synchronized(app.tableLock){
			messagePopup = null;
		}
		
		//render thread////////////////////////////////////////////////////////////////////////////////////
		if(drawThread == null){
			// Threads are created only when absent; surfaceDestroyed sets both to null, so each
			// new surface starts a new pair.
			drawThread = new GameRenderThread(this, holder, uiHandler);
			drawThread.start();
		}
		if(updateThread == null){
			updateThread = new OfflineGameThread(this);
			updateThread.start();
		}
		
		// The state is read before the monitor is taken; updateControls then sends only the
		// visibility changes that state needs.
		int status = app.getGameState();
		
		synchronized(app.gameThread){
			updateControls(playerHand, status);			
		}
        // Marks layout as done, so later creations skip the layout block and go straight to
        // rebuilding the seat.
        synchronized(app.facebookSession){
        	surfaceReady = true;
        }        
	}
	
    @Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        // Both threads are asked to stop before either is joined; each join is retried until it
        // returns without interruption, so this callback blocks until both threads have ended.
        if (drawThread != null) {
         	drawThread.requestHalt();
        }
        if (updateThread != null) {
           	updateThread.destroy();
        }
        	boolean retry = true;
	    	while(retry && (drawThread != null)){
	    		try{
	    		    drawThread.join();
	    		    retry = false;
	    		}catch(InterruptedException e){
	    		    
	    		}
	    	}
        	retry = true;
	    	while(retry && (updateThread != null)){
	    		try{
	    			updateThread.join();
	    		    retry = false;
	    		}catch(InterruptedException ex){
	    		    
	    		}
	    	}
        drawThread = null;
        updateThread = null;
        
        // Card lists are emptied and nulled, which leaves playerHand unusable until surfaceCreated
        // builds a new seat.
        if(playerHand != null){
        	playerHand.hitList.clear();
        	playerHand.splitList.clear();
        	playerHand.hitList = null;
        	playerHand.splitList = null;
        }
	}

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    	
    //Set control visibility
    private void setControlVisibility(int controlId, int visible){
    	// The mirror changes at once on the calling thread, while the real view changes only when
    	// uiHandler processes the message carrying the view index, cmd 114 and the visibility.
    	controlVisibility[controlId] = visible;
    	
    	//pass message
    	Message msg = uiHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("view", controlId);
		bundle.putInt("cmd", 114);
		bundle.putInt("visibility", visible);
    	
    	msg.setData(bundle);
    	uiHandler.sendMessage(msg);
    }
    
    //Set button state
    private void sendButtonState(int buttonCode, int buttonState){    	
    	//pass message
    	Message msg = uiHandler.obtainMessage();
		// Unlike setControlVisibility this keeps no local mirror. updateControls uses it with
		// codes 20 and 21 and states 1 or 10, sent as cmd 133.
		Bundle bundle = new Bundle();
		bundle.putInt("view", buttonCode);
		bundle.putInt("cmd", 133);
		bundle.putInt("state", buttonState);
    	
    	msg.setData(bundle);
    	uiHandler.sendMessage(msg);
    }
    
    //Tile OPS --------------------------------------------------------------------------------------------------------------------    
    public final Tile createCard(Table table, Seat seat){
    	// Takes the two-character code at the front of table.deck, records it on the seat,
    	// shortens the deck by two characters and builds a tile. The slot is the hand's card count
    	// after the add: if handCards reads "0512" afterwards, the tile goes to slot 2. Dealer
    	// cards go to dealerPosition; player cards go to hand 1 when health is 1 and to hand 2
    	// otherwise. The deck must hold at least two characters.
    	Tile tile = null;
		
		//Check what mode we are
		if(seat.kind == Seat.kindDealer){
			String code = table.getDeckPrefix();
			seat.addDealerCard(code);
    		table.setDeck(table.deck.substring(2, table.deck.length()));
			
			tile = new Tile(table, seat, true, code, 1, seat.handCards.length() / 2,
					GameBoardOffline.WIDTH, table.dealerPosition[0], table.dealerPosition[1], 
					cardCoveredDrawable.getIntrinsicWidth(), cardCoveredDrawable.getIntrinsicHeight(), appContext, (Integer)cardImageIds.get(code), 0, animationSteps);
		}else if(seat.health == 1){
			String code = table.getDeckPrefix();
			seat.addCard(code, 1);
    		table.setDeck(table.deck.substring(2, table.deck.length()));
			
			tile = new Tile(table, seat, true, code, 1, seat.handCards.length() / 2,
					GameBoardOffline.WIDTH, table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1], 
					cardCoveredDrawable.getIntrinsicWidth(), cardCoveredDrawable.getIntrinsicHeight(), appContext, (Integer)cardImageIds.get(code), 0, animationSteps);
		}else{
			String code = table.getDeckPrefix();
			// Hand 2 stores the code in splitCards, so the position comes from that string
			// instead of handCards.
			seat.addCard(code, 2);
			table.setDeck(table.deck.substring(2, table.deck.length()));
			
			tile = new Tile(table, seat, true, code, 2, seat.splitCards.length() / 2,
					GameBoardOffline.WIDTH, table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1], 
					cardCoveredDrawable.getIntrinsicWidth(), cardCoveredDrawable.getIntrinsicHeight(), appContext, (Integer)cardImageIds.get(code), 0, animationSteps);			
		}
		
		return tile;
    }
        
    //Controls OPS ---------------------------------------------------------------------------------------------------------------
    
    //Create controls -----------------------------------------------------------------------------------------------------------
    public final void updateControls(Seat currentTurn, int state){
    	
    	// Control 12 is hidden on every call before the state-specific changes.
    	if(controlVisibility[12] == View.VISIBLE){
    		setControlVisibility(12, View.INVISIBLE);    		
    	}
    	
    	// Without a seat only control 0 is shown and nothing else changes.
    	if(currentTurn == null){
    		
    		if(controlVisibility[controlIdZero] == View.INVISIBLE){
        		setControlVisibility(controlIdZero, View.VISIBLE);
    		}
    	}else{
	    	// Betting phase: controls 6 to 9 and the insurance pair 10 and 11 are hidden, and
	    	// control 0 plus the betting set 1 to 5 are shown (2 deal, 1 clear, 3 to 5 chips, as
	    	// the deal handler writes them).
	    	if(state == 4){
	    		//Clear, deal
	    		if(controlVisibility[controlIdSix] == View.VISIBLE)
	    			setControlVisibility(controlIdSix, View.INVISIBLE);
	    		if(controlVisibility[controlIdSeven] == View.VISIBLE)
	    			setControlVisibility(controlIdSeven, View.INVISIBLE);
	    		if(controlVisibility[controlIdNine] == View.VISIBLE)
	    			setControlVisibility(controlIdNine, View.INVISIBLE);    		
	    		if(controlVisibility[controlIdEight] == View.VISIBLE)
	    			setControlVisibility(controlIdEight, View.INVISIBLE);
	    		
	    		//Betting buttons
	    		if(controlVisibility[controlIdZero] == View.INVISIBLE)
	    			setControlVisibility(controlIdZero, View.VISIBLE);
	    		
	    		if(controlVisibility[controlIdThree] == View.INVISIBLE)
	    			setControlVisibility(controlIdThree, View.VISIBLE);
	    		
	    		if(controlVisibility[controlIdFour] == View.INVISIBLE)
	    			setControlVisibility(controlIdFour, View.VISIBLE);
	    		
	    		if(controlVisibility[controlIdFive] == View.INVISIBLE)
	    			setControlVisibility(controlIdFive, View.VISIBLE);
	    		
	    		if(controlVisibility[controlIdTwo] == View.INVISIBLE)
	    			setControlVisibility(controlIdTwo, View.VISIBLE);
	    		
	    		if(controlVisibility[controlIdOne] == View.INVISIBLE)
	    			setControlVisibility(controlIdOne, View.VISIBLE);
	    		
	    		//Insurance
	    		if(controlVisibility[controlIdTen] == View.VISIBLE)
	    			setControlVisibility(controlIdTen, View.INVISIBLE);
	    		if(controlVisibility[controlIdEleven] == View.VISIBLE)
	    			setControlVisibility(controlIdEleven, View.INVISIBLE);
	    		
	    	}else if(state == 7){
	    		//Move
	    		if((currentTurn.insurance == 0) && (app.table.dealer != null) && (app.table.dealer.handCards != null) && (currentTurn.hitList.size() == 2) && (currentTurn.splitCards == null) && (app.table.dealer.handCards.length() == 4) 
	    				&& (app.table.dealer.hardTotal == 1) && currentTurn.score >= currentBet / 2){
	    			//Show Insurance
	    			
	    			if(controlVisibility[controlIdTen] == View.INVISIBLE)
	    				setControlVisibility(controlIdTen, View.VISIBLE);
	    			
	    			if(controlVisibility[controlIdEleven] == View.INVISIBLE)
	    				setControlVisibility(controlIdEleven, View.VISIBLE);
	    			
	    		}else{
		    		
		    		if(controlVisibility[controlIdTen] == View.VISIBLE)
		    			setControlVisibility(controlIdTen, View.INVISIBLE);
		    		
		    		if(controlVisibility[controlIdEleven] == View.VISIBLE)
		    			setControlVisibility(controlIdEleven, View.INVISIBLE);
		    		
		    		// Otherwise the insurance pair is hidden and controls 0 and 6 to 9 are shown,
		    		// and split and double are enabled (1) or disabled (10) by state messages.
		    		if(controlVisibility[controlIdZero] == View.INVISIBLE)
		    			setControlVisibility(controlIdZero, View.VISIBLE);
		    		    					
	    			if(controlVisibility[controlIdNine] == View.INVISIBLE)
	    				setControlVisibility(controlIdNine, View.VISIBLE);
	    			
	    			//Split button
	    			if((currentTurn.pair) && (currentTurn.hitList.size() == 2) && currentTurn.splitCards == null && (currentTurn.score >= currentBet)){
	    				sendButtonState(21, 1);
	    			}else{
	    				sendButtonState(21, 10);
	    			}
	    			
	    			if(controlVisibility[controlIdSix] == View.INVISIBLE)
			    	    setControlVisibility(controlIdSix, View.VISIBLE);
	    			
	    			if(controlVisibility[controlIdSeven] == View.INVISIBLE)
					    setControlVisibility(controlIdSeven, View.VISIBLE);
	    			
	    			if(controlVisibility[controlIdEight] == View.INVISIBLE)
			    	    setControlVisibility(controlIdEight, View.VISIBLE);
	    			
	    			//Double button
	    			if((currentTurn.health == 1) && (currentTurn.splitCards == null) && (currentTurn.handCards != null) && (currentTurn.handCards.length() == 4)
	    					&&
	    					(((currentTurn.insurance == 0) && (currentTurn.score >= currentBet))
	    							|| (currentTurn.insurance == 2) && (currentTurn.score >= currentBet)
	    							|| (currentTurn.insurance == 1) && (currentTurn.score >= (3*currentBet)/2))){	    				
	    				sendButtonState(20, 1);
	    				
	    			}else{
	    				sendButtonState(20, 10);
	    			}
	    		}
	    	}else{
	    		
	    		// Any other state hides every visible control from index 5 up, leaves 1 to 4 as
	    		// they were, and shows 0.
	    		for(int i = 5; i < controlVisibility.length; i++){
	        		if(controlVisibility[i] == View.VISIBLE){
	        			setControlVisibility(i, View.INVISIBLE);
	        		}
	        	}	    		
	    		
	    		if(controlVisibility[controlIdZero] == View.INVISIBLE)
	    			setControlVisibility(controlIdZero, View.VISIBLE);
	    		
	    	}
    	}
    }
    
    //PlayMother---------------------------------------------------------------------------------------------------------
    public final void playMother(Table table, int animOffsetFactor){    	
    	
    	//Activate and show mother's seat
		table.dealer.recalcTotal(true);
    		
    	//Deal cards to mother until she stands
    	while(((table.dealer.hardTotal < 17) && (table.dealer.softTotal <= 0))
    			|| ((table.dealer.softTotal < 17) && (table.dealer.softTotal > 0))){
    		//Create new card
    		Tile seatCard = createCard(table, table.dealer);
    		//Set correct lane
			seatCard.lanes = stepOffset*(animOffsetFactor);
	    	// The dealer draws while it has a hard total under 17 and no soft total, or a soft
	    	// total from 1 to 16, so it stands on any 17 including soft 17. Each tile gets lane
	    	// stepOffset times the running factor: from 2 with stepOffset 15 the lanes are 30, 45
	    	// and so on, and the factor where drawing stops also sets payoutDelay at the end.
	    	table.dealer.hitList.add(seatCard);
    		
	    	animOffsetFactor++;
    	}
		
    	// Hand 1 is compared with the dealer; a result of -1 skips its settlement. Settlement adds
    	// into netWin (chips returned to the player), reward (experience), the result texts, and
    	// the dealer and user in and out values that drive the payout animation.
    	int result = playerHand.compareHands(1, table.dealer);
    	
    	// Animation flags and sums, labelHidden, reward and netWin start at zero on every call,
    	// because each branch below only adds to them.
    	playerHand.motherInFrames = 0;
    	playerHand.motherInValue = 0;
    	playerHand.motherOutFrames = 0;
    	playerHand.motherOutValue = 0;
    	playerHand.userInFrames = 0;
    	playerHand.userInValue = 0;
    	
    	playerHand.labelHidden = 0;
    	playerHand.reward = 0;
    	playerHand.netWin = 0;
    	
    	
    	//count bankroll digits
    	long bankrollDigitsCount = Utils.countDigits(playerHand.xp);
    	
    	if(result != -1){
	    	// userAmount starts with the stake riding on hand 1, including the second stake when
	    	// doubleBet is 1. Losses are taken off it during netting.
	    	playerHand.userInValue += currentBet;
	    		
    		if(playerHand.doubleBet == 1){
    			playerHand.userInValue += currentBet;
    		}
    		
	    	if(result == Seat.resultBlackjack){//Win by blackjack
	    		
	    		// Blackjack pays 3 to 2 on currentBet alone, multiplying before dividing: a bet of
	    		// 100 adds 150 + 100 = 250 to netWin, and a bet of 5 gives 15/2 = 7, so 12.
	    		playerHand.netWin += (currentBet * 3/2) + currentBet;		
	    		playerHand.reward += 1 + Utils.calculateReward(((currentBet * 3/2)), bankrollDigitsCount, false);
	    		playerHand.resultText = (getContext().getString(R.string.win_)) + Utils.formatNumber((currentBet * 3/2));
				
				//animate
				playerHand.motherInValue += (currentBet * 3/2);
				playerHand.motherInFrames = 1;
				
	    		//Add wins
	    		app.totalWins++;
	    		app.savePreference("off_total_wins", app.totalWins);
				
	    	}else if(result == Seat.resultWin){//Generic win
	    		
	    		// insurance == 1 is set by the right action button, which also takes a second
	    		// stake, so a win counts both stakes. A bet of 100 gives winnings 200 and netWin
	    		// 400.
	    		long winnings = currentBet;
	    		if(playerHand.doubleBet == 1){
	    			winnings += currentBet;
	    		}
	    		
	    		playerHand.reward += 1 + Utils.calculateReward((winnings), bankrollDigitsCount, false);
	    		playerHand.netWin += winnings + winnings;			
	    		playerHand.resultText = (getContext().getString(R.string.win_)) + Utils.formatNumber(winnings);
				
				//animate
				playerHand.motherInFrames = 1;
				playerHand.motherInValue += (winnings);
				
	    		//Add wins
	    		app.totalWins++;
	    		app.savePreference("off_total_wins", app.totalWins);
				
	    	}else if(result == Seat.resultLose){//Generic bust
	    		
	    		// A loss forfeits both stakes when doubleBet is 1. Nothing is added to netWin,
	    		// and the whole sum animates out.
	    		long looseSum = currentBet;
	    		if(playerHand.doubleBet == 1){
	    			looseSum += currentBet;
	    		}
	    		
	    		//Remove looses but increase experience
	    		playerHand.reward += Utils.calculateReward((-looseSum), bankrollDigitsCount, false);
	    		
	    		playerHand.resultText = (getContext().getString(R.string.bust_)) + Utils.formatNumber(looseSum);
				
				//animate
				playerHand.motherOutValue += looseSum;
				playerHand.motherOutFrames = 1;
				
	    		//Add looses
	    		app.totalLoses++;
	    		// Win and loss counters are saved as preferences at once, so the totals persist
	    		// beyond this view.
	    		app.savePreference("off_total_loses", app.totalLoses);
				
	    	}else{//Push
	    		
	    		// A push returns the stake(s) through netWin. Nothing moves from or to
	    		// table.seat, only the user's chips.
	    		long drawWinnings = currentBet;
	    		if(playerHand.doubleBet == 1){
	    			drawWinnings += currentBet;
	    		}
	    		
	    		//bonus experience for push
	    		playerHand.reward += Utils.calculateReward(drawWinnings, bankrollDigitsCount, true);
	    		
	    		//reward
	    		playerHand.netWin += drawWinnings;
				
	    		playerHand.resultText = getContext().getString(R.string.push);
	    		playerHand.userInFrames = 1;	    		
	    	}			
    	}				
    	//split
    	if(playerHand.splitCards != null){
    		
	    	// Hand 2's stake is added to the chips going back to the player before its result is
	    	// known; settlement then adjusts that return.
	    	playerHand.userInValue += currentBet;
	    	
	    	// Hand 2 has only win and lose branches besides push; any other non-negative result
	    	// falls into the push branch.
	    	result = playerHand.compareHands(2, table.dealer);	    			    	
	    	
	    	if(result != -1){
		    	if(result == Seat.resultWin){//Generic win
		    		
		    		// The split hand pays even money: a bet of 100 adds 200 to netWin and 100
		    		// animates in.
		    		playerHand.reward += Utils.calculateReward((currentBet), bankrollDigitsCount, false) + 1;
		    		playerHand.netWin += currentBet + currentBet;			
		    		playerHand.splitResultText = (getContext().getString(R.string.win_)) + Utils.formatNumber(currentBet);
					
					//animate
					playerHand.motherInValue += (currentBet);
					playerHand.motherInFrames = 1;
					
		    	}else if(result == Seat.resultLose){//Generic bust
		    		
		    		//Remove looses but increase experience
		    		playerHand.reward += Utils.calculateReward((-currentBet), bankrollDigitsCount, false);
		    		
		    		playerHand.splitResultText = (getContext().getString(R.string.bust_)) + Utils.formatNumber(currentBet);
					
					//animate
					playerHand.motherOutValue += currentBet;
					playerHand.motherOutFrames = 1;
					
				}else{//Push
		    		
		    		//bonus experience for push
		    		playerHand.reward += Utils.calculateReward(currentBet, bankrollDigitsCount, true);
		    		
		    		//reward
		    		playerHand.netWin += currentBet;
					
		    		playerHand.splitResultText = getContext().getString(R.string.push);
		    		playerHand.userInFrames = 1;
		    		
				}
	    	}
    	}
    			
    	//Insurance
		if(playerHand.insurance == 1){
			
			// The insurance side bet is half the stake, using integer division (5 gives 2). If
			// table.seat has blackjack, the side bet comes back with 2 to 1: a bet of 100 adds 50
			// + 100 = 150 to netWin and 100 animates in. Otherwise 50 goes out.
			playerHand.userInValue += currentBet/2;
			
	    	//Is mother blackjack?
			if(Seat.checkBlackjack(table.dealer) == Seat.resultBlackjack){
				
				playerHand.netWin += currentBet/2 + currentBet;		
	    		playerHand.insuranceText = "+" + Utils.formatNumber(currentBet);
	    		
	    		//reward
				playerHand.motherInValue += currentBet;
				
				//animate	    		
	    		playerHand.motherInFrames = 1;
				
			}else{
				//animate:::::::::::::::::::::::::::::::::::::::::::
				playerHand.insuranceText = "-" + Utils.formatNumber(currentBet/2);
				
				//Debit Insurance Bet
				playerHand.motherOutValue += currentBet/2;
				
	    		playerHand.motherOutFrames = 1;
			}
		}		    		
    	        		
    		
    	//#################################################################################################
    	
    	
    	
    	
    	if((playerHand.motherInFrames == 1) && (playerHand.motherOutFrames == 1)){
    		//debit both chips out and in
    		if(playerHand.motherInValue > playerHand.motherOutValue){
    			//in is bigger
    			playerHand.motherInValue = playerHand.motherInValue - playerHand.motherOutValue;
    			// Winnings and losses on the same deal are netted so only one dealer path plays.
    			// Blackjack on 100 with lost insurance: userInValue is 100 + 50 = 150, dealer in
    			// 150, out 50, so in becomes 100 and the player's return 250.
    			playerHand.motherOutFrames = 0;
    			playerHand.motherInFrames = 1;
    			//user
    			playerHand.userInFrames = 1;
        		playerHand.userInValue += playerHand.motherInValue;
    		}else if(playerHand.motherOutValue == playerHand.motherInValue){
    			// Equal sums cancel: no dealer path plays and only the stakes move back to the
    			// player.
    			playerHand.motherInFrames = 0;
    			playerHand.motherOutFrames = 0;
    			playerHand.userInFrames = 1;
    		}else{
    			//out is bigger
    			playerHand.motherOutValue = playerHand.motherOutValue - playerHand.motherInValue;
    			// Losses outweigh winnings: only the difference leaves toward the dealer and is
    			// taken off the player's return.
    			playerHand.motherOutFrames = 1;
    			playerHand.motherInFrames = 0;
    			playerHand.userInFrames = 1;
    			
    			//Animate from user back to mother
    			playerHand.userInValue -= playerHand.motherOutValue;
    		}    	
    	}else if(playerHand.motherInFrames == 1){
    		// Only winnings: they are added to the player's return.
    		playerHand.userInFrames = 1;
    		playerHand.userInValue += playerHand.motherInValue;
    	}else if(playerHand.motherOutFrames == 1){	    		
    		// Only losses: they are taken out of the player's return, and the player's chips move
    		// only if something is left. A lost bet of 100 gives 100 - 100 = 0, so no user path is
    		// built.
    		playerHand.userInValue -= playerHand.motherOutValue;
    		if(playerHand.userInValue > 0){
    			playerHand.userInFrames = 1;    		
    		}
    	}
    	
    	//confirm
    	
    	
    	
    	int motherSteps = animationSteps*2;
    	// Each path has animationSteps*2 frames, 20 with the defaults. Arrays are filled from the
    	// last index down: the highest index holds the start point and index 0 the end point.
    	if(playerHand.userInFrames == 1){
    		playerHand.userInFrames = motherSteps;
    		playerHand.userInX = new int[motherSteps];
    		playerHand.userInY = new int[motherSteps];
    		
    		// Chips travel from the bet spot to the balance; y steps by a truncated delta and x is
    		// solved from the line in chipLines[0], slope at [0] and offset at [1]. With chip y
    		// 500, balance y 700 and 20 steps, y runs 500, 510, ..., 680, then exactly 700 at
    		// index 0.
    		int ysDelta = (table.balancePositions[0][1] - table.chipPositions[0][1]) / motherSteps;
    		int count = motherSteps - 1;
    		
    		for(int i = 0; i < motherSteps; i++){
    			if(i == 0){
    				playerHand.userInX[count] = table.chipPositions[0][0];
    				playerHand.userInY[count] = table.chipPositions[0][1];
    			}else if(i == (motherSteps - 1)){
    				//last step
    				playerHand.userInX[count] = table.balancePositions[0][0];
    				playerHand.userInY[count] = table.balancePositions[0][1];
    			}else{
    				playerHand.userInY[count] = playerHand.userInY[count + 1] + ysDelta;
    				//find correct x
    				int yModded = (int) (playerHand.userInY[count] - table.chipLines[0][1]);
    				playerHand.userInX[count] = (int) (yModded/table.chipLines[0][0]);    				
    			}
    			//decrement
    			count--;
    		}
    	}
    	
    	if(playerHand.motherInFrames == 1){
    		// Winnings come from the top centre (WIDTH/2 + 5*SCALE, 0) down to the bet spot, with
    		// x solved from the second line in chipLines[0], slope at [2] and offset at [3].
    		playerHand.motherInFrames = motherSteps;
    		playerHand.motherInX = new int[motherSteps];
    		playerHand.motherInY = new int[motherSteps];
    		
    		int ysDelta = table.chipPositions[0][1] / motherSteps;
    		int count = motherSteps - 1;
    		
    		for(int i = 0; i < motherSteps; i++){
    			if(i == 0){
    				playerHand.motherInX[count] = (int) (GameBoardOffline.WIDTH/2 + 5*GameBoardOffline.SCALE);
    				playerHand.motherInY[count] = 0;    				
    			}else if(i == (motherSteps - 1)){
    				//last step
    				playerHand.motherInX[count] = table.chipPositions[0][0];
    				playerHand.motherInY[count] = table.chipPositions[0][1];
    			}else{
    				playerHand.motherInY[count] = playerHand.motherInY[count + 1] + ysDelta;
    				//find correct x
    				int yModded = (int) (playerHand.motherInY[count] - table.chipLines[0][3]);
    				playerHand.motherInX[count] = (int) (yModded/table.chipLines[0][2]);    				
    			}
    			//decrement
    			count--;
    		}
    	}
    	
    	if(playerHand.motherOutFrames == 1){
    		// Losses take the reverse route, from the bet spot up to the top centre, with y
    		// falling by the same delta each frame.
    		playerHand.motherOutFrames = motherSteps;
    		playerHand.motherOutX = new int[motherSteps];
    		playerHand.motherOutY = new int[motherSteps];
    		
    		int ysDelta = table.chipPositions[0][1] / motherSteps;
    		int count = motherSteps - 1;
    		
    		for(int i = 0; i < motherSteps; i++){
    			if(i == 0){
    				playerHand.motherOutX[count] = table.chipPositions[0][0];
    				playerHand.motherOutY[count] = table.chipPositions[0][1];
    			}else if(i == (motherSteps - 1)){
    				//last step
    				playerHand.motherOutX[count] = (int) (GameBoardOffline.WIDTH/2 + 5*GameBoardOffline.SCALE);
    				playerHand.motherOutY[count] = 0;
    			}else{
    				playerHand.motherOutY[count] = playerHand.motherOutY[count + 1] - ysDelta;
    				//find correct x
    				int yModded = (int) (playerHand.motherOutY[count] - table.chipLines[0][3]);
    				playerHand.motherOutX[count] = (int) (yModded/table.chipLines[0][2]);    				
    			}
    			//decrement
    			count--;
    		}
    	}
    	/////////////////////////////////////////////////////////////////////////////////
    	int currentLevel = playerHand.level;
		// Only the flag is set: levels are compared before and after adding reward, while xp
		// itself is not changed here.
		int resultLevel = Utils.countLevels(playerHand.xp + playerHand.reward);
		if(currentLevel < resultLevel){
			playerHand.levelUp = 1;
		}
		//#####################################################################################################################
    	
	    playerHand.payoutDelay = animOffsetFactor*stepOffset;
	    
	}
    
    public final void showMessage(String errorCode){
    	// The error code is turned into text by Utils; a null or empty text leaves any current
    	// popup in place, any other text replaces it.
    	final String msg = Utils.getErrorMessage(errorCode, this.appContext);    	
    	
    	//start new popup
    	synchronized(app.tableLock){
    		if((msg != null) && (msg.length() > 0)){
    			messagePopup = new OfflineTextLines(this, msg, messageDuration);
    		}
    	}
    }
    
    /** Removes the popup once it has been shown for its duration. */
    public final void dismissMessage(){
    	synchronized(app.tableLock){
    		messagePopup = null;
    	}
    }
   
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	

//UI Control INPUT SECTION//////////////////////////////////////////////////////////////////////////////////////////////    
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		//Handle control events here:
		
		try{
			//--------------------------------------------------------------------------------------
			//create array of pressed event
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				
				// ACTION_DOWN only marks the first button hit with state 2; the action
				// itself happens on ACTION_UP inside the same bounds. Hit tests are strict, so a
				// touch exactly on an edge misses.
				if(app.getGameState() == 4){
					// In the betting state only the deal, clear and chip buttons are tested, in
					// that order.
					synchronized(dealButton.lock){
	        			if((dealButton.visibility == View.VISIBLE) && (event.getX() > dealButton.x) && (event.getX() < (dealButton.x + dealButton.width))
	        					&& (event.getY() > dealButton.y) && (event.getY() < (dealButton.y + dealButton.height))){
	        				dealButton.state = 2;
	        				// Returning here stops the later buttons from being marked by the same
	        				// touch.
	        				return true;
	        			}
	        		}
					synchronized(clearButton.lock){
	        			if((clearButton.visibility == View.VISIBLE) && (event.getX() > clearButton.x) && (event.getX() < (clearButton.x + clearButton.width))
	        					&& (event.getY() > clearButton.y) && (event.getY() < (clearButton.y + clearButton.height))){
	        				clearButton.state = 2;
	        				return true;
	        			}
	        		}
					synchronized(chipSmallButton.lock){
	        			if((chipSmallButton.visibility == View.VISIBLE) && (event.getX() > chipSmallButton.x) && (event.getX() < (chipSmallButton.x + chipSmallButton.width))
	        					&& (event.getY() > chipSmallButton.y) && (event.getY() < (chipSmallButton.y + chipSmallButton.height))){
	        				chipSmallButton.state = 2;
	        				return true;
	        			}
	        		}
					synchronized(chipMediumButton.lock){
	        			if((chipMediumButton.visibility == View.VISIBLE) && (event.getX() > chipMediumButton.x) && (event.getX() < (chipMediumButton.x + chipMediumButton.width))
	        					&& (event.getY() > chipMediumButton.y) && (event.getY() < (chipMediumButton.y + chipMediumButton.height))){
	        				chipMediumButton.state = 2;
	        				return true;
	        			}
	        		}
					synchronized(chipLargeButton.lock){
	        			if((chipLargeButton.visibility == View.VISIBLE) && (event.getX() > chipLargeButton.x) && (event.getX() < (chipLargeButton.x + chipLargeButton.width))
	        					&& (event.getY() > chipLargeButton.y) && (event.getY() < (chipLargeButton.y + chipLargeButton.height))){
	        				// The large chip has no early return, but the method returns true at
	        				// the end anyway.
	        				chipLargeButton.state = 2;
	        			}
	        		}
				}else{
    				//pressedEventCare: action buttons are shown
    	        	boolean pressedEventCare = false;	        	
	    			// The left action button's visibility decides which group is tested: when
	    			// visible, the other action buttons may be pressed; when hidden, only the
	    			// insurance pair.
	    			synchronized(leftActionButton.lock){
	    				if(leftActionButton.visibility == View.VISIBLE){
	    					pressedEventCare = true;
	    					if((event.getX() > leftActionButton.x) && (event.getX() < (leftActionButton.x + leftActionButton.width))
	        						&& (event.getY() > leftActionButton.y) && (event.getY() < (leftActionButton.y + leftActionButton.height))){
	        					leftActionButton.state = 2;
	        					return true;
	        				}
	    				}	    				
	    			}
	    			
	    			if(pressedEventCare){
	    				synchronized(secondActionButton.lock){
	    					if(secondActionButton.visibility == View.VISIBLE){
	    						if((event.getX() > secondActionButton.x) && (event.getX() < (secondActionButton.x + secondActionButton.width))
	                					&& (event.getY() > secondActionButton.y) && (event.getY() < (secondActionButton.y + secondActionButton.height))){
	                				secondActionButton.state = 2;
	                				return true;
	                			}
	    					}    		                			
	    				}}
	    			
	    			if(pressedEventCare){
	    				synchronized(thirdActionButton.lock){
	    					// The third and right buttons react only from state 1. A value
	    					// of 10 marks them disabled or already used.
	    					if((thirdActionButton.visibility == View.VISIBLE) && (thirdActionButton.state == 1)
	    							&& (event.getX() > thirdActionButton.x) && (event.getX() < (thirdActionButton.x + thirdActionButton.width))
	                    			&& (event.getY() > thirdActionButton.y) && (event.getY() < (thirdActionButton.y + thirdActionButton.height))){
	                    			thirdActionButton.state = 2;
	                    			return true;
	                    			}
	    					}	        				                			
	        			}
	    			
	    			if(pressedEventCare){
	    				synchronized(rightActionButton.lock){
	        				if((rightActionButton.visibility == View.VISIBLE) && (rightActionButton.state == 1)
	        						&& (event.getX() > rightActionButton.x) && (event.getX() < (rightActionButton.x + rightActionButton.width))
	                    			&& (event.getY() > rightActionButton.y) && (event.getY() < (rightActionButton.y + rightActionButton.height))){
	                    			rightActionButton.state = 2;
	                    			return true;
	                    			}                			
	        			}}	    			
	    			 	    			
	    			if(!pressedEventCare){
            			synchronized(insuranceYesButton.lock){
            				if((insuranceYesButton.visibility == View.VISIBLE) && (event.getX() > insuranceYesButton.x) && (event.getX() < (insuranceYesButton.x + insuranceYesButton.width))
                					&& (event.getY() > insuranceYesButton.y) && (event.getY() < (insuranceYesButton.y + insuranceYesButton.height))){
            					insuranceYesButton.state = 2;
                    			return true;
                    			}
            			}}
	    			if(!pressedEventCare){
            			synchronized(insuranceNoButton.lock){
            				if((insuranceNoButton.visibility == View.VISIBLE) && (event.getX() > insuranceNoButton.x) && (event.getX() < (insuranceNoButton.x + insuranceNoButton.width))
                					&& (event.getY() > insuranceNoButton.y) && (event.getY() < (insuranceNoButton.y + insuranceNoButton.height))){
            					// No early return, as for the large chip.
            					insuranceNoButton.state = 2;
                    			}
            			}}
				}
			
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				//Handle ACTION_UP
				
				//Fetch game state
	    		int status = app.getGameState();

	    		//State: WAITING FOR BET
	    		if(status == 4){
    	        	// A release in the betting state checks deal, clear, then the small, medium
    	        	// and large chips in turn; the first button under the finger acts and the rest
    	        	// are skipped.
    	        	boolean checkValue = false;
	    			synchronized(dealButton.lock){
		    			if((dealButton.visibility == View.VISIBLE) && (event.getX() > dealButton.x) && (event.getX() < (dealButton.x + dealButton.width))
	        					&& (event.getY() > dealButton.y) && (event.getY() < (dealButton.y + dealButton.height))){
	        				checkValue = true;
	        				dealButton.state = 1;
	        			}
	        		}
	    	        
	    	        if(checkValue){
	    	        	
	    	        	// A zero stake cannot be dealt; only the denied sound plays when sound is
	    	        	// on.
	    	        	if(currentBet <= 0){
	    	        		if(app.soundEnabled)
						    	app.playSound(GameApp.SOUND_DENIED);
	    	        	}else{
	    	        	
		    	        	//hide betting controls
		    				controlVisibility[2] = View.INVISIBLE;
		    				// Betting controls are hidden both in the mirror and on the buttons
		    				// themselves, without messages to uiHandler, so further taps miss them
		    				// at once.
		    				dealButton.visibility = View.INVISIBLE;
		    	        	controlVisibility[1] = View.INVISIBLE;
		    				clearButton.visibility = View.INVISIBLE;
		    	        	controlVisibility[3] = View.INVISIBLE;
		    	        	chipSmallButton.visibility = View.INVISIBLE;
		    	        	controlVisibility[4] = View.INVISIBLE;
		    	        	chipMediumButton.visibility = View.INVISIBLE;
		    	        	controlVisibility[5] = View.INVISIBLE;
		    	        	chipLargeButton.visibility = View.INVISIBLE;
	    	        	
		    	        	
		    				synchronized(app.gameThread){
		    					// The stake leaves the score here, before the update thread sees
		    					// codeBet; the cmd 111 message carries the same amount as
		    					// min_diff.
		    					playerHand.score -= currentBet;
		    					playerHand.scoreText = Utils.formatNumber(playerHand.score);
		    				}
			    	        
		    	        	//Pass message
			    	    	Message msg = uiHandler.obtainMessage();
			    			Bundle bundle = new Bundle();
			    			bundle.putInt("cmd", 111);			    			
			    			bundle.putLong("min_diff", currentBet);
			    	    	msg.setData(bundle);
			    	    	uiHandler.sendMessage(msg);
			    	    			    	        
		    	       	//Make control
	    	        	Option option = new Option(Option.codeBet);
	    	        	// Posted last, after score, text and mirror are updated.
	    	        	updateThread.postMessage(option);
	    	        	
	    	        }
	    			}else{	    	        
		    	        checkValue = false;
		    			synchronized(clearButton.lock){
		        			if((clearButton.visibility == View.VISIBLE) && (event.getX() > clearButton.x) && (event.getX() < (clearButton.x + clearButton.width))
		        					&& (event.getY() > clearButton.y) && (event.getY() < (clearButton.y + clearButton.height))){
		        				checkValue = true;
		        				clearButton.state = 1;
		        			}
		        		}
	    	        	
		    			if(checkValue){
	    	        		
	    	        		synchronized(app.gameThread){
		    	        		// Clearing resets only the stake; the score is untouched because
		    	        		// nothing was taken from it yet.
		    	        		currentBet = 0;
		    	        		currentBetText = Utils.formatNumber(currentBet);
		    				}    								
		    	        	
	    	        	}else{	    	        		
	    	        		checkValue = false;
	    	    			synchronized(chipSmallButton.lock){
	    	        			if((chipSmallButton.visibility == View.VISIBLE) && (event.getX() > chipSmallButton.x) && (event.getX() < (chipSmallButton.x + chipSmallButton.width))
	    	        					&& (event.getY() > chipSmallButton.y) && (event.getY() < (chipSmallButton.y + chipSmallButton.height))){
	    	        				checkValue = true;
	    	        				chipSmallButton.state = 1;
	    	        			}
	    	        		}
	    	        		if(checkValue){
	    	        			//perform several checks, score, max bet
	    	        			synchronized(app.gameThread){
		    	        			// The small chip adds 5, 20, 100, 500 or 2000 by tier, only if
		    	        			// the new total is within both score and maxBet. In tier 0
		    	        			// with score 12 and bet 10, 15 exceeds the score, so the
		    	        			// denied sound plays and the bet stays 10.
		    	        			if(chipTier == 0){
		    	        				if((playerHand.score >= (this.currentBet + 5)) && ((this.currentBet + 5) <= maxBet)){
		    	        					if(app.soundEnabled)
		    	        						app.playSound(GameApp.SOUND_CLICK);
		    	        					currentBet += 5;
		    	        					currentBetText = Utils.formatNumber(currentBet);
		    	        				}else{
		    	        					if(app.soundEnabled)
		    	        				    	app.playSound(GameApp.SOUND_DENIED);
		    	        				}
		    	        			}else if(chipTier == 1){
		    	        				if((playerHand.score >= currentBet + 20) && (currentBet + 20 <= maxBet)){
		    	        					if(app.soundEnabled)
		    	        						app.playSound(GameApp.SOUND_CLICK);
		    	        					currentBet += 20;
		    	        					currentBetText = Utils.formatNumber(currentBet);
		    	        				}else{
		    	        					if(app.soundEnabled)
		    	        				    	app.playSound(GameApp.SOUND_DENIED);
		    	        				}
		    	        			}else if(chipTier == 2){
		    	        				if((playerHand.score >= currentBet + 100) && (currentBet + 100 <= maxBet)){
		    	        					if(app.soundEnabled)
		    	        						app.playSound(GameApp.SOUND_CLICK);
		    	        					currentBet += 100;
		    	        					currentBetText = Utils.formatNumber(currentBet);
		    	        				}else{
		    	        					if(app.soundEnabled)
		    	        				    	app.playSound(GameApp.SOUND_DENIED);
		    	        				}
		    	        			}else if(chipTier == 3){
		    	        				if((playerHand.score >= currentBet + 500) && (currentBet + 500 <= maxBet)){
		    	        					if(app.soundEnabled)
		    	        						app.playSound(GameApp.SOUND_CLICK);
		    	        					currentBet += 500;
		    	        					currentBetText = Utils.formatNumber(currentBet);
		    	        				}else{
		    	        					if(app.soundEnabled)
		    	        				    	app.playSound(GameApp.SOUND_DENIED);
		    	        				}
		    	        			}else{
		    	        				if((playerHand.score >= currentBet + 2000) && (currentBet + 2000 <= maxBet)){
		    	        					if(app.soundEnabled)
		    	        						app.playSound(GameApp.SOUND_CLICK);
		    	        					currentBet += 2000;
		    	        					currentBetText = Utils.formatNumber(currentBet);
		    	        				}else{
		    	        					if(app.soundEnabled)
		    	        				    	app.playSound(GameApp.SOUND_DENIED);
		    	        				}
		    	        			}
	    	        			}
		    				}else{		    	        		
	    	    	        	checkValue = false;
	    	    	        	
	    	    	        	synchronized(chipMediumButton.lock){
	    	    	        		if((chipMediumButton.visibility == View.VISIBLE) && (event.getX() > chipMediumButton.x) && (event.getX() < (chipMediumButton.x + chipMediumButton.width))
	    	    	    					&& (event.getY() > chipMediumButton.y) && (event.getY() < (chipMediumButton.y + chipMediumButton.height))){
	    	    	    					checkValue = true;
	    	    	    					chipMediumButton.state = 1;
	    	    	    				}
	    	    	        		}
	    	    	        	
			    				if(checkValue){
			    					//perform several checks
			    					synchronized(app.gameThread){
			    						// The medium chip adds 20, 100, 500, 2000 or 10000 by
			    						// tier, with the same score and cap checks.
			    						if(chipTier == 0){
			    	        				if((playerHand.score >= currentBet + 20) && (currentBet + 20 <= maxBet)){
			    	        					if(app.soundEnabled)
			    	        						app.playSound(GameApp.SOUND_CLICK);
			    	        					currentBet += 20;
			    	        					currentBetText = Utils.formatNumber(currentBet);
			    	        				}else{
			    	        					if(app.soundEnabled)
			    	        				    	app.playSound(GameApp.SOUND_DENIED);
			    	        				}
			    	        			}else if(chipTier == 1){
			    	        				if((playerHand.score >= currentBet + 100) && (currentBet + 100 <= maxBet)){
			    	        					if(app.soundEnabled)
			    	        						app.playSound(GameApp.SOUND_CLICK);
			    	        					currentBet += 100;
			    	        					currentBetText = Utils.formatNumber(currentBet);
			    	        				}else{
			    	        					if(app.soundEnabled)
			    	        				    	app.playSound(GameApp.SOUND_DENIED);
			    	        				}
			    	        			}else if(chipTier == 2){
			    	        				if((playerHand.score >= currentBet + 500) && (currentBet + 500 <= maxBet)){
			    	        					if(app.soundEnabled)
			    	        						app.playSound(GameApp.SOUND_CLICK);
			    	        					currentBet += 500;
			    	        					currentBetText = Utils.formatNumber(currentBet);
			    	        				}else{
			    	        					if(app.soundEnabled)
			    	        				    	app.playSound(GameApp.SOUND_DENIED);
			    	        				}
			    	        			}else if(chipTier == 3){
			    	        				if((playerHand.score >= currentBet + 2000) && (currentBet + 2000 <= maxBet)){
			    	        					if(app.soundEnabled)
			    	        						app.playSound(GameApp.SOUND_CLICK);
			    	        					currentBet += 2000;
			    	        					currentBetText = Utils.formatNumber(currentBet);
			    	        				}else{
			    	        					if(app.soundEnabled)
			    	        				    	app.playSound(GameApp.SOUND_DENIED);
			    	        				}
			    	        			}else{
			    	        				if((playerHand.score >= currentBet + 10000) && (currentBet + 10000 <= maxBet)){
			    	        					if(app.soundEnabled)
			    	        						app.playSound(GameApp.SOUND_CLICK);
			    	        					currentBet += 10000;
			    	        					currentBetText = Utils.formatNumber(currentBet);
			    	        				}else{
			    	        					if(app.soundEnabled)
			    	        				    	app.playSound(GameApp.SOUND_DENIED);
			    	        				}
			    	        			}
	    	        
			    						
			    					}	    				    		
	    	        			}else{	    				    					    	        	
	    				    		
	    					    	checkValue = false;
			    	    			synchronized(chipLargeButton.lock){
			    	        			if((chipLargeButton.visibility == View.VISIBLE) && (event.getX() > chipLargeButton.x) && (event.getX() < (chipLargeButton.x + chipLargeButton.width))
			    	        					&& (event.getY() > chipLargeButton.y) && (event.getY() < (chipLargeButton.y + chipLargeButton.height))){
			    	        				checkValue = true;
			    	        				chipLargeButton.state = 1;
			    	        			}
			    	        		}
	    					    	if(checkValue){
	    					    		//chips, check everything
	    					    		synchronized(app.gameThread){
				    	        			// The large chip adds 100, 500, 2000, 10000 or 50000
				    	        			// by tier. In tier 4 with cap 100000, a bet of 60000
				    	        			// would reach 110000, so it is refused whatever the
				    	        			// score.
				    	        			if(chipTier == 0){
			    	    	        				if((playerHand.score >= currentBet + 100) && (currentBet + 100 <= maxBet)){
			    	    	        					if(app.soundEnabled)
			    	    	        						app.playSound(GameApp.SOUND_CLICK);
			    	    	        					currentBet += 100;
			    	    	        					currentBetText = Utils.formatNumber(currentBet);
			    	    	        				}else{
			    	    	        					if(app.soundEnabled)
			    	    	        				    	app.playSound(GameApp.SOUND_DENIED);
			    	    	        				}
			    	    	        			}else if(chipTier == 1){
			    	    	        				if((playerHand.score >= currentBet + 500) && (currentBet + 500 <= maxBet)){
			    	    	        					if(app.soundEnabled)
			    	    	        						app.playSound(GameApp.SOUND_CLICK);
			    	    	        					currentBet += 500;
			    	    	        					currentBetText = Utils.formatNumber(currentBet);
			    	    	        				}else{
			    	    	        					if(app.soundEnabled)
			    	    	        				    	app.playSound(GameApp.SOUND_DENIED);
			    	    	        				}
			    	    	        			}else if(chipTier == 2){
			    	    	        				if((playerHand.score >= currentBet + 2000) && (currentBet + 2000 <= maxBet)){
			    	    	        					if(app.soundEnabled)
			    	    	        						app.playSound(GameApp.SOUND_CLICK);
			    	    	        					currentBet += 2000;
			    	    	        					currentBetText = Utils.formatNumber(currentBet);
			    	    	        				}else{
			    	    	        					if(app.soundEnabled)
			    	    	        				    	app.playSound(GameApp.SOUND_DENIED);
			    	    	        				}
			    	    	        			}else if(chipTier == 3){
			    	    	        				if((playerHand.score >= currentBet + 10000) && (currentBet + 10000 <= maxBet)){
			    	    	        					if(app.soundEnabled)
			    	    	        						app.playSound(GameApp.SOUND_CLICK);
			    	    	        					currentBet += 10000;
			    	    	        					currentBetText = Utils.formatNumber(currentBet);
			    	    	        				}else{
			    	    	        					if(app.soundEnabled)
			    	    	        				    	app.playSound(GameApp.SOUND_DENIED);
			    	    	        				}
			    	    	        			}else{
			    	    	        				if((playerHand.score >= currentBet + 50000) && (currentBet + 50000 <= maxBet)){
			    	    	        					if(app.soundEnabled)
			    	    	        						app.playSound(GameApp.SOUND_CLICK);
			    	    	        					currentBet += 50000;
			    	    	        					currentBetText = Utils.formatNumber(currentBet);
			    	    	        				}else{
			    	    	        					if(app.soundEnabled)
			    	    	        				    	app.playSound(GameApp.SOUND_DENIED);
			    	    	        				}
			    	    	        			}
			    	            		
			    	            		}
	    					    		    					    		    	
	    					    	}else{
	    					    		//Released outside: reset pressed states
	    					    		synchronized(dealButton.lock){
    					    				// No button was under the release: each visible
    					    				// betting button returns to state 1, dropping the
    					    				// press mark set on ACTION_DOWN.
    					    				if(dealButton.visibility == View.VISIBLE){
    					    					dealButton.state = 1;
    					    				}
    					    		    }
    					    		    	    					    		    
    					    			synchronized(clearButton.lock){
    					    				if(clearButton.visibility == View.VISIBLE){
    					    					clearButton.state = 1;
    					    				}
    					    		    }
    					    			synchronized(chipSmallButton.lock){
    					    				if(chipSmallButton.visibility == View.VISIBLE){
    					    					chipSmallButton.state = 1;
    					    				}
    					    		    }
    					    			synchronized(chipMediumButton.lock){
    					    				if(chipMediumButton.visibility == View.VISIBLE){
    					    					chipMediumButton.state = 1;
    					    				}
    					    		    }
    					    			synchronized(chipLargeButton.lock){
    					    				if(chipLargeButton.visibility == View.VISIBLE){
    					    					chipLargeButton.state = 1;
    					    				}
    					    		    }
	    			    		}
		    				}
	    	        	}
	    			}
	    			}
	    		}else{
	    			//pressedEventCare: action buttons are shown
    	        	boolean pressedEventCare = false, checkValue = false;
	    			// Outside the betting state the same left-button rule applies: its visibility
	    			// enables hit, stand, split and double, and its absence enables only the
	    			// insurance pair.
	    			synchronized(leftActionButton.lock){
	    				if(leftActionButton.visibility == View.VISIBLE){
	    					pressedEventCare = true;	    					
	    					if((event.getX() > leftActionButton.x) && (event.getX() < (leftActionButton.x + leftActionButton.width))
		        					&& (event.getY() > leftActionButton.y) && (event.getY() < (leftActionButton.y + leftActionButton.height))){
	    						// A release on the left action button posts codeHit without the
	    						// flag.
	    						leftActionButton.state = 1;
	    						checkValue = true;
	    					}	    					
	    				}		    				
	    			}	    			
	    			
	    			if(checkValue){
	    				Option msg = new Option(Option.codeHit);
	    				updateThread.postMessage(msg);
	    			}else{
	    				if(pressedEventCare){
		    				synchronized(secondActionButton.lock){
		    					if((secondActionButton.visibility == View.VISIBLE) && (event.getX() > secondActionButton.x) && (event.getX() < (secondActionButton.x + secondActionButton.width))
		            					&& (event.getY() > secondActionButton.y) && (event.getY() < (secondActionButton.y + secondActionButton.height))){
		    						secondActionButton.state = 1;
		    						checkValue = true;
		            			}
		    				}
	    				}
	    				
	    				if(checkValue){
	    					// Stand posts codeStand without any score change.
	    					Option msg = new Option(Option.codeStand);
	    					updateThread.postMessage(msg);
	    				}else{
		    				if(pressedEventCare){
		    					synchronized(thirdActionButton.lock){
		        					if((thirdActionButton.visibility == View.VISIBLE)
		        							&& (event.getX() > thirdActionButton.x) && (event.getX() < (thirdActionButton.x + thirdActionButton.width))
		                        			&& (event.getY() > thirdActionButton.y) && (event.getY() < (thirdActionButton.y + thirdActionButton.height))){
		        						//ignore repeated presses
		        						if(thirdActionButton.state == 10){
		        							return true;
		        						}	
		        						// Marked 10 before posting, so later presses and releases
		        						// on this button are refused until its state is set back
		        						// to 1.
		        						thirdActionButton.state = 10;
		        						checkValue = true;
		        					}
		    					}
		    					if(checkValue){
		    						Option msg = new Option(Option.codeSplit);
		    						
		    						synchronized(app.gameThread){
		    							// Split takes one more stake: with a bet of 100 the text
		    							// shows 200 and the score drops by 100, while currentBet
		    							// stays 100 because playMother settles each hand on it.
		    							currentBetText = Utils.formatNumber(2*currentBet);
		    							playerHand.score -= currentBet;
		    							playerHand.scoreText = Utils.formatNumber(playerHand.score);
		    						}
		    						
		    						//Pass message
		    						Message msgThis = uiHandler.obtainMessage();
		    						Bundle bundle = new Bundle();
		    						bundle.putInt("cmd", 111);			    			
		    						bundle.putLong("min_diff", currentBet);
		    						msgThis.setData(bundle);
		    						uiHandler.sendMessage(msgThis);
		    						
		    						// codeSplit is posted after the score change and the cmd 111
		    						// message.
		    						updateThread.postMessage(msg);
		    						return true;
		    					}
		    				}
		    				if(pressedEventCare){
		    					synchronized(rightActionButton.lock){
		        					if((rightActionButton.visibility == View.VISIBLE)
		        							&& (event.getX() > rightActionButton.x) && (event.getX() < (rightActionButton.x + rightActionButton.width))
		                        			&& (event.getY() > rightActionButton.y) && (event.getY() < (rightActionButton.y + rightActionButton.height))){
		        						if(rightActionButton.state == 10){
		        							return true;
		        						}
		        						// Same single-use marking as the split button.
		        						rightActionButton.state = 10;
		        						checkValue = true;
		        					}
		    					}
		    					if(checkValue){
		    						Option msg = new Option(Option.codeHit);
		    						// The flag marks this codeHit as coming from the right action
		    						// button rather than the left one.
		    						msg.flag = true;
		    						
		    						synchronized(app.gameThread){
		    							// Double takes the same second stake as split: the text
		    							// shows twice currentBet and the score drops by
		    							// currentBet, while currentBet stays single.
		    							currentBetText = Utils.formatNumber(2*currentBet);
		    							// doubleBet = 1 is what playMother reads to count a second
		    							// stake on hand 1.
		    							playerHand.doubleBet = 1;
		    							playerHand.score -= currentBet;
		    							playerHand.scoreText = Utils.formatNumber(playerHand.score);
		    						}
		    						
		    						//Pass message
		    						Message msgThis = uiHandler.obtainMessage();
		    						Bundle bundle = new Bundle();
		    						bundle.putInt("cmd", 111);			    			
		    						bundle.putLong("min_diff", currentBet);
		    						msgThis.setData(bundle);
		    						uiHandler.sendMessage(msgThis);
		    						
		    						updateThread.postMessage(msg);
		    						return true;
		    					}
		    				}
		    				
			    			if(!pressedEventCare){
			    				synchronized(insuranceYesButton.lock){
			        				if((insuranceYesButton.visibility == View.VISIBLE) && (event.getX() > insuranceYesButton.x) && (event.getX() < (insuranceYesButton.x + insuranceYesButton.width))
			            					&& (event.getY() > insuranceYesButton.y) && (event.getY() < (insuranceYesButton.y + insuranceYesButton.height))){
			        					insuranceYesButton.state = 1;
			        					insuranceYesButton.visibility = View.INVISIBLE;
			        					checkValue = true;
			        				}
			    				}
			    				
			    				if(checkValue){
				    				// Accepting hides the pair in the mirror and on both buttons.
				    				// With a bet of 100 the text shows 150 and the score drops by
				    				// 50; integer division makes a bet of 5 show 7 and cost 2.
				    				controlVisibility[controlIdTen] = View.INVISIBLE;
				    				controlVisibility[controlIdEleven] = View.INVISIBLE;
			    			    	insuranceNoButton.visibility = View.INVISIBLE;
			        				
			    			    	Option msg = new Option(Option.codeInsurance);
			    			    	synchronized(app.gameThread){	    			    		
				    			    	currentBetText = Utils.formatNumber(3*currentBet/2);
				    					// insurance is set before updateControls, so that
				    					// call stops offering insurance and shows the action
				    					// buttons instead.
				    					playerHand.insurance = 1;
				    					playerHand.score -= currentBet/2;
				    					playerHand.scoreText = Utils.formatNumber(playerHand.score);
				    				}												
									
			    			    	//Pass message
			    			    	Message msgThis = uiHandler.obtainMessage();
					    			Bundle bundle = new Bundle();
					    			bundle.putInt("cmd", 111);			    			
					    			bundle.putLong("min_diff", currentBet/2);
					    	    	msgThis.setData(bundle);
					    	    	uiHandler.sendMessage(msgThis);
									
			    			    	synchronized(app.gameThread){
			    						updateControls(playerHand, status);
			    					}
			    			    	// codeInsurance goes out after updateControls has switched the
			    			    	// buttons.
			    			    	updateThread.postMessage(msg);
			    			    	return true;
			        			}	
			    			}
			    			
			    			if(!pressedEventCare){
			    				synchronized(insuranceNoButton.lock){
									if((insuranceNoButton.visibility == View.VISIBLE) && (event.getX() > insuranceNoButton.x) && (event.getX() < (insuranceNoButton.x + insuranceNoButton.width))
			            					&& (event.getY() > insuranceNoButton.y) && (event.getY() < (insuranceNoButton.y + insuranceNoButton.height))){
			    						insuranceNoButton.state = 1;
			    						insuranceNoButton.visibility = View.INVISIBLE;
			    						checkValue = true;
			    					}
			    				}
			    				
			    				if(checkValue){
			    					// Declining costs nothing and sends no cmd 111 message; only
			    					// insurance changes before the same codeInsurance is posted.
			    					controlVisibility[controlIdTen] = View.INVISIBLE;
			    					insuranceYesButton.visibility = View.INVISIBLE;
			    					controlVisibility[controlIdEleven] = View.INVISIBLE;
			    					
			    					Option msg = new Option(Option.codeInsurance);
			    			    	synchronized(app.gameThread){	    			    		
			    			    		// Declining sets insurance to 2. Split then needs
			    			    		// only a score covering one more stake.
			    			    		playerHand.insurance = 2;
			    			    		updateControls(playerHand, status);
			    			    	}
			    			    	updateThread.postMessage(msg);
			    			    	return true;
			    				}
			    			}
			    			
			    			//Released outside: reset pressed states
			    			synchronized(leftActionButton.lock){
			    				if(leftActionButton.visibility == View.VISIBLE){
			    					leftActionButton.state = 1;
			    				}
			    		    }
			    			
			    			synchronized(secondActionButton.lock){
			    				if(secondActionButton.visibility == View.VISIBLE){
			    					secondActionButton.state = 1;
			    				}
			    		    }
			    			
			    			synchronized(thirdActionButton.lock){
			        			if(thirdActionButton.visibility == View.VISIBLE && thirdActionButton.state != 10){
			        				thirdActionButton.state = 1;
			        			}
			        		}
			    			
			    			synchronized(rightActionButton.lock){
			        			if(rightActionButton.visibility == View.VISIBLE && rightActionButton.state != 10){
			        				rightActionButton.state = 1;
			        			}
			        		}
			    			
			    			synchronized(insuranceYesButton.lock){
			        			if(insuranceYesButton.visibility == View.VISIBLE){
			        				insuranceYesButton.state = 1;
			        			}
			        		}
			    			synchronized(insuranceNoButton.lock){
			        			if(insuranceNoButton.visibility == View.VISIBLE){
			        				insuranceNoButton.state = 1;
			        			}
			        		}
	    				}
	    			}
	    		}
	    	}
			//--------------------------------------------------------------------------------------
		}catch(Exception e){
			// Any exception is logged and swallowed, and the touch still counts as handled.
			Log.e("Error", e.toString());
			e.printStackTrace();
		}
		
		// Every touch is reported as handled, including ones that hit no button.
		return true;
	}
	
			

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Keys go straight to SurfaceView; the board reads input only from touches.
		return super.onKeyDown(keyCode, msg);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return super.onKeyUp(keyCode, msg);
	}
    
}
