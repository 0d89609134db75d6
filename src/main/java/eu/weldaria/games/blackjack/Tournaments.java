/*
 * Screen for tournaments and challenges that turns a pipe-separated server reply into
 * TournamentInfo rows. One adapter covers every entry and a second covers only the status-2
 * challenge entries, and the challenge panel buttons are wired to their click listeners. onCreate
 * must run first, because it creates the lists, adapters, views and map that loadEntries and the
 * listeners use. Loading starts by posting runnables to the UI thread, either for an opponent
 * passed in the intent extras or for the general list. Result codes from child activities are
 * either passed back to this screen's caller or lead to a reload.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import eu.weldaria.games.utils.LruCache;
import eu.weldaria.games.utils.Utils;

/**
 * Extends ListActivity, so the tournaments layout must contain a ListView with the id
 * android.R.id.list for setContentView and setListAdapter to work.
 */
public class Tournaments extends ListActivity {
	/**
	 * Values for challengePanelMode; hideChallengePanel records MODE_OFF.
	 */
	static int MODE_ON=1;
	static int MODE_OFF=0;
	/**
	 * Adapter over every parsed entry and the one attached to this activity's list.
	 */
	TournamentAdapter listAdapter;
	/**
	 * Adapter over the subset of entries whose status is 2.
	 */
	TournamentListAdapter challengeAdapter;
	
	private Button earnChipsButton;
	GameApp gameApp;
	
	
	
	LinearLayout challengeShowOpenContainer;
	
	Button challengeOpenButton;
	
	TextView	opponentLevelText;
	
	TextView	opponentScoreText;
	TextView	challengesNbrText;
	
	TextView	opponentTourWonText;
	
	private TextView onlineUsersText;
	
	
	ImageView	opponentProfilePicture;
	ImageView	opponentShowProfilePicture;
	
	private Handler handler;
	
	TextView		challengeShowText;
	TextView		challengeShowTextNote;
	TextView		challengeShowTitle;
	
	
	Button		rightChallengeShowButton;
	Button		leftChallengeShowButton;
	
	private Button		challengeShowAccept;
	private Button		challengeShowReject;
	private Button		challengeShowClose;
	
	public LruCache imageCache;

	boolean loading;
	
	/**
	 * Created in a field initialiser, so it exists as soon as the activity object is built, before
	 * onCreate runs.
	 */
	final Handler refreshHandler=new TournamentResultHandler(this);
	
	
	/**
	 * Keyed by a list index written as a decimal string; AcceptChallengeRunnable reads the entry
	 * for selectedIndex from here and casts it to Seat.
	 */
	HashMap entryMap;
	/**
	 * Backing lists handed to the adapters; loadEntries clears and refills these same objects, so
	 * the adapters never need new lists.
	 */
	private ArrayList entries = null;
	private ArrayList challengeEntries = null;
	
	TextView	challengeText;
	TextView	challengeTextNote;
	TextView	challengeTitle;
	
	FrameLayout challengeContainer;
	FrameLayout challengeShowContainer;
	
	private Button		challengeCancelButton;
	private Button		challengeCreateButton;
	
	
	/**
	 * Read from the "op_user_id" extra in onCreate, where -1 selects the general list instead of
	 * an opponent.
	 */
	long opponentUserId;
	private long opponentExperience;
	private long  opponentScore;
	private int opponentLevel;
	String opponentName;
	
	Display display;
	/**
	 * Index of the selected challenge, starting at 0, and used as the entryMap key.
	 */
	int selectedIndex=0;
	 
	int challengePanelMode;
	
	
	
	
	
	
	
