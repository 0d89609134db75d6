/*
 * Runs the offline-mode main menu. On creation it reads the offline profile from the GameApp
 * application object, may add a daily bonus and open the Bonus screen, then fills the profile
 * views, picks a tier label and star images from the level, and draws the experience bar from
 * levelBase, levelCap and xp. It then may add a banner ad, gives each button a listener object
 * built with this activity, and shows a one-time offline notice. Results from child activities
 * refresh the profile through onActivityResult. cleanUp sets a flag that makes onDestroy end the
 * process after the views are torn down.
 */
package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import eu.weldaria.games.utils.Utils;

public class GameOff extends Activity 
{	
	private ImageView profilePicture;
	private TextView profileName, profileScore, profileLevel, profileExp;
	private LinearLayout profileContainer, expBarContainer;
	public LinearLayout earnChipsLayout;
	private ImageView helpImage;
	/**
	 * These four drawables are read only for their intrinsic widths in drawExpBar; the bar pieces
	 * themselves are set as background resources on new ImageViews.
	 */
	private Drawable expBarEmpty;
	private Drawable expBarFullLeft;
	private Drawable expBarFullRight;
	private Drawable expBarFullMid;
	private ImageView expStar;
	private ImageView starsLevel;
	private TextView profileLevelText;
	Display display;
	GameApp gameApp;
	public boolean ready = false;
	final Handler mHandler = new OfferMessageHandler(this);
	
	private int screenWidth;
	private int screenHeight;	
	private AdView adView;
	private RelativeLayout adLayout;
	/**
	 * Set only by cleanUp and checked at the end of onDestroy.
	 */
	boolean exitAfterDestroy = false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		String ste = "GameOff is on Create...........build:version:SDK:" + Integer.parseInt(android.os.Build.VERSION.SDK);
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The cast requires the manifest's application class to be GameApp, which holds the shared
        // profile and flags used throughout.
        gameApp = (GameApp)this.getApplication();
        System.gc();
		
        setContentView(R.layout.main_off);
        
        this.profilePicture = (ImageView)findViewById(R.id.profile_picture);
        this.profileName = (TextView)findViewById(R.id.profile_name);
        this.profileScore = (TextView)findViewById(R.id.profile_score);
        this.profileLevel = (TextView)findViewById(R.id.profile_level);
        this.profileExp = (TextView)findViewById(R.id.profile_exp);
        this.profileContainer = (LinearLayout)findViewById(R.id.profile_container);
        this.expBarContainer = (LinearLayout)findViewById(R.id.exp_bar_container);  
        this.helpImage = (ImageView)findViewById(R.id.help_img);
        this.expBarEmpty = getResources().getDrawable(R.drawable.exp_bar_empty);
        this.expBarFullLeft = getResources().getDrawable(R.drawable.exp_bar_full_left);
        this.expBarFullRight = getResources().getDrawable(R.drawable.exp_bar_full_right);
        this.expBarFullMid = getResources().getDrawable(R.drawable.exp_bar_full_mid); 
        this.expStar = (ImageView)findViewById(R.id.exp_star);  
        this.earnChipsLayout = (LinearLayout)findViewById(R.id.earn_chips); 
        this.starsLevel = (ImageView)findViewById(R.id.stars_level);      
        this.profileLevelText = (TextView)findViewById(R.id.profile_level_text);      
       

		display = getWindowManager().getDefaultDisplay(); 
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();    
		
