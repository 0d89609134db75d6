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
 * SurfaceView for the offline game. It owns a render thread and an update thread, started in
 * surfaceCreated and joined in surfaceDestroyed. Touch input is turned into Option messages for
 * the update thread.
 */
public class GameBoardViewOffline extends SurfaceView implements SurfaceHolder.Callback {

	Context appContext;
	private GameRenderThread drawThread = null;
	OfflineGameThread updateThread = null;
	
	//Handler and view IDs
	Handler uiHandler;
	private int viewIdZero = 0, viewIdOne = 1, viewIdTwo = 2, viewIdThree = 3, viewIdFour = 4, viewIdFive = 5,
	viewIdSix = 6, viewIdSeven = 7, viewIdEight = 8, viewIdNine = 9, viewIdTen = 10, viewIdEleven = 11, viewIdTwelve = 12;
	private int stateWaitingBet = 20, stateDealing = 21;
	
	//Player, Tables data//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public GameApp app;	
	public Seat playerHand;
	
	//Game variables //////////////////////////////////////////////////////////////////////////////////////////////////////
	public long currentBet;
	public String currentBetText;
	double scaleFactor = 0.0;
	int betOffset = 0, pendingIndex = 0, roundIndex;
	private int chipTier = 0;
	
	//**************************************************************************************************************************
	//--------------------------------------------------------------------------------------------------------------------------
	//Drawable handles////////////////////////////////////////////////////////////////////////////////////////////
	Drawable infoBackground, cardCoveredDrawable, cardCoveredMidDrawable;
	private Drawable chipSmallDrawable, chipMediumDrawable, chipLargeDrawable, clearButtonDrawable, clearButtonPressed
	, dealButtonDrawable, dealButtonPressed, chipSmallPressed, chipMediumPressed
	, chipLargePressed, insuranceYesDrawable, insuranceYesPressed, insuranceNoDrawable, insuranceNoPressed;
	
	OfflineTextLines messagePopup = null;
	//--------------------------------------------------------------------------------------------------------------------------
	//Controls///////////////////////////////////////////////////////////////////////////////////////////////////////
	public ThemeConfig chipSmallButton, chipMediumButton, chipLargeButton, leftActionButton
	, clearButton, dealButton, secondActionButton, thirdActionButton, rightActionButton, insuranceYesButton
	, insuranceNoButton;
	private boolean surfaceReady = false;
	/**
	 * Thirteen entries, one per control id from 0 to 12. They are cached here so updateControls
	 * only posts changes.
	 */
	public int controlVisibility[] = {View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
			, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE};
	private int controlIdZero = 0, controlIdOne = 1, controlIdTwo = 2, controlIdThree = 3, controlIdFour = 4, controlIdFive = 5
	, controlIdSix = 6, controlIdSeven = 7, controlIdEight = 8, controlIdNine = 9, controlIdTen = 10, controlIdEleven = 11;
	//--------------------------------------------------------------------------------------------------------------------------
	//Misc variables///////////////////////////////////////////////////////////////////////////////////////////////////
	private int timeoutLong = 6500, timeoutMedium = 6000, timeoutShort = 5000;
	public int animationSteps = 10, stackLimit = 10, stackSize = 10;
	int stepOffset = 15, messageDuration = 110;
	private int debugCounter = 0;
	HashMap cardImageIds = new HashMap();
	int chipRoundCount = 0;
	//**************************************************************************************************************************
	