	/**
	 * Load entry list.
	 */
	final boolean loadEntries(String result) {
		// Both lists are emptied first, so a reply that fails to parse part way leaves only the
		// entries added before the failure.
		try {
			entries.clear();
			challengeEntries.clear();
			
			Vector tourVector=Utils.splitString(result, "|");
			for(int i=0;i< tourVector.size();i++){
				// Items of one character or fewer, such as the empty piece after a trailing "|",
				// are skipped.
				if(((String)tourVector.elementAt(i)).length()>1){
					// An item starting with 'q' carries the online-user count: its first two
					// characters are dropped, so "q,17" shows "17".
					if(((String)tourVector.elementAt(i)).charAt(0)=='q'){
						onlineUsersText.setText(((String)tourVector.elementAt(i)).substring(2,((String)tourVector.elementAt(i)).length()));
					}else{
					// Any other item is one entry of eight comma-separated numbers. Fields 3, 6
					// and 7 are parsed as int and the rest as long, and all eight are passed in
					// order to TournamentInfo. Fewer than eight fields or a non-number throws,
					// jumping to the catch, which skips the adapter notifications.
					Vector userVector=Utils.splitString((String)tourVector.elementAt(i),",");
					
					TournamentInfo tournament= new TournamentInfo(this,
							new Long((String)userVector.elementAt(0)).longValue(),
							new Long((String)userVector.elementAt(1)).longValue(),
							new Long((String)userVector.elementAt(2)).longValue(),
							new Integer((String)userVector.elementAt(3)).intValue(),
							new Long((String)userVector.elementAt(4)).longValue(),
							new Long((String)userVector.elementAt(5)).longValue(),
							new Integer((String)userVector.elementAt(6)).intValue(),
							new Integer((String)userVector.elementAt(7)).intValue()
							);
					
					// entries with status 2 are also listed as challenges
					if(tournament.status==2)
						challengeEntries.add(tournament);
					
					entries.add(tournament);
					}
				}
			}
		
			// Both adapters wrap the lists just refilled, so notifying them redraws the rows;
			// setSelection(0) scrolls the list back to the top.
			listAdapter.notifyDataSetChanged();
			challengeAdapter.notifyDataSetChanged();
			setSelection(0);
			return true;
		} catch (Exception e) {
		}
		// Also reached after a caught exception, so the caller gets true whether or not parsing
		// succeeded.
		return true;
	}

                         /**
                          * Dispatches on the child's result code. For 121 and 148 the same code is
                          * passed up to this screen's caller and this screen closes. For 151 the
                          * main adapter is set again and TournamentStartRunnable2 is posted. For
                          * any other code the main adapter is set again and TournamentListLoader
                          * is posted, then TournamentReloader.
                          */
                         protected void onActivityResult(int requestCode, int resultCode,
                                         Intent data) {
                                 
                                 String  m="................(onActivityResult:Tournaments:requestCode)................................................"+requestCode;              
                                 
                                 String  n="................(onActivityResult:Tournaments:resultCode)................................................"+resultCode;              
                                 
                                 if(resultCode== 121){   
                                         Intent mIntent=new Intent();
                                         setResult(121,mIntent);
                                         finish();
                                 }else if(resultCode== 148){   
                                         Intent mIntent=new Intent();
                                         setResult(148,mIntent);
                                         finish();
                                 }else if(resultCode== 151){   
                                	 	 setListAdapter(listAdapter);
                                         runOnUiThread(new TournamentStartRunnable2(this));
                                 }else{
                                	 
                                	 	setListAdapter(listAdapter);
                                	 	runOnUiThread(new TournamentListLoader(this));
                                        runOnUiThread(new TournamentReloader(this));
                                        
                                         
                                 }
                         }
                         