		// With no offline profile, the profile views keep their layout defaults and no experience
		// bar is drawn.
		if(gameApp.getOfflineProfile() != null)
		{
			// The bonus is added and saved under "off_score" before the views below are filled, so
			// the shown score already includes it (for example 1200 becomes 6200). The Bonus
			// screen then opens on top of this one.
			if(gameApp.isDailyBonusDue())    
			{
				gameApp.getOfflineProfile().score = gameApp.getOfflineProfile().score + 5000L;  
			    gameApp.savePreference("off_score", gameApp.getOfflineProfile().score);	
			    Intent i = new Intent(this, Bonus.class);
			    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(i);        
		    }       
			
			profilePicture.setImageResource(R.drawable.pic_default);
			profileName.setText(gameApp.getOfflineProfile().name);
			profileScore.setText(Utils.formatNumber(gameApp.getOfflineProfile().score));			       
			profileLevel.setText("" + gameApp.getOfflineProfile().level); 
			profileExp.setText(Utils.formatNumber(gameApp.getOfflineProfile().xp));
			profileContainer.setVisibility(View.VISIBLE);  
			        
	        // Tier ladder by level: 0 to 9 iron, 10 to 27 bronze, 28 to 117 silver, 118 to 297
	        // gold, 298 and up platinum. For example, level 28 fails the test against 28, passes
	        // the test against 118 and shows silver. updateProfile repeats this ladder, so any
	        // threshold change must be made in both places.
	        if(gameApp.getOfflineProfile().level < 10)
	        {
	        	this.profileLevelText.setText(R.string._iron_);
		        this.starsLevel.setImageResource(R.drawable.star_iron);
        		this.expStar.setImageResource(R.drawable.exp_star_iron);	        	
	        }
	        else
	        if(gameApp.getOfflineProfile().level < 28)
	        {
	        	this.profileLevelText.setText(R.string._bronze_);
		        this.starsLevel.setImageResource(R.drawable.star_bronze);
        		this.expStar.setImageResource(R.drawable.exp_star_bronze);	        	
	        }
	        else
	        if(gameApp.getOfflineProfile().level < 118)	
	        {
	        	this.profileLevelText.setText(R.string._silver_);
		        this.starsLevel.setImageResource(R.drawable.star_silver);
        		this.expStar.setImageResource(R.drawable.exp_star_silver);	        	
	        }
	        else
	        if(gameApp.getOfflineProfile().level < 298)	
	        {
	        	this.profileLevelText.setText(R.string._gold_);
		        this.starsLevel.setImageResource(R.drawable.star_gold);
        		this.expStar.setImageResource(R.drawable.exp_star_gold);	        	
	        }
	        else
	        {
	        	this.profileLevelText.setText(R.string._platinum_);
		        this.starsLevel.setImageResource(R.drawable.star_platinum);
        		this.expStar.setImageResource(R.drawable.exp_star_platinum);	        	
	        }
			
			// levelBase and levelCap must be set before drawExpBar, which reads both.
			gameApp.getOfflineProfile().levelBase = Utils.roundDownToStep(gameApp.getOfflineProfile().xp);
			gameApp.getOfflineProfile().levelCap = Utils.roundUpToStep(gameApp.getOfflineProfile().xp);
			// scoreText is cached on the profile so that request 3 in onActivityResult can show it
			// without formatting again.
			gameApp.getOfflineProfile().scoreText = Utils.formatNumber(gameApp.getOfflineProfile().score);		        	    
			drawExpBar();
		}    
		
		// Any exception in these device checks leaves adsEnabled as it already was.
		try
		{
			String model = android.os.Build.MODEL;
			String version = android.os.Build.VERSION.RELEASE;
		
			// Ads are turned off for one exact device model when it runs one exact OS release;
			// both strings must match fully.
			if(model != null && model.equals("T-Mobile G2"))
			{
				if(version != null && version.equals("2.3.4"))
				{
					gameApp.adsEnabled = false;
				}
			}
		
			if(gameApp.adsEnabled)    
			{
				// Ads are also turned off when no WebView database instance is returned.
				if(WebViewDatabase.getInstance(this) == null)
				{
					gameApp.adsEnabled = false;
				}
			}
		} 
		catch(Exception ex)
		{
			
		}
		
		if(gameApp.adsEnabled)
		{
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			
			adLayout = (RelativeLayout)findViewById(R.id.ad_main_layout); 
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
	
			// The banner is pinned to the bottom-left corner of ad_main_layout.
			rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	
			adView.setLayoutParams(rp);
			adLayout.addView(adView);
	
			adView.setAdListener(new AdListenerImpl(this));
			adView.setOnClickListener(new NoOpClickListener(this));
	
			// For gold members the AdView is still added to the layout, but no ad request is sent.
			if (!gameApp.goldMember) {
				AdRequest adRequest = new AdRequest();
				adView.loadAd(adRequest);
			}
		}		

		/* Get Chips Screen */
		
		Button EarnChips = (Button) findViewById(R.id.EarnChips);
		EarnChips.setOnClickListener(
			new ShowOffersClickListener(GameOff.this));	
		
		Button ShowOffers = (Button) findViewById(R.id.show_offers_button);
		ShowOffers.setOnClickListener(
			new TapjoyClickListener(GameOff.this));
		
		Button CheckOffer = (Button) findViewById(R.id.check_offer_button);
		CheckOffer.setOnClickListener(
			new FetchChipsClickListener(GameOff.this));
		
		Button EarnChipsClose = (Button) findViewById(R.id.earn_chips_close);
		EarnChipsClose.setOnClickListener(
			new HideEarnChipsListener(GameOff.this));
		
		Button PlayLive = (Button) findViewById(R.id.PlayLive);
		PlayLive.setOnClickListener(
			new OfflineClickListener(GameOff.this));

	    Button Share = (Button)findViewById(R.id.Share);			
	    Share.setOnClickListener(new ShareClickListener(this));	    
	    