	Drawable backDrawable, expStarDrawable, expBarEmpty, expBarFullLeft, expBarFullRight, splitDrawable, insuranceMiddleDrawable;
	private long maxBet = 20000L;
	//--------------------------------------------------------------------------------------------------------------------------
	int dealRoundCount = 0;
	
	
	//MVC **************************************************************************************************************************
    public GameBoardViewOffline(Context context, AttributeSet attrs) {
    	super(context,attrs);
    	
    	//Context////////////////////////////////////////////////////////////////////////////////////////////////////
    	SurfaceHolder holder; 
    	holder = this.getHolder();
        // Keeps the screen on while this surface is shown.
        holder.setKeepScreenOn(true);
        // Registers this view for surface callbacks, which create and stop the threads.
        holder.addCallback(this);
        this.appContext = context;
        // The application object must be a GameApp or this cast throws.
        app = ((GameApp) this.getContext().getApplicationContext());
        
        //Load drawable resources/////////////////////////////////////////////////////////////////////////////
        splitDrawable = getResources().getDrawable(R.drawable.split_id);
        insuranceMiddleDrawable = getResources().getDrawable(R.drawable.ins_middle_v);
        expBarEmpty = getResources().getDrawable(R.drawable.exp_bar_empty);
        expBarFullLeft = getResources().getDrawable(R.drawable.exp_bar_full_left);
        expBarFullRight = getResources().getDrawable(R.drawable.exp_bar_full_right);
        // The star drawable follows the player's level: below 10 iron, 10 to 27 bronze, 28 to 117
        // silver, 118 to 297 gold, 298 and above platinum.
        if(app.getPlayer().level < 10){        	
        	expStarDrawable = getResources().getDrawable(R.drawable.exp_star_iron);
        }else if(app.getPlayer().level < 28){        	
        	expStarDrawable = getResources().getDrawable(R.drawable.exp_star_bronze);
        }else if(app.getPlayer().level < 118){        	
        	expStarDrawable = getResources().getDrawable(R.drawable.exp_star_silver);
        }else if(app.getPlayer().level < 298){          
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
    	playerHand = new Seat(app.getPlayer().id, app.getPlayer().name, app.getPlayer().score, app.getPlayer().level, app.getPlayer().avatar, app.getPlayer().bankroll);
    	playerHand.mode = Seat.MODE_PLAYER;
    	// levelBase and levelCap bracket the bankroll, rounded down and up by Utils.
    	playerHand.levelBase = Utils.roundDownToStep(playerHand.bankroll);
		playerHand.levelCap = Utils.roundUpToStep(playerHand.bankroll);
		playerHand.scoreText = Utils.formatNumber(playerHand.score);    	
    	playerHand.index = 0; 
    	playerHand.pendingAmount = 0;
    	playerHand.label = "0";
    	playerHand.tiles = new ArrayList<Tile>();
    	playerHand.splitTiles = new ArrayList<Tile>();
        
    	//Load drawable resources////////////////////////////////////////////////////////////////////////////
        infoBackground = getResources().getDrawable(R.drawable.info_bg);        
                
        // A SCALE of exactly 1.0 selects the "_m" card drawables. Keys are zero-padded
        // two-character codes "01" to "52", matching the two-character codes cut from card
        // strings. Any other code, such as "-1", finds no entry and yields null.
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
      	// Bitmap-less buttons get null as the first argument and use drawables. The action buttons
      	// use the app's icons, with a disabled image for double and split.
      	clearButton = new ThemeConfig(null, clearButtonDrawable, clearButtonPressed);
      	dealButton = new ThemeConfig(null, dealButtonDrawable, dealButtonPressed);
        chipSmallButton = new ThemeConfig(null, chipSmallDrawable, chipSmallPressed);
        chipMediumButton = new ThemeConfig(null, chipMediumDrawable, chipMediumPressed);
        chipLargeButton = new ThemeConfig(null, chipLargeDrawable, chipLargePressed);
        leftActionButton = new ThemeConfig(app.hitIcon, app.hitPressedIcon, null);
        secondActionButton = new ThemeConfig(app.standIcon, app.standPressedIcon, null);
        thirdActionButton = new ThemeConfig(app.doubleIcon, app.doublePressedIcon, app.doubleDisabledIcon);
        rightActionButton = new ThemeConfig(app.splitIcon, app.splitPressedIcon, app.splitDisabledIcon);
        insuranceYesButton = new ThemeConfig(null, insuranceYesDrawable, insuranceYesPressed);
        insuranceNoButton = new ThemeConfig(null, insuranceNoDrawable, insuranceNoPressed);      
        
        backDrawable = getResources().getDrawable(R.drawable.back_2_vertical);
        
		//--------------------------------------------------------------------------------------------------------------------------
		
		uiHandler = new OfflineMessageHandler(this, appContext);
		
	    
        setFocusable(true);//focus self, need focus to get input
    }
   
    @Override
    public void surfaceChanged(SurfaceHolder hoder, int arg1, int arg2, int arg3) {
	}

    @Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Layout runs once per view. surfaceReady stays true after the first creation, so later
		// creations (after surfaceDestroyed) skip layout and instead rebuild the seat and restore
		// the saved round.
		if(!surfaceReady){
			backDrawable.setBounds(0, 0, GameBoardOffline.WIDTH, GameBoardOffline.HEIGHT);
			
			//Bottom line of the controls
			int chipY;
			// chipY is the bottom line of all controls. In landscape, when not restored, it is
			// lifted by 50*SCALE: a HEIGHT of 480 at SCALE 1.5 gives 405.
			if(!app.restored && app.landscape){
				chipY = (int) (GameBoardOffline.HEIGHT - 50*GameBoardOffline.SCALE);
			}else{
				chipY = GameBoardOffline.HEIGHT;	
			}
			
			String message = "Game is on surfaceCreated..........." + chipY;
						
			//Insurance
			insuranceYesButton.x = 0;
			insuranceYesButton.y = chipY - insuranceNoDrawable.getIntrinsicHeight();
			insuranceYesButton.state = View.INVISIBLE;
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
			insuranceNoButton.state = View.INVISIBLE;
			
			//CREATE CHIPS //////////////////////////////////////////////////////////////////////////////////////////
			int chipRowY = chipY - chipSmallDrawable.getIntrinsicHeight();
			clearButton.x = 0;
			clearButton.y = chipY - clearButtonDrawable.getIntrinsicHeight();
			clearButton.normalDrawable.setBounds((int)clearButton.x, (int)clearButton.y, 
					(int)(clearButton.x + clearButtonDrawable.getIntrinsicWidth()), (int)(clearButton.y + clearButtonDrawable.getIntrinsicHeight()));
			clearButton.pressedDrawable.setBounds((int)clearButton.x, (int)clearButton.y, 
					(int)(clearButton.x + clearButtonDrawable.getIntrinsicWidth()), (int)(clearButton.y + clearButtonDrawable.getIntrinsicHeight()));
			clearButton.state = View.INVISIBLE;
			
			dealButton.x = 0;
			// The deal button's y subtracts the clear button height twice. It sits directly above
			// clear when both drawables have the same height.
			dealButton.y = chipY - clearButtonDrawable.getIntrinsicHeight()*2;
			dealButton.normalDrawable.setBounds((int)dealButton.x, (int)dealButton.y, 
					(int)(dealButton.x + dealButtonDrawable.getIntrinsicWidth()), (int)(dealButton.y + dealButtonDrawable.getIntrinsicHeight()));
			dealButton.pressedDrawable.setBounds((int)dealButton.x, (int)dealButton.y, 
					(int)(dealButton.x + dealButtonDrawable.getIntrinsicWidth()), (int)(dealButton.y + dealButtonDrawable.getIntrinsicHeight()));
			dealButton.state = View.INVISIBLE;
			
			// Chips are spaced 8*SCALE apart, starting right of the clear button. A clear width of
			// 80 at SCALE 1.5 puts the small chip at 0 + 12 + 80 = 92.
			chipSmallButton.x = clearButton.x + 8*GameBoardOffline.SCALE + clearButtonDrawable.getIntrinsicWidth();
			chipSmallButton.y = chipRowY;
			chipSmallButton.normalDrawable.setBounds((int)chipSmallButton.x, (int)chipSmallButton.y, 
					(int)(chipSmallButton.x + chipSmallDrawable.getIntrinsicWidth()), (int)(chipSmallButton.y + chipSmallDrawable.getIntrinsicHeight()));
			chipSmallButton.pressedDrawable.setBounds((int)chipSmallButton.x, (int)chipSmallButton.y, 
					(int)(chipSmallButton.x + chipSmallDrawable.getIntrinsicWidth()), (int)(chipSmallButton.y + chipSmallDrawable.getIntrinsicHeight()));
			chipSmallButton.state = View.INVISIBLE;
			
			// Each further chip steps by the gap plus the medium chip width, regardless of which
			// chip sits to its left.
			chipMediumButton.x = chipSmallButton.x + 8*GameBoardOffline.SCALE + chipMediumDrawable.getIntrinsicWidth();
			chipMediumButton.y = chipRowY;
			chipMediumButton.normalDrawable.setBounds((int)chipMediumButton.x, (int)chipMediumButton.y, 
					(int)(chipMediumButton.x + chipMediumDrawable.getIntrinsicWidth()), (int)(chipMediumButton.y + chipMediumDrawable.getIntrinsicHeight()));
			chipMediumButton.pressedDrawable.setBounds((int)chipMediumButton.x, (int)chipMediumButton.y, 
					(int)(chipMediumButton.x + chipMediumDrawable.getIntrinsicWidth()), (int)(chipMediumButton.y + chipMediumDrawable.getIntrinsicHeight()));
			chipMediumButton.state = View.INVISIBLE;
			
			chipLargeButton.x = chipMediumButton.x + 8*GameBoardOffline.SCALE + chipMediumDrawable.getIntrinsicWidth();
			chipLargeButton.y = chipRowY;
			chipLargeButton.normalDrawable.setBounds((int)chipLargeButton.x, (int)chipLargeButton.y, 
					(int)(chipLargeButton.x + chipLargeDrawable.getIntrinsicWidth()), (int)(chipLargeButton.y + chipLargeDrawable.getIntrinsicHeight()));
			chipLargeButton.pressedDrawable.setBounds((int)chipLargeButton.x, (int)chipLargeButton.y, 
					(int)(chipLargeButton.x + chipLargeDrawable.getIntrinsicWidth()), (int)(chipLargeButton.y + chipLargeDrawable.getIntrinsicHeight()));
			chipLargeButton.state = View.INVISIBLE;
			
			//Second
			secondActionButton.x = 0;
			secondActionButton.y = chipY - app.standIcon.getHeight();
			secondActionButton.state = View.INVISIBLE;			
			
			//Third
			thirdActionButton.x = app.standIcon.getWidth()/2 + 6 * GameBoardOffline.SCALE;
			thirdActionButton.y = chipY - app.doubleIcon.getHeight();
			thirdActionButton.state = View.INVISIBLE;			
			
			//Left action, placed at the right edge
			leftActionButton.x = GameBoardOffline.WIDTH - app.hitIcon.getWidth();
			leftActionButton.y = chipY - app.hitIcon.getHeight();
			leftActionButton.state = View.INVISIBLE;			
			
			//Right
			rightActionButton.x = GameBoardOffline.WIDTH - app.hitIcon.getWidth()/2 - app.splitIcon.getWidth() - 6 * GameBoardOffline.SCALE;
			rightActionButton.y = chipY - app.splitIcon.getHeight();
			rightActionButton.state = View.INVISIBLE;					
			
			// offsetX is the x of the middle insurance piece when yes, middle and no are laid side
			// by side, centred on the board. With yes and no 100 wide, a middle 200 wide and a
			// WIDTH of 480, the group starts at 40 and offsetX is 140. The last term shifts it
			// when yes and no differ in width.
			insuranceYesButton.offsetX = insuranceYesDrawable.getIntrinsicWidth() -
					((insuranceYesDrawable.getIntrinsicWidth() + insuranceNoDrawable.getIntrinsicWidth() + insuranceMiddleDrawable.getIntrinsicWidth()) - GameBoardOffline.WIDTH)/2 
					+ ( insuranceNoDrawable.getIntrinsicWidth() - insuranceYesDrawable.getIntrinsicWidth()) / 2;
			// The middle insurance piece also rests its bottom on chipY.
			insuranceYesButton.offsetY = chipY - insuranceMiddleDrawable.getIntrinsicHeight();
			
		}else{
			// surfaceDestroyed nulls the seat's tile lists, so a fresh Seat with empty lists is
			// built before anything is restored.
			playerHand = new Seat(app.getPlayer().id, app.getPlayer().name, app.getPlayer().score, app.getPlayer().level, app.getPlayer().avatar, app.getPlayer().bankroll);
	    	playerHand.mode = Seat.MODE_PLAYER;
	    	playerHand.levelBase = Utils.roundDownToStep(playerHand.bankroll);
			playerHand.levelCap = Utils.roundUpToStep(playerHand.bankroll);
			playerHand.scoreText = Utils.formatNumber(playerHand.score);    	
	    	playerHand.index = 0; 
	    	playerHand.pendingAmount = 0;
	    	playerHand.label = "0";
	    	playerHand.tiles = new ArrayList<Tile>();
	    	playerHand.splitTiles = new ArrayList<Tile>();
			
	    	//TABLE:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
			app.table.seat = new Seat(Seat.MODE_SPECIAL);
	    	app.table.seat.index = -1;
	    	
	    	// The saved bet is only taken over when it is positive. Otherwise the current bet is
	    	// kept.
	    	if(app.savedBet > 0){
	    		currentBet = app.savedBet;
	    		currentBetText = Utils.formatNumber(currentBet);	    		
	    	}
			
			// State 4 (betting) needs no restore. State 7 restores the round in progress. Any
			// other state is forced back to 4.
			if(app.getGameState() == 4){
				
			}else if(app.getGameState() == 7){
				//Load saved state
				if(app.savedSeatCards == null || app.savedDealerCards == null){
					app.setGameState(4);
				}else{
					app.table.deckCode = app.savedState;
					
					//Load player seat
					if(app.savedDealerCards != null){
						// activeHand and insuranceState are set before the tiles are built and
						// before updateControls runs at the end of this method.
						playerHand.activeHand = app.savedInsurance;
						playerHand.insuranceState = app.savedDouble;
						
						playerHand.cardCodes = app.savedDealerCards;
						int count = 1;
						String temp = app.savedDealerCards, subTemp = "";
						
						// Cards are read two characters at a time: "0512" gives "05" then "12" at
						// positions 1 and 2. An empty string adds no tiles. An odd length makes
						// substring(0, 2) throw on the last single character.
						while(temp.length() > 0){
							subTemp = temp.substring(0, 2);
							Tile card = new Tile(app.table, playerHand, false, subTemp, 1, count,
									GameBoardOffline.WIDTH, app.table.seatPositions[playerHand.index][0],
									app.table.seatPositions[playerHand.index][1], cardCoveredDrawable.getIntrinsicWidth(), cardCoveredDrawable.getIntrinsicHeight(), appContext, (Integer)cardImageIds.get(subTemp), 0, animationSteps);
							playerHand.tiles.add(card);
							if(temp.length() == 2){
								break;								
							}else{
								temp = temp.substring(2, temp.length());
								count++;
							}						
						}
																		
						// Hand 1 is laid out once, after all its tiles exist.
						playerHand.layoutHand(1);
					}
					
					if(app.savedSplitCards != null){
						playerHand.splitCardCodes = app.savedSplitCards;
						int count = 1;
						String temp = app.savedSplitCards, subTemp = "";
						
						while(temp.length() > 0){
							subTemp = temp.substring(0, 2);
							Tile card = new Tile(app.table, playerHand, false, subTemp, 2, count,
									GameBoardOffline.WIDTH, app.table.seatPositions[playerHand.index][0],
									app.table.seatPositions[playerHand.index][1], cardCoveredDrawable.getIntrinsicWidth(), cardCoveredDrawable.getIntrinsicHeight(), appContext, (Integer)cardImageIds.get(subTemp), 0, animationSteps);
							playerHand.splitTiles.add(card);
							if(temp.length() == 2){
								break;								
							}else{
								temp = temp.substring(2, temp.length());
								count++;
							}						
						}
						
						// The split tiles are laid out as hand 2, separately from hand 1.
						playerHand.layoutHand(2);
					}
					
					if(app.savedSeatCards != null){	    	
						app.table.seat.cardCodes = app.savedSeatCards;
						int count = 1;
						String temp = app.savedSeatCards, subTemp = "";
						
						while(temp.length() > 0){
							subTemp = temp.substring(0, 2);
							
							Tile seatCard;
							
							//The second card of a two card hand stays covered
							if(count == 2 && app.table.seat.cardCodes.length() == 4){
								// count is incremented in the constructor call in both branches,
								// after the comparison above has read it.
								seatCard = new Tile(app.table, app.table.seat, false, "-1", 1, count++,
										GameBoardOffline.WIDTH, app.table.dealerPosition[0], app.table.dealerPosition[1], 
										cardCoveredDrawable.getIntrinsicWidth(), cardCoveredDrawable.getIntrinsicHeight(), appContext, -1, 0, animationSteps);					
							}else{							
								seatCard = new Tile(app.table, app.table.seat, false, subTemp, 1, count++,
										GameBoardOffline.WIDTH, app.table.dealerPosition[0], app.table.dealerPosition[1], cardCoveredDrawable.getIntrinsicWidth(), cardCoveredDrawable.getIntrinsicHeight(), appContext, (Integer)cardImageIds.get(subTemp), 0, animationSteps);								
							}
							app.table.seat.tiles.add(seatCard);
							if(temp.length() == 2){
								break;								
							}else{
								temp = temp.substring(2, temp.length());
							}						
						}
						
						// The restored seat is left inactive; playMother activates it with true
						// when its turn comes.
						app.table.seat.activate(false); 
					}	
				}}else{
					app.setGameState(4);
				}
			
			//--------------------------------------------------------------------------------------------------------------
			app.savedState = null;
			app.savedSeatCards = null;
			app.savedDealerCards = null;
			app.savedSplitCards = null;
		}
		
		// The popup is cleared under tableLock, the same lock showMessage uses when it sets one.
		synchronized(app.tableLock){
			messagePopup = null;
		}
		
		//render thread////////////////////////////////////////////////////////////////////////////////////
		if(drawThread == null){
			drawThread = new GameRenderThread(this, holder, uiHandler);
			drawThread.start();
		}
		if(updateThread == null){
			updateThread = new OfflineGameThread(this);
			updateThread.start();
		}
		
		int status = app.getGameState();
		
		// Controls are updated under app.gameThread, the same lock that guards bet and score
		// changes in onTouchEvent.
		synchronized(app.gameThread){
			updateControls(playerHand, status);			
		}
        // surfaceReady is set last, after threads and controls exist.
        synchronized(app.facebookSession){
        	surfaceReady = true;
        }        
	}
	