                         public void onConfigurationChanged(Configuration newConfig) {
                             super.onConfigurationChanged(newConfig);
                         }
	/**
	 * Called when the activity is first created.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why the title removal
		// and fullscreen flag come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
          
		System.gc();
		
		setContentView(R.layout.tournaments);
		
		gameApp=(GameApp)getApplication();
		
		// With neither a mapp access code nor an access token, result 121 is returned and all
		// view, adapter and listener setup below is skipped.
		if(gameApp.mappAccessCode==null&&gameApp.fbAccessToken==null){
			Intent mIntent=new Intent();
			setResult(121, mIntent);
			finish();
		}else{
		
		display=getWindowManager().getDefaultDisplay();
	
		onlineUsersText=(TextView)findViewById(R.id.online_tour_users);
		earnChipsButton=(Button)findViewById(R.id.earn_chips_btn);
		challengeContainer=(FrameLayout)findViewById(R.id.challenge_container);
		challengeText=(TextView)findViewById(R.id.challenge_text);
		challengeTitle=(TextView)findViewById(R.id.challenge_title);
		challengeTextNote=(TextView)findViewById(R.id.challenge_text_note);
		challengeCancelButton=(Button)findViewById(R.id.challenge_cancel);
		challengeCreateButton=(Button)findViewById(R.id.challenge_create);
		challengeOpenButton=(Button)findViewById(R.id.challenge_open);
		
		opponentProfilePicture=(ImageView)findViewById(R.id.opponent_profile_picture);
		
		opponentShowProfilePicture=(ImageView)findViewById(R.id.opponent_show_profile_picture);
		challengeShowContainer=(FrameLayout)findViewById(R.id.challenge_show_container);
		challengeShowTitle=(TextView)findViewById(R.id.challenge_show_title);
		challengeShowText=(TextView)findViewById(R.id.challenge_show_text);
		challengeShowTextNote=(TextView)findViewById(R.id.challenge_show_text_note);
		leftChallengeShowButton=(Button)findViewById(R.id.left_challenge_show_btn);
		rightChallengeShowButton=(Button)findViewById(R.id.right_challenge_show_btn);
		challengeShowAccept=(Button)findViewById(R.id.challenge_show_accept);
		challengeShowReject=(Button)findViewById(R.id.challenge_show_reject);
		challengeShowClose=(Button)findViewById(R.id.challenge_show_close);
		opponentLevelText=(TextView)findViewById(R.id.opponent_level);
		opponentScoreText=(TextView)findViewById(R.id.opponent_score);
		
		
		opponentTourWonText=(TextView)findViewById(R.id.opponent_tour_won);
		challengeShowOpenContainer=(LinearLayout)findViewById(R.id.challenge_show_open_container);
		
		challengesNbrText=(TextView)findViewById(R.id.challenges_nbr);
		
		loading=false;
		
		imageCache = new LruCache(5);
		
		entryMap=new HashMap();
		
		entries = new ArrayList();
		
		challengeEntries = new ArrayList();
		
		// Each adapter gets this screen and its own backing list; only the main adapter is
		// attached to the list view here.
		challengeAdapter= new TournamentListAdapter(this, this,
				challengeEntries);

		listAdapter = new TournamentAdapter(this, this,
				entries);
		
		setListAdapter(listAdapter);
		
		Bundle bundle = getIntent().getExtras();
		
		// The assignment inside the condition stores the opponent id before it is tested. A
		// missing "op_user_id" key gives the default 0, which also takes this branch; with no
		// extras, or an id of -1, ReloadRunnable and RefreshRunnable are posted instead.
		if(bundle!=null&&(opponentUserId=bundle.getLong("op_user_id", 0))!=-1){
			opponentExperience=bundle.getLong("op_experience", 0);
			opponentScore=bundle.getLong("op_score", 0);
			opponentLevel=bundle.getInt("op_level", 0);
			opponentName=bundle.getString("op_name");
			
			runOnUiThread(new TournamentLoader(this));
		}else{
			runOnUiThread(new ReloadRunnable(this));
			runOnUiThread(new RefreshRunnable(this));
		}
		
		// Created during onCreate on the UI thread, so it is bound to the main looper.
		handler= new Handler();
	
		// The intro flag is set in memory and saved under "first_time_tour" before the dialog is
		// shown.
		if(!gameApp.tourIntroShown)
		{
			gameApp.tourIntroShown=true;
			gameApp.savePreference("first_time_tour", true);
			
	  		AlertDialog builder = new AlertDialog.Builder(this).create(); 
	  		builder.setTitle(getString(R.string.new_tournament_mode_has_been_added_));
	  		builder.setMessage(getString(R.string.elite_players_are_now_able_compete_their_betting_skills_tournaments_require_a_certain_amount_of_chips_as_an_entrance_fee_and_offer_respectably_high_prizes_to_the_players_with_the_highest_score_after_a_fixed_number_of_rounds_take_your_chances_and_play_against_the_top_players_));  
			
		    builder.setButton(getString(R.string.ok), new  DialogDismissListener3(this,builder));
			builder.show();
		}
		
	
		// Each button gets its own listener object that holds this screen, so the listeners act on
		// its fields and panels.
		earnChipsButton.setOnClickListener(
				new TournamentsEarnChipsListener(this));
		
		challengeCancelButton.setOnClickListener(
				new PanelHideListener(this));
		challengeCreateButton.setOnClickListener(
				new TournamentPanelClickListener( this));
		
		challengeOpenButton.setOnClickListener(
				new PanelToggleListener(this));
		
		leftChallengeShowButton.setOnClickListener(
				new PrevChallengeClickListener(this));
		
		rightChallengeShowButton.setOnClickListener(
				new NextChallengeClickListener( this));
		
		challengeShowAccept.setOnClickListener(
				new AcceptChallengeClickListener (this));
		challengeShowReject.setOnClickListener(
				new RejectChallengeClickListener( this));
		challengeShowClose.setOnClickListener(
				new TournamentSlideOutClickListener(this));
		
		
		}
		
	}

	
	
	

	
	
	
	

	/**
	 * Shows the button that reopens the challenge panel again, in the create-challenge mode.
	 */
	static void hideChallengePanel(Tournaments tournaments) {
		// Only the reopen button and the show-open container are made visible and the mode set; no
		// other panel view is touched here.
		tournaments.challengeOpenButton.setVisibility(View.VISIBLE);
		tournaments.challengeShowOpenContainer.setVisibility(View.VISIBLE);
		tournaments.challengePanelMode = MODE_OFF;
	}

	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

}