	    Button SubMenu = (Button) findViewById(R.id.SubMenu);
		SubMenu.setOnClickListener(
			new OfflineGameClickListener(GameOff.this));
		
	    Button Ranking = (Button)findViewById(R.id.Ranking);		
	    Ranking.setOnClickListener(
		    new OfflineRankingClickListener(GameOff.this));
	    
	    Button Help = (Button)findViewById(R.id.Help);
	    Help.setOnClickListener(
		    new OfflineHelpClickListener(GameOff.this));
	    
	    Button Like = (Button)findViewById(R.id.Like);
	    Like.setOnClickListener(
		    new OfflineLikeClickListener(GameOff.this));
	    
	    Button About = (Button)findViewById(R.id.About);
	    About.setOnClickListener(
		    new OfflineAboutClickListener(GameOff.this));
			
	    Button Settings = (Button)findViewById(R.id.Settings);
	    Settings.setOnClickListener(
		    new OpenSettingsListener(GameOff.this));
			
	    Button btnSettings = (Button)findViewById(R.id.SettingsMenu);
	    btnSettings.setOnClickListener(
		    new OfflineSettingsClickListener(GameOff.this));		    
	    
	    helpImage.setOnClickListener(
	    	new OfflineHelpImageClickListener(GameOff.this));
	    		   