    @Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        // Both threads are asked to stop before either is joined, so they wind down together.
        if (drawThread != null) {
         	drawThread.requestHalt();
        }
        if (updateThread != null) {
           	updateThread.destroy();
        }
        	boolean retry = true;
	    	// An interrupted join is simply retried. The caller stays blocked until each thread
	    	// has really ended.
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
        // Nulling the threads lets the next surfaceCreated start new ones.
        drawThread = null;
        updateThread = null;
        
        // The tile lists are emptied and dropped. The next surfaceCreated builds a new Seat before
        // using them.
        if(playerHand != null){
        	playerHand.tiles.clear();
        	playerHand.splitTiles.clear();
        	playerHand.tiles = null;
        	playerHand.splitTiles = null;
        }
	}

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    	
    //Set control visibility
    private void setControlVisibility(int controlId, int visible){
    	// The cached array is updated before the message is posted. Later checks in the same
    	// updateControls call see the new value before the handler has run.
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
		Bundle bundle = new Bundle();
		bundle.putInt("view", buttonCode);
		bundle.putInt("cmd", 133);
		bundle.putInt("state", buttonState);
    	
    	msg.setData(bundle);
    	uiHandler.sendMessage(msg);
    }
    
    //Tile OPS --------------------------------------------------------------------------------------------------------------------    
    public final Tile createCard(Table table, Seat seat){
    	Tile tile = null;
		
		//Check what mode we are
		if(seat.mode == Seat.MODE_SPECIAL){
			String code = table.popCode();
			// The code is recorded on the seat before the tile is built, because the tile's
			// position is read from the code string length. After a third card the length is 6, so
			// the position is 3.
			seat.setCode(code);
    		table.setDeck(table.deckCode.substring(2, table.deckCode.length()));
			
			tile = new Tile(table, seat, true, code, 1, seat.cardCodes.length() / 2,
					GameBoardOffline.WIDTH, table.dealerPosition[0], table.dealerPosition[1], 
					cardCoveredDrawable.getIntrinsicWidth(), cardCoveredDrawable.getIntrinsicHeight(), appContext, (Integer)cardImageIds.get(code), 0, animationSteps);
		}else if(seat.activeHand == 1){
			String code = table.popCode();
			seat.setCards(code, 1);
    		table.setDeck(table.deckCode.substring(2, table.deckCode.length()));
			
			tile = new Tile(table, seat, true, code, 1, seat.cardCodes.length() / 2,
					GameBoardOffline.WIDTH, table.seatPositions[seat.index][0], table.seatPositions[seat.index][1], 
					cardCoveredDrawable.getIntrinsicWidth(), cardCoveredDrawable.getIntrinsicHeight(), appContext, (Integer)cardImageIds.get(code), 0, animationSteps);
		}else{
			String code = table.popCode();
			// Hand 2 stores the code in splitCardCodes, so the position comes from that string
			// instead of cardCodes.
			seat.setCards(code, 2);
			table.setDeck(table.deckCode.substring(2, table.deckCode.length()));
			
			tile = new Tile(table, seat, true, code, 2, seat.splitCardCodes.length() / 2,
					GameBoardOffline.WIDTH, table.seatPositions[seat.index][0], table.seatPositions[seat.index][1], 
					cardCoveredDrawable.getIntrinsicWidth(), cardCoveredDrawable.getIntrinsicHeight(), appContext, (Integer)cardImageIds.get(code), 0, animationSteps);			
		}
		
		return tile;
    }
        
    //Controls OPS ---------------------------------------------------------------------------------------------------------------
    
    //Create controls -----------------------------------------------------------------------------------------------------------
    public final void updateControls(Seat currentTurn, int state){
    	String message = "(createControls), state::" + state;
    	
    	// Index 12 is hidden first in every state; no branch below shows it again.
    	if(controlVisibility[12] == View.VISIBLE){
    		setControlVisibility(12, View.INVISIBLE);    		
    	}
    	
    	// With no current seat, only control 0 is ensured visible and nothing else changes.
    	if(currentTurn == null){
    		
    		if(controlVisibility[controlIdZero] == View.INVISIBLE){
        		setControlVisibility(controlIdZero, View.VISIBLE);
    		}
    	}else{
	    	// State 4 is betting: controls 6 to 9 and the insurance pair are hidden, and 0 to 5
	    	// are shown.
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
	    		if((currentTurn.insuranceState == 0) && (app.table.seat != null) && (app.table.seat.cardCodes != null) && (currentTurn.tiles.size() == 2) && (currentTurn.splitCardCodes == null) && (app.table.seat.cardCodes.length() == 4) 
	    				&& (app.table.seat.total == 1) && currentTurn.score >= currentBet / 2){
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
		    		
		    		if(controlVisibility[controlIdZero] == View.INVISIBLE)
		    			setControlVisibility(controlIdZero, View.VISIBLE);
		    		    					
	    			if(controlVisibility[controlIdNine] == View.INVISIBLE)
	    				setControlVisibility(controlIdNine, View.VISIBLE);
	    			
	    			//Double button
	    			if((currentTurn.canDouble) && (currentTurn.tiles.size() == 2) && currentTurn.splitCardCodes == null && (currentTurn.score >= currentBet)){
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
	    			
	    			//Split button
	    			if((currentTurn.activeHand == 1) && (currentTurn.splitCardCodes == null) && (currentTurn.cardCodes != null) && (currentTurn.cardCodes.length() == 4)
	    					&&
	    					(((currentTurn.insuranceState == 0) && (currentTurn.score >= currentBet))
	    							|| (currentTurn.insuranceState == 2) && (currentTurn.score >= currentBet)
	    							|| (currentTurn.insuranceState == 1) && (currentTurn.score >= (3*currentBet)/2))){	    				
	    				sendButtonState(20, 1);
	    				
	    			}else{
	    				sendButtonState(20, 10);
	    			}
	    		}
	    	}else{
	    		
	    		// Any other state hides controls 5 to 12 and shows 0. Controls 1 to 4 keep
	    		// whatever visibility they had.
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
		table.seat.activate(true);
    		
    	//Deal cards to mother until she stands
    	while(((table.seat.total < 17) && (table.seat.softTotal <= 0))
    			|| ((table.seat.softTotal < 17) && (table.seat.softTotal > 0))){
    		//Create new card
    		Tile seatCard = createCard(table, table.seat);
    		//Set correct lane
			seatCard.lanes = stepOffset*(animOffsetFactor);
	    	table.seat.tiles.add(seatCard);
    		
	    	animOffsetFactor++;
    	}
		
    	// Only hand 1 is settled here. A result of -1 skips every payout for hand 1, but the split
    	// and insurance blocks below still run.
    	int result = playerHand.settle(1, table.seat);
    	
    	// These fields are accumulated with += further down, so they must be zeroed first or the
    	// previous round's amounts would carry over.
    	playerHand.motherInSteps = 0;
    	playerHand.motherInAmount = 0;
    	playerHand.motherOutSteps = 0;
    	playerHand.motherOutAmount = 0;
    	playerHand.userSteps = 0;
    	playerHand.userAmount = 0;
    	
    	playerHand.settleFlag = 0;
    	playerHand.expGained = 0;
    	playerHand.totalWon = 0;
    	
    	
    	//count bankroll digits
    	long bankrollDigitsCount = Utils.countDigits(playerHand.bankroll);
    	
    	if(result != -1){
	    	// userAmount starts with the stake riding on hand 1, including the second stake when
	    	// insurance is 1. Losses are taken off it during netting.
	    	playerHand.userAmount += currentBet;
	    		
    		if(playerHand.insurance == 1){
    			playerHand.userAmount += currentBet;
    		}
    		
	    	if(result == Seat.RESULT_BLACKJACK){//Win by blackjack
	    		
	    		// Blackjack pays 3 to 2 in integer arithmetic, plus the stake. A bet of 100 adds
	    		// 150 + 100 = 250. A bet of 5 adds 7 + 5 = 12, because 15/2 truncates.
	    		playerHand.totalWon += (currentBet * 3/2) + currentBet;		
	    		playerHand.expGained += 1 + Utils.calculateReward(((currentBet * 3/2)), bankrollDigitsCount, false);
	    		playerHand.winText = (getContext().getString(R.string.win_)) + Utils.formatNumber((currentBet * 3/2));
				
				//animate
				playerHand.motherInAmount += (currentBet * 3/2);
				playerHand.motherInSteps = 1;
				
	    		//Add wins
	    		app.winCount++;
	    		app.recordStat("off_wins", app.winCount);
				
	    	}else if(result == Seat.RESULT_WIN){//Generic win
	    		
	    		// insurance == 1 is set by the right action button, which also takes a second
	    		// stake, so a win counts both stakes. A bet of 100 gives winnings 200 and totalWon
	    		// 400.
	    		long winnings = currentBet;
	    		if(playerHand.insurance == 1){
	    			winnings += currentBet;
	    		}
	    		
	    		playerHand.expGained += 1 + Utils.calculateReward((winnings), bankrollDigitsCount, false);
	    		playerHand.totalWon += winnings + winnings;			
	    		playerHand.winText = (getContext().getString(R.string.win_)) + Utils.formatNumber(winnings);
				
				//animate
				playerHand.motherInSteps = 1;
				playerHand.motherInAmount += (winnings);
				
	    		//Add wins
	    		app.winCount++;
	    		app.recordStat("off_wins", app.winCount);
				
	    	}else if(result == Seat.RESULT_LOSE){//Generic bust
	    		
	    		// A loss forfeits both stakes when insurance is 1. Nothing is added to totalWon,
	    		// and the whole sum animates out.
	    		long looseSum = currentBet;
	    		if(playerHand.insurance == 1){
	    			looseSum += currentBet;
	    		}
	    		
	    		//Remove looses but increase experience
	    		playerHand.expGained += Utils.calculateReward((-looseSum), bankrollDigitsCount, false);
	    		
	    		playerHand.winText = (getContext().getString(R.string.bust_)) + Utils.formatNumber(looseSum);
				
				//animate
				playerHand.motherOutAmount += looseSum;
				playerHand.motherOutSteps = 1;
				
	    		//Add looses
	    		app.lossCount++;
	    		app.recordStat("off_loses", app.lossCount);
				
	    	}else{//Push
	    		
	    		// A push returns the stake(s) through totalWon. Nothing moves from or to
	    		// table.seat, only the user's chips.
	    		long drawWinnings = currentBet;
	    		if(playerHand.insurance == 1){
	    			drawWinnings += currentBet;
	    		}
	    		
	    		//bonus experience for push
	    		playerHand.expGained += Utils.calculateReward(drawWinnings, bankrollDigitsCount, true);
	    		
	    		//reward
	    		playerHand.totalWon += drawWinnings;
				
	    		playerHand.winText = getContext().getString(R.string.push);
	    		playerHand.userSteps = 1;	    		
	    	}			
    	}				
    	//split
    	if(playerHand.splitCardCodes != null){
    		
	    	// The split stake is added whenever a split hand exists, before its result is known. A
	    	// loss is removed later through motherOutAmount.
	    	playerHand.userAmount += currentBet;
	    	
	    	result = playerHand.settle(2, table.seat);	    			    	
	    	
	    	if(result != -1){
		    	if(result == Seat.RESULT_WIN){//Generic win
		    		
		    		// The split hand pays even money: a bet of 100 adds 200 to totalWon and 100
		    		// animates in.
		    		playerHand.expGained += Utils.calculateReward((currentBet), bankrollDigitsCount, false) + 1;
		    		playerHand.totalWon += currentBet + currentBet;			
		    		playerHand.splitWinText = (getContext().getString(R.string.win_)) + Utils.formatNumber(currentBet);
					
					//animate
					playerHand.motherInAmount += (currentBet);
					playerHand.motherInSteps = 1;
					
		    	}else if(result == Seat.RESULT_LOSE){//Generic bust
		    		
		    		//Remove looses but increase experience
		    		playerHand.expGained += Utils.calculateReward((-currentBet), bankrollDigitsCount, false);
		    		
		    		playerHand.splitWinText = (getContext().getString(R.string.bust_)) + Utils.formatNumber(currentBet);
					
					//animate
					playerHand.motherOutAmount += currentBet;
					playerHand.motherOutSteps = 1;
					
				}else{//Push
		    		
		    		//bonus experience for push
		    		playerHand.expGained += Utils.calculateReward(currentBet, bankrollDigitsCount, true);
		    		
		    		//reward
		    		playerHand.totalWon += currentBet;
					
		    		playerHand.splitWinText = getContext().getString(R.string.push);
		    		playerHand.userSteps = 1;
		    		
				}
	    	}
    	}
    			
    	//Insurance
		if(playerHand.insuranceState == 1){
			
			// The insurance side bet is half the stake, using integer division (5 gives 2). If
			// table.seat has blackjack, the side bet comes back with 2 to 1: a bet of 100 adds 50
			// + 100 = 150 to totalWon and 100 animates in. Otherwise 50 goes out.
			playerHand.userAmount += currentBet/2;
			
	    	//Is mother blackjack?
			if(Seat.evaluate(table.seat) == Seat.RESULT_BLACKJACK){
				
				playerHand.totalWon += currentBet/2 + currentBet;		
	    		playerHand.deltaText = "+" + Utils.formatNumber(currentBet);
	    		
	    		//reward
				playerHand.motherInAmount += currentBet;
				
				//animate	    		
	    		playerHand.motherInSteps = 1;
				
			}else{
				//animate:::::::::::::::::::::::::::::::::::::::::::
				playerHand.deltaText = "-" + Utils.formatNumber(currentBet/2);
				
				//Debit Insurance Bet
				playerHand.motherOutAmount += currentBet/2;
				
	    		playerHand.motherOutSteps = 1;
			}
		}		    		
    	        		
    		
    	//#################################################################################################
    	String message = "tb_me.chips_animate_mother_out:::::" + playerHand.motherOutSteps + ", value:" + playerHand.motherOutAmount;
    	
    	message = "tb_me.chips_animate_mother_in:::::" + playerHand.motherInSteps + ", value:" + playerHand.motherInAmount;
    	
    	message = "curr_bet:::::" + currentBet;
    	
    	message = "tb_me.experience_to_increase:::::" + playerHand.expGained;
    	
    	// When chips would flow both ways, only the net amount is animated. For example, a 150 win
    	// in and a 50 insurance loss out become 100 in, no out-path, and +100 to the user.
    	if((playerHand.motherInSteps == 1) && (playerHand.motherOutSteps == 1)){
    		//debit both chips out and in
    		if(playerHand.motherInAmount > playerHand.motherOutAmount){
    			//in is bigger
    			playerHand.motherInAmount = playerHand.motherInAmount - playerHand.motherOutAmount;
    			playerHand.motherOutSteps = 0;
    			playerHand.motherInSteps = 1;
    			//user
    			playerHand.userSteps = 1;
        		playerHand.userAmount += playerHand.motherInAmount;
    		}else if(playerHand.motherOutAmount == playerHand.motherInAmount){
    			// If in and out are equal, neither flow from or to table.seat animates. Only the
    			// user's stake movement remains.
    			playerHand.motherInSteps = 0;
    			playerHand.motherOutSteps = 0;
    			playerHand.userSteps = 1;
    		}else{
    			//out is bigger
    			playerHand.motherOutAmount = playerHand.motherOutAmount - playerHand.motherInAmount;
    			playerHand.motherOutSteps = 1;
    			playerHand.motherInSteps = 0;
    			playerHand.userSteps = 1;
    			
    			//Animate from user back to mother
    			playerHand.userAmount -= playerHand.motherOutAmount;
    		}    	
    	}else if(playerHand.motherInSteps == 1){
    		playerHand.userSteps = 1;
    		playerHand.userAmount += playerHand.motherInAmount;
    	}else if(playerHand.motherOutSteps == 1){	    		
    		// The user path is only kept when something is left. A plain loss of the whole stake
    		// (userAmount 100 minus looseSum 100) leaves 0, so no user path is built.
    		playerHand.userAmount -= playerHand.motherOutAmount;
    		if(playerHand.userAmount > 0){
    			playerHand.userSteps = 1;    		
    		}
    	}
    	
    	//confirm
    	message = "tb_me.chips_animate_mother_out:::::" + playerHand.motherOutSteps + ", value:" + playerHand.motherOutAmount;
    	
    	message = "tb_me.chips_animate_mother_in:::::" + playerHand.motherInSteps + ", value:" + playerHand.motherInAmount;
    	
    	message = "tb_me.chips_animate_user_in:::::" + playerHand.userSteps + ", value:" + playerHand.userAmount;
    	
    	// The step flags set to 1 above become point counts here. A flag left at 0 allocates no
    	// arrays, so a path only exists for a chip flow that actually happens.
    	int motherSteps = animationSteps*2;
    	if(playerHand.userSteps == 1){
    		playerHand.userSteps = motherSteps;
    		playerHand.userXs = new int[motherSteps];
    		playerHand.userYs = new int[motherSteps];
    		
    		// The user chip path runs from the bet spot to the player's chip stack over
    		// motherSteps points, and it is filled from the last index down. Index motherSteps-1
    		// holds the bet position and index 0 the chip-stack position. With animationSteps 10
    		// there are 20 points. A bet y of 500 and a chip y of 700 give ysDelta = 200/20 = 10
    		// per point.
    		int ysDelta = (table.playerChipPositions[0][1] - table.betPositions[0][1]) / motherSteps;
    		int count = motherSteps - 1;
    		
    		for(int i = 0; i < motherSteps; i++){
    			if(i == 0){
    				playerHand.userXs[count] = table.betPositions[0][0];
    				playerHand.userYs[count] = table.betPositions[0][1];
    			}else if(i == (motherSteps - 1)){
    				//last step
    				playerHand.userXs[count] = table.playerChipPositions[0][0];
    				playerHand.userYs[count] = table.playerChipPositions[0][1];
    			}else{
    				playerHand.userYs[count] = playerHand.userYs[count + 1] + ysDelta;
    				//find correct x
    				int yModded = (int) (playerHand.userYs[count] - table.chipPaths[0][1]);
    				// This solves y = chipPaths[0][0]*x + chipPaths[0][1] for x. Both endpoints
    				// are written exactly, so integer rounding in ysDelta only moves the interior
    				// points, never the start or end.
    				playerHand.userXs[count] = (int) (yModded/table.chipPaths[0][0]);    				
    			}
    			//decrement
    			count--;
    		}
    	}
    	
    	if(playerHand.motherInSteps == 1){
    		playerHand.motherInSteps = motherSteps;
    		playerHand.motherInXs = new int[motherSteps];
    		playerHand.motherInYs = new int[motherSteps];
    		
    		// The in-path starts at the top of the board (y 0, x at WIDTH/2 + 5*SCALE) and ends at
    		// the bet spot. ysDelta splits the bet y into motherSteps parts, e.g. 400/20 = 20.
    		int ysDelta = table.betPositions[0][1] / motherSteps;
    		int count = motherSteps - 1;
    		
    		for(int i = 0; i < motherSteps; i++){
    			if(i == 0){
    				playerHand.motherInXs[count] = (int) (GameBoardOffline.WIDTH/2 + 5*GameBoardOffline.SCALE);
    				playerHand.motherInYs[count] = 0;    				
    			}else if(i == (motherSteps - 1)){
    				//last step
    				playerHand.motherInXs[count] = table.betPositions[0][0];
    				playerHand.motherInYs[count] = table.betPositions[0][1];
    			}else{
    				playerHand.motherInYs[count] = playerHand.motherInYs[count + 1] + ysDelta;
    				//find correct x
    				int yModded = (int) (playerHand.motherInYs[count] - table.chipPaths[0][3]);
    				// This is the same line solve as the user path, but it uses the second
    				// slope/intercept pair, chipPaths[0][2] and chipPaths[0][3].
    				playerHand.motherInXs[count] = (int) (yModded/table.chipPaths[0][2]);    				
    			}
    			//decrement
    			count--;
    		}
    	}
    	
    	if(playerHand.motherOutSteps == 1){
    		playerHand.motherOutSteps = motherSteps;
    		playerHand.motherOutXs = new int[motherSteps];
    		playerHand.motherOutYs = new int[motherSteps];
    		
    		// The out-path is the reverse of the in-path. It starts at the bet spot and climbs by
    		// ysDelta toward y 0, so each interior y subtracts rather than adds.
    		int ysDelta = table.betPositions[0][1] / motherSteps;
    		int count = motherSteps - 1;
    		
    		for(int i = 0; i < motherSteps; i++){
    			if(i == 0){
    				playerHand.motherOutXs[count] = table.betPositions[0][0];
    				playerHand.motherOutYs[count] = table.betPositions[0][1];
    			}else if(i == (motherSteps - 1)){
    				//last step
    				playerHand.motherOutXs[count] = (int) (GameBoardOffline.WIDTH/2 + 5*GameBoardOffline.SCALE);
    				playerHand.motherOutYs[count] = 0;
    			}else{
    				playerHand.motherOutYs[count] = playerHand.motherOutYs[count + 1] - ysDelta;
    				//find correct x
    				int yModded = (int) (playerHand.motherOutYs[count] - table.chipPaths[0][3]);
    				playerHand.motherOutXs[count] = (int) (yModded/table.chipPaths[0][2]);    				
    			}
    			//decrement
    			count--;
    		}
    	}
    	/////////////////////////////////////////////////////////////////////////////////
    	int currentLevel = playerHand.level;
		// This only raises the levelUp flag; playerHand.level itself is left unchanged. The level
		// is recomputed from bankroll plus this round's experience and compared with the current
		// one.
		int resultLevel = Utils.countLevels(playerHand.bankroll + playerHand.expGained);
		if(currentLevel < resultLevel){
			message = "level:::::" + resultLevel;
			playerHand.levelUp = 1;
		}
		//#####################################################################################################################
    	
	    playerHand.lastStep = animOffsetFactor*stepOffset;
	    
	    message = "playMother---->>>::::::::::::::::::::::::::::" + debugCounter;
	}
    
    /**
     * The raw text goes through Utils.getErrorMessage first. A null or empty result leaves any
     * current popup in place; otherwise the popup is replaced under tableLock.
     */
    public final void showMessage(String msin){
    	final String msg = Utils.getErrorMessage(msin, this.appContext);    	
    	
    	//start new popup
    	synchronized(app.tableLock){
    		if((msg != null) && (msg.length() > 0)){
    			messagePopup = new OfflineTextLines(this, msg, messageDuration);
    		}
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
				
				// ACTION_DOWN only marks the first button hit with pressedState 2; the action
				// itself happens on ACTION_UP inside the same bounds. Hit tests are strict, so a
				// touch exactly on an edge misses.
				if(app.getGameState() == 4){
					synchronized(dealButton.lock){
	        			if((dealButton.state == View.VISIBLE) && (event.getX() > dealButton.x) && (event.getX() < (dealButton.x + dealButton.width))
	        					&& (event.getY() > dealButton.y) && (event.getY() < (dealButton.y + dealButton.height))){
	        				dealButton.pressedState = 2;
	        				return true;
	        			}
	        		}
					synchronized(clearButton.lock){
	        			if((clearButton.state == View.VISIBLE) && (event.getX() > clearButton.x) && (event.getX() < (clearButton.x + clearButton.width))
	        					&& (event.getY() > clearButton.y) && (event.getY() < (clearButton.y + clearButton.height))){
	        				clearButton.pressedState = 2;
	        				return true;
	        			}
	        		}
					synchronized(chipSmallButton.lock){
	        			if((chipSmallButton.state == View.VISIBLE) && (event.getX() > chipSmallButton.x) && (event.getX() < (chipSmallButton.x + chipSmallButton.width))
	        					&& (event.getY() > chipSmallButton.y) && (event.getY() < (chipSmallButton.y + chipSmallButton.height))){
	        				chipSmallButton.pressedState = 2;
	        				return true;
	        			}
	        		}
					synchronized(chipMediumButton.lock){
	        			if((chipMediumButton.state == View.VISIBLE) && (event.getX() > chipMediumButton.x) && (event.getX() < (chipMediumButton.x + chipMediumButton.width))
	        					&& (event.getY() > chipMediumButton.y) && (event.getY() < (chipMediumButton.y + chipMediumButton.height))){
	        				chipMediumButton.pressedState = 2;
	        				return true;
	        			}
	        		}
					synchronized(chipLargeButton.lock){
	        			if((chipLargeButton.state == View.VISIBLE) && (event.getX() > chipLargeButton.x) && (event.getX() < (chipLargeButton.x + chipLargeButton.width))
	        					&& (event.getY() > chipLargeButton.y) && (event.getY() < (chipLargeButton.y + chipLargeButton.height))){
	        				chipLargeButton.pressedState = 2;
	        			}
	        		}
				}else{
    				//pressedEventCare: action buttons are shown
    	        	boolean pressedEventCare = false;	        	
	    			// Action buttons are tested only when the left action button is visible. The
	    			// insurance pair is tested only when it is not, so the two groups never both
	    			// react to one touch.
	    			synchronized(leftActionButton.lock){
	    				if(leftActionButton.state == View.VISIBLE){
	    					pressedEventCare = true;
	    					if((event.getX() > leftActionButton.x) && (event.getX() < (leftActionButton.x + leftActionButton.width))
	        						&& (event.getY() > leftActionButton.y) && (event.getY() < (leftActionButton.y + leftActionButton.height))){
	        					leftActionButton.pressedState = 2;
	        					return true;
	        				}
	    				}	    				
	    			}
	    			
	    			if(pressedEventCare){
	    				synchronized(secondActionButton.lock){
	    					if(secondActionButton.state == View.VISIBLE){
	    						if((event.getX() > secondActionButton.x) && (event.getX() < (secondActionButton.x + secondActionButton.width))
	                					&& (event.getY() > secondActionButton.y) && (event.getY() < (secondActionButton.y + secondActionButton.height))){
	                				secondActionButton.pressedState = 2;
	                				return true;
	                			}
	    					}    		                			
	    				}}
	    			
	    			if(pressedEventCare){
	    				synchronized(thirdActionButton.lock){
	    					// The third and right buttons react only from pressedState 1. A value
	    					// of 10 marks them disabled or already used.
	    					if((thirdActionButton.state == View.VISIBLE) && (thirdActionButton.pressedState == 1)
	    							&& (event.getX() > thirdActionButton.x) && (event.getX() < (thirdActionButton.x + thirdActionButton.width))
	                    			&& (event.getY() > thirdActionButton.y) && (event.getY() < (thirdActionButton.y + thirdActionButton.height))){
	                    			thirdActionButton.pressedState = 2;
	                    			return true;
	                    			}
	    					}	        				                			
	        			}
	    			
	    			if(pressedEventCare){
	    				synchronized(rightActionButton.lock){
	        				if((rightActionButton.state == View.VISIBLE) && (rightActionButton.pressedState == 1)
	        						&& (event.getX() > rightActionButton.x) && (event.getX() < (rightActionButton.x + rightActionButton.width))
	                    			&& (event.getY() > rightActionButton.y) && (event.getY() < (rightActionButton.y + rightActionButton.height))){
	                    			rightActionButton.pressedState = 2;
	                    			return true;
	                    			}                			
	        			}}	    			
	    			 	    			
	    			if(!pressedEventCare){
            			synchronized(insuranceYesButton.lock){
            				if((insuranceYesButton.state == View.VISIBLE) && (event.getX() > insuranceYesButton.x) && (event.getX() < (insuranceYesButton.x + insuranceYesButton.width))
                					&& (event.getY() > insuranceYesButton.y) && (event.getY() < (insuranceYesButton.y + insuranceYesButton.height))){
            					insuranceYesButton.pressedState = 2;
                    			return true;
                    			}
            			}}
	    			if(!pressedEventCare){
            			synchronized(insuranceNoButton.lock){
            				if((insuranceNoButton.state == View.VISIBLE) && (event.getX() > insuranceNoButton.x) && (event.getX() < (insuranceNoButton.x + insuranceNoButton.width))
                					&& (event.getY() > insuranceNoButton.y) && (event.getY() < (insuranceNoButton.y + insuranceNoButton.height))){
            					insuranceNoButton.pressedState = 2;
                    			}
            			}}
				}
			
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				//Handle ACTION_UP
				
				//Fetch game state
	    		int status = app.getGameState();

	    		//State: WAITING FOR BET
	    		if(status == 4){
    	        	boolean checkValue = false;
	    			synchronized(dealButton.lock){
		    			if((dealButton.state == View.VISIBLE) && (event.getX() > dealButton.x) && (event.getX() < (dealButton.x + dealButton.width))
	        					&& (event.getY() > dealButton.y) && (event.getY() < (dealButton.y + dealButton.height))){
	        				checkValue = true;
	        				dealButton.pressedState = 1;
	        			}
	        		}
	    	        
	    	        if(checkValue){
	    	        	
	    	        	// Dealing with a zero bet only plays the denied sound. Controls and score
	    	        	// stay as they are.
	    	        	if(currentBet <= 0){
	    	        		if(app.soundEnabled)
						    	app.playSound(GameApp.SOUND_DENIED);
	    	        	}else{
	    	        	
		    	        	//hide betting controls
		    				controlVisibility[2] = View.INVISIBLE;
		    				dealButton.state = View.INVISIBLE;
		    	        	controlVisibility[1] = View.INVISIBLE;
		    				clearButton.state = View.INVISIBLE;
		    	        	controlVisibility[3] = View.INVISIBLE;
		    	        	chipSmallButton.state = View.INVISIBLE;
		    	        	controlVisibility[4] = View.INVISIBLE;
		    	        	chipMediumButton.state = View.INVISIBLE;
		    	        	controlVisibility[5] = View.INVISIBLE;
		    	        	chipLargeButton.state = View.INVISIBLE;
	    	        	
		    	        	String test = "tb_me.score:" + playerHand.score;
		    				test = "curr_bet:" + currentBet;
		    	        	
		    				// The stake leaves the score only when the deal is confirmed. The chip
		    				// checks below compare the score against the whole running bet
		    				// instead.
		    				synchronized(app.gameThread){
		    					playerHand.score -= currentBet;
		    					playerHand.scoreText = Utils.formatNumber(playerHand.score);
		    				}
			    	        
		    	        	//Pass message
			    	    	Message msg = uiHandler.obtainMessage();
			    			Bundle bundle = new Bundle();
			    			bundle.putInt("cmd", 111);			    			
			    			// The amount just taken from the score is sent to uiHandler under
			    			// "min_diff".
			    			bundle.putLong("min_diff", currentBet);
			    	    	msg.setData(bundle);
			    	    	uiHandler.sendMessage(msg);
			    	    			    	        
		    	       	//Make control
	    	        	Option option = new Option(Option.codeSeven);
	    	        	// The update thread is told to deal only after the score has been debited.
	    	        	updateThread.postMessage(option);
	    	        	
	    	        }
	    			}else{	    	        
		    	        checkValue = false;
		    			synchronized(clearButton.lock){
		        			if((clearButton.state == View.VISIBLE) && (event.getX() > clearButton.x) && (event.getX() < (clearButton.x + clearButton.width))
		        					&& (event.getY() > clearButton.y) && (event.getY() < (clearButton.y + clearButton.height))){
		        				checkValue = true;
		        				clearButton.pressedState = 1;
		        			}
		        		}
	    	        	
		    			if(checkValue){
	    	        		
	    	        		synchronized(app.gameThread){
		    	        		// Clearing only resets the bet. The score is untouched because
		    	        		// nothing was debited before the deal.
		    	        		currentBet = 0;
		    	        		currentBetText = Utils.formatNumber(currentBet);
		    				}    								
		    	        	
	    	        	}else{	    	        		
	    	        		checkValue = false;
	    	    			synchronized(chipSmallButton.lock){
	    	        			if((chipSmallButton.state == View.VISIBLE) && (event.getX() > chipSmallButton.x) && (event.getX() < (chipSmallButton.x + chipSmallButton.width))
	    	        					&& (event.getY() > chipSmallButton.y) && (event.getY() < (chipSmallButton.y + chipSmallButton.height))){
	    	        				checkValue = true;
	    	        				chipSmallButton.pressedState = 1;
	    	        			}
	    	        		}
	    	        		if(checkValue){
	    	        			//perform several checks, score, max bet
	    	        			synchronized(app.gameThread){
		    	        			// A chip adds its tier value only if the score covers the new
		    	        			// total and the total stays within maxBet. In tier 0 with
		    	        			// score 30 and bet 25, the small chip raises the bet to 30; a
		    	        			// second press is denied.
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
	    	    	        		if((chipMediumButton.state == View.VISIBLE) && (event.getX() > chipMediumButton.x) && (event.getX() < (chipMediumButton.x + chipMediumButton.width))
	    	    	    					&& (event.getY() > chipMediumButton.y) && (event.getY() < (chipMediumButton.y + chipMediumButton.height))){
	    	    	    					checkValue = true;
	    	    	    					chipMediumButton.pressedState = 1;
	    	    	    				}
	    	    	        		}
	    	    	        	
			    				if(checkValue){
			    					//perform several checks
			    					synchronized(app.gameThread){
			    						// Medium chip values per tier are 20, 100, 500, 2000 and
			    						// 10000, one step above the small chip.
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
			    	        			if((chipLargeButton.state == View.VISIBLE) && (event.getX() > chipLargeButton.x) && (event.getX() < (chipLargeButton.x + chipLargeButton.width))
			    	        					&& (event.getY() > chipLargeButton.y) && (event.getY() < (chipLargeButton.y + chipLargeButton.height))){
			    	        				checkValue = true;
			    	        				chipLargeButton.pressedState = 1;
			    	        			}
			    	        		}
	    					    	if(checkValue){
	    					    		//chips, check everything
	    					    		synchronized(app.gameThread){
				    	        			// Large chip values per tier are 100, 500, 2000, 10000
				    	        			// and 50000. In tier 4 a single large chip reaches
				    	        			// half of the 100000 maxBet.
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
    					    				if(dealButton.state == View.VISIBLE){
    					    					dealButton.pressedState = 1;
    					    				}
    					    		    }
    					    		    	    					    		    
    					    			synchronized(clearButton.lock){
    					    				if(clearButton.state == View.VISIBLE){
    					    					clearButton.pressedState = 1;
    					    				}
    					    		    }
    					    			synchronized(chipSmallButton.lock){
    					    				if(chipSmallButton.state == View.VISIBLE){
    					    					chipSmallButton.pressedState = 1;
    					    				}
    					    		    }
    					    			synchronized(chipMediumButton.lock){
    					    				if(chipMediumButton.state == View.VISIBLE){
    					    					chipMediumButton.pressedState = 1;
    					    				}
    					    		    }
    					    			synchronized(chipLargeButton.lock){
    					    				if(chipLargeButton.state == View.VISIBLE){
    					    					chipLargeButton.pressedState = 1;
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
	    			synchronized(leftActionButton.lock){
	    				if(leftActionButton.state == View.VISIBLE){
	    					pressedEventCare = true;	    					
	    					if((event.getX() > leftActionButton.x) && (event.getX() < (leftActionButton.x + leftActionButton.width))
		        					&& (event.getY() > leftActionButton.y) && (event.getY() < (leftActionButton.y + leftActionButton.height))){
	    						// A release on the left action button posts codeNine without the
	    						// flag.
	    						leftActionButton.pressedState = 1;
	    						checkValue = true;
	    					}	    					
	    				}		    				
	    			}	    			
	    			
	    			if(checkValue){
	    				Option msg = new Option(Option.codeNine);
	    				updateThread.postMessage(msg);
	    			}else{
	    				if(pressedEventCare){
		    				synchronized(secondActionButton.lock){
		    					if((secondActionButton.state == View.VISIBLE) && (event.getX() > secondActionButton.x) && (event.getX() < (secondActionButton.x + secondActionButton.width))
		            					&& (event.getY() > secondActionButton.y) && (event.getY() < (secondActionButton.y + secondActionButton.height))){
		    						secondActionButton.pressedState = 1;
		    						checkValue = true;
		            			}
		    				}
	    				}
	    				
	    				if(checkValue){
	    					Option msg = new Option(Option.codeTen);
	    					updateThread.postMessage(msg);
	    				}else{
		    				if(pressedEventCare){
		    					synchronized(thirdActionButton.lock){
		        					if((thirdActionButton.state == View.VISIBLE)
		        							&& (event.getX() > thirdActionButton.x) && (event.getX() < (thirdActionButton.x + thirdActionButton.width))
		                        			&& (event.getY() > thirdActionButton.y) && (event.getY() < (thirdActionButton.y + thirdActionButton.height))){
		        						//ignore repeated presses
		        						if(thirdActionButton.pressedState == 10){
		        							return true;
		        						}	
		        						// 10 is set before the debit, so a second release cannot
		        						// take the stake twice. The reset further down leaves 10
		        						// alone.
		        						thirdActionButton.pressedState = 10;
		        						checkValue = true;
		        					}
		    					}
		    					if(checkValue){
		    						Option msg = new Option(Option.codeThirteen);
		    						
		    						synchronized(app.gameThread){
		    							// The text shows double the bet while currentBet stays at
		    							// the single stake. A bet of 100 shows 200 and takes 100
		    							// from the score.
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
		    						
		    						updateThread.postMessage(msg);
		    						return true;
		    					}
		    				}
		    				if(pressedEventCare){
		    					synchronized(rightActionButton.lock){
		        					if((rightActionButton.state == View.VISIBLE)
		        							&& (event.getX() > rightActionButton.x) && (event.getX() < (rightActionButton.x + rightActionButton.width))
		                        			&& (event.getY() > rightActionButton.y) && (event.getY() < (rightActionButton.y + rightActionButton.height))){
		        						if(rightActionButton.pressedState == 10){
		        							return true;
		        						}
		        						checkValue = true;
		        					}
		    					}
		    					if(checkValue){
		    						Option msg = new Option(Option.codeNine);
		    						// The flag marks this codeNine as coming from the right action
		    						// button rather than the left one.
		    						msg.flag = true;
		    						
		    						synchronized(app.gameThread){
		    							currentBetText = Utils.formatNumber(2*currentBet);
		    							// insurance = 1 is what playMother reads to count a second
		    							// stake on hand 1.
		    							playerHand.insurance = 1;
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
			        				if((insuranceYesButton.state == View.VISIBLE) && (event.getX() > insuranceYesButton.x) && (event.getX() < (insuranceYesButton.x + insuranceYesButton.width))
			            					&& (event.getY() > insuranceYesButton.y) && (event.getY() < (insuranceYesButton.y + insuranceYesButton.height))){
			        					insuranceYesButton.pressedState = 1;
			        					insuranceYesButton.state = View.INVISIBLE;
			        					checkValue = true;
			        				}
			    				}
			    				
			    				if(checkValue){
				    				// The insurance pair is hidden directly in the array and
				    				// button states before updateControls runs.
				    				controlVisibility[controlIdTen] = View.INVISIBLE;
				    				controlVisibility[controlIdEleven] = View.INVISIBLE;
			    			    	insuranceNoButton.state = View.INVISIBLE;
			        				
			    			    	Option msg = new Option(Option.codeSixteen);
			    			    	synchronized(app.gameThread){	    			    		
				    			    	// Taking insurance costs half the bet. A bet of 100 shows
				    			    	// 150 and takes 50 from the score. A bet of 5 takes 2 and
				    			    	// shows 7, because of integer division.
				    			    	currentBetText = Utils.formatNumber(3*currentBet/2);
				    					// insuranceState is set before updateControls, so that
				    					// call stops offering insurance and shows the action
				    					// buttons instead.
				    					playerHand.insuranceState = 1;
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
			    			    	updateThread.postMessage(msg);
			    			    	return true;
			        			}	
			    			}
			    			
			    			if(!pressedEventCare){
			    				synchronized(insuranceNoButton.lock){
									if((insuranceNoButton.state == View.VISIBLE) && (event.getX() > insuranceNoButton.x) && (event.getX() < (insuranceNoButton.x + insuranceNoButton.width))
			            					&& (event.getY() > insuranceNoButton.y) && (event.getY() < (insuranceNoButton.y + insuranceNoButton.height))){
			    						insuranceNoButton.pressedState = 1;
			    						insuranceNoButton.state = View.INVISIBLE;
			    						checkValue = true;
			    					}
			    				}
			    				
			    				if(checkValue){
			    					controlVisibility[controlIdTen] = View.INVISIBLE;
			    					insuranceYesButton.state = View.INVISIBLE;
			    					controlVisibility[controlIdEleven] = View.INVISIBLE;
			    					
			    					Option msg = new Option(Option.codeSixteen);
			    			    	synchronized(app.gameThread){	    			    		
			    			    		// Declining sets insuranceState to 2. Split then needs
			    			    		// only a score covering one more stake.
			    			    		playerHand.insuranceState = 2;
			    			    		updateControls(playerHand, status);
			    			    	}
			    			    	updateThread.postMessage(msg);
			    			    	return true;
			    				}
			    			}
			    			
			    			//Released outside: reset pressed states
			    			synchronized(leftActionButton.lock){
			    				if(leftActionButton.state == View.VISIBLE){
			    					leftActionButton.pressedState = 1;
			    				}
			    		    }
			    			
			    			synchronized(secondActionButton.lock){
			    				if(secondActionButton.state == View.VISIBLE){
			    					secondActionButton.pressedState = 1;
			    				}
			    		    }
			    			
			    			synchronized(thirdActionButton.lock){
			        			if(thirdActionButton.state == View.VISIBLE && thirdActionButton.pressedState != 10){
			        				thirdActionButton.pressedState = 1;
			        			}
			        		}
			    			
			    			synchronized(rightActionButton.lock){
			        			if(rightActionButton.state == View.VISIBLE && rightActionButton.pressedState != 10){
			        				rightActionButton.pressedState = 1;
			        			}
			        		}
			    			
			    			synchronized(insuranceYesButton.lock){
			        			if(insuranceYesButton.state == View.VISIBLE){
			        				insuranceYesButton.pressedState = 1;
			        			}
			        		}
			    			synchronized(insuranceNoButton.lock){
			        			if(insuranceNoButton.state == View.VISIBLE){
			        				insuranceNoButton.pressedState = 1;
			        			}
			        		}
	    				}
	    			}
	    		}
	    	}
			//--------------------------------------------------------------------------------------
		}catch(Exception e){
			// Any exception while handling input is logged and the event is still consumed.
			Log.e("Error", e.toString());
			e.printStackTrace();
		}
		
		// Returning true for every event, ACTION_DOWN included, is what keeps the matching
		// ACTION_UP coming to this view.
		return true;
	}
	
			

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		return super.onKeyDown(keyCode, msg);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return super.onKeyUp(keyCode, msg);
	}
    
}