		// The flag is set in memory and saved before the dialog is shown, so the notice appears
		// only once, however the dialog is dismissed.
		if(!gameApp.offlineNotified)
		{
			gameApp.offlineNotified = true;
			gameApp.savePreference("offline_is_notified", true);
	        
	        final AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setMessage(getString(R.string.you_are_now_playing_under_offline_mode_your_offline_chips_balance_is_only_acccessible_to_offline_mode_and_will_not_affect_your_online_data_and_scores_));
			alert.setButton(getString(R.string.ok), 
					new DismissDialogListener4(this, alert));
			alert.show();			
		}
	}	
	    
	/**
	 * Redraws the profile from the current offline profile, as onCreate does but without setting
	 * the picture or checking the daily bonus. It dereferences getOfflineProfile() directly, so it
	 * needs a non-null profile. It also recomputes levelBase, levelCap and scoreText before
	 * drawExpBar reads them.
	 */
	public final void updateProfile()	   
	{                   
		profileName.setText(gameApp.getOfflineProfile().name);
		profileScore.setText(Utils.formatNumber(gameApp.getOfflineProfile().score));			       
		profileLevel.setText("" + gameApp.getOfflineProfile().level);
		profileExp.setText(Utils.formatNumber(gameApp.getOfflineProfile().xp));
		profileContainer.setVisibility(View.VISIBLE); 
		
        if(gameApp.getOfflineProfile().level < 10)
        {
        	this.profileLevelText.setText(R.string._iron_);
	        this.starsLevel.setImageResource(R.drawable.star_iron);
    		this.expStar.setImageResource(R.drawable.exp_star_iron);	        	
        }
        else
        if(gameApp.getOfflineProfile().level < 28)
        {
        	this.profileLevelText.setText(R.string._bronze_);
	        this.starsLevel.setImageResource(R.drawable.star_bronze);
    		this.expStar.setImageResource(R.drawable.exp_star_bronze);	        	
        }
        else
        if(gameApp.getOfflineProfile().level < 118)	
        {
        	this.profileLevelText.setText(R.string._silver_);
	        this.starsLevel.setImageResource(R.drawable.star_silver);
    		this.expStar.setImageResource(R.drawable.exp_star_silver);	        	
        }
        else
        if(gameApp.getOfflineProfile().level < 298)	
        {
        	this.profileLevelText.setText(R.string._gold_);
	        this.starsLevel.setImageResource(R.drawable.star_gold);
    		this.expStar.setImageResource(R.drawable.exp_star_gold);	        	
        }
        else
        {
        	this.profileLevelText.setText(R.string._platinum_);
	        this.starsLevel.setImageResource(R.drawable.star_platinum);
    		this.expStar.setImageResource(R.drawable.exp_star_platinum);	        	
        }		
		
		gameApp.getOfflineProfile().levelBase = Utils.roundDownToStep(gameApp.getOfflineProfile().xp);
		gameApp.getOfflineProfile().levelCap = Utils.roundUpToStep(gameApp.getOfflineProfile().xp);
		gameApp.getOfflineProfile().scoreText = Utils.formatNumber(gameApp.getOfflineProfile().score);		        	    
		drawExpBar();
	}
	
	/**
	 * Builds the filled part of the bar from a left end piece plus repeated mid pieces. The target
	 * width is the xp fraction of the empty bar's width. The widths of the left and right ends
	 * count toward the width, but only the left piece and the mid pieces are added as views.
	 * Example: empty 200, ends 10 each, mid 4, base 1000, cap 2000, xp 1500 gives realSizeX =
	 * 500*200/1000 = 100. currentX starts at 20 and the loop adds a mid while currentX <= 100 (20,
	 * 24, ..., 100), which makes 21 mid pieces.
	 */
	private void drawExpBar()			
	{
		// Clears the earlier pieces so that repeated calls from updateProfile replace the bar
		// instead of stacking a second one.
		this.expBarContainer.removeAllViews();

		ImageView left = new ImageView(this);
		left.setBackgroundResource(R.drawable.exp_bar_full_left);
		this.expBarContainer.addView(left);

		// levelCap must be greater than levelBase. Equal values make the long division below
		// throw ArithmeticException.
		long max = gameApp.getOfflineProfile().levelCap;
		long min = gameApp.getOfflineProfile().levelBase;
		
		float currentX = 0;
		// When xp is below levelBase, sizeX is negative, so realSizeX is below the starting
		// currentX and no mid pieces are added.
		long sizeX = gameApp.getOfflineProfile().xp - min;
		long sizeY = max - min;
		// integer division: the filled width is truncated to whole pixels
		float realSizeX = sizeX * expBarEmpty.getIntrinsicWidth() / sizeY;
		currentX += (expBarFullLeft.getIntrinsicWidth() + expBarFullRight.getIntrinsicWidth());

		while (currentX <= realSizeX) 
		{
			ImageView mid = new ImageView(this);
			mid.setBackgroundResource(R.drawable.exp_bar_full_mid);
			this.expBarContainer.addView(mid);
			currentX += expBarFullMid.getIntrinsicWidth();
		}
	}

	/** Has the process ended once this activity is destroyed (leaving offline mode). */
	final void cleanUp()
	{
		exitAfterDestroy = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		// Request 1 does a full refresh, then warns when chips are zero or negative. Request 3
		// only copies the cached scoreText, which is not recomputed here. Request 4 does a full
		// refresh. Any other code is ignored.
		if(requestCode == 1)
		{
			updateProfile();
			
			// The check runs after updateProfile, so it sees the refreshed balance; zero counts as
			// insufficient.
			if(gameApp.getOfflineProfile().score <= 0L)
			{
				final AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.setMessage(getString(R.string.insufficient_offline_chips_balance_you_can_always_earn_free_chips_by_using_our_offer_wall_or_wait_until_tomorrow_for_your_daily_bonus_));
				alert.setButton(getString(R.string.earn_free_chips), 
						new GameOffPopupClickListener(this, alert));
				alert.show();
			}
		}
		else
		if(requestCode == 3)
		{
			profileScore.setText(gameApp.getOfflineProfile().scoreText);
		}
		else
		if(requestCode == 4)
		{
			updateProfile();
		}
	}

   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);
   }

	@Override
	protected void onDestroy()        
	{
		try
		{
			// The ad teardown is wrapped so that an exception from the ad library cannot stop the
			// rest of onDestroy.
			if (adView != null)
			{
				adView.stopLoading();
				adView.destroy();
				adView = null;
			}
		}
		catch(Exception ex)
		{
			
		}		
		
		if (adLayout != null)   
		{
			adLayout.removeAllViews();
			adLayout = null;
		}                                   
		     
		// After this, expBarContainer is null, so drawExpBar or updateProfile must not run on this
		// instance again.
		if (expBarContainer != null) {
			expBarContainer.removeAllViews();
			expBarContainer = null;
		}
               
		System.gc();
		super.onDestroy();     
    	
		// The process is killed only after super.onDestroy has returned. Anything in GameApp that
		// was not saved through savePreference is lost with the process.
		if(exitAfterDestroy)
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}	

	@Override
	protected void onPause()
	{          
		super.onPause();
	}
    
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}	

	@Override
	protected void onResume()
    {                    
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}	

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * The same listener instance serves both Yes and No, so it receives BUTTON_POSITIVE or
	 * BUTTON_NEGATIVE as its which argument to tell them apart.
	 */
	private DialogInterface.OnClickListener exitDialogListener = 
			new LeaveGameListener(this);
		    		    
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// The repeat-count test keeps a held Back key from opening one dialog per repeat event.
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
        {	
    		AlertDialog.Builder builder = new AlertDialog.Builder(GameOff.this);
    		builder.setMessage(R.string.you_are_about_to_exit_live_blackjack_are_you_sure_)
    		.setPositiveButton(R.string.yes, exitDialogListener)
    		.setNegativeButton(R.string.no, exitDialogListener)
    		.show();    		
        }            
   
        return false;
    }
	
}
